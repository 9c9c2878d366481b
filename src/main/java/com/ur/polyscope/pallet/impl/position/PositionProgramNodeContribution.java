/*
 * Holds one taught pallet position (a grid corner, a line start or end, an irregular item or a
 * separator) in the node's DataModel: its pattern type, index, UUID, global variable and the pose
 * and joint data written through PalletMotionService. The constructor makes sure a UUID exists,
 * initialize or duplicate then fills in the pattern type, index and variable, and setPosition
 * stores a pose under undo and notifies the owning Pallet. The Pallet is reached through the
 * parent contribution, which is a Pattern, or Patterns for separators. Read methods re-express the
 * stored pose relative to the pallet feature's current geometry and solve inverse kinematics for
 * joints. Script generation assigns the computed pose to the variable and then writes the child
 * nodes.
 */
package com.ur.polyscope.pallet.impl.position;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.pallet.common.model.PatternType;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.IconContribution;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.polyscope.urcaps.jointposition.JointPositionUtil;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableException;
import com.ur.util.logging.Log;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

import javax.media.j3d.Transform3D;
import javax.swing.Icon;
import javax.vecmath.Point3d;

public class PositionProgramNodeContribution extends AbstractCustomProgramNodeContribution implements Position,
        IconContribution {
    private static final String KEY_VARIABLE = "variable";
    private static final String KEY_UUID = "UUID";
    private static final String KEY_PATTERN_TYPE = "patternType";
    private static final String KEY_INDEX = "index";
    /**
     * These names build the default variable names in createInitialName, each followed by an
     * underscore and a one-based number.
     */
    private static final String ITEM_NAME = "Item";
    private static final String CORNER_ITEM_NAME = "CornerItem";
    private static final String START_ITEM_NAME = "StartItem";
    private static final String END_ITEM_NAME = "EndItem";
    private static final String SEPARATOR_NAME = "Separator";

    /**
     * Passed to every DataModelPosition and PalletMotionService call, so the pose data is written
     * and read back under the same keys.
     */
    private static final String MODEL_KEY_PREFIX = "";

    private final DataModel model;
    private final UndoRedoManager undoRedoManager;
    private final ProgramAPI programAPI;
    private final PalletMotionService palletMotionService;
    private final PalletFeatureService palletFeatureService;
    private final PositionProgramNodeView view;
    private final Icon cornerUndefined;
    private final Icon cornerDefined;

    PositionProgramNodeContribution(ProgramAPIProvider programAPIProvider, PositionProgramNodeView view,
            DataModel dataModel, PalletMotionService palletMotionService, PalletFeatureService palletFeatureService) {
        this.programAPI = programAPIProvider.getProgramAPI();
        this.palletMotionService = palletMotionService;
        this.palletFeatureService = palletFeatureService;
        this.undoRedoManager = programAPI.getUndoRedoManager();
        this.view = view;
        this.model = dataModel;

        // A UUID is generated only when the model has none, so a node reloaded with stored data
        // keeps the UUID it already had.
        if (dataModel.get(KEY_UUID, "").equals("")) {
            createUUID();
        }

        this.cornerUndefined = PalletImageResource.cornerUndefined();
        this.cornerDefined = PalletImageResource.cornerDefined();
    }

    private void createUUID() {
        model.set(KEY_UUID, UUID.randomUUID().toString());

    }

    @Override
    public Pattern getPattern() {
        // The cast holds only when the parent is a Pattern; separator positions sit directly under
        // Patterns, which is why getPallet branches on the pattern type.
        return (Pattern) getParentContribution();
    }

    @Override
    public void duplicate(Position positionToDuplicate) {
        final PatternType patternType = positionToDuplicate.getPatternType();
        final int index = positionToDuplicate.getIndex();
        // Copies only the pattern type and index from the source; the variable below is a new
        // global variable with the default name, not the source's variable.
        model.set(KEY_PATTERN_TYPE, patternType.name());
        model.set(KEY_INDEX, index);

        try {
            GlobalVariable positionVariable = programAPI.getVariableModel().getVariableFactory()
                    .createGlobalVariable(createInitialName(patternType, index));
            model.set(KEY_VARIABLE, positionVariable);
        } catch (VariableException e) {
            Log.error("Unable to create variable", e);
        }
        // The pose is copied only when the source is defined, so duplicating an untaught position
        // leaves this one untaught too.
        if (positionToDuplicate.isDefined()) {
            palletMotionService.setPositionInDataModel(positionToDuplicate.getPose(),
                    positionToDuplicate.getJointPositions(), model, getPallet().getPalletFeatureName(),
                    MODEL_KEY_PREFIX);
        }
    }

    public void openView() {
        updateView();
    }

    public void closeView() {
    }

    public String getTitle() {
        return getName();
    }

    @Override
    public void initialize(PatternType patternType, int index) {
        model.set(KEY_PATTERN_TYPE, patternType.name());
        model.set(KEY_INDEX, index);

        // Goes through setVariableName, so the variable assignment is recorded for undo. The
        // pattern type and index above are set outside that recording.
        setVariableName(createInitialName(patternType, index));
    }

    @Override
    public boolean isDefined() {
        final JointPositions jointPoses = getJointPositions();
        final double[] tcpOffset = getTCPOffset();
        // A position counts as defined only when a TCP offset is stored and the joint positions
        // differ from the empty sentinel that DataModelPosition returns for an untaught position.
        return tcpOffset != null && !jointPoses.equals(JointPositionUtil.EMPTY_JOINT_POSITIONS);
    }

    public Icon getIcon(boolean isUndefined) {
        return isUndefined ? cornerUndefined : cornerDefined;
    }

    @Override
    public UUID getUUID() {
        return UUID.fromString(model.get(KEY_UUID, ""));
    }

    private Pallet getPallet() {
        // A separator's parent is the Patterns node itself. Every other position sits one level
        // lower, under a Pattern.
        if (getPatternType() == PatternType.SEPARATOR) {
            Patterns patterns = (Patterns) getParentContribution();
            return patterns.getPallet();
        } else {
            final Pattern pattern = getPattern();
            final Patterns patterns = pattern.getPatterns();
            return patterns.getPallet();
        }
    }

    public void generateScript(ScriptWriter scriptWriter) {
    }

    @Override
    public void doGenerateScript(ScriptWriter scriptWriter) {
        final String positionPose = createPositionPoseForScript();
        // No assignment is written when no pose is stored, but the children are still written, so
        // nested nodes always get their script.
        if (!positionPose.isEmpty()) {
            scriptWriter.assign(model.get(KEY_VARIABLE, (Variable) null), positionPose);
        }
        scriptWriter.writeChildren();
    }

    @Override
    public String createPositionPoseForScript() {
        final String palletFeatureName = getPallet().getPalletFeatureName();
        final String featureScriptPose = palletFeatureService.getFeatureScriptPose(palletFeatureName);
        final Pose6d pose6d = getBaseToFeature();
        final Pose6d pose = palletMotionService.getInternalPoseFromDataModel(model, MODEL_KEY_PREFIX);
        if (pose != null) {
            return ScriptGeneration.generatePositionProgramNodeScript(featureScriptPose,
                    Pose6dTransformUtils.getTransform3D(pose6d), pose, palletMotionService);
        }
        // Returned when no pose is stored, which doGenerateScript treats as "assign nothing".
        return "";
    }

    /**
     * Examples: GRID index 0 gives "CornerItem_1", IRREGULAR index 2 gives "Item_3", SEPARATOR
     * gives "Separator", and LINE is delegated to onLineSwitch.
     */
    private String createInitialName(final PatternType patternType, final int index) {
        String result = null;
        switch (patternType) {
        case LINE:
            result = onLineSwitch(index, result);
            break;
        case GRID:
            result = CORNER_ITEM_NAME + "_" + (index + 1);
            break;
        case IRREGULAR:
            result = ITEM_NAME + "_" + (index + 1);
            break;
        case SEPARATOR:
            result = SEPARATOR_NAME;
            break;
        default:
            result = "";
            break;
        }
        return result;
    }

    /**
     * LINE index 0 gives "StartItem_1" and index 1 gives "EndItem_1". Any other index returns the
     * value passed in unchanged.
     */
    private String onLineSwitch(final int index, String result) {
        switch (index) {
        case 0:
            result = START_ITEM_NAME + "_1";
            break;
        case 1:
            result = END_ITEM_NAME + "_1";
            break;
        default:
            break;
        }
        return result;
    }

    @Override
    public Pose6d getBaseToFeature() {
        return DataModelPosition.getBaseToFeature(model, MODEL_KEY_PREFIX);
    }

    private void setVariableName(final String name) {
        try {
            final GlobalVariable positionVariable = programAPI.getVariableModel().getVariableFactory()
                    .createGlobalVariable(name);
            // The variable is created outside the recorded block. Only storing it in the model is
            // recorded, so undo restores the previous variable reference.
            undoRedoManager.recordChanges(() -> model.set(KEY_VARIABLE, positionVariable));
        } catch (VariableException e) {
            Log.error("Unable to create variable", e);
        }
    }

    private void updateView() {
        // The view gets the joint positions adjusted to the current pallet feature, not the taught
        // ones, so it shows where the robot would actually go.
        view.updateUI(getActualJointPositions(), getName(), getPatternType(), getIndex());
    }

    @Override
    public String getName() {
        final Variable positionVariable = model.get(KEY_VARIABLE, (Variable) null);
        // Returns an empty string when no variable has been stored yet.
        return positionVariable == null ? "" : positionVariable.getDisplayName();
    }

    public void setName(final String name) {
        setVariableName(name);
        updateView();
    }

    @Override
    public double[] getTCPOffset() {
        return DataModelPosition.getTCPOffset(model, MODEL_KEY_PREFIX);
    }

    void setPosition(final Pose pose, final JointPositions jointPositions) {
        // The pose write is recorded as one undoable change. The pallet feature name is passed
        // with it so the motion service can store the pose relative to that feature.
        undoRedoManager.recordChanges(() -> palletMotionService.setPositionInDataModel(pose, jointPositions, model,
                getPallet().getPalletFeatureName(), MODEL_KEY_PREFIX));
        updateView();
        // Runs after the model write so the pallet recomputes from the new pose. A separator
        // re-registers itself with the pallet, while other positions make the pallet rebuild their
        // pattern.
        if (getPatternType() == PatternType.SEPARATOR) {
            getPallet().setSeparator(this);
        } else {
            getPallet().patternChanged(getPattern());
        }
    }

    @Override
    public Pose getPose() {
        final Pose6d internalPose = palletMotionService.getInternalPoseFromDataModel(model, MODEL_KEY_PREFIX);
        // Converts the stored internal pose into the URCap API Pose type.
        return TypeConversion.getFromPolyScopePose(internalPose, programAPI);
    }

    @Override
    public Point3d getToolPosition() {
        final Pose6d internalPose = palletMotionService.getInternalPoseFromDataModel(model, MODEL_KEY_PREFIX);
        if (internalPose != null) {
            return TypeConversion.point3dFromTuple(internalPose.getPos());
        } else {
            return null;
        }
    }

    @Override
    public Point3d getActualToolPosition() {
        // Rebuilds the stored tool pose from its position and axis-angle parts, then maps it onto
        // the current feature geometry. The rotation variant below does the same and keeps only
        // the rotation.
        Pose6d pose6d = applyRelativeFeatureTransformToToolPose(new Pose6d(getToolPosition(), getToolAxisAngle()));
        return new Point3d(pose6d.getPos());
    }

    @Override
    public Point3d getActualToolAxisAngle() {
        Pose6d pose6d = applyRelativeFeatureTransformToToolPose(new Pose6d(getToolPosition(), getToolAxisAngle()));
        return new Point3d(pose6d.getRot());
    }

    @Override
    public Point3d getToolAxisAngle() {
        final Pose6d internalPose = palletMotionService.getInternalPoseFromDataModel(model, MODEL_KEY_PREFIX);
        if (internalPose != null) {
            return TypeConversion.point3dFromTuple(internalPose.getRot());
        } else {
            return null;
        }
    }

    @Override
    public Variable getVariable() {
        return model.get(KEY_VARIABLE, (Variable) null);
    }

    @Override
    public JointPositions getJointPositions() {
        return DataModelPosition.getJointPositions(model, MODEL_KEY_PREFIX);
    }

    @Override
    public JointPositionVector getActualJointPositions() {
        final Pose6d internalPose = palletMotionService.getInternalPoseFromDataModel(model, MODEL_KEY_PREFIX);
        if (internalPose == null) {
            // Returns null when no pose is stored, so callers such as updateView must accept a
            // null joint vector.
            return null;
        } else {
            return tryGetTransformedJointPositions(internalPose);
        }
    }

    private JointPositionVector tryGetTransformedJointPositions(Pose6d internalPose) {
        // The taught joint positions seed the inverse kinematics, so the solver tends toward a
        // configuration close to the one that was taught.
        final JointPositionVector jointPositions = TypeConversion.getPolyScopeJPV(getJointPositions());
        final Pose6d transformedPose = applyRelativeFeatureTransformToToolPose(internalPose);

        final JointPositionVector inverseKinematics = palletMotionService.getInverseKinematics(transformedPose,
                jointPositions);
        if (inverseKinematics == null) {
            // If inverse kinematics finds no solution, the taught joints are used. The result is
            // then right only while the feature has not moved.
            Log.error("Failed to get joint positions relative to pallet feature, falling back to taught values");
            return jointPositions;
        } else {
            return inverseKinematics;
        }
    }

    /**
     * Computes T_base_newFeature * inverse(T_base_taughtFeature) * T_base_tool. If the feature has
     * only moved 0.1 m in x since teaching, the tool pose moves 0.1 m in x. If the feature has not
     * moved, the input pose comes back unchanged.
     */
    private Pose6d applyRelativeFeatureTransformToToolPose(Pose6d baseToTool) {
        final GeomFeature geomFeature = getPalletGeomFeature();
        if (geomFeature == null) {
            // With no usable geometric feature, the pose is treated as already being in base
            // coordinates and returned as is.
            return baseToTool;
        } else {
            final Transform3D tBaseNewFeature = geomFeature.getTransform();
            // Transform the waypoint to be in new pallet feature coordinates
            final Transform3D tFeatureTool = getWaypointInFeatureCoordinates(baseToTool);

            // Apply the transform in new pallet coordinates, then obtain the new base to
            // tool tcp position based on changed feature
            Transform3D tFeatureTransformedBaseToTool = new Transform3D();
            tFeatureTransformedBaseToTool.mul(tBaseNewFeature, tFeatureTool);
            return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(tFeatureTransformedBaseToTool);
        }
    }

    private GeomFeature getPalletGeomFeature() {
        final Collection<Feature> features = palletFeatureService.getApplicablePalletFeatures();
        final String palletFeatureName = getPallet().getPalletFeatureName();
        // The first applicable feature whose name exactly matches the pallet's feature name is
        // used.
        final Optional<Feature> feature = features.stream()
                .filter(f -> f.getName().equals(palletFeatureName))
                .findFirst();

        // A feature named "base" in any letter case is treated as needing no transform. So is a
        // missing match or an unwrapped feature that is not a GeomFeature.
        if (feature.isPresent() && !palletFeatureName.equalsIgnoreCase("base")) {
            final SpatialFeature unwrappedFeature = palletFeatureService.unwrapFeature(feature.get());
            return unwrappedFeature instanceof GeomFeature ? (GeomFeature) unwrappedFeature : null;
        } else {
            return null;
        }
    }

    private Transform3D getWaypointInFeatureCoordinates(Pose6d poseInBase) {
        final Transform3D tBaseTool = Pose6dTransformUtils.getTransform3D(poseInBase);

        final Pose6d baseToFeatureTransform = getBaseToFeature();
        final Transform3D tFeatureTool = new Transform3D();
        final Transform3D tFeatureBase = new Transform3D();

        // Inverting the taught base-to-feature transform turns feature-to-base into
        // base-to-feature, so multiplying it by base-to-tool gives the tool in taught-feature
        // coordinates.
        tFeatureBase.invert(Pose6dTransformUtils.getTransform3D(baseToFeatureTransform));
        tFeatureTool.mul(tFeatureBase, tBaseTool);
        return tFeatureTool;
    }

    void deletePosition() {
        // The position is removed from its pattern before the pallet is notified, so the pallet
        // recomputes the pattern without it.
        getPattern().deletePosition(this);
        getPallet().patternChanged(getPattern());
    }

    @Override
    public PatternType getPatternType() {
        final String pattern = model.get(KEY_PATTERN_TYPE, "");
        // With no stored pattern type, which is the case before initialize or duplicate runs, this
        // returns null. getIndex likewise returns -1.
        if (!pattern.isEmpty()) {
            return PatternType.valueOf(pattern);
        } else {
            return null;
        }
    }

    @Override
    public int getIndex() {
        return model.get(KEY_INDEX, -1);
    }

    @Override
    public void onInserted(ContributionInsertedContext contributionInsertedContext) {
        super.onInserted(contributionInsertedContext);
        // A cloned node gets a new global variable named after the display name of the Position
        // found at this contribution's root tree node, instead of sharing the stored variable
        // reference.
        if (contributionInsertedContext.isCloning()) {
            final String name = ((URCapProgramNode) programAPI.getProgramModel().getRootTreeNode(this)
                    .getProgramNode()).getAs(Position.class).getName();
            setVariableName(name);
        }
    }
}

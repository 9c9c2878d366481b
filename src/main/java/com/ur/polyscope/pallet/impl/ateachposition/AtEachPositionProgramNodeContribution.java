/*
 * Runs a wizard for a pallet program node that builds a movement subtree around one reference
 * position. It keeps the selected pattern and position, the reference-point feature pose and the
 * wizard state in the node's data model. It builds approach, action-point, tool-action and exit
 * moves under a generated-movement URCap node. The view's callbacks (next, previous, cancel,
 * selections, taught waypoints) change the data model, mostly inside undo-recorded blocks, and
 * then call updateView. updateView works out the wizard step, the graphics and the
 * forward-navigation state from that model. The parent contribution is cast to Pallet, which
 * supplies the patterns, layers and reference-point feature.
 */
package com.ur.polyscope.pallet.impl.ateachposition;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.pallet.common.i18n.TextResource;
import com.ur.pallet.common.model.NamedUUID;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.PalletProgramFeature;
import com.ur.polyscope.pallet.UpdateChildrenStrategy;
import com.ur.polyscope.pallet.impl.generated.GenerateMovementNodeService;
import com.ur.polyscope.pallet.impl.generated.GeneratedMovement;
import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.position.DataModelPosition;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.util.PalletImageResource;
import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.polyscope.pallet.impl.wizard.AbstractPalletWizardContribution;
import com.ur.polyscope.pallet.impl.wizard.MoveDefinition;
import com.ur.polyscope.pallet.impl.wizard.WizardAction;
import com.ur.polyscope.program.nodes.NonVisitable;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.IconContribution;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompleteContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.builtin.FolderNode;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.util.logging.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.swing.Icon;

public class AtEachPositionProgramNodeContribution extends AbstractPalletWizardContribution implements AtEach, IconContribution, NonVisitable {
    /**
     * These data-model keys hold the UUID strings of the selected position and pattern. They also
     * hold two poses, base-to-feature and the tool pose, from which
     * setFeaturePositionFromDataModel restores the reference-point feature on load or insert.
     */
    private static final String KEY_SELECTED_POSITION_ID = "selectedPosition";
    private static final String KEY_SELECTED_PATTERN_ID = "selectedPattern";
    private static final String KEY_REF_BASE_TO_FEATURE = "refBaseToFeature";
    private static final String KEY_REF_POSE = "refPose";
    
    private final AtEachPositionProgramNodeView view;
    
    /**
     * The view sets this through setInManualMode. openView reads it once to decide whether a
     * stored MANUAL step may be shown as LANDING, then clears it.
     */
    private boolean inManualMode = false;
   
    AtEachPositionProgramNodeContribution(ProgramAPIProvider apiProvider, TextResource textResource, AtEachPositionProgramNodeView view,
            DataModel model, PalletMotionService palletMotionService, PalletFeatureService palletFeatureService) {
        
        // The superclass receives the program API and its undo/redo manager. The recordChanges
        // blocks below use that manager to group data-model and tree edits into undo entries.
        super(apiProvider.getProgramAPI(), apiProvider.getProgramAPI().getUndoRedoManager(), model, 
                textResource, palletMotionService, palletFeatureService);
        
        this.view = view;
    }

    /**
     * Unless manual mode was flagged, a stored MANUAL step opens as LANDING. The flag is reset
     * afterwards, so it affects only this one opening.
     */
    public void openView() {
        updateView(!inManualMode);
        setInManualMode(false);
    }
    
    @Override
    protected void updateView(boolean allowWizardOverride) {
        
        WizardAction wizard = getWizardState();
        // The override changes only the local variable used for display. The stored wizard state
        // stays MANUAL.
        if(wizard == WizardAction.MANUAL && allowWizardOverride) {
            wizard = WizardAction.LANDING;
        }
        
        // An unset selection or one that no longer resolves gives null parts here, so every use
        // below checks for null first.
        final PatternPosition selectedPatternAndPosition = getSelectedPatternAndPosition();
        final Position selectedPosition = selectedPatternAndPosition.getPosition();
        
        final PalletProgramFeature referencePointFeature = getPallet().getReferencePointFeature();
        
        // A selected position with a reference-point feature that has no pose yet sets the feature
        // from that position. FORCE_UPDATE updates the generated move nodes before the view reads
        // them.
        if ((selectedPosition != null) && (referencePointFeature != null) && referencePointFeature.isUndefined()) {
            setFeaturePositionFromPosition(selectedPosition, UpdateChildrenStrategy.FORCE_UPDATE);
        }

        view.updateReferencePointSelection(
                selectedPatternAndPosition.getPattern(), 
                selectedPosition, 
                getPallet().getPatterns().getDefinedPatterns(),
                getPositionsByPattern());

        // positionSet is handed to the view as its callback. A waypoint taught there goes into the
        // data model under the pallet feature name, then the view is refreshed.
        view.navigate(wizard, this::positionSet, getMoveDefinition());

        if (wizard.hasGraphics()) {
            
            JointPositionVector jpv = null;
            
            // For the teach steps the preview shows the waypoint already stored under
            // APPROACH_NAME or EXIT_NAME. The joints may be absent if nothing has been taught yet.
            if (wizard == WizardAction.TEACH_APPROACH || wizard == WizardAction.TEACH_EXIT) {
                // When teaching approach or exit, the joint positions come from the data model
                final String waypointName = wizard == WizardAction.TEACH_APPROACH ? APPROACH_NAME : EXIT_NAME;
                jpv = TypeConversion.getPolyScopeJPV(
                        DataModelPosition.getJointPositions(model, waypointName));
                
            } else {
                // For the other graphic steps, the preview shows the wizard reference point, the
                // first position of the first layer's pattern. This happens only once some
                // position is selected.
                if (selectedPosition != null) {
                    PatternPosition wizardReferencePoint = getWizardReferencePoint();
                    if (wizardReferencePoint != null) {
                        final Position position = wizardReferencePoint.getPosition();
                        jpv = position.getActualJointPositions();
                    }
                }
            }
            
            view.updateGraphics(jpv);
        }

        // On every step except SHOW_DONE, forward navigation is enabled only if allowNavigation
        // accepts the next state. When it is refused, the message is empty unless that state is
        // MOVE_APPROACH.
        if (wizard != WizardAction.SHOW_DONE) {
            final boolean navigationAllowed = allowNavigation(wizard.nextState());
            if (!navigationAllowed) {
                view.disableForwardNavigation(getDisallowedNavigationMessage(wizard.nextState()));
            } else {
                view.enableForwardNavigation();
            }
        }
    }
    
    /**
     * Refreshes only the selection lists while the user browses patterns and positions. It does
     * not write the data model or change the wizard step.
     */
    private void updateView(Pattern selectedPattern, Position selectedPosition) {
        view.updateReferencePointSelection(
                selectedPattern, 
                selectedPosition, 
                getPallet().getPatterns().getDefinedPatterns(),
                getPositionsByPattern());
    }
    
    /**
     * Collectors.toMap throws IllegalStateException on two equal keys, so the defined patterns
     * must be distinct. Each value is that pattern's own position list.
     */
    private Map<Pattern, List<Position>> getPositionsByPattern() {
        return getPallet().getPatterns().getDefinedPatterns().stream()
                .collect(Collectors.toMap(pattern -> pattern, Pattern::getPositions));
    }
   
    /**
     * Resolves the stored UUID strings against the currently defined patterns. The position is
     * looked up only inside the resolved pattern. An empty key or an unmatched UUID yields null
     * for that part, and a non-empty string that is not a UUID makes UUID.fromString throw.
     */
    private PatternPosition getSelectedPatternAndPosition() {
        final String selectedPatternId = model.get(KEY_SELECTED_PATTERN_ID, "");
        final String selectedPositionId = model.get(KEY_SELECTED_POSITION_ID, "");
        
        Pattern selectedPattern = null;
        Position selectedPosition = null;
        
        if (!selectedPatternId.isEmpty()) {
            selectedPattern = getNamedItem(UUID.fromString(selectedPatternId), getPallet().getPatterns().getDefinedPatterns());
            if (selectedPattern != null && !selectedPositionId.isEmpty()) {
                selectedPosition = getNamedItem(UUID.fromString(selectedPositionId), selectedPattern.getPositions());
            }
        }
        
        return new PatternPosition(selectedPattern, selectedPosition);
    }

    @Override
    public Position getSelectedPosition() {
        return getSelectedPatternAndPosition().getPosition();
    }
    
    /**
     * Searches the list in order and returns the first item whose UUID matches, or null when none
     * does. With duplicate UUIDs, the earliest entry wins.
     */
    private <T extends NamedUUID> T getNamedItem(final UUID id, final List<T> items) {
        return items.stream()
                .filter(item -> item.getUUID().equals(id))
                .findFirst()
                .orElse(null);
    }

    public void closeView() {
        // Not used.
    }

    public String getTitle() {
        return textResource.atEachItem();
    }

    public boolean isDefined() {
        return true;
    }

    /**
     * The node writes no script of its own; only its children's script is emitted.
     */
    public void generateScript(ScriptWriter writer) {
        writer.writeChildren();
    }

    /**
     * All data-model and tree edits of one step form a single undo entry, and the view refresh
     * happens outside it.
     */
    void next() {
        undoRedoManager.recordChanges(() -> {
            WizardAction wizard = getWizardState();
            if (wizard == WizardAction.SHOW_INFO) {
                // Leaving SHOW_INFO sets the feature from the wizard reference point with
                // SKIP_UPDATE. setFeature then stores the selection but creates no child nodes at
                // this step.
                PatternPosition wizardReferencePoint = getWizardReferencePoint();
                if (wizardReferencePoint != null) {
                    setFeature(wizardReferencePoint.getPosition(), wizardReferencePoint.getPattern(), UpdateChildrenStrategy.SKIP_UPDATE);
                }
            }
            wizard = setWizardState(wizard.nextState(), false);
            // Reaching SHOW_DONE finalizes the subtree for the selection just stored. It relies on
            // setFeature having run in an earlier step.
            if (wizard == WizardAction.SHOW_DONE) {
                finalizeSubTree(getSelectedPatternAndPosition().getPosition());
            }
        });
        updateView(false);
    }
    
    /**
     * Only the state change is recorded here, as its own undo entry, through setWizardState with
     * undoable set.
     */
    void previous() {
        setWizardState(getWizardState().previousState(), true);
        updateView(false);
    }
    
    /**
     * Cancelling from SHOW_INFO goes to MANUAL, and from any other step goes back to LANDING.
     * Either way, the selection, the taught approach and exit, and the generated subtree are
     * removed in the same undo entry.
     */
    void cancel() {
        undoRedoManager.recordChanges(() -> {
            WizardAction wizard = getWizardState();
            if (wizard == WizardAction.SHOW_INFO) {
                setWizardState(WizardAction.MANUAL, false);
            } else {
                setWizardState(WizardAction.LANDING, false);
            }
            resetNode();
        });
        updateView(false);
    }
    
    void setInManualMode(boolean inManualMode) {
        this.inManualMode = inManualMode;
    }
    
    /**
     * A null state, or any state not listed, allows navigation. For example, MOVE_EXIT needs a
     * stored approach pose, SHOW_DONE needs a stored exit pose, and either teach step needs the
     * robot at the wizard reference point.
     */
    private boolean allowNavigation(final WizardAction nextState) {
        boolean result = true;
        if (nextState != null) {
            switch (nextState) {
                case MOVE_APPROACH:
                    final Pattern pattern = getPallet().getLayers().getFirstLayerPattern();
                    result = pattern != null;
                    break;
                case TEACH_EXIT:
                case TEACH_APPROACH:
                    final PatternPosition wizardReferencePoint = getWizardReferencePoint();
                    result = wizardReferencePoint != null && isAtlocation(wizardReferencePoint.getPosition());
                    break;
                case MOVE_EXIT:
                    result = palletMotionService.getInternalPoseFromDataModel(model, APPROACH_NAME) != null;
                    break;
                case SHOW_DONE:
                    result = palletMotionService.getInternalPoseFromDataModel(model, EXIT_NAME) != null;
                    break;
                default:
                    break;
            }
        }
        return result;
    }
    
    private String getDisallowedNavigationMessage(final WizardAction nextState) {
        return nextState == WizardAction.MOVE_APPROACH ? textResource.warningDefineLayer() : "";
    }
    
    /**
     * The reference point is the first position of the first layer's pattern, or null when there
     * is no layer pattern. Precondition: that pattern is among the defined patterns and has at
     * least one position; otherwise the map lookup or get(0) throws.
     */
    private PatternPosition getWizardReferencePoint() {
        final Pattern pattern = getPallet().getLayers().getFirstLayerPattern();
        if (pattern != null) {
            final Position position = getPositionsByPattern().get(pattern).get(0);
            return new PatternPosition(pattern, position);
        }
        return null;
    }

    /**
     * Adds, in this order, a MoveJ to approach, a MoveL to the action point, a tool-action folder
     * and a MoveL to exit under the generated-movement node. That node is created under this
     * node's root if absent. The three waypoints are returned keyed by name, and the map is filled
     * before any tree work, so it is returned even when a TreeStructureException is only logged.
     */
    @Override
    protected Map<String, WaypointNode> createChildren(final Feature feature) {
        final Map<String, WaypointNode> waypointMap = new HashMap<>();
        
        final TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);

        final MoveNode approachMoveNode = createMoveJNode();
        final WaypointNode approachFixedWaypoint = createFixedWaypoint(APPROACH_NAME);
        waypointMap.put(APPROACH_NAME, approachFixedWaypoint);

        final MoveNode ppMoveNode = createMoveLNode(feature);
        final WaypointNode ppFixedWaypoint = createFixedWaypoint(ACTION_POINT_NAME);
        waypointMap.put(ACTION_POINT_NAME, ppFixedWaypoint);
        
        final FolderNode gripperActionNode = programAPI.getProgramModel().getProgramNodeFactory().createFolderNode();
        gripperActionNode.setName(TOOL_ACTION_NAME);

        final MoveNode exitMoveNode = createMoveLNode(feature);
        final WaypointNode exitFixedWaypoint = createFixedWaypoint(EXIT_NAME);
        waypointMap.put(EXIT_NAME, exitFixedWaypoint);

        TreeNode genMoveTreeNode = findGeneratedMovementNode();
        
        try {
            if (genMoveTreeNode == null) {
                // Create the Generated Movements sub tree:
                final URCapProgramNode genMoveURCapNode = programAPI.getProgramModel().getProgramNodeFactory()
                        .createURCapProgramNode(GenerateMovementNodeService.class);
                genMoveTreeNode = rootTreeNode.addChild(genMoveURCapNode);
            }

            final TreeNode approachTreeNode = genMoveTreeNode.addChild(approachMoveNode);
            approachTreeNode.addChild(approachFixedWaypoint);
            
            // The approach MoveJ gets the feature through the feature service. The two MoveL nodes
            // receive it when createMoveLNode builds them.
            palletFeatureService.setFeatureOnMoveJHack(feature, approachMoveNode);
            
            final TreeNode pptreeNode = genMoveTreeNode.addChild(ppMoveNode);
            pptreeNode.addChild(ppFixedWaypoint);
            genMoveTreeNode.addChild(gripperActionNode);

            final TreeNode exitTreeNode = genMoveTreeNode.addChild(exitMoveNode);
            exitTreeNode.addChild(exitFixedWaypoint);

        } catch (TreeStructureException e) {
            Log.error("Unable to create child nodes", e);
        }
        return waypointMap;
    }
    
    /**
     * Checks every root child and keeps the last one whose URCap node can be obtained as
     * GeneratedMovement. Returns null when there is none.
     */
    private TreeNode findGeneratedMovementNode() {
        TreeNode result = null;
        final TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
        for(TreeNode child : rootTreeNode.getChildren()) {
            if (child.getProgramNode() instanceof URCapProgramNode && ((URCapProgramNode)child.getProgramNode()).canGetAs(GeneratedMovement.class)) {
                result = child;
            }
        }
        return result;
    }
         
    /**
     * A null position is ignored. With undoable set, the reset and the new feature form one undo
     * entry. Otherwise the edits are made directly, with no recording here.
     */
    void setFeatureToBasePosition(final Position selectedPosition, final Pattern selectedPattern, final UpdateChildrenStrategy updateStrategy, boolean undoable) {
        if(selectedPosition == null) {
            return;
        }
        if(undoable) {
            undoRedoManager.recordChanges(() -> {
                resetNode();
                setFeature(selectedPosition, selectedPattern, updateStrategy);
            });
        } else {
            resetNode();
            setFeature(selectedPosition, selectedPattern, updateStrategy);
        }
    }
    
    /**
     * Precondition: selectedPattern is non-null, since its UUID is stored. Children are created
     * only when no generated subtree exists and the strategy is not SKIP_UPDATE. In that case the
     * action point is seeded from the selected position.
     */
    private void setFeature(final Position selectedPosition, final Pattern selectedPattern, final UpdateChildrenStrategy updateStrategy) {
        setFeaturePositionFromPosition(selectedPosition, updateStrategy);
        if (findGeneratedMovementNode() == null) {
            Feature f = createFeature();
            if (updateStrategy != UpdateChildrenStrategy.SKIP_UPDATE) {
                final Map<String, WaypointNode> wps = createChildren(f);
                initializeActionPoint(wps.get(ACTION_POINT_NAME), selectedPosition);
            }
        }
        model.set(KEY_SELECTED_PATTERN_ID, selectedPattern.getUUID().toString());
        model.set(KEY_SELECTED_POSITION_ID, selectedPosition.getUUID().toString());

        // The popup appears only when the robot is not at the chosen position and the wizard is
        // not the selected view.
        if(!isAtlocation(selectedPosition) && !isWizardSelected()) {
            view.showPopup();
        }
        
        updateView(false);
    }
    
    /**
     * The pose and joints are stored as one undo entry. The view is then refreshed so that
     * allowNavigation sees the new approach or exit pose.
     */
    private void positionSet(String waypointName, Pose pose, JointPositions jointPositions) {
        undoRedoManager.recordChanges(() -> {
            palletMotionService.setPositionInDataModel(pose, jointPositions, model, getPallet().getPalletFeatureName(), waypointName);
        });
        updateView(false);
    }
        
    /**
     * Does nothing without a reference-point feature. It moves the feature to the position's tool
     * pose and base-to-feature transform, then copies both poses into the data model. This lets
     * setFeaturePositionFromDataModel rebuild the same feature after load.
     */
    private void setFeaturePositionFromPosition(final Position selectedPosition, final UpdateChildrenStrategy updateStrategy) {
        final PalletProgramFeature referencePointFeature = getPallet().getReferencePointFeature();

        if (referencePointFeature != null) {

            referencePointFeature.setPosition(
                    getPallet().getPalletFeatureName(), 
                    selectedPosition.getToolPosition(),
                    selectedPosition.getToolAxisAngle(), 
                    selectedPosition.getBaseToFeature());

            model.set(KEY_REF_BASE_TO_FEATURE, TypeConversion.getFromPolyScopePose(selectedPosition.getBaseToFeature(), programAPI));
            // The tool pose is stored as one Pose6d built from the tool position and axis-angle,
            // matching the single refPose read back on restore.
            model.set(KEY_REF_POSE, (TypeConversion.getFromPolyScopePose(new Pose6d(selectedPosition.getToolPosition(), selectedPosition.getToolAxisAngle()), programAPI)));

            updateMoveNodes(updateStrategy, referencePointFeature);
        }
    }
    
    /**
     * Restores the feature from the stored poses. When a key is unset, the null default for that
     * pose is passed on unchanged.
     */
    private void setFeaturePositionFromDataModel(UpdateChildrenStrategy updateStrategy) {
        final Pallet pallet = getPallet();
        if(pallet != null) {
            final PalletProgramFeature referencePointFeature = pallet.getReferencePointFeature();
            if(referencePointFeature != null) {
                final Pose baseToFeature = model.get(KEY_REF_BASE_TO_FEATURE, (Pose)null);
                final Pose refPose = model.get(KEY_REF_POSE, (Pose)null);
                referencePointFeature.setPosition(baseToFeature, refPose, pallet.getPalletFeatureName());
                
                updateMoveNodes(updateStrategy, referencePointFeature);
            }
        }
    }

    /**
     * Only UPDATE and FORCE_UPDATE touch children; SKIP_UPDATE and any other strategy leave the
     * move nodes alone. Otherwise the generated subtree is traversed with a feature-update visitor
     * built from the strategy and the wrapped feature.
     */
    private void updateMoveNodes(final UpdateChildrenStrategy updateStrategy, final PalletProgramFeature referencePointFeature) {
        if (updateStrategy == UpdateChildrenStrategy.UPDATE || updateStrategy == UpdateChildrenStrategy.FORCE_UPDATE) {
            final Feature feature = palletFeatureService.wrapFeature(referencePointFeature);
            
            TreeNode generatedMovementNode = findGeneratedMovementNode();
            if(generatedMovementNode != null) {
                generatedMovementNode.traverse(
                        palletFeatureService.createFeatureUpdateVisitor(
                                updateStrategy, 
                                feature, 
                                false, 
                                "referencePoint", 
                                undoRedoManager));
            }
        }
    }

    @Override
    protected Feature createFeature() {
        final PalletProgramFeature referencePointFeature = getPallet().getReferencePointFeature();
        return palletFeatureService.wrapFeature(referencePointFeature);
    }
    
    /**
     * The parent contribution must be a Pallet, or the cast throws ClassCastException.
     */
    private Pallet getPallet() {
        return (Pallet) getParentContribution();
    }

    /**
     * Selecting a pattern clears the shown position and only refreshes the view. Nothing is stored
     * until setFeatureToBasePosition runs.
     */
    void patternSelected(final Pattern selectedPattern) {
        updateView(selectedPattern, null);
    }
    
    void positionSelected(Pattern selectedPattern, Position selectedPosition) {
        updateView(selectedPattern, selectedPosition);
    }

    /**
     * Clears the selection keys and the taught approach and exit, then detaches the generated
     * subtree. The stored reference poses and the wizard state are kept.
     */
    @Override
    protected void resetNode() {
        model.remove(KEY_SELECTED_PATTERN_ID);
        model.remove(KEY_SELECTED_POSITION_ID);
        
        DataModelPosition.removePosition(model, APPROACH_NAME);
        DataModelPosition.removePosition(model, EXIT_NAME);
        
        TreeNode generatedMovementNode = findGeneratedMovementNode();
        if(generatedMovementNode != null) {
            try {
                programAPI.getProgramModel().getRootTreeNode(this).removeChild(generatedMovementNode);
            } catch (TreeStructureException e) {
                Log.error("Unable to remove child",e);
            }
        }
    }

    /**
     * A null waypoint name means the selected position's own joints, and a named waypoint is read
     * from the data model. isAtPosition is false whenever no joints are found.
     */
    private MoveDefinition getMoveDefinition() {
        return new MoveDefinition() {
            @Override
            public JointPositionVector getJointPositionVector(final String waypointName) {
                JointPositionVector result = null;
                if(waypointName != null) {
                    result = palletMotionService.getJointPositionVectorFromDataModel(model, waypointName);
                } else {
                    final PatternPosition selectedPatternPosition = getSelectedPatternAndPosition();
                    if (selectedPatternPosition.getPosition() != null) {
                        result = selectedPatternPosition.getPosition().getActualJointPositions();
                    }
                }
                return result;
            }
            @Override
            public boolean isAtPosition(final String waypointName) {
                JointPositionVector jpv = null; 
                if(waypointName != null) {
                    jpv = palletMotionService.getJointPositionVectorFromDataModel(model, waypointName);
                } else {
                    final PatternPosition selectedPatternPosition = getSelectedPatternAndPosition();
                    if (selectedPatternPosition.getPosition() != null) {
                        jpv = selectedPatternPosition.getPosition().getActualJointPositions();
                    }
                }
                return jpv != null && isAtlocation(jpv);
            }
        };
    }

    public Icon getIcon(boolean isUndefined) {
        return isUndefined? PalletImageResource.atEachUndefined(): PalletImageResource.atEachDefined();
    }

    @Override
    public void loadComplete(ContributionLoadCompleteContext contributionLoadCompleteContext) {
        // After load, the feature is restored from the stored poses with SKIP_UPDATE, so the
        // existing move nodes are not changed.
        super.loadComplete(contributionLoadCompleteContext);
        initialize(UpdateChildrenStrategy.SKIP_UPDATE);
    }
    
    @Override
    public void onInserted(ContributionInsertedContext contributionInsertedContext) {
        super.onInserted(contributionInsertedContext);
        // A clone, or an inserted node that already carries stored poses, reapplies them and
        // forces its move nodes to update. A fresh node starts the wizard at SHOW_INFO.
        if(contributionInsertedContext.isCloning()) {
            initialize(UpdateChildrenStrategy.FORCE_UPDATE);
        } else if(model.isSet(KEY_REF_BASE_TO_FEATURE)) {
            initialize(UpdateChildrenStrategy.FORCE_UPDATE);
        } else {
            setWizardState(WizardAction.SHOW_INFO, false);
        }
    }
 
    @Override
    protected WizardAction setWizardState(final WizardAction newState, boolean undoable) {
        if(undoable) {
            undoRedoManager.recordChanges(() ->{
                model.set(KEY_CURRENT_WIZARD_STATE, newState.name());
            });
        } else {
            model.set(KEY_CURRENT_WIZARD_STATE, newState.name());
        }
        return newState;
    }
    
    private void initialize(UpdateChildrenStrategy updateStrategy) {
        setFeaturePositionFromDataModel(updateStrategy);
    }
}

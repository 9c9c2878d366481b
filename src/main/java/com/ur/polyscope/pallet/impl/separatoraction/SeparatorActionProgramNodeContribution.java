/*
 * Drives the separator step of a pallet program. A wizard state stored in the data model walks the
 * user through the separator point, the approach and the exit, and the node's root holds a fixed
 * sequence of move nodes, waypoints and folders. The parent Pallet supplies the separator
 * position, the separator feature and the handle-separator variable that gates the generated
 * script. Each wizard change ends in updateView, which redraws the view, gates forward navigation
 * and builds the children the first time the landing page appears with a defined separator. The
 * tree is locked while the wizard is partway through and unlocked in the landing, manual and done
 * states.
 */
package com.ur.polyscope.pallet.impl.separatoraction;

import com.ur.monitor.model.JointPositionVector;
import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.PalletProgramFeature;
import com.ur.polyscope.pallet.UpdateChildrenStrategy;
import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.position.DataModelPosition;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.polyscope.pallet.impl.wizard.AbstractPalletWizardContribution;
import com.ur.polyscope.pallet.impl.wizard.MoveDefinition;
import com.ur.polyscope.pallet.impl.wizard.WizardAction;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionInsertedContext;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle.ContributionLoadCompleteContext;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.builtin.FolderNode;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.util.logging.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class SeparatorActionProgramNodeContribution extends AbstractPalletWizardContribution implements SeparatorAction {

    /**
     * Waypoint names used by initializeChildren. createChildren uses the base class's
     * APPROACH_NAME, ACTION_POINT_NAME and EXIT_NAME instead.
     */
    private static final String SEPARATOR_APPROACH_NAME = "Sep_Approach";
    private static final String SEPARATOR_ACTION_WAYPOINT_NAME = "Sep_Action";
    private static final String SEPARATOR_EXIT_NAME = "Sep_Exit";

    private final SeparatorActionProgramNodeView view;
    /**
     * Set through SeparatorAction while the node is being moved. While it is set, onInserted
     * returns early, so a move does not re-run the insertion setup.
     */
    private boolean movingNodeInProgramTree = false;
    /**
     * Read once by openView. When it is true, the next open keeps a MANUAL wizard state instead of
     * showing LANDING, and the flag is then cleared.
     */
    private boolean inManualMode = false;
    /**
     * Last wizard-selected value seen by isDefined. The tree lock is re-applied only when this
     * value changes, and it starts out true.
     */
    private boolean wasWizardSelectedLastTime = true;

    SeparatorActionProgramNodeContribution(TextResource textResource, ProgramAPI programAPI, SeparatorActionProgramNodeView view, DataModel model,
            PalletMotionService palletMotionService, PalletFeatureService palletFeatureService) {
        super(programAPI, programAPI.getUndoRedoManager(), model, textResource, palletMotionService, palletFeatureService);
        this.view = view;
        TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);
        // The root starts locked. initializeChildren unlocks it once the children are built, and
        // toggleTreeLock sets it later.
        rootTreeNode.setChildSequenceLocked(true);
    }

    @Override
    public void openView() {
        // allowWizardOverride is true unless setInManualMode(true) was called before this open.
        // The flag is reset right after, so it affects only one open.
        updateView(!inManualMode);
        setInManualMode(false);
    }

    @Override
    public void closeView() {
        // no-op
    }

    @Override
    public String getTitle() {
        return textResource.separatorAction();
    }

    @Override
    public boolean isDefined() {
        // Besides answering the question, this re-syncs the tree lock whenever the wizard-selected
        // setting has changed since the last call. For example, going from true to false unlocks
        // the root and every non-folder descendant.
        if (wasWizardSelectedLastTime != isWizardSelected()) {
            toggleTreeLock(programAPI.getProgramModel().getRootTreeNode(this), isWizardSelected());
            wasWizardSelectedLastTime = isWizardSelected();
        }
        // Always reports the node as defined, whatever the wizard state or the taught positions.
        return true;
    }

    public void generateScript(ScriptWriter writer) {
        // The whole subtree is wrapped in one if block, so the children run only when the pallet's
        // handle-separator variable is True at run time.
        String handleSeparatorVariableScriptName = writer.getResolvedVariableName(getPallet().getHandleSeparatorVariable());
        writer.ifCondition(handleSeparatorVariableScriptName + " == True");
        writer.writeChildren();
        writer.end();
    }

    /**
     * Builds the default children from the separator position. When palletizing, a before-action
     * folder comes first. Then come a MoveJ to the approach, a MoveL to the action point, the tool
     * action folder and a MoveL to the exit. When not palletizing, an after-action folder comes
     * last.
     */
    private void initializeChildren(Position separatorPosition) {
        TreeNode root = programAPI.getProgramModel().getRootTreeNode(this);
        boolean isPalletizing = getPallet().isPalletizing();

        // One wrapped separator feature is shared by the MoveJ and both MoveL nodes.
        Feature f = createFeature();
        MoveNode approachMoveNode = createMoveJNode();
        WaypointNode approach = createFixedWaypoint(SEPARATOR_APPROACH_NAME);
        MoveNode actionMoveNode = createMoveLNode(f);
        WaypointNode actionWaypoint = createFixedWaypoint(SEPARATOR_ACTION_WAYPOINT_NAME);
        MoveNode exitMoveNode = createMoveLNode(f);
        WaypointNode exit = createFixedWaypoint(SEPARATOR_EXIT_NAME);

        try {
            if (isPalletizing) {
                addFolder(root, textResource.beforeAction());
            }

            TreeNode approachTreeNode = root.addChild(approachMoveNode);
            approachTreeNode.addChild(approach);
            // The MoveJ gets its feature through the service after it has been added, while the
            // MoveL nodes receive it when they are created.
            this.palletFeatureService.setFeatureOnMoveJHack(f, approachMoveNode);

            TreeNode actionTreeNode = root.addChild(actionMoveNode);
            actionTreeNode.addChild(actionWaypoint);
            // Only the action waypoint is seeded here, with the separator position.
            initializeActionPoint(actionWaypoint, separatorPosition);

            addFolder(root, TOOL_ACTION_NAME);

            TreeNode exitTreeNode = root.addChild(exitMoveNode);
            exitTreeNode.addChild(exit);

            if (!isPalletizing) {
                addFolder(root, textResource.afterAction());
            }

            // The root is unlocked only when every add succeeds. On a tree error the exception is
            // logged, and the children already added stay in place with the root still locked.
            root.setChildSequenceLocked(false);
        } catch (TreeStructureException treeStructureException) {
            Log.error("Failed to initialize children", treeStructureException);
        }
    }

    private void addFolder(TreeNode root, String name) throws TreeStructureException {
        FolderNode folder = programAPI.getProgramModel().getProgramNodeFactory().createFolderNode();
        folder.setName(name);
        root.addChild(folder);
    }

    /**
     * Wraps the pallet's separator feature so that move nodes can reference it. This needs a
     * Pallet parent, since it goes through getPallet.
     */
    protected Feature createFeature() {
        PalletProgramFeature referencePointFeature = getPallet().getSeparatorFeature();
        return palletFeatureService.wrapFeature(referencePointFeature);
    }

    @Override
    public Pallet getPallet() {
        // Casts the parent contribution to Pallet. With any other kind of parent this throws
        // ClassCastException, as does every method here that reads pallet data.
        return (Pallet) getParentContribution();
    }

    public void loadComplete(ContributionLoadCompleteContext contributionLoadCompleteContext) {
        // After loading, the lock is re-applied from the wizard selection and the move nodes are
        // pointed at the pallet's current separator feature.
        super.loadComplete(contributionLoadCompleteContext);
        toggleTreeLock(programAPI.getProgramModel().getRootTreeNode(this), isWizardSelected());
        updateFeatureOnMoveNodes();
    }

    @Override
    public void setMovingNodeInProgramTree(boolean isMoving) {
        movingNodeInProgramTree = isMoving;
    }

    public void onInserted(ContributionInsertedContext contributionInsertedContext) {
        // A move is reported as an insert. Returning here leaves the wizard state and the children
        // untouched during the move.
        if (movingNodeInProgramTree) {
            return;
        }
        super.onInserted(contributionInsertedContext);
        toggleTreeLock(programAPI.getProgramModel().getRootTreeNode(this), isWizardSelected());
        // A clone already carries its children, so only their feature is refreshed. A fresh insert
        // with no stored wizard state starts at SHOW_INFO, written without an undo record.
        if (contributionInsertedContext.isCloning()) {
            updateFeatureOnMoveNodes();
        } else {
            String wizardState = model.get(KEY_CURRENT_WIZARD_STATE, "");
            if (wizardState.isEmpty()) {
                setWizardState(WizardAction.SHOW_INFO, false);
            }
        }
    }

    private void updateFeatureOnMoveNodes() {
        PalletProgramFeature separatorFeature = getPallet().getSeparatorFeature();
        // Nothing happens until the pallet has a defined separator feature. Once it does, the tree
        // is traversed with the service's feature update visitor, using the NONE child strategy,
        // the key separatorPoint and the undo manager.
        if (separatorFeature != null && separatorFeature.isDefined()) {
            Feature feature = palletFeatureService.wrapFeature(separatorFeature);

            TreeNode root = programAPI.getProgramModel().getRootTreeNode(this);
            root.traverse(palletFeatureService.createFeatureUpdateVisitor(UpdateChildrenStrategy.NONE, feature, true, "separatorPoint", undoRedoManager));
        }
    }

    @Override
    protected void updateView(boolean allowWizardOverride) {
        WizardAction wizard = getWizardState();
        // Only the page shown is changed here, not the stored state. A stored MANUAL is displayed
        // as LANDING when override is allowed.
        if (wizard == WizardAction.MANUAL && allowWizardOverride) {
            wizard = WizardAction.LANDING;
        }

        Optional<Position> separator = getSeparatorPosition();
        boolean enableMoveHere = false;
        // Move-here is offered only when a separator is defined and the robot is not already at
        // it.
        if (separator.isPresent()) {
            enableMoveHere = !isAtlocation(separator.get());
        }
        view.updateReferencePointSelection(enableMoveHere);

        view.navigate(wizard, this::positionSet, getMoveDefinition(), getPallet().isPalletizing());

        if (wizard.hasGraphics()) {
            JointPositionVector jpv = null;

            // The approach and exit pages preview the taught joint positions from the data model.
            // Other graphic pages preview the separator's joint positions, or null when no
            // separator is defined.
            if (wizard == WizardAction.TEACH_APPROACH || wizard == WizardAction.TEACH_EXIT) {
                String waypointName = wizard == WizardAction.TEACH_APPROACH ? APPROACH_NAME : EXIT_NAME;
                jpv = TypeConversion.getPolyScopeJPV(DataModelPosition.getJointPositions(model, waypointName));
            } else if (separator.isPresent()) {
                jpv = separator.get().getActualJointPositions();
            }
            view.updateGraphics(jpv);
        }

        // SHOW_DONE is the last page, so forward navigation is not re-evaluated there.
        if (wizard != WizardAction.SHOW_DONE) {
            boolean navigationAllowed = allowNavigation(wizard.nextState());
            if (!navigationAllowed) {
                view.disableForwardNavigation(getDisallowedNavigationMessage(wizard.nextState()));
            } else {
                view.enableForwardNavigation();
            }
        }

        // Children are built lazily, on the first landing page that has a defined separator and an
        // empty root.
        if (wizard == WizardAction.LANDING && !hasChildren()) {
            separator.ifPresent(this::initializeChildren);
        }
    }

    private boolean hasChildren() {
        return !(programAPI.getProgramModel().getRootTreeNode(this).getChildren().isEmpty());
    }

    private void positionSet(String waypointName, Pose pose, JointPositions jointPositions) {
        // The taught pose is stored under the pallet's feature name in one undo step. The view is
        // then redrawn, so the navigation checks see the new pose.
        undoRedoManager.recordChanges(() -> palletMotionService.setPositionInDataModel(pose, jointPositions, model, getPallet().getPalletFeatureName(), waypointName));
        updateView(false);
    }

    /**
     * Gates each next page. MOVE_APPROACH needs a defined separator, and TEACH_APPROACH and
     * TEACH_EXIT also need the robot to be at the separator. MOVE_EXIT needs a stored approach
     * pose and SHOW_DONE a stored exit pose. Any other next state, or null, is allowed.
     */
    private boolean allowNavigation(WizardAction nextState) {
        boolean result = true;
        Optional<Position> separatorPosition = getSeparatorPosition();
        boolean separatorDefined = separatorPosition.isPresent();
        if (nextState != null) {
            switch (nextState) {
            case MOVE_APPROACH:
                result = separatorDefined;
                break;
            case TEACH_EXIT:
            case TEACH_APPROACH:
                result = separatorDefined && isAtlocation(separatorPosition.get());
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

    private String getDisallowedNavigationMessage(WizardAction nextState) {
        // Only a blocked MOVE_APPROACH gets a message. Other blocked steps disable forward
        // navigation with empty text.
        return nextState == WizardAction.MOVE_APPROACH ? textResource.warningDefineSeparator() : "";
    }

    private MoveDefinition getMoveDefinition() {
        // A null waypoint name means the separator point itself, and a non-null name is looked up
        // in the data model.
        return new MoveDefinition() {
            public JointPositionVector getJointPositionVector(String waypointName) {
                JointPositionVector result = null;
                if (waypointName != null) {
                    result = palletMotionService.getJointPositionVectorFromDataModel(model, waypointName);
                } else {
                    Optional<Position> separator = getSeparatorPosition();
                    if (separator.isPresent()) {
                        result = separator.get().getActualJointPositions();
                    }
                }
                return result;
            };

            public boolean isAtPosition(String waypointName) {
                JointPositionVector result = null;
                if (waypointName != null) {
                    result = palletMotionService.getJointPositionVectorFromDataModel(model, waypointName);
                } else {
                    Optional<Position> separator = getSeparatorPosition();
                    if (separator.isPresent()) {
                        result = separator.get().getActualJointPositions();
                    }
                }
                // Returns false when the target has no joint positions, such as an untaught
                // waypoint or an undefined separator.
                return result != null && isAtlocation(result);
            };
        };
    }

    @Override
    protected Map<String, WaypointNode> createChildren(Feature feature) {
        Map<String, WaypointNode> waypointMap = new HashMap<>();
        TreeNode rootTreeNode = programAPI.getProgramModel().getRootTreeNode(this);

        MoveNode approachMoveNode = createMoveJNode();
        WaypointNode approachFixedWaypoint = createFixedWaypoint(APPROACH_NAME);
        waypointMap.put(APPROACH_NAME, approachFixedWaypoint);

        MoveNode ppMoveNode = createMoveLNode(feature);
        WaypointNode ppFixedWaypoint = createFixedWaypoint(ACTION_POINT_NAME);
        waypointMap.put(ACTION_POINT_NAME, ppFixedWaypoint);

        FolderNode gripperActionNode = programAPI.getProgramModel().getProgramNodeFactory().createFolderNode();
        gripperActionNode.setName(TOOL_ACTION_NAME);

        MoveNode exitMoveNode = createMoveLNode(feature);
        WaypointNode exitFixedWaypoint = createFixedWaypoint(EXIT_NAME);
        waypointMap.put(EXIT_NAME, exitFixedWaypoint);

        boolean isPalletizing = getPallet().isPalletizing();
        try {
            if (isPalletizing) {
                addFolder(rootTreeNode, textResource.beforeAction());
            }
            TreeNode approachTreeNode = rootTreeNode.addChild(approachMoveNode);
            approachTreeNode.addChild(approachFixedWaypoint);
            this.palletFeatureService.setFeatureOnMoveJHack(feature, approachMoveNode);
            TreeNode pptreeNode = rootTreeNode.addChild(ppMoveNode);
            pptreeNode.addChild(ppFixedWaypoint);
            rootTreeNode.addChild(gripperActionNode);
            TreeNode exitTreeNode = rootTreeNode.addChild(exitMoveNode);
            exitTreeNode.addChild(exitFixedWaypoint);
            if (!isPalletizing) {
                addFolder(rootTreeNode, textResource.afterAction());
            }
        } catch (TreeStructureException treeStructureException) {
            Log.error("Unable to create child nodes", treeStructureException);
        }
        return waypointMap;
    }

    /**
     * Advances one state inside a single undo step. Reaching SHOW_DONE also finalizes the subtree
     * from the separator position in that same step, while the view refresh happens outside the
     * recorded change.
     */
    void next() {
        undoRedoManager.recordChanges(() -> {
            WizardAction wizard = getWizardState();
            wizard = setWizardState(wizard.nextState(), false);
            if (wizard == WizardAction.SHOW_DONE) {
                getSeparatorPosition().ifPresent(this::finalizeSubTree);
            }
        });
        updateView(false);
    }

    Optional<Position> getSeparatorPosition() {
        Position separator = getPallet().getSeparator();
        if (separator != null && separator.isDefined()) {
            return Optional.of(separator);
        }
        return Optional.empty();
    }

    /**
     * Stepping back is recorded as its own undo step, through setWizardState with undoable set to
     * true.
     */
    void previous() {
        setWizardState(getWizardState().previousState(), true);
        updateView(false);
    }

    /**
     * Cancelling from the info page goes to manual mode, and from any other page it returns to
     * landing. Either way, within one undo step, the taught approach and exit are erased, every
     * child is removed and, if a separator is defined, the default children are rebuilt.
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
            getSeparatorPosition().ifPresent(this::initializeChildren);
        });
        updateView(false);
    }

    void setInManualMode(boolean inManualMode) {
        this.inManualMode = inManualMode;
    }

    @Override
    protected WizardAction setWizardState(WizardAction newState, boolean undoable) {
        if (undoable) {
            undoRedoManager.recordChanges(() -> model.set(KEY_CURRENT_WIZARD_STATE, newState.name()));
        } else {
            model.set(KEY_CURRENT_WIZARD_STATE, newState.name());
        }
        TreeNode root = programAPI.getProgramModel().getRootTreeNode(this);
        toggleTreeLock(root, !(newState == WizardAction.LANDING || newState == WizardAction.MANUAL || newState == WizardAction.SHOW_DONE));
        return newState;
    }

    protected void resetNode() {
        DataModelPosition.removePosition(model, APPROACH_NAME);
        DataModelPosition.removePosition(model, EXIT_NAME);
        TreeNode root = programAPI.getProgramModel().getRootTreeNode(this);
        // Removal errors are logged rather than thrown, so a cancel carries on to rebuild the
        // children.
        root.getChildren().forEach(child -> {
            try {
                root.removeChild(child);
            } catch (TreeStructureException treeStructureException) {
                Log.error("Unable to remove child", treeStructureException);
            }
        });
    }

    /**
     * Recursively sets the lock on the root and on each non-folder descendant. A folder node and
     * everything under it are skipped, so the tool action folder keeps whatever lock state it
     * already has.
     */
    private void toggleTreeLock(TreeNode root, boolean lock) {
        root.setChildSequenceLocked(lock);
        for (TreeNode child : root.getChildren()) {
            if (!(child.getProgramNode() instanceof FolderNode)) {
                child.setChildSequenceLocked(lock);
                toggleTreeLock(child, lock);
            }
        }
    }
}

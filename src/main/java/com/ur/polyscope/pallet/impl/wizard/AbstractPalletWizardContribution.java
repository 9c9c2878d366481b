package com.ur.polyscope.pallet.impl.wizard;

import com.ur.monitor.RobotState;
import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.pallet.common.i18n.TextResource;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.impl.position.DataModelPosition;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.util.AbstractCustomProgramNodeContribution;
import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.MoveJMoveNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.MoveLMoveNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.builder.MoveLConfigBuilder;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.FixedPositionDefinedWaypointNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.FixedPositionWaypointNodeConfig;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.validation.ErrorHandler;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.value.simple.Acceleration;
import com.ur.urcap.api.domain.value.simple.SimpleValueFactory;
import com.ur.urcap.api.domain.value.simple.Speed;

import java.util.Map;

/**
 * Contains common functionality and data required for all contribution for the creation of a "Pallet"-subtree.
 *
 */
public abstract class AbstractPalletWizardContribution extends AbstractCustomProgramNodeContribution {

	public static final String APPROACH_NAME = "Approach";
	public static final String EXIT_NAME = "Exit";

	/**
	 * Key for storing Wizard State.
	 */
	protected static final String KEY_CURRENT_WIZARD_STATE = "currentWizardState";

	/**
	 * Waypoint name
	 */
	protected static final String ACTION_POINT_NAME = "ToolActionPoint";
	/**
	 * Name of the 'Tool Action' compound sequence.
	 */
	protected static final String TOOL_ACTION_NAME = "Tool action";
	/**
	 * Per-joint tolerance passed to epsilonEquals when deciding if the robot is already at a
	 * position.
	 */
	private static final double AUTO_MOVE_EPSILON = 0.05;

	protected ProgramAPI programAPI;
	protected UndoRedoManager undoRedoManager;
	protected DataModel model;
	protected TextResource textResource;

	protected final PalletMotionService palletMotionService;
	protected final PalletFeatureService palletFeatureService;

	protected AbstractPalletWizardContribution(
			final ProgramAPI programAPI,
			final UndoRedoManager undoRedoManager,
			final DataModel model,
			final TextResource textResource,
			final PalletMotionService palletMotionService,
			final PalletFeatureService palletFeatureService) {

		this.programAPI = programAPI;
		this.undoRedoManager = undoRedoManager;
		this.model = model;
		this.textResource = textResource;
		this.palletMotionService = palletMotionService;
		this.palletFeatureService = palletFeatureService;
	}

	/**
	 *
	 * @return The current wizard state from the data model.
	 */
	protected WizardAction getWizardState() {
		// A missing or empty entry means LANDING. The stored text must be an exact WizardAction
		// constant name; otherwise valueOf throws. Renaming a constant breaks models saved under
		// the old name.
		String wizardState = model.get(KEY_CURRENT_WIZARD_STATE, "");
		if (!wizardState.isEmpty()) {
			return WizardAction.valueOf(wizardState);
		}
		return WizardAction.LANDING;
	}

	/**
	 * Sets the wizard state.
	 * @param wizardState The new wizard state.
	 */
	protected abstract WizardAction setWizardState(WizardAction wizardState, boolean undoable);

	/**
	 * Creates a MoveL node.
	 * @param selectedFeature the feature configured in feature panel.
	 * @return referenced MoveL node.
	 */
	protected MoveNode createMoveLNode(Feature selectedFeature) {
		ProgramNodeFactory factory = programAPI.getProgramModel().getProgramNodeFactory();
		MoveNode moveNode = factory.createMoveNodeNoTemplate();
		moveNode.setConfig(createMoveLConfig(selectedFeature, moveNode));

		return moveNode;
	}

	/**
	 * Tool speed 250 mm/s and acceleration 1200 mm/s², auto-corrected if out of range.
	 */
	protected MoveLMoveNodeConfig createMoveLConfig(Feature selectedFeature, MoveNode moveNode) {
		SimpleValueFactory valueFactory = programAPI.getValueFactoryProvider().getSimpleValueFactory();
		Speed toolSpeed = valueFactory.createSpeed(250.0, Speed.Unit.MM_S);
		Acceleration toolAcceleration = valueFactory.createAcceleration(1200.0, Acceleration.Unit.MM_S2);

		MoveLConfigBuilder builder =
				moveNode.getConfigBuilders()
						.createMoveLConfigBuilder()
						.setToolSpeed(toolSpeed, ErrorHandler.AUTO_CORRECT)
						.setToolAcceleration(toolAcceleration, ErrorHandler.AUTO_CORRECT);

		// A null feature leaves the builder's default feature in place.
		if (selectedFeature != null) {
			builder.setFeature(selectedFeature);
		}

		return builder.build();
	}

	/**
	 * Creates a MoveJ node.
	 * @return referenced MoveJ node.
	 */
	protected MoveNode createMoveJNode() {
		ProgramNodeFactory factory = programAPI.getProgramModel().getProgramNodeFactory();
		MoveNode moveNode = factory.createMoveNodeNoTemplate();

		MoveJMoveNodeConfig config = moveNode.getConfigBuilders().createMoveJConfigBuilder().build();

		moveNode.setConfig(config);

		return moveNode;
	}

	/**
	 * setWaypoint later casts this node's config to FixedPositionWaypointNodeConfig. Nodes passed
	 * there must be fixed-position waypoints.
	 */
	protected WaypointNode createFixedWaypoint(String name) {
		ProgramNodeFactory factory = programAPI.getProgramModel().getProgramNodeFactory();
		WaypointNode waypointNode = factory.createWaypointNode(name);
		waypointNode.getConfigFactory().createFixedPositionConfig();

		return waypointNode;
	}

	/**
	 * Initialize waypoints TCP to value currently teached, else to zero.
	 *
	 * @param toolActionNode The waypoint node to initialize.
	 * @param selectedPosition The pallet position selected by the user.
	 *
	 */
	protected void initializeActionPoint(final WaypointNode toolActionNode, final Position selectedPosition) {
		// The TCP offset comes from the selected position; a null offset becomes a zero pose.
		setWaypoint(toolActionNode,
				selectedPosition.getPose(),
				selectedPosition.getJointPositions(),
				getPoseFromDoubleArray(selectedPosition.getTCPOffset()));
	}

	protected abstract void resetNode();

	/**
	 * Called when the subtree is complete. Final updates of the waypoints are performed here,
	 * such that the wizard updates will be shown in the root tree to the user.
	 *
	 * @param selectedPosition the pallet position to be used.
	 */
	public void finalizeSubTree(final Position selectedPosition) {

		// Everything inside is recorded as one change, so a single undo reverts the whole subtree.
		// createChildren must return entries for APPROACH_NAME, EXIT_NAME and ACTION_POINT_NAME.
		undoRedoManager.recordChanges(() -> {
			// First, create all nodes with empty positions
			Feature selectedFeature = createFeature();
			Map<String, WaypointNode> children = createChildren(selectedFeature);

			//-----------------------------------------------
			// Query the waypoints from the data model
			// and insert them into the various move nodes.

			Pose6d internalApproachPose = palletMotionService.getInternalPoseFromDataModel(model, APPROACH_NAME);
			// If no approach pose is stored, the waypoint keeps the empty position it was created
			// with.
			if (internalApproachPose != null) {
				Pose approachPose = TypeConversion.getFromPolyScopePose(internalApproachPose, programAPI);
				setWaypoint(children.get(APPROACH_NAME),
						approachPose,
						DataModelPosition.getJointPositions(model, APPROACH_NAME),
						getTcpForWaypoint(APPROACH_NAME));
			}

			Pose6d internalExitPose = palletMotionService.getInternalPoseFromDataModel(model, EXIT_NAME);
			if (internalExitPose != null) {
				Pose exitPose = TypeConversion.getFromPolyScopePose(internalExitPose, programAPI);
				setWaypoint(children.get(EXIT_NAME),
						exitPose,
						DataModelPosition.getJointPositions(model, EXIT_NAME),
						getTcpForWaypoint(EXIT_NAME));
			}

			//-----------------------------------------------
			// Finally, initialize the tool action point
			initializeActionPoint(children.get(ACTION_POINT_NAME), selectedPosition);

		});
	}

	private Pose getTcpForWaypoint(final String waypointName) {
		// Reads the key "<name>_TCPOffset", e.g. "Approach_TCPOffset". It defaults to six zeros
		// when absent.
		return getPoseFromDoubleArray(model.get(waypointName + "_" + "TCPOffset", new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0}));
	}

	private Pose getPoseFromDoubleArray(double[] poseArray) {
		// A null array means a zero offset in all six components.
		if (poseArray == null) {
			poseArray = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
		}
		return TypeConversion.getFromPolyScopePose(new Pose6d(poseArray), programAPI);
	}

	/**
	 * True only while one of the guided steps SHOW_INFO through SHOW_DONE is active.
	 */
	protected boolean isWizardSelected() {
		WizardAction wizardState = getWizardState();
		return WizardAction.LANDING != wizardState && WizardAction.MANUAL != wizardState;
	}

	public void finish() {
		setWizardState(WizardAction.LANDING, true);
		updateView(false);
	}

	public void manual() {
		setWizardState(WizardAction.MANUAL, true);
		updateView(false);
	}

	public void wizard() {

		// Reset and the return to SHOW_INFO form one undo step. undoable is false here, unlike
		// finish and manual.
		undoRedoManager.recordChanges(() -> {
			resetNode();
			setWizardState(WizardAction.SHOW_INFO, false);
		});
		// Runs outside the recorded change.
		updateView(false);
	}

	protected abstract Map<String, WaypointNode> createChildren(final Feature selectedFeature);

	protected abstract Feature createFeature();

	protected abstract void updateView(boolean allowWizardOverride);

	/**
	 * Finds the length of the longest common prefix in the two provided strings.
	 * @param s1 first string
	 * @param s2 second string
	 * @return length of the longest common prefix in the two provided strings.
	 */
	protected int commonPrefixLength(String s1, String s2) {
		int n = Math.min(s1.length(), s2.length());
		for (int i = 0; i < n; ++i) {
			if (s1.charAt(i) != s2.charAt(i)) {
				return i;
			}
		}
		return n;
	}

	/**
	 * Uses the position's actual joint positions, not its stored pose.
	 */
	protected boolean isAtlocation(final Position position) {
		return isAtlocation(position.getActualJointPositions());
	}

	protected boolean isAtlocation(final JointPositionVector jpv) {
		// Compares with the latest reported robot state at call time.
		return RobotState.getLatestRobotState().jointPosition.epsilonEquals(jpv, AUTO_MOVE_EPSILON);
	}

	/**
	 * Set the waypoints node to the provided pose.
	 *
	 * @param waypointNode the waypoint node to be set.
	 * @param pose the pose to set.
	 * @param jointPositions the joint position
	 * @param tcpOffset the tcp offset of the waypoint
	 */
	private void setWaypoint(final WaypointNode waypointNode,
							 final Pose pose,
							 final JointPositions jointPositions,
							 final Pose tcpOffset) {

		FixedPositionWaypointNodeConfig currentConfig = (FixedPositionWaypointNodeConfig)waypointNode.getConfig();

		// Replaces only pose, joints and TCP offset. Blend and motion parameters are carried over
		// from the current config.
		FixedPositionDefinedWaypointNodeConfig config =
				waypointNode.getConfigFactory().createFixedPositionConfig(pose,
						jointPositions,
						tcpOffset,
						currentConfig.getBlendParameters(),
						currentConfig.getMotionParameters());

		waypointNode.setConfig(config);
	}

}

/*
 * Button handler that asks the user to move the robot to a named waypoint's joint positions,
 * handing the supplied callback to the user interface's robot movement request.
 */
package com.ur.polyscope.pallet.impl.wizard;

import com.ur.polyscope.pallet.impl.util.TypeConversion;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovementCallback;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the robot to the current position of the move tab that the move action is coming from.
 *
 */
public class MoveHereActionListener implements ActionListener {

	private UserInterfaceAPI userInterfaceAPI;
	private MoveDefinition moveDefinition;
	private String waypointName;
	private RobotMovementCallback robotMovementCallback;


	public MoveHereActionListener(final UserInterfaceAPI userInterfaceAPI,
								  final MoveDefinition moveDefinition,
								  final String waypointName,
								  final RobotMovementCallback robotMovementCallback) {
		this.userInterfaceAPI = userInterfaceAPI;
		this.moveDefinition = moveDefinition;
		this.waypointName = waypointName;
		this.robotMovementCallback = robotMovementCallback;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The joint vector is read from the MoveDefinition on each click rather than stored, so a
		// waypoint retaught after construction is used; it is converted to URCap joint positions
		// first.
		userInterfaceAPI.getUserInteraction().getRobotMovement().requestUserToMoveRobot(TypeConversion.getURCapJPV(moveDefinition.getJointPositionVector(waypointName)), robotMovementCallback);
	}
}

package com.ur.polyscope.pallet.impl.wizard;

import com.ur.monitor.model.JointPositionVector;

/**
 * Contract for interacting with the move to buttons.
 *
 */
public interface MoveDefinition {
	/**
	 *
	 * @param waypointName the name of the waypoint.
	 * @return the joint positions of the waypoint.
	 */
	JointPositionVector getJointPositionVector(String waypointName);
	/**
	 * Answers for the named waypoint passed in.
	 */
	boolean isAtPosition(String waypointName);
}

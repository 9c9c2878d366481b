package com.ur.polyscope.pallet.impl.wizard;

import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

/**
 * Simple functional interface used to set a waypoint.
 *
 */
public interface SetWaypointCallback {
	/**
	 * Receives both pose and joint positions for the named waypoint.
	 */
	void apply(String waypointName, Pose pose, JointPositions jointPositions);
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (RobotMovement).
package com.ur.urcap.api.domain.userinteraction.robot.movement;

import com.ur.urcap.api.domain.value.jointposition.JointPositions;

public interface RobotMovement {
    void requestUserToMoveRobot(JointPositions jointPositions, RobotMovementCallback callback);
}

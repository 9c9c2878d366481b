// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (RobotMovementCallback).
package com.ur.urcap.api.domain.userinteraction.robot.movement;

public interface RobotMovementCallback {
    void onComplete(MovementCompleteEvent event);
}

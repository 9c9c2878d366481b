// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (UserInteraction).
package com.ur.urcap.api.domain.userinteraction;

import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputFactory;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovement;

public interface UserInteraction {
    RobotMovement getRobotMovement();

    void getUserDefinedRobotPosition(RobotPositionCallback callback);

    KeyboardInputFactory getKeyboardInputFactory();
}

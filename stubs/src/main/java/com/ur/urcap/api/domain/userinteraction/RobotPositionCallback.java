// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (RobotPositionCallback).
package com.ur.urcap.api.domain.userinteraction;

import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

public interface RobotPositionCallback {
    void onOk(Pose pose, JointPositions jointPositions);
}

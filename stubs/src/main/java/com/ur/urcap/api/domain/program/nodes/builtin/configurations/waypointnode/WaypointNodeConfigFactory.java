// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (WaypointNodeConfigFactory).
package com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode;

import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

public interface WaypointNodeConfigFactory {
    FixedPositionWaypointNodeConfig createFixedPositionConfig();

    FixedPositionDefinedWaypointNodeConfig createFixedPositionConfig(Pose pose, JointPositions jointPositions, Pose tcpOffset,
            BlendParameters blendParameters, MotionParameters motionParameters);
}

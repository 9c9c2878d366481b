// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (FixedPositionWaypointNodeConfig).
package com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode;

public interface FixedPositionWaypointNodeConfig extends WaypointNodeConfig {
    BlendParameters getBlendParameters();

    MotionParameters getMotionParameters();
}

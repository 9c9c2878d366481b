// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (WaypointNode).
package com.ur.urcap.api.domain.program.nodes.builtin;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.WaypointNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.WaypointNodeConfigFactory;

public interface WaypointNode extends ProgramNode {
    WaypointNodeConfigFactory getConfigFactory();

    WaypointNodeConfig getConfig();

    void setConfig(WaypointNodeConfig config);
}

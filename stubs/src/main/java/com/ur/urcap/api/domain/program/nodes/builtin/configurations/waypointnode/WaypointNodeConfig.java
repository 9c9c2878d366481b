// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (WaypointNodeConfig).
package com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode;

public interface WaypointNodeConfig {
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (MoveJMoveNodeConfig).
package com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode;

public interface MoveJMoveNodeConfig extends MoveNodeConfig {
}

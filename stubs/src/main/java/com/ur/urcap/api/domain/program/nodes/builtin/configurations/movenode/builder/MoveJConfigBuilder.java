// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (MoveJConfigBuilder).
package com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.builder;

import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.MoveJMoveNodeConfig;

public interface MoveJConfigBuilder {
    MoveJMoveNodeConfig build();
}

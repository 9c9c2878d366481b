// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (MoveNodeConfigBuilders).
package com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.builder;

public interface MoveNodeConfigBuilders {
    MoveLConfigBuilder createMoveLConfigBuilder();

    MoveJConfigBuilder createMoveJConfigBuilder();
}

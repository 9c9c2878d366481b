// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (MoveNode).
package com.ur.urcap.api.domain.program.nodes.builtin;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.MoveNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.builder.MoveNodeConfigBuilders;

public interface MoveNode extends ProgramNode {
    MoveNodeConfigBuilders getConfigBuilders();

    void setConfig(MoveNodeConfig config);
}

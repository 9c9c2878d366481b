// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (ProgramNodeVisitor).
package com.ur.urcap.api.domain.program.structure;

import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;

public abstract class ProgramNodeVisitor {
    public void visit(URCapProgramNode programNode, int index, int depth) {
    }

    public void visit(WaypointNode programNode, int index, int depth) {
    }
}

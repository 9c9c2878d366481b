// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (ProgramNodeFactory).
package com.ur.urcap.api.domain.program.nodes;

import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.program.nodes.builtin.FolderNode;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;

public interface ProgramNodeFactory {
    URCapProgramNode createURCapProgramNode(Class<? extends SwingProgramNodeService> serviceClass);

    MoveNode createMoveNodeNoTemplate();

    WaypointNode createWaypointNode(String name);

    FolderNode createFolderNode();
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (FolderNode).
package com.ur.urcap.api.domain.program.nodes.builtin;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;

public interface FolderNode extends ProgramNode {
    void setName(String name);
}

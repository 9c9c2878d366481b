// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (ProgramModel).
package com.ur.urcap.api.domain.program;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.structure.TreeNode;

public interface ProgramModel {
    TreeNode getRootTreeNode(ProgramNodeContribution contribution);

    ProgramNodeFactory getProgramNodeFactory();
}

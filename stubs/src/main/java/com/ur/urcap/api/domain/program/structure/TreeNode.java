// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (TreeNode).
package com.ur.urcap.api.domain.program.structure;

import java.util.List;
import com.ur.urcap.api.domain.program.nodes.ProgramNode;

public interface TreeNode {
    void setChildSequenceLocked(boolean locked);

    List<TreeNode> getChildren();

    void traverse(ProgramNodeVisitor visitor);

    ProgramNode getProgramNode();

    TreeNode addChild(ProgramNode programNode) throws TreeStructureException;

    TreeNode insertChildBefore(TreeNode existingNode, ProgramNode programNode) throws TreeStructureException;

    TreeNode insertChildAfter(TreeNode existingNode, ProgramNode programNode) throws TreeStructureException;

    void removeChild(TreeNode child) throws TreeStructureException;
}

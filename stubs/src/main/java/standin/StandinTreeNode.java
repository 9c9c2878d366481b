// Part of the stand-in for the host that loads the plug-in: a node of the program tree. Each program node has its
// own tree node (the root has none), so a node keeps its children when it is removed and added again.
package standin;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class StandinTreeNode implements TreeNode {

    private final StandinProgramNode programNode;
    private final List<TreeNode> children = new ArrayList<>();
    private StandinTreeNode parent;
    private boolean childSequenceLocked;

    StandinTreeNode(StandinProgramNode programNode) {
        this.programNode = programNode;
    }

    /** Whether the node's children are locked in their order (the user may not rearrange them). */
    public boolean isChildSequenceLocked() {
        return childSequenceLocked;
    }

    @Override
    public void setChildSequenceLocked(boolean locked) {
        childSequenceLocked = locked;
    }

    /** A copy: callers may remove children while they walk it. */
    @Override
    public List<TreeNode> getChildren() {
        return new ArrayList<>(children);
    }

    @Override
    public StandinProgramNode getProgramNode() {
        return programNode;
    }

    StandinTreeNode getParent() {
        return parent;
    }

    /** Visits this node and then its subtree in tree order; index is the child index under the parent. */
    @Override
    public void traverse(ProgramNodeVisitor visitor) {
        traverse(visitor, parent == null ? 0 : parent.children.indexOf(this), 0);
    }

    private void traverse(ProgramNodeVisitor visitor, int index, int depth) {
        if (programNode != null) {
            programNode.accept(visitor, index, depth);
        }
        for (int i = 0; i < children.size(); i++) {
            ((StandinTreeNode) children.get(i)).traverse(visitor, i, depth + 1);
        }
    }

    @Override
    public TreeNode addChild(ProgramNode programNode) throws TreeStructureException {
        return add(children.size(), programNode);
    }

    @Override
    public TreeNode insertChildBefore(TreeNode existingNode, ProgramNode programNode) throws TreeStructureException {
        return add(indexOf(existingNode), programNode);
    }

    @Override
    public TreeNode insertChildAfter(TreeNode existingNode, ProgramNode programNode) throws TreeStructureException {
        return add(indexOf(existingNode) + 1, programNode);
    }

    /** Removes the child with its subtree and tells the URCap nodes in it that they were removed. */
    @Override
    public void removeChild(TreeNode child) throws TreeStructureException {
        children.remove(indexOf(child));
        ((StandinTreeNode) child).parent = null;
        ((StandinTreeNode) child).forEach(StandinProgramNode::removed);
    }

    /** Adds the node and tells it that it was inserted (not as a clone). */
    private TreeNode add(int index, ProgramNode programNode) throws TreeStructureException {
        StandinProgramNode node = (StandinProgramNode) programNode;
        if (node.getTreeNode().parent != null) {
            throw new TreeStructureException("The node is already in the program tree");
        }
        attach(index, node);
        node.inserted(false);
        return node.getTreeNode();
    }

    /** Adds the node without telling it. */
    void attach(int index, StandinProgramNode node) {
        children.add(index, node.getTreeNode());
        node.getTreeNode().parent = this;
    }

    private int indexOf(TreeNode child) throws TreeStructureException {
        int index = children.indexOf(child);
        if (index < 0) {
            throw new TreeStructureException("The node is not a child of this node");
        }
        return index;
    }

    /** Calls the action on the program node of this node and of each node below it, in tree order. */
    void forEach(Consumer<StandinProgramNode> action) {
        if (programNode != null) {
            action.accept(programNode);
        }
        for (TreeNode child : getChildren()) {
            ((StandinTreeNode) child).forEach(action);
        }
    }
}

// Part of the stand-in for the host that loads the plug-in: what every program node of the stand-in tree has.
package standin;

import com.ur.urcap.api.domain.program.nodes.ProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;

abstract class StandinProgramNode implements ProgramNode {

    private final StandinTreeNode treeNode = new StandinTreeNode(this);

    StandinTreeNode getTreeNode() {
        return treeNode;
    }

    abstract String getTitle();

    abstract void generateScript(StandinScriptWriter writer);

    /** A copy of this node alone, without children (and, for a URCap node, without a contribution yet). */
    abstract StandinProgramNode copyNode();

    void accept(ProgramNodeVisitor visitor, int index, int depth) {
    }

    void inserted(boolean cloning) {
    }

    void removed() {
    }
}

// Part of the stand-in for the host that loads the plug-in: the host's script writer. It writes URScript lines,
// indented two spaces a level, for the node being generated and, on writeChildren, for its children.
package standin;

import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.variable.Variable;

import java.util.List;

final class StandinScriptWriter implements ScriptWriter {

    private final StringBuilder text = new StringBuilder();
    private int level;
    private StandinTreeNode current;

    /** The whole program: a def with the variables' initial values and the script of each node. */
    String generate(StandinTreeNode root, List<String> initialAssignments) {
        line("def Program():");
        level++;
        initialAssignments.forEach(this::line);
        declareWaypoints(root);
        current = root;
        writeChildren();
        level--;
        line("end");
        return text.toString();
    }

    private void declareWaypoints(StandinTreeNode node) {
        for (TreeNode child : node.getChildren()) {
            if (((StandinTreeNode) child).getProgramNode() instanceof StandinWaypointNode) {
                ((StandinWaypointNode) ((StandinTreeNode) child).getProgramNode()).declareVariables(this);
            }
            declareWaypoints((StandinTreeNode) child);
        }
    }

    void line(String line) {
        text.append("  ".repeat(level)).append(line).append('\n');
    }

    @Override
    public void assign(String variableName, String expression) {
        line(variableName + " = " + expression);
    }

    @Override
    public void assign(Variable variable, String expression) {
        assign(getResolvedVariableName(variable), expression);
    }

    @Override
    public String getResolvedVariableName(Variable variable) {
        return variable.getDisplayName();
    }

    @Override
    public void ifCondition(String expression) {
        line("if " + expression + ":");
        level++;
    }

    @Override
    public void elseIfCondition(String expression) {
        level--;
        line("elif " + expression + ":");
        level++;
    }

    @Override
    public void elseCondition() {
        level--;
        line("else:");
        level++;
    }

    @Override
    public void defineFunction(String functionName, String... parameters) {
        line("def " + functionName + "(" + String.join(", ", parameters) + "):");
        level++;
    }

    @Override
    public void returnValue(String expression) {
        line("return " + expression);
    }

    @Override
    public void end() {
        level--;
        line("end");
    }

    @Override
    public void writeChildren() {
        StandinTreeNode parent = current;
        for (TreeNode child : parent.getChildren()) {
            current = (StandinTreeNode) child;
            current.getProgramNode().generateScript(this);
        }
        current = parent;
    }
}

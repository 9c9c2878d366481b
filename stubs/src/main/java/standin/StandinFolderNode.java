// Part of the stand-in for the host that loads the plug-in: the host's built-in Folder node. Its script is that of
// its children.
package standin;

import com.ur.urcap.api.domain.program.nodes.builtin.FolderNode;

public final class StandinFolderNode extends StandinProgramNode implements FolderNode {

    private String name = "Folder";

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    String getTitle() {
        return name;
    }

    @Override
    void generateScript(StandinScriptWriter writer) {
        writer.writeChildren();
    }

    @Override
    StandinProgramNode copyNode() {
        StandinFolderNode copy = new StandinFolderNode();
        copy.name = name;
        return copy;
    }
}

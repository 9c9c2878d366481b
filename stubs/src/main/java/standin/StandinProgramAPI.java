// Part of the stand-in for the host that loads the plug-in: the API a node service gets for one node. Its program
// model is bound to that node's tree node, so the contribution's constructor can already ask for its tree node.
package standin;

import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.feature.FeatureModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.value.ValueFactoryProvider;
import com.ur.urcap.api.domain.variable.VariableModel;

final class StandinProgramAPI implements ProgramAPIProvider, ProgramAPI, ProgramModel {

    private final Host host;
    private final StandinTreeNode treeNode;

    StandinProgramAPI(Host host, StandinTreeNode treeNode) {
        this.host = host;
        this.treeNode = treeNode;
    }

    @Override
    public SystemAPI getSystemAPI() {
        return host.getSystemAPI();
    }

    @Override
    public ProgramAPI getProgramAPI() {
        return this;
    }

    @Override
    public UserInterfaceAPI getUserInterfaceAPI() {
        return host.getUserInterfaceAPI();
    }

    @Override
    public UndoRedoManager getUndoRedoManager() {
        return host.getUndoRedoManager();
    }

    @Override
    public VariableModel getVariableModel() {
        return host.getVariableModel();
    }

    @Override
    public ProgramModel getProgramModel() {
        return this;
    }

    @Override
    public FeatureModel getFeatureModel() {
        return host.getFeatureModel();
    }

    @Override
    public ValueFactoryProvider getValueFactoryProvider() {
        return host.getValueFactory();
    }

    /** The tree node of the node this API was made for (the contribution always passes itself). */
    @Override
    public TreeNode getRootTreeNode(ProgramNodeContribution contribution) {
        return treeNode;
    }

    @Override
    public ProgramNodeFactory getProgramNodeFactory() {
        return host.getNodeFactory();
    }
}

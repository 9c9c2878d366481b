// Part of the stand-in for the host that loads the plug-in: the program side of the host. It keeps the program tree
// and the plug-in's node services with their views, and does what the host does with a program: insert, copy and
// paste, delete, reload, open a node's screen and generate the script.
package standin;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.urcaps.extensions.programnodecontribution.IconContribution;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;

import javax.swing.Icon;
import javax.swing.JPanel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Host {

    // The host's return from its move screen: the open node's screen is closed and opened again.
    private final UserInterfaceAPI userInterfaceAPI = new StandinUserInterfaceAPI(this::reopenScreen);
    private final SystemAPI systemAPI = new StandinSystemAPI();
    private final StandinTreeNode root = new StandinTreeNode(null);
    private final StandinVariableModel variableModel = new StandinVariableModel(root);
    private final StandinFeatureModel featureModel = new StandinFeatureModel();
    // Changes are made at once; the stand-in keeps no undo history.
    private final UndoRedoManager undoRedoManager = changes -> changes.executeChanges();
    private final StandinValueFactory valueFactory = new StandinValueFactory();
    private final StandinProgramNodeFactory nodeFactory = new StandinProgramNodeFactory(this);
    private final List<SwingProgramNodeService<?, ?>> services = new ArrayList<>();
    private final Map<SwingProgramNodeService<?, ?>, Boolean> userInsertable = new HashMap<>();
    private final Map<SwingProgramNodeService<?, ?>, Object> views = new HashMap<>();
    private final Map<SwingProgramNodeService<?, ?>, JPanel> panels = new HashMap<>();
    // Per service, the node whose screen was opened last: its view's ContributionProvider returns its contribution.
    private final Map<SwingProgramNodeService<?, ?>, StandinURCapNode> shownNodes = new HashMap<>();
    private StandinURCapNode openNode;
    private StandinProgramNode clipboard;

    public Host() {
        // The installation defines each of its features as a script variable before the program runs.
        for (StandinFeatureModel.InstallationFeature feature : featureModel.getInstallationFeatures()) {
            variableModel.setInstallationVariableValue(feature.getName(), new Pose6d(feature.getPose()).toString());
        }
    }

    /** Configures each service and makes its one view. */
    public void addNodeServices(Collection<SwingProgramNodeService<?, ?>> nodeServices) {
        ViewAPIProvider viewAPIProvider = new ViewAPIProvider() {
            @Override
            public SystemAPI getSystemAPI() {
                return systemAPI;
            }

            @Override
            public UserInterfaceAPI getUserInterfaceAPI() {
                return userInterfaceAPI;
            }
        };
        for (SwingProgramNodeService<?, ?> service : nodeServices) {
            services.add(service);
            userInsertable.put(service, true);
            service.configureContribution(new ContributionConfiguration() {
                @Override
                public void setChildrenAllowed(boolean childrenAllowed) {
                    // The stand-in does not restrict children.
                }

                @Override
                public void setUserInsertable(boolean insertable) {
                    userInsertable.put(service, insertable);
                }
            });
            views.put(service, service.createView(viewAPIProvider));
        }
    }

    public List<SwingProgramNodeService<?, ?>> getNodeServices() {
        return new ArrayList<>(services);
    }

    public boolean isUserInsertable(SwingProgramNodeService<?, ?> service) {
        return userInsertable.get(service);
    }

    public TreeNode getRoot() {
        return root;
    }

    /** Makes a node of the service of this class and adds it as the parent's last child (so onInserted is called). */
    public TreeNode insert(TreeNode parent, Class<?> serviceClass) {
        try {
            return parent.addChild(createURCapNode(serviceClass));
        } catch (TreeStructureException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Remembers a copy of the node's subtree, with copies of the data models as they are now. */
    public void copy(TreeNode node) {
        clipboard = copyTree(((StandinTreeNode) node).getProgramNode());
    }

    /**
     * Adds a new copy of the copied subtree as the parent's last child, with contributions made from copies of the data
     * models, and calls onInserted (cloning) on its top node only. Null when nothing was copied.
     */
    public TreeNode paste(TreeNode parent) {
        if (clipboard == null) {
            return null;
        }
        StandinProgramNode top = copyTree(clipboard);
        for (StandinURCapNode node : urcapNodes(top.getTreeNode())) {
            node.createContribution();
        }
        StandinTreeNode parentNode = (StandinTreeNode) parent;
        parentNode.attach(parentNode.getChildren().size(), top);
        top.inserted(true);
        return top.getTreeNode();
    }

    /** Removes the node with its subtree (so onRemoved is called on the URCap nodes in it). */
    public void delete(TreeNode node) {
        StandinTreeNode treeNode = (StandinTreeNode) node;
        for (StandinTreeNode open = openNode == null ? null : openNode.getTreeNode(); open != null; open = open.getParent()) {
            if (open == treeNode) {
                closeScreen();
                break;
            }
        }
        try {
            treeNode.getParent().removeChild(treeNode);
        } catch (TreeStructureException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Loads the program again: each URCap node's contribution is made anew from its own data model, then loadComplete
     * is called on every URCap node, parents before children. Program features are not kept across a load.
     */
    public void reload() {
        closeScreen();
        featureModel.clearProgramFeatures();
        List<StandinURCapNode> nodes = urcapNodes(root);
        for (StandinURCapNode node : nodes) {
            node.createContribution();
        }
        for (StandinURCapNode node : nodes) {
            node.loadComplete();
        }
    }

    /** The URScript of the whole program. */
    public String generateScript() {
        return new StandinScriptWriter().generate(root, variableModel.getInitialAssignments());
    }

    /** The titles of the program's URCap nodes whose contribution is not defined, parents before children. */
    public List<String> getUndefinedNodeTitles() {
        List<String> titles = new ArrayList<>();
        for (StandinURCapNode node : urcapNodes(root)) {
            if (!node.getContribution().isDefined()) {
                titles.add(node.getTitle());
            }
        }
        return titles;
    }

    /** The node's contribution; null for built-in nodes and the root. */
    public Object getContribution(TreeNode node) {
        StandinProgramNode programNode = ((StandinTreeNode) node).getProgramNode();
        return programNode instanceof StandinURCapNode ? ((StandinURCapNode) programNode).getContribution() : null;
    }

    public String getTitle(TreeNode node) {
        StandinProgramNode programNode = ((StandinTreeNode) node).getProgramNode();
        return programNode == null ? "" : programNode.getTitle();
    }

    /** The contribution's icon for its defined state; null when it has none. */
    public Icon getIcon(TreeNode node) {
        Object contribution = getContribution(node);
        if (contribution instanceof IconContribution) {
            return ((IconContribution) contribution).getIcon(!((ProgramNodeContribution) contribution).isDefined());
        }
        return null;
    }

    /**
     * Closes the open screen (closeView) and opens the node's: its service's view is built once on its own panel;
     * openView is called and the panel returned. Null for built-in nodes.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public JPanel openScreen(TreeNode node) {
        closeScreen();
        StandinProgramNode programNode = ((StandinTreeNode) node).getProgramNode();
        if (!(programNode instanceof StandinURCapNode)) {
            return null;
        }
        StandinURCapNode urcapNode = (StandinURCapNode) programNode;
        SwingProgramNodeService<?, ?> service = urcapNode.getService();
        shownNodes.put(service, urcapNode);
        JPanel panel = panels.get(service);
        if (panel == null) {
            panel = new JPanel();
            panels.put(service, panel);
            ((SwingProgramNodeView) views.get(service)).buildUI(panel, () -> shownNodes.get(service).getContribution());
        }
        openNode = urcapNode;
        urcapNode.getContribution().openView();
        return panel;
    }

    public StandinVariableModel getVariableModel() {
        return variableModel;
    }

    public StandinFeatureModel getFeatureModel() {
        return featureModel;
    }

    SystemAPI getSystemAPI() {
        return systemAPI;
    }

    UserInterfaceAPI getUserInterfaceAPI() {
        return userInterfaceAPI;
    }

    UndoRedoManager getUndoRedoManager() {
        return undoRedoManager;
    }

    StandinValueFactory getValueFactory() {
        return valueFactory;
    }

    StandinProgramNodeFactory getNodeFactory() {
        return nodeFactory;
    }

    /** A node of the registered service of this class, with a fresh data model and its contribution. */
    StandinURCapNode createURCapNode(Class<?> serviceClass) {
        for (SwingProgramNodeService<?, ?> service : services) {
            if (service.getClass() == serviceClass) {
                StandinURCapNode node = new StandinURCapNode(this, service, new StandinDataModel());
                node.createContribution();
                return node;
            }
        }
        throw new IllegalArgumentException("No node service registered of " + serviceClass);
    }

    /** The service's createNode with an API bound to the node's tree node, the service's view and the node's model. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    ProgramNodeContribution createContribution(StandinURCapNode node) {
        SwingProgramNodeService service = node.getService();
        return (ProgramNodeContribution) service.createNode(new StandinProgramAPI(this, node.getTreeNode()),
                views.get(service), node.getModel(), new CreationContext() { });
    }

    private void reopenScreen() {
        if (openNode != null) {
            openScreen(openNode.getTreeNode());
        }
    }

    private void closeScreen() {
        if (openNode != null) {
            openNode.getContribution().closeView();
            openNode = null;
        }
    }

    private StandinProgramNode copyTree(StandinProgramNode node) {
        StandinProgramNode copy = node.copyNode();
        copy.getTreeNode().setChildSequenceLocked(node.getTreeNode().isChildSequenceLocked());
        for (TreeNode child : node.getTreeNode().getChildren()) {
            copy.getTreeNode().attach(copy.getTreeNode().getChildren().size(),
                    copyTree(((StandinTreeNode) child).getProgramNode()));
        }
        return copy;
    }

    /** The URCap nodes at and below the tree node, parents before children. */
    private static List<StandinURCapNode> urcapNodes(StandinTreeNode treeNode) {
        List<StandinURCapNode> nodes = new ArrayList<>();
        treeNode.forEach(node -> {
            if (node instanceof StandinURCapNode) {
                nodes.add((StandinURCapNode) node);
            }
        });
        return nodes;
    }
}

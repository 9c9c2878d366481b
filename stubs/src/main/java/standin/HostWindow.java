// Part of the stand-in for the host that loads the plug-in: its window. The program tree is on the left, the selected
// node's screen on the right, and the buttons do what the host does with a program.
package standin;

import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.program.structure.TreeNode;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.Timer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

/**
 * Shows the host's program tree in a JTree, using the host's titles and icons, beside the screen
 * the host opens for the selected node; that screen is reopened only when the selection moves to
 * another node. Each button runs its host action, then refreshes the tree and reopens the screen.
 * A 500 ms Swing timer compares a text fingerprint of the tree with the last one shown. Only when
 * they differ does it rebuild the model, fully expanded, with the old selection found again by
 * identity.
 */
final class HostWindow extends JFrame {

    private final Host host;
    private final JTree tree = new JTree();
    private final JPanel screen = new JPanel(new BorderLayout());
    private String shownStructure = "";
    private TreeNode openNode;

    HostWindow(Host host) {
        super("Pallet plug-in (stand-in host)");
        this.host = host;
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean focus) {
                super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, focus);
                Object node = ((DefaultMutableTreeNode) value).getUserObject();
                if (node == host.getRoot()) {
                    setText("Robot Program");
                } else if (node instanceof TreeNode) {
                    setText(host.getTitle((TreeNode) node));
                    if (host.getIcon((TreeNode) node) != null) {
                        setIcon(host.getIcon((TreeNode) node));
                    }
                }
                return this;
            }
        });
        tree.addTreeSelectionListener(e -> {
            if (selected() != openNode) {
                showScreen();
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(button("Insert Pallet", () -> {
            for (SwingProgramNodeService<?, ?> service : host.getNodeServices()) {
                if (host.isUserInsertable(service)) {
                    host.insert(host.getRoot(), service.getClass());
                }
            }
        }));
        buttons.add(button("Copy", () -> {
            if (selected() != null) {
                host.copy(selected());
            }
        }));
        buttons.add(button("Paste", () -> host.paste(host.getRoot())));
        buttons.add(button("Delete", () -> {
            if (selected() != null) {
                host.delete(selected());
            }
        }));
        buttons.add(button("Reload", host::reload));
        buttons.add(button("Script", () -> {
            // Like the host, no script for a program in which a node is not defined.
            List<String> undefined = host.getUndefinedNodeTitles();
            String script;
            try {
                script = undefined.isEmpty() ? host.generateScript()
                        : "The program is not complete. Not defined: " + String.join(", ", undefined);
            } catch (RuntimeException e) {
                script = "The program is not complete: " + e;
            }
            JTextArea text = new JTextArea(script, 30, 80);
            text.setEditable(false);
            JOptionPane.showMessageDialog(this, new JScrollPane(text), "Script", JOptionPane.PLAIN_MESSAGE);
        }));

        JScrollPane treePane = new JScrollPane(tree);
        treePane.setPreferredSize(new Dimension(300, 600));
        screen.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        add(buttons, BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, screen), BorderLayout.CENTER);
        setSize(1200, 800);
        refreshTree();
        // The plug-in changes the tree itself (wizards, patterns, layers), so the tree is redrawn when it changed.
        new Timer(500, e -> refreshTree()).start();
    }

    private JButton button(String text, Runnable action) {
        JButton button = new JButton(text);
        button.addActionListener(e -> {
            action.run();
            refreshTree();
            showScreen();
        });
        return button;
    }

    private TreeNode selected() {
        TreePath path = tree.getSelectionPath();
        Object node = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        return node instanceof TreeNode && node != host.getRoot() ? (TreeNode) node : null;
    }

    private void showScreen() {
        screen.removeAll();
        TreeNode node = selected();
        openNode = node;
        JPanel panel = node == null ? null : host.openScreen(node);
        if (panel != null) {
            screen.add(panel, BorderLayout.CENTER);
        }
        screen.revalidate();
        screen.repaint();
    }

    private void refreshTree() {
        String structure = describe(host.getRoot());
        if (structure.equals(shownStructure)) {
            return;
        }
        shownStructure = structure;
        TreeNode selected = selected();
        DefaultMutableTreeNode root = build(host.getRoot());
        tree.setModel(new DefaultTreeModel(root));
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        for (int row = 0; row < tree.getRowCount(); row++) {
            Object node = ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject();
            if (node == selected) {
                tree.setSelectionRow(row);
            }
        }
    }

    private DefaultMutableTreeNode build(TreeNode node) {
        DefaultMutableTreeNode item = new DefaultMutableTreeNode(node);
        for (TreeNode child : node.getChildren()) {
            item.add(build(child));
        }
        return item;
    }

    private String describe(TreeNode node) {
        // As an example, a root with one child titled Pallet and no icon gives the root's identity
        // hash, "(", the child's hash, "Pallet()", then ")". A node replaced by another with the
        // same title therefore still counts as a change.
        StringBuilder text = new StringBuilder(System.identityHashCode(node) + (node == host.getRoot() ? "" : host.getTitle(node))
                + (host.getIcon(node) == null ? "" : host.getIcon(node).toString()) + "(");
        for (TreeNode child : node.getChildren()) {
            text.append(describe(child));
        }
        return text.append(')').toString();
    }
}

// Part of the stand-in for the host that loads the plug-in: the host's factory of program nodes (the plug-in's
// nodes and the built-in Move, Waypoint and Folder nodes).
package standin;

import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.FolderNode;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;

import java.util.HashSet;
import java.util.Set;

final class StandinProgramNodeFactory implements ProgramNodeFactory {

    private final Host host;

    StandinProgramNodeFactory(Host host) {
        this.host = host;
    }

    /** A node of the registered service of this class, with a fresh data model; not yet in the tree. */
    @Override
    public URCapProgramNode createURCapProgramNode(Class<? extends SwingProgramNodeService> serviceClass) {
        return host.createURCapNode(serviceClass);
    }

    @Override
    public MoveNode createMoveNodeNoTemplate() {
        return new StandinMoveNode(host.getFeatureModel().getBaseFeature());
    }

    /** Waypoint names are script variables, so a name another waypoint of the program has gets a number. */
    @Override
    public WaypointNode createWaypointNode(String name) {
        Set<String> taken = new HashSet<>();
        host.getRoot().traverse(new ProgramNodeVisitor() {
            @Override
            public void visit(WaypointNode node, int index, int depth) {
                taken.add(node.toString());
            }
        });
        String unique = name;
        for (int postfix = 1; taken.contains(unique); postfix++) {
            unique = name + "_" + postfix;
        }
        return new StandinWaypointNode(unique);
    }

    @Override
    public FolderNode createFolderNode() {
        return new StandinFolderNode();
    }
}

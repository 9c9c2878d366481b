package com.ur.polyscope.pallet.impl;

import com.ur.polyscope.pallet.impl.layers.Layers;
import com.ur.polyscope.pallet.impl.pallet.PalletNodeService;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;

import standin.Host;
import standin.Main;
import standin.StandinRobot;
import standin.StandinWaypointNode;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in host started the way the start class starts it (Felix, the Activator, the bound services), with what the
 * tests do in the program tree.
 */
public final class PalletHost {

    public final Host host;

    public PalletHost() throws Exception {
        host = Main.startHost();
    }

    public TreeNode insertPallet() {
        return host.insert(host.getRoot(), PalletNodeService.class);
    }

    /** The contribution of a plug-in node, seen as the given type. */
    public static <T> T as(TreeNode node, Class<T> type) {
        return ((URCapProgramNode) node.getProgramNode()).getAs(type);
    }

    /** The children of a node whose contribution is of the given type, in tree order. */
    public static List<TreeNode> children(TreeNode parent, Class<?> type) {
        List<TreeNode> found = new ArrayList<>();
        for (TreeNode child : parent.getChildren()) {
            if (child.getProgramNode() instanceof URCapProgramNode
                    && ((URCapProgramNode) child.getProgramNode()).canGetAs(type)) {
                found.add(child);
            }
        }
        return found;
    }

    /** The first child whose contribution is of the given type, seen as that type. */
    public static <T> T child(TreeNode parent, Class<T> type) {
        return as(children(parent, type).get(0), type);
    }

    /** The node's screen, opened as the host opens it when the node is selected. */
    public Container screen(TreeNode node) {
        return host.openScreen(node);
    }

    /** The component on a screen with the given name, or a button with that text or action internal name; null if none. */
    @SuppressWarnings("unchecked")
    public static <T extends Component> T find(Container screen, String name) {
        for (Component component : screen.getComponents()) {
            if (name.equals(component.getName()) || component instanceof AbstractButton
                    && (name.equals(((AbstractButton) component).getText())
                    || ((AbstractButton) component).getAction() != null
                    && name.equals(((AbstractButton) component).getAction().getValue("InternalName")))) {
                return (T) component;
            }
            if (component instanceof Container) {
                T found = find((Container) component, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the named button on the node's screen. */
    public void click(TreeNode node, String name) {
        AbstractButton button = find(screen(node), name);
        button.doClick();
    }

    /** Moves the robot to the pose and teaches the position node there with its Set button. */
    public void teach(TreeNode position, double... pose) {
        StandinRobot.moveTo(pose);
        click(position, "PositionProgramNodeView.setPosition");
    }

    /** A pallet whose layer 1 has a line pattern of 3 items taught from (0.1, 0.2, 0) to (0.3, 0.2, 0) m, tool down. */
    public TreeNode palletWithLineLayer() {
        TreeNode pallet = insertPallet();
        TreeNode patterns = children(pallet, Patterns.class).get(0);
        click(patterns, "addLinePattern");
        List<TreeNode> ends = children(children(patterns, Pattern.class).get(0), Position.class);
        teach(ends.get(0), 0.1, 0.2, 0, 0, 3.14, 0);
        teach(ends.get(1), 0.3, 0.2, 0, 0, 3.14, 0);
        JComboBox<?> layer = find(screen(children(pallet, Layers.class).get(0)), "Layer_0");
        layer.setSelectedIndex(1);
        return pallet;
    }

    /**
     * Runs the At Each Item wizard of a pallet with a layer 1 (reference point: that pattern's first position, taught
     * at the given pose): approach taught 0.1 m above it, exit 0.1 m above and 0.05 m along y.
     */
    public void atEachItemByWizard(TreeNode pallet, double... referencePoint) {
        TreeNode atEach = children(pallet, com.ur.polyscope.pallet.impl.ateachposition.AtEach.class).get(0);
        double[] approach = referencePoint.clone();
        approach[2] += 0.1;
        double[] exit = approach.clone();
        exit[1] += 0.05;
        String prefix = "AtEachPositionProgramNodeView.";
        click(atEach, prefix + "next");
        StandinRobot.moveTo(referencePoint);
        click(atEach, prefix + "next");
        StandinRobot.moveTo(approach);
        click(atEach, prefix + "setWaypoint");
        click(atEach, prefix + "next");
        StandinRobot.moveTo(referencePoint);
        click(atEach, prefix + "next");
        StandinRobot.moveTo(exit);
        click(atEach, prefix + "setWaypoint");
        click(atEach, prefix + "next");
        click(atEach, prefix + "finish");
    }

    /** Each child's title, followed by the titles of the nodes under it (a Move's waypoint), e.g. "MoveJ Approach". */
    public List<String> titles(TreeNode parent) {
        List<String> titles = new ArrayList<>();
        for (TreeNode child : parent.getChildren()) {
            StringBuilder title = new StringBuilder(host.getTitle(child));
            child.getChildren().forEach(below -> title.append(' ').append(host.getTitle(below)));
            titles.add(title.toString());
        }
        return titles;
    }

    /** The pose of the waypoint under a Move node; null while it is undefined. */
    public static double[] waypointPose(TreeNode move) {
        StandinWaypointNode waypoint = (StandinWaypointNode) move.getChildren().get(0).getProgramNode();
        return waypoint.getPose() == null ? null : waypoint.getPose().toArray();
    }

    /**
     * The host's script of the At Each Item (or separator) moves, MoveJ Approach, MoveL ToolActionPoint, MoveL Exit,
     * in the program feature of that name taught at the given pose, one line each, indented as given.
     */
    public static String moves(String indent, String feature, String taught) {
        String inFeature = "pose_trans(" + feature + ", pose_trans(pose_inv(" + taught + "), ";
        return indent + "movej(get_inverse_kin(" + inFeature + "Approach_p)), qnear=Approach_q))\n"
                + indent + "movel(" + inFeature + "ToolActionPoint_p)))\n" + indent + "movel(" + inFeature + "Exit_p)))\n";
    }
}

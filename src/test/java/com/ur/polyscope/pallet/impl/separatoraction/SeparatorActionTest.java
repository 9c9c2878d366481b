package com.ur.polyscope.pallet.impl.separatoraction;

import static com.ur.polyscope.pallet.impl.PalletHost.moves;
import static com.ur.polyscope.pallet.impl.PalletHost.children;
import static com.ur.polyscope.pallet.impl.PalletHost.waypointPose;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ur.polyscope.pallet.impl.PalletHost;
import com.ur.polyscope.pallet.impl.ateachposition.AtEach;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.urcap.api.domain.program.structure.TreeNode;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import javax.swing.AbstractButton;
import org.junit.jupiter.api.Test;
import standin.StandinRobot;
import standin.StandinTreeNode;

class SeparatorActionTest {

    private static final double[] SEPARATOR = {0.2, 0.2, -0.01, 0, 3.14, 0};

    private final PalletHost h = new PalletHost();
    private final TreeNode pallet = h.palletWithLineLayer();
    private final TreeNode patterns = children(pallet, Patterns.class).get(0);
    private final TreeNode separatorAction;
    private Container screen;

    SeparatorActionTest() throws Exception {
        h.click(patterns, "useSeparator");
        separatorAction = children(pallet, SeparatorAction.class).get(0);
    }

    /** Opens the Separator Action screen, as selecting the node does. */
    private void select() {
        screen = h.screen(separatorAction);
    }

    /** The button on the Separator Action screen as the window shows it. */
    private AbstractButton button(String name) {
        return PalletHost.find(screen, name);
    }

    /** Whether the button and every panel around it on the screen are visible. */
    private boolean shown(String name) {
        for (Component component = button(name); component != screen; component = component.getParent()) {
            if (!component.isVisible()) {
                return false;
            }
        }
        return true;
    }

    private TreeNode child(int i) {
        return separatorAction.getChildren().get(i);
    }

    /** Moves the robot to the separator, then teaches the next waypoint at the pose. */
    private void teachWaypoint(double... at) {
        button("SeparatorActionProgramNodeView.next").doClick();
        button("Move here").doClick();
        button("SeparatorActionProgramNodeView.next").doClick();
        StandinRobot.moveTo(at);
        button("SeparatorActionProgramNodeView.setWaypoint").doClick();
    }

    @Test
    void wizardBuildsTheMovementToATaughtSeparator() {
        h.teach(children(patterns, Position.class).get(0), SEPARATOR);
        select();
        teachWaypoint(0.2, 0.2, 0.1, 0, 3.14, 0);
        teachWaypoint(0.2, 0.3, 0.1, 0, 3.14, 0);
        button("SeparatorActionProgramNodeView.next").doClick();
        button("SeparatorActionProgramNodeView.finish").doClick();

        assertEquals(List.of("Before action", "MoveJ Approach", "MoveL ToolActionPoint", "Tool action", "MoveL Exit"),
                h.titles(separatorAction));
        assertArrayEquals(new double[] {0.2, 0.2, 0.1, 0, 3.14, 0}, waypointPose(child(1)));
        assertArrayEquals(SEPARATOR, waypointPose(child(2)));
        assertArrayEquals(new double[] {0.2, 0.3, 0.1, 0, 3.14, 0}, waypointPose(child(4)));
        assertFalse(((StandinTreeNode) separatorAction).isChildSequenceLocked());
        assertTrue(h.host.generateScript().contains("  if Pallet_1_sep == True:\n"
                + moves("    ", "separatorPoint", "p[0.2, 0.2, -0.01, 0.0, 3.14, 0.0]") + "  end\n"));
    }

    @Test
    void cancelRedoAndDirectionKeepTheSubtreeInStep() {
        select();
        assertFalse(button("SeparatorActionProgramNodeView.next").isEnabled(), "separator not taught");
        h.teach(children(patterns, Position.class).get(0), SEPARATOR);
        StandinRobot.moveTo(new double[] {0.2, 0.2, 0.1, 0, 3.14, 0});
        select();
        button("Manual configuration").doClick();
        button("Move to the separator").doClick();
        assertTrue(shown("Move to the separator") && !button("Move to the separator").isEnabled(), "manual page, robot there");
        assertEquals(List.of("Before action", "MoveJ Sep_Approach", "MoveL Sep_Action", "Tool action", "MoveL Sep_Exit"),
                h.titles(separatorAction));
        assertArrayEquals(SEPARATOR, waypointPose(child(2)));

        h.click(pallet, "depalletizing");
        List<TreeNode> order = pallet.getChildren();
        assertEquals(order.indexOf(children(pallet, AtEach.class).get(0)) - 1, order.indexOf(separatorAction));
        assertEquals(5, separatorAction.getChildren().size());

        select();
        button("Redo wizard").doClick();
        assertTrue(separatorAction.getChildren().isEmpty() && ((StandinTreeNode) separatorAction).isChildSequenceLocked());
        button("SeparatorActionProgramNodeView.next").doClick();
        button("Cancel").doClick();
        assertEquals("After action", h.host.getTitle(child(4)));

        h.click(patterns, "useSeparator");
        assertTrue(children(pallet, SeparatorAction.class).isEmpty());
    }
}

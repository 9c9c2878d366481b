/*
 * Drives the At-each-position screen of a pallet that has one line layer, covering both the
 * teaching wizard and manual teaching, by clicking its buttons. JUnit builds a new instance for
 * each test, so the fields give every test its own host and pallet, the At-each node under that
 * pallet, and that node's screen, opened once. The helpers find buttons on that screen under names
 * prefixed with "AtEachPositionProgramNodeView.". Assertions read the movement node built under
 * the At-each node, its waypoint poses and the generated script.
 */
package com.ur.polyscope.pallet.impl.ateachposition;

import static com.ur.polyscope.pallet.impl.PalletHost.moves;
import static com.ur.polyscope.pallet.impl.PalletHost.waypointPose;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ur.polyscope.pallet.impl.PalletHost;
import com.ur.urcap.api.domain.program.structure.TreeNode;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import org.junit.jupiter.api.Test;
import standin.StandinInternalPalletUIService;
import standin.StandinRobot;

class AtEachTest {

    private static final double[] APPROACH = {0.1, 0.2, 0.1, 0, 3.14, 0};
    private static final double[] EXIT = {0.1, 0.25, 0.1, 0, 3.14, 0};
    /**
     * Titles expected under the movement node, in order; move(0), move(1) and move(3) are the
     * three waypoints, and index 2 is the tool action.
     */
    private static final List<String> MOVEMENT = List.of("MoveJ Approach", "MoveL ToolActionPoint", "Tool action", "MoveL Exit");

    private final PalletHost h = new PalletHost();
    /**
     * Takes the first At-each child of the pallet; get(0) throws if the pallet has none.
     */
    private final TreeNode atEach = PalletHost.children(h.palletWithLineLayer(), AtEach.class).get(0);
    private final Container screen = h.screen(atEach);

    AtEachTest() throws Exception {
    }

    private AbstractButton button(String name) {
        return PalletHost.find(screen, "AtEachPositionProgramNodeView." + name);
    }

    /** Visible, and so is every panel above it on the screen. */
    private static boolean shown(Component c) {
        // A null parent ends the walk with true, so the result is true only when c and each of its
        // ancestors is visible.
        return c == null || c.isVisible() && shown(c.getParent());
    }

    private TreeNode move(int i) {
        // Child i of the At-each node's first child, the movement node; get(0) throws until the
        // wizard or a manual set has built that node.
        return atEach.getChildren().get(0).getChildren().get(i);
    }

    /** Moves the robot to the reference point, then teaches the next waypoint at the pose. */
    private void teachWaypoint(double[] at) {
        // The wizard's clicks go in the order the screen enables them: step on, move to the
        // reference point, step on, place the robot, then set the waypoint.
        button("next").doClick();
        button("moveToWaypoint").doClick();
        button("next").doClick();
        StandinRobot.moveTo(at);
        button("setWaypoint").doClick();
    }

    @Test
    void wizardBuildsTheMovementCancelResetsItAndManualSetRebuildsIt() {
        teachWaypoint(APPROACH);
        teachWaypoint(EXIT);
        button("next").doClick();
        assertEquals(MOVEMENT, h.titles(atEach.getChildren().get(0)));
        assertArrayEquals(APPROACH, waypointPose(move(0)));
        // The tool action point is the reference point the robot was moved to, which is APPROACH
        // lowered to z 0, as the script check below also shows.
        assertArrayEquals(new double[] {0.1, 0.2, 0, 0, 3.14, 0}, waypointPose(move(1)));
        assertArrayEquals(EXIT, waypointPose(move(3)));
        assertTrue(h.host.generateScript().contains(moves("  ", "referencePoint", "p[0.1, 0.2, 0.0, 0.0, 3.14, 0.0]")));

        // Cancel empties the At-each node; the test then switches to manual teaching.
        button("cancel").doClick();
        assertTrue(atEach.getChildren().isEmpty());
        button("manual").doClick();
        ((JComboBox<?>) PalletHost.find(screen, "AtEachPositionProgramNodeView.positions")).setSelectedIndex(1);
        StandinRobot.moveTo(new double[] {0.3, 0.2, 0, 0, 3.14, 0});
        button("setPosition").doClick();
        assertEquals(MOVEMENT, h.titles(atEach.getChildren().get(0)));
        assertArrayEquals(new double[] {0.3, 0.2, 0, 0, 3.14, 0}, waypointPose(move(1)));
        assertNull(waypointPose(move(0)));
    }

    @Test
    void wizardStepsWaitForTheRobotAndTheTaughtWaypoints() {
        button("next").doClick();
        // After the first step, next stays disabled until moveToWaypoint brings the robot to the
        // reference point.
        assertFalse(button("next").isEnabled(), "robot not at the reference point");
        button("moveToWaypoint").doClick();
        button("next").doClick();
        assertFalse(button("next").isEnabled(), "approach not taught");
        // Going back one step enables next again, while setWaypoint is disabled on that step.
        button("previous").doClick();
        assertTrue(button("next").isEnabled() && !button("setWaypoint").isEnabled());

        button("cancel").doClick();
        assertTrue(shown(button("manual")));
        button("redoWizard").doClick();
        assertTrue(shown(button("next")) && button("next").isEnabled());
        button("cancel").doClick();
        assertTrue(shown(button("setPosition")));
        // The robot sits at the all-zero pose, away from the reference point, so setPosition warns
        // instead of teaching.
        StandinRobot.moveTo(new double[6]);
        button("setPosition").doClick();
        assertEquals("Use Move here to bring the robot to the reference point before teaching.",
                StandinInternalPalletUIService.getLastWarning());
    }
}

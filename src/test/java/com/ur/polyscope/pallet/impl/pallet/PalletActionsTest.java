/*
 * Checks the action-before and action-after nodes of a pallet with a 3-item line layer. The
 * constructor ticks both boxes on the Pallet screen, so each test starts with ActionBefore as the
 * first child and ActionAfter as the last. pasteMoveUnder teaches the movement with the wizard,
 * copies its tool action move and pastes it under the given nodes. Where TOOL_ACTION then appears
 * in the script shows at which count each action runs.
 */
package com.ur.polyscope.pallet.impl.pallet;

import static com.ur.polyscope.pallet.impl.PalletHost.children;
import static com.ur.polyscope.pallet.impl.PalletHost.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ur.polyscope.pallet.impl.PalletHost;
import com.ur.polyscope.pallet.impl.actionafter.ActionAfter;
import com.ur.polyscope.pallet.impl.actionbefore.ActionBefore;
import com.ur.polyscope.pallet.impl.ateachposition.AtEach;
import com.ur.polyscope.pallet.impl.layers.Layers;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.urcap.api.domain.program.structure.TreeNode;

import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import org.junit.jupiter.api.Test;

class PalletActionsTest {
    /**
     * The pasted move carries the tool action point from the taught reference p[0.1, 0.2, 0, ...]
     * to the current referencePoint.
     */
    private static final String TOOL_ACTION = "movel(pose_trans(referencePoint, pose_trans(pose_inv(p[0.1, 0.2, 0.0, 0.0, 3.14, 0.0]), ToolActionPoint_p)))";

    private final PalletHost h = new PalletHost();
    private final TreeNode pallet = h.palletWithLineLayer();

    PalletActionsTest() throws Exception {
        h.click(pallet, "actionBefore");
        h.click(pallet, "actionAfter");
    }

    private TreeNode last() {
        List<TreeNode> nodes = pallet.getChildren();
        // get throws if the pallet has no children.
        return nodes.get(nodes.size() - 1);
    }

    /** Teaches the movement at each item and pastes a copy of its move to the tool action point under each parent. */
    private void pasteMoveUnder(TreeNode... parents) {
        h.atEachItemByWizard(pallet, 0.1, 0.2, 0, 0, 3.14, 0);
        // Child 1 of the movement node under the At-each node is the move to the tool action
        // point.
        h.host.copy(children(pallet, AtEach.class).get(0).getChildren().get(0).getChildren().get(1));
        for (TreeNode parent : parents) {
            h.host.paste(parent);
        }
    }

    @Test
    void actionsBeforeAndAfterRunAtTheFirstAndLastItem() {
        TreeNode before = pallet.getChildren().get(0);
        assertEquals(List.of(before), children(pallet, ActionBefore.class));
        assertEquals(List.of(last()), children(pallet, ActionAfter.class));
        pasteMoveUnder(before, last());

        String script = h.host.generateScript();
        // The before action runs at count 1, ahead of the first layer's branch for counts below 4.
        assertTrue(script.contains("  end\n  if Pallet_1_cnt == 1:\n    " + TOOL_ACTION + "\n  end\n"
                + "  if Pallet_1_cnt < 4:\n"), script);
        // The after action follows the exit move at count 3, the last of the 3 items, and comes
        // before the separator flag is cleared.
        assertTrue(script.contains("Exit_p)))\n  if Pallet_1_cnt == 3:\n    " + TOOL_ACTION + "\n"
                + "  end\n  Pallet_1_sep = False\n"), script);
    }

    @Test
    void actionsFollowTheirCheckBoxesLayersAndSeparator() {
        // A second click removes the ActionBefore node and clears its box, while actionAfter stays
        // ticked.
        h.click(pallet, "actionBefore");
        assertTrue(children(pallet, ActionBefore.class).isEmpty());
        assertFalse(((JCheckBox) find(h.screen(pallet), "actionBefore")).isSelected());
        assertTrue(((JCheckBox) find(h.screen(pallet), "actionAfter")).isSelected());

        // With separators on and a second line layer, ActionAfter is still the last child, and its
        // count moves to 6.
        h.click(children(pallet, Patterns.class).get(0), "useSeparator");
        TreeNode layers = children(pallet, Layers.class).get(0);
        h.click(layers, "ADD_LAYER");
        ((JComboBox<?>) find(h.screen(layers), "Layer_1")).setSelectedIndex(1);
        assertEquals(List.of(last()), children(pallet, ActionAfter.class));
        pasteMoveUnder(last());
        assertTrue(h.host.generateScript().contains("  if Pallet_1_cnt == 6:\n    " + TOOL_ACTION + "\n"));
    }
}

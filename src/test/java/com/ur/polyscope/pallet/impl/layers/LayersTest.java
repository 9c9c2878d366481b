/*
 * Exercises the Layers screen of a pallet whose first layer is a line of items: adding, choosing
 * and deleting layers and setting separator flags, checked against the Layers node's getters and
 * the generated script. Every helper reopens the screen through h.screen(layersNode) and finds
 * rows by the combo name "Layer_i", so each lookup sees the current state. The per-layer separator
 * boxes depend on the Patterns node's useSeparator switch, which the tests click before the flags
 * matter. Layer combo index 0 leaves a layer unset and index 1 chooses the line pattern.
 */
package com.ur.polyscope.pallet.impl.layers;

import static com.ur.polyscope.pallet.impl.PalletHost.children;
import static com.ur.polyscope.pallet.impl.PalletHost.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ur.polyscope.pallet.impl.PalletHost;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.polyscope.pallet.impl.separatoraction.SeparatorAction;
import com.ur.urcap.api.domain.program.structure.TreeNode;

import java.awt.Component;
import java.awt.Container;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class LayersTest {

    private final PalletHost h = new PalletHost();
    private final TreeNode pallet = h.palletWithLineLayer();
    private final TreeNode layersNode = children(pallet, Layers.class).get(0);
    private final TreeNode patterns = children(pallet, Patterns.class).get(0);
    private final Layers layers = PalletHost.as(layersNode, Layers.class);

    LayersTest() throws Exception {
    }

    /** The row of layer i (0 = bottom) on the Layers screen opened anew. */
    private LayerRowView row(int i) {
        // Walks up from the combo named "Layer_i" to the LayerRowView that holds it;
        // getAncestorOfClass gives null if there is none.
        return (LayerRowView) SwingUtilities.getAncestorOfClass(LayerRowView.class, find(h.screen(layersNode), "Layer_" + i));
    }

    private static JCheckBox separator(LayerRowView row) {
        return find(row, "Separator");
    }

    /** The row's delete button: its only button outside the combo box. */
    private static JButton deleteButton(Container c) {
        // Depth-first search that keeps the first JButton it meets; it does not descend into combo
        // boxes, whose arrow is also a JButton.
        JButton found = null;
        for (Component child : c.getComponents()) {
            // Every Swing JComponent is a Container, so recursing into non-button children is
            // sound; once a button is found, later children are skipped.
            found = found != null || child instanceof JComboBox ? found
                    : child instanceof JButton ? (JButton) child : deleteButton((Container) child);
        }
        return found;
    }

    /** Adds layer i on the Layers screen and chooses the line pattern for it. */
    private void addLayerWithTheLine(int i) {
        Container screen = h.screen(layersNode);
        ((AbstractButton) find(screen, "ADD_LAYER")).doClick();
        ((JComboBox<?>) find(screen, "Layer_" + i)).setSelectedIndex(1);
    }

    @Test
    void layersAreAddedChosenDeletedAndCarrySeparators() {
        JTextField height = find(h.screen(pallet), "objectHeight");
        // The 100 mm height shows up in the script as a lift of 0.1 m for each layer below.
        height.setText("100");
        height.postActionEvent();
        addLayerWithTheLine(1);
        String script = h.host.generateScript();
        // Two line layers of 3 items give 6 items in total, and the second layer covers counts 4
        // to 6, so its local count is cnt - 3.
        assertTrue(script.contains("Pallet_1_tct = 6\n"), script);
        assertTrue(script.contains("  elif Pallet_1_cnt < 7:\n    Pallet_1_lno = 2\n    Pallet_1_lct = Pallet_1_cnt - 3\n"));
        assertTrue(script.contains("referencePoint = pose_add (referencePoint,p[0.1*direction[0]"));

        h.click(patterns, "useSeparator");
        // Teaching the separator position sets the separator flag on both existing layers.
        h.teach(children(patterns, Position.class).get(0), 0.2, 0.2, -0.01, 0, 3.14, 0);
        assertTrue(separator(row(0)).isSelected() && separator(row(1)).isSelected());
        // Clearing the top layer's flag leaves only the bottom one's, which fires at count 3, the
        // end of its 3 items; nothing fires at count 6.
        separator(row(1)).doClick();
        script = h.host.generateScript();
        assertTrue(script.contains("  if Pallet_1_cnt == 3:\n    Pallet_1_sep = True\n    separatorPoint = pose_trans("), script);
        assertTrue(script.contains("p[.200000000000, .200000000000, -.010000000000, .000000000000, 3.14"));
        assertTrue(script.contains("separatorPoint = pose_add (separatorPoint,p[0.1*direction[0]"));
        assertFalse(script.contains("Pallet_1_cnt == 6:"));

        // Deleting the bottom row leaves one line layer of 3 points; the remaining row's flag is
        // cleared and its delete button disabled.
        deleteButton(row(0)).doClick();
        assertEquals(3, layers.getPoints());
        assertFalse(separator(row(0)).isSelected() || deleteButton(row(0)).isEnabled());
    }

    @Test
    void separatorSwitchSetsEveryLayerFlagAndUnsetLayersAreUndefined() {
        // While useSeparator is off, the bottom row's box is disabled and clear.
        assertFalse(separator(row(0)).isEnabled() || separator(row(0)).isSelected());
        h.click(patterns, "useSeparator");
        addLayerWithTheLine(1);
        assertTrue(layers.isSeparatorUsed() && separator(row(1)).isSelected() && separator(row(1)).isEnabled());
        // Row 0 is cleared here, and turning the switch on again later sets it once more, since
        // the switch sets every layer's flag.
        separator(row(0)).doClick();

        // Turning the switch off removes the SeparatorAction nodes, and a layer added meanwhile
        // gets a disabled, clear box and no separator in the script.
        h.click(patterns, "useSeparator");
        assertFalse(layers.isSeparatorUsed());
        assertTrue(children(pallet, SeparatorAction.class).isEmpty());
        addLayerWithTheLine(2);
        assertFalse(separator(row(2)).isEnabled() || separator(row(2)).isSelected());
        assertFalse(h.host.generateScript().contains("_sep = True"));
        h.click(patterns, "useSeparator");
        assertTrue(separator(row(0)).isSelected() && separator(row(1)).isSelected() && separator(row(2)).isSelected());

        ((JComboBox<?>) find(h.screen(layersNode), "Layer_0")).setSelectedIndex(0);
        // An unset bottom layer makes the layers undefined and leaves no first-layer pattern;
        // deleting that row makes the line layer the first one again.
        assertFalse(layers.isDefined());
        assertNull(layers.getFirstLayerPattern());
        deleteButton(row(0)).doClick();
        assertTrue(layers.isDefined());
        assertEquals(PalletHost.child(patterns, Pattern.class), layers.getFirstLayerPattern());
    }
}

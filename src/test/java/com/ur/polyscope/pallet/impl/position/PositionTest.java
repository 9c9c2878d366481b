package com.ur.polyscope.pallet.impl.position;

import com.ur.polyscope.pallet.impl.PalletHost;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import org.junit.jupiter.api.Test;
import standin.StandinKeyboard;
import standin.StandinRobot;

import javax.swing.AbstractButton;
import javax.vecmath.Point3d;
import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.ur.polyscope.pallet.impl.PalletHost.as;
import static com.ur.polyscope.pallet.impl.PalletHost.children;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Teach, rename, move to and delete a position of an irregular pattern, on the Position screen. */
class PositionTest {

    @Test
    void teachRenameMoveToAndDeleteAPosition() throws Exception {
        PalletHost h = new PalletHost();
        TreeNode patterns = children(h.insertPallet(), Patterns.class).get(0);
        h.click(patterns, "addIrregularPattern");
        TreeNode pattern = children(patterns, Pattern.class).get(0);
        h.click(pattern, "addPosition");
        h.click(pattern, "addPosition");
        List<TreeNode> items = children(pattern, Position.class);
        assertEquals(List.of("Item_1", "Item_2", "Item_3"), titles(h, items));

        TreeNode item = items.get(1);
        Position position = as(item, Position.class);
        assertFalse(position.isDefined());
        h.teach(item, 0.1, 0.2, 0.3, 0, 3.14, 0);
        assertTrue(position.isDefined());
        assertEquals(new Point3d(0.1, 0.2, 0.3), position.getActualToolPosition());

        Container screen = h.screen(item);
        PalletHost.<AbstractButton>find(screen, "rename.PositionProgramNodeView").doClick();
        StandinKeyboard<?> keyboard = StandinKeyboard.getLastShown();
        assertFalse(keyboard.enter("Item 2"));
        assertFalse(keyboard.enter("Item_1"));
        assertTrue(keyboard.enter("Pick"));
        assertEquals("Pick", h.host.getTitle(item));

        StandinRobot.moveTo(new double[6]);
        button(screen, b -> "Move here".equals(b.getText())).doClick();
        assertArrayEquals(new double[] {0.1, 0.2, 0.3, 0, 3.14, 0}, StandinRobot.getJoints(), 1e-9);

        button(screen, b -> b.isVisible() && b.getAction() != null
                && b.getAction().getClass().getSimpleName().equals("DeletePositionAction")).doClick();
        assertEquals(List.of("Item_1", "Item_3"), titles(h, children(pattern, Position.class)));
        assertEquals(2, as(pattern, Pattern.class).getPoints());
    }

    private static List<String> titles(PalletHost h, List<TreeNode> nodes) {
        return nodes.stream().map(h.host::getTitle).collect(Collectors.toList());
    }

    private static AbstractButton button(Container screen, Predicate<AbstractButton> which) {
        for (Component component : screen.getComponents()) {
            if (component instanceof AbstractButton && which.test((AbstractButton) component)) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton found = button((Container) component, which);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

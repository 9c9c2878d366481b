/*
 * Checks PalletLayersTraverse on three stored layers, a 4-item pattern, an unset layer and a
 * 6-item pattern, with every Pallet call answering 100.0 so each layer is 100 high. Patterns are
 * dynamic proxies that report a fixed point count and compare by identity. Palletizing keeps the
 * stored order, and depalletizing reverses patterns and flags into new arrays, leaving the inputs
 * as they were. The tests trace the item counts, displacements and the item-to-layer lookup
 * through these numbers.
 */
package com.ur.polyscope.pallet.impl.layers.layertraversal;

import com.ur.lang.adt.Pair;
import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

/** Layers 4 items (bottom), unset, 6 items (top); objects 100 mm high. */
class PalletLayersTraverseTest {

    private final Pattern four = pattern(4);
    private final Pattern six = pattern(6);
    private final List<Pattern> stored = Arrays.asList(four, null, six);
    /**
     * Any height or other value the traverse asks the pallet for comes back as 100.0.
     */
    private final Pallet pallet = (Pallet) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {Pallet.class}, (proxy, method, args) -> 100.0);

    @Test
    void palletizingWalksBottomUpSkippingTheUnsetLayer() {
        boolean[] separators = {true, true, false};
        PalletLayersTraverse traverse = PalletLayersTraverse.createPalletLayersTraverse(true, pallet, stored, separators);

        assertEquals(stored, traverse.getOrderedPatterns());
        assertArrayEquals(separators, traverse.getOrderedSeparators());
        // The bottom layer ends at item 4; the unset layer adds no items, so it also ends at 4;
        // the top layer ends at 4 + 6 = 10.
        assertEquals(4, traverse.getItemCountforSeparatorOnLayer(0));
        assertEquals(4, traverse.getItemCountforSeparatorOnLayer(1));
        assertEquals(10, traverse.getItemCountforSeparatorOnLayer(2));
        assertEquals(100.0, traverse.getDisplacementForSeparator(0));
        // The unset layer still counts toward height: the top layer sits two layers, 200, above
        // the bottom.
        assertEquals(200.0, traverse.getDisplacementForLayer(2));
        assertEquals(0.0, traverse.getStartDisplacement());
        assertLayer(traverse, 1, 0, four);
        assertLayer(traverse, 4, 0, four);
        assertLayer(traverse, 5, 2, six);
        assertLayer(traverse, 10, 2, six);
        // Items are numbered from 1; 0 and anything past 10 lie outside every layer.
        assertNull(traverse.getLayerForItem(0));
        assertNull(traverse.getLayerForItem(11));
    }

    @Test
    void depalletizingWalksTopDownWithReversedFlagsAndStoredHeights() {
        boolean[] separators = {true, false, false};
        PalletLayersTraverse traverse = PalletLayersTraverse.createPalletLayersTraverse(false, pallet, stored, separators);

        assertEquals(Arrays.asList(six, null, four), traverse.getOrderedPatterns());
        assertArrayEquals(new boolean[] {false, false, true}, traverse.getOrderedSeparators());
        // the inputs, which are the Layers node's stored arrays, are left as they were
        assertEquals(Arrays.asList(four, null, six), stored);
        assertArrayEquals(new boolean[] {true, false, false}, separators);
        // Reversed, the flag from the bottom layer sits at index 2; the top layer's separator
        // comes at item 1, before its items, and the bottom's at 6 + 0 + 1 = 7.
        assertEquals(1, traverse.getItemCountforSeparatorOnLayer(0));
        assertEquals(7, traverse.getItemCountforSeparatorOnLayer(2));
        assertEquals(100.0, traverse.getDisplacementForSeparator(2));
        // Heights still follow the stored stack: the reversed index 0 is the top layer, 200 above
        // the bottom, with its separator at 300, and the walk starts at 200.
        assertEquals(300.0, traverse.getDisplacementForSeparator(0));
        assertEquals(200.0, traverse.getDisplacementForLayer(0));
        assertEquals(0.0, traverse.getDisplacementForLayer(2));
        assertEquals(200.0, traverse.getStartDisplacement());
        assertLayer(traverse, 6, 0, six);
        assertLayer(traverse, 7, 2, four);
        assertNull(traverse.getLayerForItem(11));
    }

    private static void assertLayer(PalletLayersTraverse traverse, int item, int layer, Pattern pattern) {
        Pair<Integer, Pattern> found = traverse.getLayerForItem(item);
        assertEquals(layer, found.getFirst(), "layer of item " + item);
        assertSame(pattern, found.getSecond(), "pattern of item " + item);
    }

    private static Pattern pattern(int points) {
        return (Pattern) Proxy.newProxyInstance(PalletLayersTraverseTest.class.getClassLoader(),
                new Class<?>[] {Pattern.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getPoints": return points;
                        // Identity equality and hash let list equality and assertSame work on the
                        // proxies without calling back into them.
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        // Any other call, such as toString, gets a label like "4 items", which
                        // keeps assertion messages readable.
                        default: return points + " items";
                    }
                });
    }
}

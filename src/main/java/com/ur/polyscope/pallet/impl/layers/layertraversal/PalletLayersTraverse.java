package com.ur.polyscope.pallet.impl.layers.layertraversal;

import com.ur.lang.adt.Pair;
import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.pattern.Pattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The order in which a pallet's layers are walked. Layers are stored bottom first (stored index 0
 * is the bottom layer), and separator flag i stands for a separator lying on top of stored layer i.
 * Palletizing walks the layers bottom-up, depalletizing top-down, so for depalletizing both the
 * patterns and the flags are reversed. Every layer index taken by the methods below is an index in
 * walking order.
 * <p>
 * An unset layer is a null pattern; it keeps its slot and holds no items. Heights are in mm:
 * a layer lies (stored index x object height) above the bottom layer, and the separator on top of
 * stored layer i lies (i + 1) x object height above the separator position taught on the empty
 * pallet.
 */
public class PalletLayersTraverse {

    private final boolean palletizing;
    private final double objectHeight;
    private final List<Pattern> orderedPatterns;
    private final boolean[] orderedSeparators;

    private PalletLayersTraverse(boolean palletizing, double objectHeight, List<Pattern> orderedPatterns, boolean[] orderedSeparators) {
        this.palletizing = palletizing;
        this.objectHeight = objectHeight;
        this.orderedPatterns = orderedPatterns;
        this.orderedSeparators = orderedSeparators;
    }

    /**
     * @param palletizing   true to walk bottom-up, false to walk top-down
     * @param pallet        gives the object height (mm)
     * @param layerPatterns one pattern per layer, bottom first; null for an unset layer
     * @param separators    one flag per layer, bottom first: a separator on top of that layer
     */
    public static PalletLayersTraverse createPalletLayersTraverse(boolean palletizing, Pallet pallet, List<Pattern> layerPatterns, boolean[] separators) {
        List<Pattern> orderedPatterns = new ArrayList<>(layerPatterns);
        boolean[] orderedSeparators = separators.clone();
        if (!palletizing) {
            Collections.reverse(orderedPatterns);
            for (int i = 0; i < orderedSeparators.length; i++) {
                orderedSeparators[i] = separators[separators.length - 1 - i];
            }
        }
        return new PalletLayersTraverse(palletizing, pallet.getObjectHeight(), orderedPatterns, orderedSeparators);
    }

    /**
     * @return the layer patterns in walking order (may hold null for unset layers)
     */
    public List<Pattern> getOrderedPatterns() {
        return orderedPatterns;
    }

    /**
     * @return the separator flags in walking order
     */
    public boolean[] getOrderedSeparators() {
        return orderedSeparators;
    }

    /**
     * The counter value at which the separator of the given layer is handled. Palletizing places it
     * after the last item of that layer; depalletizing takes it away before the first item of that
     * layer. With layers of 4 and 6 items walked in that order, layer 1 gives 10 when palletizing
     * and 5 when depalletizing.
     */
    public int getItemCountforSeparatorOnLayer(int layer) {
        int itemsBefore = getItemCountBeforeLayer(layer);
        if (palletizing) {
            return itemsBefore + getItemCount(orderedPatterns.get(layer));
        }
        return itemsBefore + 1;
    }

    /**
     * @return the height (mm) of the separator on top of the given layer above the taught separator
     *         position
     */
    public double getDisplacementForSeparator(int layer) {
        return (getStoredIndex(layer) + 1) * objectHeight;
    }

    /**
     * @return the height (mm) of the given layer above the bottom layer
     */
    public double getDisplacementForLayer(int layer) {
        return getStoredIndex(layer) * objectHeight;
    }

    /**
     * @param item 1-based item number in walking order
     * @return the walked layer index and the pattern that hold the item, or null when no layer
     *         holds it
     */
    public Pair<Integer, Pattern> getLayerForItem(int item) {
        int itemsBefore = 0;
        for (int layer = 0; layer < orderedPatterns.size(); layer++) {
            Pattern pattern = orderedPatterns.get(layer);
            int itemsThrough = itemsBefore + getItemCount(pattern);
            if (item > itemsBefore && item <= itemsThrough) {
                return new Pair<>(layer, pattern);
            }
            itemsBefore = itemsThrough;
        }
        return null;
    }

    /**
     * @return the height (mm) of the first walked layer above the bottom layer
     */
    public double getStartDisplacement() {
        return getDisplacementForLayer(0);
    }

    private int getStoredIndex(int layer) {
        return palletizing ? layer : orderedPatterns.size() - 1 - layer;
    }

    private int getItemCountBeforeLayer(int layer) {
        int count = 0;
        for (int i = 0; i < layer; i++) {
            count += getItemCount(orderedPatterns.get(i));
        }
        return count;
    }

    private static int getItemCount(Pattern pattern) {
        return pattern == null ? 0 : pattern.getPoints();
    }
}

package com.ur.polyscope.pallet.impl.layers;

import com.ur.monitor.model.JointPositionVector;
import com.ur.polyscope.pallet.impl.pattern.Pattern;

/**
 * The Layers node of a pallet: one pattern per layer, bottom layer first, and per layer a flag for a
 * separator on top of it.
 */
public interface Layers {

    /**
     * @return the bottom layer's pattern, or null when there is no layer or it has no pattern
     */
    Pattern getFirstLayerPattern();

    /**
     * @return the number of items over all layers
     */
    int getPoints();

    /**
     * Sets the separator flag of every layer.
     */
    void setSeparatorEnabled(boolean isEnabled);

    boolean isPatternUsed(Pattern pattern);

    /**
     * @return true when at least one layer has a separator
     */
    boolean isSeparatorUsed();

    /**
     * @return the joints for the pallet's start item
     */
    JointPositionVector getActualJointPositionVector();

    boolean isDefined();
}

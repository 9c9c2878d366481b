package com.ur.polyscope.pallet.impl.util;

import com.ur.pallet.common.model.PatternType;

import javax.swing.ImageIcon;

/**
 * Pictures that show which position of a pattern is being taught: the start or end of a line, one
 * of the four corners of a grid, a position of an irregular pattern, or the separator.
 */
public final class PatternIconResource {

    private PatternIconResource() {
        // utility class
    }

    /**
     * A line has pictures for index 0 (start) and 1 (end), a grid for its corners 0 to 3. An
     * irregular pattern and the separator have one picture for every index. A missing type, or an
     * index the type has no picture for, gives the picture of no pattern.
     */
    public static ImageIcon getPatternImageIcon(PatternType type, int index) {
        if (type == null || index < 0) {
            return PalletImageResource.load("patternNone");
        }
        switch (type) {
            case LINE:
            case GRID:
                if (index < type.getNumInitialPositions()) {
                    return PalletImageResource.load("pattern" + type.name() + "_" + index);
                }
                return PalletImageResource.load("patternNone");
            case IRREGULAR:
                return PalletImageResource.load("patternIRREGULAR");
            case SEPARATOR:
                return PalletImageResource.load("patternSEPARATOR");
            default:
                return PalletImageResource.load("patternNone");
        }
    }
}

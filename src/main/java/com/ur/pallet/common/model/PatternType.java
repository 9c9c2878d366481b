package com.ur.pallet.common.model;

/**
 * The kinds of pattern a pallet layer can have, plus the separator. The constant names are
 * stored in saved programs, so they must not change.
 */
public enum PatternType {
    /**
     * Items evenly spaced between a first and a last position.
     */
    LINE(2),
    /**
     * Items in rows and columns spanned by four corner positions.
     */
    GRID(4),
    /**
     * One taught position per item; more positions are added one by one.
     */
    IRREGULAR(1),
    /**
     * The single position where a separator sheet lies on the empty pallet.
     */
    SEPARATOR(1);

    private final int numInitialPositions;

    PatternType(int numInitialPositions) {
        this.numInitialPositions = numInitialPositions;
    }

    /**
     * The number of positions created when a pattern gets this type.
     */
    public int getNumInitialPositions() {
        return numInitialPositions;
    }
}

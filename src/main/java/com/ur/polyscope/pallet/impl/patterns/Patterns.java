package com.ur.polyscope.pallet.impl.patterns;

import com.ur.polyscope.pallet.impl.pallet.Pallet;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.position.Position;

import java.util.List;
import java.util.UUID;

/**
 * The Patterns node of a pallet. It holds the pallet's Pattern nodes and, when separators are used,
 * the one separator Position.
 */
public interface Patterns {

    /**
     * @return the patterns that are defined, in tree order
     */
    List<Pattern> getDefinedPatterns();

    /**
     * @return the separator position, or null when separators are not used
     */
    Position getSeparator();

    Pallet getPallet();

    /**
     * Removes the pattern's node from the tree.
     */
    void deletePattern(Pattern pattern);

    /**
     * Adds a new pattern after the others, a copy of the pattern with the given UUID.
     */
    void duplicatePattern(UUID uuid);
}

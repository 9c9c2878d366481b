/*
 * Pairs a pattern with one of its positions. Either part may be null, for example when a stored
 * selection no longer resolves.
 */
package com.ur.polyscope.pallet.impl.ateachposition;

import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.position.Position;

class PatternPosition {
    private final Pattern pattern;
    private final Position position;
    
    PatternPosition(Pattern pattern, Position position) {
        super();
        this.pattern = pattern;
        this.position = position;
    }
    
    Pattern getPattern() {
        return pattern;
    }
    
    Position getPosition() {
        return position;
    }
}

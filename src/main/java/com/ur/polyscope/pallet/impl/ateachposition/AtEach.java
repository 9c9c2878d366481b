package com.ur.polyscope.pallet.impl.ateachposition;

import com.ur.polyscope.pallet.impl.position.Position;

/**
 * The At Each Item node of a pallet. Its getPallet stays private to the contribution, so it is
 * not declared here.
 */
public interface AtEach {

    /**
     * @return the position chosen as reference point, or null when none is chosen
     */
    Position getSelectedPosition();
}

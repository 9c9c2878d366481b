// Part of the stand-in for the host that loads the plug-in: how the host's feature update treats a node's children.
package com.ur.polyscope.pallet;

public enum UpdateChildrenStrategy {
    NONE,
    SKIP_UPDATE,
    UPDATE,
    FORCE_UPDATE
}

// Part of the stand-in for the host that loads the plug-in: what the host tells a node that was put into the tree.
package com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle;

public interface ContributionInsertedContext {

    /** True when the node came in by pasting a copy. */
    boolean isCloning();
}

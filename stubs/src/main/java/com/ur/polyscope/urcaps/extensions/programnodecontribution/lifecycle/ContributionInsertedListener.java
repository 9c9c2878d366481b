// Part of the stand-in for the host that loads the plug-in: the host's call when a node is put into the program tree.
package com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle;

public interface ContributionInsertedListener {

    void onInserted(ContributionInsertedContext context);
}

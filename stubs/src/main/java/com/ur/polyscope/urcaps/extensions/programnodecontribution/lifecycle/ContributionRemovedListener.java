// Part of the stand-in for the host that loads the plug-in: the host's call when a node is removed from the program
// tree.
package com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle;

public interface ContributionRemovedListener {

    void onRemoved(ContributionRemovedContext context);
}

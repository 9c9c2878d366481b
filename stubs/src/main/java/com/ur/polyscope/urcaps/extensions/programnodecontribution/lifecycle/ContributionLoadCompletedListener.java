// Part of the stand-in for the host that loads the plug-in: the host's call when a program has been loaded.
package com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle;

public interface ContributionLoadCompletedListener {

    void loadComplete(ContributionLoadCompleteContext context);
}

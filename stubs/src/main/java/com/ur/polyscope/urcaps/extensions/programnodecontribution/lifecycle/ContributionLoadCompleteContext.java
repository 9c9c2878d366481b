// Part of the stand-in for the host that loads the plug-in: what the host tells a node when loading is done.
package com.ur.polyscope.urcaps.extensions.programnodecontribution.lifecycle;

public interface ContributionLoadCompleteContext {
}

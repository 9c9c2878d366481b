// Part of the stand-in for the host that loads the plug-in: the host's extension by which a node gives its tree icon.
package com.ur.polyscope.urcaps.extensions.programnodecontribution;

import javax.swing.Icon;

public interface IconContribution {

    Icon getIcon(boolean isUndefined);
}

// Part of the stand-in for the host that loads the plug-in: the host's kinds of position.
package com.ur.polyscope.program.nodes.move;

public enum PositionNodeType {
    FIXED
}

// Part of the stand-in for the host that loads the plug-in: the host's type of a node that stands for a robot position.
package com.ur.polyscope.program.nodes.move;

import com.ur.monitor.model.JointPositionVector;

public interface Positional {

    boolean isUndefined();

    JointPositionVector getActualJointPositionVector();

    PositionNodeType getPositionNodeType();
}

// Part of the stand-in for the host that loads the plug-in: the host's extension by which a node is drawn in the 3D
// view.
package com.ur.polyscope.urcaps.extensions.programnodecontribution;

import java.util.Set;

import javax.vecmath.Vector3d;

import com.ur.monitor.model.JointPositionVector;

public interface VisualizedContribution {

    JointPositionVector getActualJointPositionVector();

    Set<Vector3d> getPositionsAsVector3d();
}

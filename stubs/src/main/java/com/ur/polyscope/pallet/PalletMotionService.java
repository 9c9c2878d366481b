// Part of the stand-in for the host that loads the plug-in: the host's motion service for the pallet plug-in.
package com.ur.polyscope.pallet;

import java.util.Collection;
import java.util.Set;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

public interface PalletMotionService {

    Pose6d getPose6dEquivalentOfTransform3D(Transform3D transform);

    /** The tool pose stored under the key prefix ("" for the node's own), or null when none is stored. */
    Pose6d getInternalPoseFromDataModel(DataModel dataModel, String keyPrefix);

    /**
     * Stores the position under the key prefix: joints, TCP offset and base-to-feature transform,
     * and the tool pose.
     */
    void setPositionInDataModel(Pose pose, JointPositions jointPositions, DataModel dataModel, String featureName,
                                String keyPrefix);

    /** Joints that put the tool at the target, or null when there are none. */
    JointPositionVector getInverseKinematics(Pose6d target, JointPositionVector seed);

    JointPositionVector getInverseKinematics(Point3d toolPosition, Point3d toolAxisAngle, JointPositionVector seed);

    /** The joints stored under the key prefix, or null when none are stored. */
    JointPositionVector getJointPositionVectorFromDataModel(DataModel dataModel, String keyPrefix);

    Pose6d getWaypointPointPoseInFeatureCoordinates(WaypointNode waypointNode);

    /** The transform from the base to the feature of the waypoint's move node. */
    Transform3D getBaseToFeatureTransform(WaypointNode waypointNode);

    /** A copy of the point moved up along the feature's z axis by the displacement in mm. */
    <T extends Tuple3d> T displacePose(T point, double displacementMm, String featureName);

    /** Each point moved as displacePose moves it. */
    Collection<Vector3d> displacePoses(Set<Vector3d> points, double displacementMm, String featureName);
}

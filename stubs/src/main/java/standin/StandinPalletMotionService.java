// Part of the stand-in for the host that loads the plug-in: the host's motion service for the pallet plug-in. The
// robot's kinematics are the identity (joints == tool pose), so the stored joints are the taught tool pose.
package standin;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.urcaps.jointposition.JointPositionUtil;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

/**
 * A position is stored under "<prefix>_jointpositions", "<prefix>_TCPOffset" and
 * "<prefix>_baseToFeature" (the bare names for the prefix ""), the keys the plug-in removes with it.
 */
public class StandinPalletMotionService implements PalletMotionService {
    private final StandinPalletFeatureService featureService;

    StandinPalletMotionService(StandinPalletFeatureService featureService) {
        this.featureService = featureService;
    }

    @Override
    public Pose6d getPose6dEquivalentOfTransform3D(Transform3D transform) {
        return new Pose6d(StandinTransforms.toPose(transform));
    }

    /** The tool pose of the stored joints (base coordinates), or null when no position is stored. */
    @Override
    public Pose6d getInternalPoseFromDataModel(DataModel dataModel, String keyPrefix) {
        if (dataModel.get(key("TCPOffset", keyPrefix), (double[]) null) == null) {
            return null;
        }
        JointPositionVector joints = getJointPositionVectorFromDataModel(dataModel, keyPrefix);
        return joints == null ? null : new Pose6d(joints.toArray());
    }

    /**
     * The joints are the pose, so the pose is not stored apart. The stand-in's tool has no
     * offset, and the named feature's pose is kept as it is now.
     */
    @Override
    public void setPositionInDataModel(Pose pose, JointPositions jointPositions, DataModel dataModel,
                                       String featureName, String keyPrefix) {
        dataModel.set(key("jointpositions", keyPrefix), jointPositions);
        dataModel.set(key("TCPOffset", keyPrefix), new double[6]);
        dataModel.set(key("baseToFeature", keyPrefix), featureService.getFeaturePose(featureName));
    }

    @Override
    public JointPositionVector getInverseKinematics(Pose6d target, JointPositionVector seed) {
        double[] pose = target == null ? null : target.toArray();
        return pose == null ? null : new JointPositionVector(pose);
    }

    @Override
    public JointPositionVector getInverseKinematics(Point3d toolPosition, Point3d toolAxisAngle,
                                                    JointPositionVector seed) {
        if (toolPosition == null || toolAxisAngle == null) {
            return null;
        }
        return new JointPositionVector(new double[] {toolPosition.x, toolPosition.y, toolPosition.z,
                toolAxisAngle.x, toolAxisAngle.y, toolAxisAngle.z});
    }

    @Override
    public JointPositionVector getJointPositionVectorFromDataModel(DataModel dataModel, String keyPrefix) {
        double[] joints = dataModel.get(key("jointpositions", keyPrefix), JointPositionUtil.EMPTY_JOINT_POSITIONS)
                .toArray();
        return joints.length == 6 ? new JointPositionVector(joints) : null;
    }

    /** The waypoint's pose (kept in base coordinates) seen from its Move node's feature; null while undefined. */
    @Override
    public Pose6d getWaypointPointPoseInFeatureCoordinates(WaypointNode waypointNode) {
        Pose pose = ((StandinWaypointNode) waypointNode).getPose();
        if (pose == null) {
            return null;
        }
        double[] feature = StandinTransforms.toPose(getBaseToFeatureTransform(waypointNode));
        return new Pose6d(StandinTransforms.compose(StandinTransforms.inverse(feature), pose.toArray()));
    }

    /** The pose of the feature of the waypoint's Move node; the Base's without one. */
    @Override
    public Transform3D getBaseToFeatureTransform(WaypointNode waypointNode) {
        StandinMoveNode moveNode = ((StandinWaypointNode) waypointNode).getMoveNode();
        Feature feature = moveNode == null ? null : moveNode.getFeature();
        if (feature instanceof StandinPalletProgramFeature) {
            return ((StandinPalletProgramFeature) feature).getTransform();
        }
        return new Transform3D();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Tuple3d> T displacePose(T point, double displacementMm, String featureName) {
        T displaced = (T) point.clone();
        Vector3d up = featureService.getFeatureZ(featureName);
        up.scale(displacementMm / 1000.0);
        displaced.add(up);
        return displaced;
    }

    @Override
    public Collection<Vector3d> displacePoses(Set<Vector3d> points, double displacementMm, String featureName) {
        Set<Vector3d> displaced = new LinkedHashSet<>();
        for (Vector3d point : points) {
            displaced.add(displacePose(point, displacementMm, featureName));
        }
        return displaced;
    }

    private static String key(String name, String keyPrefix) {
        return keyPrefix.isEmpty() ? name : keyPrefix + "_" + name;
    }
}

package com.ur.polyscope.pallet.impl.util;

import com.ur.monitor.model.JointPositionVector;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.urcaps.jointposition.JointPositionUtil;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

import javax.vecmath.Point3d;
import javax.vecmath.Tuple3d;

/**
 * Conversions between the host's own value types and the plug-in API's value types, and from
 * feature names to script code. Each conversion turns null into null.
 */
public final class TypeConversion {

    private TypeConversion() {
        // utility class
    }

    /**
     * Also null for an undefined pose (one without position or rotation).
     */
    public static Pose getFromPolyScopePose(Pose6d pose, ProgramAPI programAPI) {
        if (pose == null || pose.getPos() == null || pose.getRot() == null) {
            return null;
        }
        return programAPI.getValueFactoryProvider().getPoseFactory().createPose(
                pose.getPos().x, pose.getPos().y, pose.getPos().z,
                pose.getRot().x, pose.getRot().y, pose.getRot().z);
    }

    /**
     * EMPTY_JOINT_POSITIONS gives a vector that reports itself as undefined.
     */
    public static JointPositionVector getPolyScopeJPV(JointPositions jointPositions) {
        if (jointPositions == null) {
            return null;
        }
        return new JointPositionVector(jointPositions.toArray());
    }

    public static JointPositions getURCapJPV(JointPositionVector jointPositionVector) {
        if (jointPositionVector == null) {
            return null;
        }
        return JointPositionUtil.toJointPositions(jointPositionVector.toArray());
    }

    public static Point3d point3dFromTuple(Tuple3d tuple) {
        if (tuple == null) {
            return null;
        }
        return new Point3d(tuple);
    }

    /**
     * A pose literal such as "p[0.0,0.0,0.0,0.0,0.0,0.0]" is returned as it is. Anything else is a
     * feature name, which becomes the name of the feature's script variable: every character other
     * than a letter, a digit or '_' is replaced by '_', so "Plane 1" gives "Plane_1".
     */
    public static String toScriptCode(String featureNameOrPose) {
        if (featureNameOrPose == null || featureNameOrPose.startsWith("p[")) {
            return featureNameOrPose;
        }
        return featureNameOrPose.replaceAll("[^A-Za-z0-9_]", "_");
    }
}

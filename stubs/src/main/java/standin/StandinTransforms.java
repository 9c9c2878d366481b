// Part of the stand-in for the host that loads the plug-in: pose arithmetic of the host's pallet services.
package standin;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/** Poses are x, y, z (m), rx, ry, rz (axis-angle vector, rad). */
final class StandinTransforms {

    private StandinTransforms() {
    }

    static Transform3D toTransform(double[] pose) {
        Transform3D transform = new Transform3D();
        double angle = new Vector3d(pose[3], pose[4], pose[5]).length();
        if (angle > 0) {
            transform.set(new AxisAngle4d(pose[3] / angle, pose[4] / angle, pose[5] / angle, angle));
        }
        transform.setTranslation(new Vector3d(pose[0], pose[1], pose[2]));
        return transform;
    }

    /** The rotation vector is the shorter turn (angle at most pi), read from the rotation matrix. */
    static double[] toPose(Transform3D transform) {
        Vector3d position = new Vector3d();
        transform.get(position);
        Matrix3d r = new Matrix3d();
        transform.getRotationScale(r);
        double cos = Math.max(-1.0, Math.min(1.0, (r.m00 + r.m11 + r.m22 - 1) / 2));
        // sin(angle) times the unit axis
        Vector3d sinAxis = new Vector3d((r.m21 - r.m12) / 2, (r.m02 - r.m20) / 2, (r.m10 - r.m01) / 2);
        double sin = sinAxis.length();
        double angle = Math.atan2(sin, cos);
        Vector3d rotation;
        if (cos >= 0) {
            rotation = sinAxis;
            if (sin > 0) {
                rotation.scale(angle / sin);
            }
        } else {
            // Near a half turn sin is too small to give the axis; the symmetric part of the
            // matrix, (1 - cos) * axis * axis^T + cos * I, gives it instead.
            double[][] b = {
                {r.m00 - cos, (r.m01 + r.m10) / 2, (r.m02 + r.m20) / 2},
                {(r.m01 + r.m10) / 2, r.m11 - cos, (r.m12 + r.m21) / 2},
                {(r.m02 + r.m20) / 2, (r.m12 + r.m21) / 2, r.m22 - cos}};
            int i = b[0][0] >= b[1][1] && b[0][0] >= b[2][2] ? 0 : b[1][1] >= b[2][2] ? 1 : 2;
            double ai = Math.sqrt(b[i][i] / (1 - cos));
            double[] axis = new double[3];
            for (int j = 0; j < 3; j++) {
                axis[j] = j == i ? ai : b[i][j] / ((1 - cos) * ai);
            }
            rotation = new Vector3d(axis);
            if (rotation.dot(sinAxis) < 0) {
                rotation.negate();
            }
            rotation.scale(angle / rotation.length());
        }
        // Adding 0.0 turns a negative zero into zero.
        return new double[] {position.x + 0.0, position.y + 0.0, position.z + 0.0,
                rotation.x + 0.0, rotation.y + 0.0, rotation.z + 0.0};
    }

    /** first · second */
    static double[] compose(double[] first, double[] second) {
        Transform3D product = toTransform(first);
        product.mul(toTransform(second));
        return toPose(product);
    }

    static double[] inverse(double[] pose) {
        Transform3D transform = toTransform(pose);
        transform.invert();
        return toPose(transform);
    }
}

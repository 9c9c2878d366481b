package com.ur.polyscope.pallet.impl.position;

import com.ur.monitor.model.Pose6d;
import com.ur.util.logging.Log;

import javax.media.j3d.Transform3D;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

final class Pose6dTransformUtils {

    private Pose6dTransformUtils() { }

    /**
     * Returns transformation · pose, with the transformation on the left. Because the argument is
     * copied first, the caller's transform is left unchanged.
     */
    public static Pose6d getTransformed(Pose6d pose6d, Transform3D transformation) {
        Transform3D t3d = new Transform3D(transformation);
        t3d.mul(getTransform3D(pose6d));
        return getPose6dEquivalentOfTransform3D(t3d);
    }

    /**
     * Returns inverse(transformation) · pose. If the transformation cannot be inverted, the error
     * is logged and identity is used, so the result equals the pose itself.
     */
    public static Pose6d getInverseTransformed(Pose6d pose6d, Transform3D transformation) {
        Transform3D t3d = new Transform3D(transformation);
        // invert() works in place, so this copy keeps the original for the log message.
        Transform3D t3dCopy = new Transform3D(transformation);
        try {
            t3d.invert();
        } catch (Exception e) {
            Log.error("Inversion of transform failed: " + t3dCopy, e);
            t3d.setIdentity();
        }
        t3d.mul(getTransform3D(pose6d));
        return getPose6dEquivalentOfTransform3D(t3d);
    }

    /**
     * Returns pose · inverse(oldOffset) · newOffset, so the pose is re-expressed for newOffset.
     * When both offsets are equal, the pose comes back unchanged.
     */
    public static Pose6d getPoseWithModifiedOffset(Pose6d pose6d, Pose6d oldOffset, Pose6d newOffset) {
        return getTransformed(getInverseTransformed(newOffset, getTransform3D(oldOffset)), getTransform3D(pose6d));
    }

    /**
     * The rotation vector's length is the angle and its direction is the axis. For example, (0, 0,
     * π/2) is 90° about z.
     */
    public static Transform3D getTransform3D(Pose6d pose6d) {
        Transform3D t3d = new Transform3D();
        double angle = pose6d.getRot().length();
        AxisAngle4d aa4d = new AxisAngle4d(pose6d.getRot(), angle);
        t3d.set(aa4d);
        t3d.setTranslation(pose6d.getPos());
        return t3d;
    }

    public static Pose6d getPose6dEquivalentOfTransform3D(Transform3D t3d) {
        return new Pose6d(getPos(t3d), getRot(t3d));
    }

    private static Vector3d getRotationVector(Matrix3d rot) {
        // Converts a rotation matrix to a rotation vector (axis scaled by angle).
        double eps1 = 1e-6;
        double eps2 = 1e-14;
        double trace = rot.m00 + rot.m11 + rot.m22; // takes the sum from the major diagonal of the rotation matrix
        // For a rotation matrix, trace = 1 + 2·cosθ. For example, the identity has trace 3, which
        // gives cosθ = 1 and θ = 0.
        double cosTheta = 0.5 * (trace - 1); // cosine of the rotation angle
        // Rounding can push the value just outside [-1, 1], where acos would return NaN.
        if (cosTheta > 1.0) cosTheta = 1.0;
        else if (cosTheta < -1.0) cosTheta = -1.0;
        double angleLocal = Math.acos(cosTheta);
        Vector3d axisLocal = new Vector3d();
        // These differences equal 2·sinθ·axis. They vanish at θ = 0 and θ = π, which is why both
        // cases are handled separately.
        axisLocal.x = rot.m21 - rot.m12;
        axisLocal.y = rot.m02 - rot.m20;
        axisLocal.z = rot.m10 - rot.m01;
        // If the angle is 0, return the elements: 0,0,0
        if (Math.abs(angleLocal) < eps1) {
            if (Math.abs(angleLocal) < eps2) {
                // return 0 rotation
                return new Vector3d(0.0, 0.0, 0.0);
            } else { // In some cases an angle of 0 with rotation axis could occur
                // scale the axis by 0.5 and return
                axisLocal.scale(0.5);
                // Near zero, sinθ ≈ θ, so half the differences already approximate axis·angle and
                // are returned without normalizing.
                return axisLocal;
            }
        } else if (Math.abs(angleLocal - Math.PI) < eps1) {
            //angle = 180, we cannot normalize the axis, we must compute it
            // set the x,y,z values
            double xx = (rot.m00 + 1) / 2;
            // At θ = π, R = 2·a·aᵀ − I, so xx, yy and zz are the squared axis components, and xy,
            // xz and yz are their pairwise products.
            double yy = (rot.m11 + 1) / 2;
            double zz = (rot.m22 + 1) / 2;
            double xy = (rot.m01 + rot.m10) / 4;
            double xz = (rot.m02 + rot.m20) / 4;
            double yz = (rot.m12 + rot.m21) / 4;
            // check the diagonal - The diagonal makes it easier to calculate the axis
            double x;
            double y;
            double z;
            //if the x component > y and z, the x component has the largest absolute value
            if ((xx > yy) && (xx > zz)) {
                if (xx < eps2) {
                    x = 0;
                    y = Math.PI / 2; // equal components; the axis is normalized below
                    z = Math.PI / 2;
                } else {
                    // The root of the largest square keeps the divisors below away from zero. The
                    // positive sign is arbitrary, since ±axis at π is the same rotation.
                    x = Math.sqrt(xx);
                    y = xy / x;
                    z = xz / x;
                }
            } else if (yy > zz) { // else, if the y component is > z, the y component has the largest absolute value
                if (yy < eps2) {
                    x = Math.PI / 2; // equal components; the axis is normalized below
                    y = 0;
                    z = Math.PI / 2;
                } else {
                    y = Math.sqrt(yy);
                    x = xy / y;
                    z = yz / y;
                }
            } else {     // reaching here, we have z is the largest value of a column of this matrix
                if (zz < eps2) {
                    x = Math.PI / 2; // equal components; the axis is normalized below
                    y = Math.PI / 2;
                    z = 0;
                } else {
                    z = Math.sqrt(zz);
                    x = xz / z;
                    y = yz / z;
                }
            }
            // set the axis
            axisLocal.x = x;
            axisLocal.y = y;
            axisLocal.z = z;
        }
        // Scaling the unit axis by the angle gives the rotation vector. For example, 180° about x
        // becomes (π, 0, 0).
        axisLocal.normalize();
        axisLocal.scale(angleLocal);
        return axisLocal;
    }

    /**
     * Returns the translation distance plus 0.1 × the relative rotation angle in radians. For
     * example, poses 0.02 apart and turned 0.5 rad apart give 0.07.
     */
    public static double aggregatedDistanceTo(Pose6d pose, Pose6d otherPose) {
        return aggregatedDistanceTo(pose, otherPose.getPos(), otherPose.getRot());
    }

    private static double aggregatedDistanceTo(Pose6d pose, Vector3d p, Vector3d r) {
        final Vector3d dp = new Vector3d(p);
        dp.sub(pose.getPos());

        final Vector3d axis1 = new Vector3d(r);
        final double angle1 = axis1.length();
        // A zero rotation gets an arbitrary z axis so that normalize does not divide by zero. With
        // angle 0, the axis has no effect.
        if (angle1!=0) {
            axis1.normalize();
        } else {
            axis1.set(0, 0, 1);
        }
        final AxisAngle4d aa4d1 = new AxisAngle4d(axis1, angle1);

        final Vector3d axis2 = new Vector3d(pose.getRot());
        final double angle2 = axis2.length();
        if (angle2!=0) {
            axis2.normalize();
        } else {
            axis2.set(0, 0, 1);
        }
        final AxisAngle4d aa4d2 = new AxisAngle4d(axis2, angle2);

        Quat4d q4d1 = new Quat4d();
        q4d1.set(aa4d1);
        Quat4d q4d2 = new Quat4d();
        q4d2.set(aa4d2);

        // q1 · q2⁻¹ is the rotation taking the second orientation to the first.
        q4d1.mulInverse(q4d2);
        aa4d1.set(q4d1);

        return dp.length() + 0.1 * Math.abs(calculateAngleWithAbsoluteValueNoMoreThanPi(aa4d1.angle));
    }

    /**
     * Wraps the angle into [-π, π]. For example, 1.5π becomes -0.5π, and the caller's abs then
     * yields the shorter turn of 0.5π.
     */
    private static double calculateAngleWithAbsoluteValueNoMoreThanPi(double angle) {
        double result = angle;
        while (result>Math.PI) {
            result -= 2*Math.PI;
        }
        while (result<-Math.PI) {
            result += 2*Math.PI;
        }
        return result;
    }

    public static Vector3d getPos(Transform3D transform) {
        Vector3d pos = new Vector3d();
        transform.get(pos);
        return pos;
    }

    public static Vector3d getRot(Transform3D transform) {
        Matrix3d rotMatrix = new Matrix3d();
        transform.get(rotMatrix);
        return getRotationVector(rotMatrix);
    }
}

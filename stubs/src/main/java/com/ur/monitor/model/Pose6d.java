// Part of the stand-in for the host that loads the plug-in: the host's pose, position x, y, z in m and rotation
// rx, ry, rz as an axis-angle vector in rad.
package com.ur.monitor.model;

import javax.vecmath.Tuple3d;
import javax.vecmath.Vector3d;

public class Pose6d {
    private final Vector3d pos;
    private final Vector3d rot;

    /** x, y, z, rx, ry, rz; null gives an undefined pose (null position and rotation). */
    public Pose6d(double[] xyzRxRyRz) {
        if (xyzRxRyRz == null) {
            pos = null;
            rot = null;
        } else {
            pos = new Vector3d(xyzRxRyRz[0], xyzRxRyRz[1], xyzRxRyRz[2]);
            rot = new Vector3d(xyzRxRyRz[3], xyzRxRyRz[4], xyzRxRyRz[5]);
        }
    }

    /** A null argument leaves that part undefined. */
    public Pose6d(Tuple3d pos, Tuple3d rot) {
        this.pos = pos == null ? null : new Vector3d(pos);
        this.rot = rot == null ? null : new Vector3d(rot);
    }

    public Vector3d getPos() {
        return pos;
    }

    public Vector3d getRot() {
        return rot;
    }

    /** x, y, z, rx, ry, rz; null when the pose is undefined. */
    public double[] toArray() {
        if (pos == null || rot == null) {
            return null;
        }
        return new double[] {pos.x, pos.y, pos.z, rot.x, rot.y, rot.z};
    }

    /** A URScript pose literal p[x, y, z, rx, ry, rz]. */
    @Override
    public String toString() {
        double[] values = toArray();
        return values == null ? "undefined pose" : "p" + JointPositionVector.toList(values);
    }
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (Pose).
package com.ur.urcap.api.domain.value;

public interface Pose {
    /** x, y, z in m, rx, ry, rz axis-angle in rad. */
    double[] toArray();
}

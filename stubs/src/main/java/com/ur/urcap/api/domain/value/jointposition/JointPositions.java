// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (JointPositions).
package com.ur.urcap.api.domain.value.jointposition;

public interface JointPositions {
    /** The 6 joint values in rad; empty when there are none. */
    double[] toArray();
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (PoseFactory).
package com.ur.urcap.api.domain.value;

public interface PoseFactory {
    Pose createPose(double x, double y, double z, double rx, double ry, double rz);
}

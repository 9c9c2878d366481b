// Part of the stand-in for the host that loads the plug-in: the host's feature that a program defines.
package com.ur.polyscope.pallet;

import javax.vecmath.Point3d;

import com.ur.monitor.model.Pose6d;
import com.ur.urcap.api.domain.value.Pose;

public interface PalletProgramFeature {

    boolean isUndefined();

    boolean isDefined();

    void setName(String name);

    /** Places the feature at the tool pose, which is given in the named feature. */
    void setPosition(String featureName, Point3d toolPosition, Point3d toolAxisAngle, Pose6d baseToFeature);

    /** Places the feature at the pose, which is given in the named feature; null poses leave it undefined. */
    void setPosition(Pose baseToFeature, Pose refPose, String featureName);

    Pose6d getBaseToFeature();

    Point3d getToolPosition();

    Point3d getToolAxisAngle();
}

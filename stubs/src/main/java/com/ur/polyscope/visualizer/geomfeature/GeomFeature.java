// Part of the stand-in for the host that loads the plug-in: the host's feature with a place in space.
package com.ur.polyscope.visualizer.geomfeature;

import javax.media.j3d.Transform3D;

import com.ur.polyscope.geomfeature.SpatialFeature;

public interface GeomFeature extends SpatialFeature {

    /** The base-to-feature transform. */
    Transform3D getTransform();
}

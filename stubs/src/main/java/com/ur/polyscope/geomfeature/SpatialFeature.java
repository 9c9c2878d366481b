// Part of the stand-in for the host that loads the plug-in: the host's own feature type.
package com.ur.polyscope.geomfeature;

public interface SpatialFeature {
}

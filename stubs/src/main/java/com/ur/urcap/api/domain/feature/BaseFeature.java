// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (BaseFeature).
package com.ur.urcap.api.domain.feature;

public interface BaseFeature extends Feature {
    String getName();
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (Feature).
package com.ur.urcap.api.domain.feature;

public interface Feature {
    String getName();
}

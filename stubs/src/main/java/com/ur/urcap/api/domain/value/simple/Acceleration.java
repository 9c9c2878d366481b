// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (Acceleration).
package com.ur.urcap.api.domain.value.simple;

public interface Acceleration {
    enum Unit {
        MM_S2
    }
}

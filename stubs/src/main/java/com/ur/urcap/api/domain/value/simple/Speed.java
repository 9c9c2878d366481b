// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (Speed).
package com.ur.urcap.api.domain.value.simple;

public interface Speed {
    enum Unit {
        MM_S
    }
}

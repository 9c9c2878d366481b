// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (Length).
package com.ur.urcap.api.domain.value.simple;

public interface Length {
    double getAs(Unit unit);

    enum Unit {
        MM
    }
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (SimpleValueFactory).
package com.ur.urcap.api.domain.value.simple;

public interface SimpleValueFactory {
    Speed createSpeed(double value, Speed.Unit unit);

    Acceleration createAcceleration(double value, Acceleration.Unit unit);
}

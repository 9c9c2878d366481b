// Part of the stand-in for the host that loads the plug-in: the host's length value.
package com.ur.polyscope.valueobjects;

public class Length implements com.ur.urcap.api.domain.value.simple.Length {
    private final double millimetres;

    /** MM is the only unit, so the value is in millimetres. */
    public Length(double value, Unit unit) {
        this.millimetres = value;
    }

    @Override
    public double getAs(Unit unit) {
        return millimetres;
    }
}

// Part of the stand-in for the host that loads the plug-in: the host's six joint angles (rad).
package com.ur.monitor.model;

import java.text.DecimalFormat;
import java.util.Locale;

import com.ur.lang.DecimalFormatFactory;

public class JointPositionVector {
    private final double[] values;

    public JointPositionVector(double[] values) {
        this.values = values == null ? null : values.clone();
    }

    public double[] toArray() {
        return values == null ? null : values.clone();
    }

    public boolean isUndefined() {
        return values == null || values.length != 6;
    }

    /** True when both are defined and no joint differs by more than eps. */
    public boolean epsilonEquals(JointPositionVector other, double eps) {
        if (other == null || isUndefined() || other.isUndefined()) {
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            if (Math.abs(values[i] - other.values[i]) > eps) {
                return false;
            }
        }
        return true;
    }

    /** A URScript list, e.g. [0.1, -1.5708, 1.2, 0.0, 1.5708, 0.0]. */
    @Override
    public String toString() {
        return values == null ? "[]" : toList(values);
    }

    /** A URScript list of the values: at most 12 decimals, '.' as separator, no negative zero. */
    static String toList(double[] values) {
        DecimalFormat decimals =
                DecimalFormatFactory.createHalfEvenDecimalFormatWithLocale("0.0###########", Locale.ENGLISH);
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < values.length; i++) {
            String value = decimals.format(values[i]);
            text.append(i == 0 ? "" : ", ").append(value.equals("-0.0") ? "0.0" : value);
        }
        return text.append(']').toString();
    }
}

// Part of the stand-in for the host that loads the plug-in: the host's number comparison helper.
package com.ur.lang;

public final class EqualsUtil {

    private EqualsUtil() {
    }

    /** True when a and b differ by at most delta. */
    public static boolean equals(double a, double b, double delta) {
        return Math.abs(a - b) <= delta;
    }
}

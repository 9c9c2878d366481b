// Part of the stand-in for the host that loads the plug-in: the host's feature switches; none is on.
package com.ur.lang.featuretoggle;

public final class FeatureToggle {

    private FeatureToggle() {
    }

    public static boolean isActive(String toggleName) {
        return false;
    }
}

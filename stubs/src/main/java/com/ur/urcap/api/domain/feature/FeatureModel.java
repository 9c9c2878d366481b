// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (FeatureModel).
package com.ur.urcap.api.domain.feature;

public interface FeatureModel {
    BaseFeature getBaseFeature();
}

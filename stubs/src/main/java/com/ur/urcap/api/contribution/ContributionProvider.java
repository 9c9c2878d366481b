// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (ContributionProvider).
package com.ur.urcap.api.contribution;

public interface ContributionProvider<T> {
    T get();
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (Variable).
package com.ur.urcap.api.domain.variable;

public interface Variable {
    String getDisplayName();
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (VariableFilter).
package com.ur.urcap.api.domain.variable;

public interface VariableFilter {
    boolean accept(Variable variable);
}

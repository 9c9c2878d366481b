// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (VariableModel).
package com.ur.urcap.api.domain.variable;

import java.util.Collection;

public interface VariableModel {
    VariableFactory getVariableFactory();

    Collection<Variable> get(VariableFilter filter);
}

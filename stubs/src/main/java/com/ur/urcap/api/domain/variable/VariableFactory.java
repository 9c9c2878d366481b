// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (VariableFactory).
package com.ur.urcap.api.domain.variable;

import com.ur.urcap.api.domain.value.expression.Expression;

public interface VariableFactory {
    GlobalVariable createGlobalVariable(String name) throws VariableException;

    GlobalVariable createGlobalVariable(String name, Expression initialValue) throws VariableException;
}

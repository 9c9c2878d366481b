// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (ScriptWriter).
package com.ur.urcap.api.domain.script;

import com.ur.urcap.api.domain.variable.Variable;

public interface ScriptWriter {
    void assign(String variableName, String expression);

    void assign(Variable variable, String expression);

    String getResolvedVariableName(Variable variable);

    void ifCondition(String expression);

    void elseIfCondition(String expression);

    void elseCondition();

    void defineFunction(String functionName, String... parameters);

    void returnValue(String expression);

    void end();

    void writeChildren();
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (ExpressionBuilder).
package com.ur.urcap.api.domain.value.expression;

public interface ExpressionBuilder {
    ExpressionBuilder append(String text);

    Expression build() throws InvalidExpressionException;
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (InvalidExpressionException).
package com.ur.urcap.api.domain.value.expression;

public class InvalidExpressionException extends Exception {
}

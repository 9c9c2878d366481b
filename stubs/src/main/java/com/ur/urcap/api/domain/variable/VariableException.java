// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (VariableException).
package com.ur.urcap.api.domain.variable;

public class VariableException extends Exception {
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (ErrorHandler).
package com.ur.urcap.api.domain.validation;

public enum ErrorHandler {
    AUTO_CORRECT
}

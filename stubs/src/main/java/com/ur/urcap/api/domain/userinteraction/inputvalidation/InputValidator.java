// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (InputValidator).
package com.ur.urcap.api.domain.userinteraction.inputvalidation;

public interface InputValidator<T> {
    boolean isValid(T value);

    String getMessage(T value);
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (KeyboardNumberInput).
package com.ur.urcap.api.domain.userinteraction.keyboard;

import javax.swing.JComponent;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

public interface KeyboardNumberInput<T> {
    void setInitialValue(T value);

    void setErrorValidator(InputValidator<T> validator);

    void show(JComponent parent, KeyboardInputCallback<T> callback);
}

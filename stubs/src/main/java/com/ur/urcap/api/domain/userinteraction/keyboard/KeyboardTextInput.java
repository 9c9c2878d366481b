// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (KeyboardTextInput).
package com.ur.urcap.api.domain.userinteraction.keyboard;

import javax.swing.JComponent;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

public interface KeyboardTextInput {
    void setInitialValue(String value);

    void setErrorValidator(InputValidator<String> validator);

    void show(JComponent parent, KeyboardInputCallback<String> callback);
}

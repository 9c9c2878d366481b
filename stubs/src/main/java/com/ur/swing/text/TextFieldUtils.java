// Part of the stand-in for the host that loads the plug-in: the host's text picker helpers.
package com.ur.swing.text;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import com.ur.swing.validation.ValidationStrategy;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;

import standin.StandinKeyboardTextInput;

public final class TextFieldUtils {

    private TextFieldUtils() {
    }

    /**
     * Clicking the button opens a text keyboard holding the holder's text. Text the validator
     * accepts goes to the holder.
     */
    public static void bindTextPicker(JComponent component, TextHolder textHolder, ValidationStrategy validator) {
        ((AbstractButton) component).addActionListener(event -> {
            StandinKeyboardTextInput keyboard = new StandinKeyboardTextInput();
            keyboard.setInitialValue(textHolder.getText());
            keyboard.setErrorValidator(new InputValidator<String>() {
                @Override
                public boolean isValid(String value) {
                    return validator.isValid(value);
                }

                @Override
                public String getMessage(String value) {
                    return validator.getErrorMessage(value);
                }
            });
            keyboard.show(component, new KeyboardInputCallback<String>() {
                @Override
                public void onOk(String value) {
                    textHolder.setText(value);
                }
            });
        });
    }
}

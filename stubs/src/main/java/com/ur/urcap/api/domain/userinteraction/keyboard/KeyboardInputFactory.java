// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (KeyboardInputFactory).
package com.ur.urcap.api.domain.userinteraction.keyboard;

public interface KeyboardInputFactory {
    KeyboardNumberInput<Integer> createPositiveIntegerKeypadInput();

    KeyboardTextInput createStringKeyboardInput();
}

// Part of the stand-in for the host that loads the plug-in: the host's text keyboard.
package standin;

import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardTextInput;

public class StandinKeyboardTextInput extends StandinKeyboard<String> implements KeyboardTextInput {

    public StandinKeyboardTextInput() {
        super(text -> text);
    }
}

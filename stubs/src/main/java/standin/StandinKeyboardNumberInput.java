// Part of the stand-in for the host that loads the plug-in: the host's number keypad.
package standin;

import java.util.function.Function;

import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardNumberInput;

public class StandinKeyboardNumberInput<T> extends StandinKeyboard<T> implements KeyboardNumberInput<T> {

    /** The parser turns the typed text into a number; it gives null, or throws, for text that is not one. */
    public StandinKeyboardNumberInput(Function<String, T> parser) {
        super(parser);
    }
}

// Part of the stand-in for the host that loads the plug-in: the on-screen keyboard the host shows for an input field.
package standin;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;
import com.ur.urcap.api.domain.userinteraction.keyboard.KeyboardInputCallback;

/**
 * show() opens a small modal dialog with the initial value; headless it only remembers the
 * callback. enter() is what the dialog's OK does: it accepts text that parses and that the
 * validator accepts, passes the value to the callback and closes the keyboard.
 */
public abstract class StandinKeyboard<T> {
    private static StandinKeyboard<?> lastShown;

    private final Function<String, T> parser;
    private T initialValue;
    private InputValidator<T> validator;
    private KeyboardInputCallback<T> callback;
    private String lastError = "";

    /** The parser gives null, or throws, for text that is not a value. */
    StandinKeyboard(Function<String, T> parser) {
        this.parser = parser;
    }

    /** The keyboard shown last, while it is open; null when none is open. */
    public static StandinKeyboard<?> getLastShown() {
        return lastShown;
    }

    public void setInitialValue(T value) {
        initialValue = value;
    }

    public void setErrorValidator(InputValidator<T> validator) {
        this.validator = validator;
    }

    public void show(JComponent parent, KeyboardInputCallback<T> callback) {
        this.callback = callback;
        lastShown = this;
        if (!GraphicsEnvironment.isHeadless()) {
            showDialog(parent);
        }
    }

    /** Types the text and presses OK; returns whether the keyboard accepted it. */
    public boolean enter(String text) {
        if (callback == null) {
            return false;
        }
        T value;
        try {
            value = parser.apply(text);
        } catch (RuntimeException e) {
            value = null;
        }
        if (value == null) {
            lastError = "Not a valid value";
            return false;
        }
        if (validator != null && !validator.isValid(value)) {
            lastError = validator.getMessage(value);
            return false;
        }
        KeyboardInputCallback<T> accepted = callback;
        close();
        accepted.onOk(value);
        return true;
    }

    private void close() {
        callback = null;
        if (lastShown == this) {
            lastShown = null;
        }
    }

    private void showDialog(JComponent parent) {
        Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
        JDialog dialog = new JDialog(owner, "Keyboard", JDialog.ModalityType.APPLICATION_MODAL);
        JTextField field = new JTextField(initialValue == null ? "" : initialValue.toString(), 20);
        JLabel error = new JLabel(" ");
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> {
            if (enter(field.getText())) {
                dialog.dispose();
            } else {
                error.setText(lastError);
            }
        });
        field.addActionListener(e -> ok.doClick());
        cancel.addActionListener(e -> {
            close();
            dialog.dispose();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        dialog.add(field, BorderLayout.NORTH);
        dialog.add(error, BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        dialog.setVisible(true);
    }
}

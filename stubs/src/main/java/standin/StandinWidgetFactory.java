// Part of the stand-in for the host that loads the plug-in: the host's widget factory; it makes plain Swing widgets.
package standin;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

import com.ur.swing.ActionDefinition;
import com.ur.swing.WidgetFactory;

public class StandinWidgetFactory implements WidgetFactory {

    @Override
    public JButton createButton(ActionDefinition action) {
        return new JButton(action);
    }

    @Override
    public <T> JComboBox<T> createComboBox() {
        return new JComboBox<>();
    }

    @Override
    public JCheckBox createCheckBox(String text) {
        return new JCheckBox(text);
    }
}

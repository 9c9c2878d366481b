// Part of the stand-in for the host that loads the plug-in: the host's factory for its styled widgets.
package com.ur.swing;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

public interface WidgetFactory {

    /** A button labelled from the action's Action.NAME value that runs the action when clicked. */
    JButton createButton(ActionDefinition action);

    <T> JComboBox<T> createComboBox();

    JCheckBox createCheckBox(String text);
}

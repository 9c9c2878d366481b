// Part of the stand-in for the host that loads the plug-in: the host's combo box rendering helper.
package com.ur.swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

public final class ComboBoxRenderer {

    /** Gives the text a combo box shows for an item. */
    public interface RenderingStrategy<T> {
        String getText(T item);
    }

    private ComboBoxRenderer() {
    }

    /** Makes the combo box show each item as the strategy's text for it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> void bindRenderer(JComboBox<?> comboBox, RenderingStrategy<T> strategy) {
        ((JComboBox) comboBox).setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                                                          boolean isSelected, boolean cellHasFocus) {
                Object text = value == null ? null : strategy.getText((T) value);
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
    }
}

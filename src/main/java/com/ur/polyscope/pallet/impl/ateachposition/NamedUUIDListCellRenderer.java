/*
 * Renders list entries that are NamedUUID by their name. Any other value is rendered exactly as
 * DefaultListCellRenderer would render it.
 */
package com.ur.polyscope.pallet.impl.ateachposition;

import com.ur.pallet.common.model.NamedUUID;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class NamedUUIDListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof NamedUUID) {
            value = ((NamedUUID) value).getName();
        }
        
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        
        // The superclass call configures this label, so returning this renders the name.
        return this;
    }
}

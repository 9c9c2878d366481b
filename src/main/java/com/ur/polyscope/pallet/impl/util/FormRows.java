package com.ur.polyscope.pallet.impl.util;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Rows of a screen's form laid out in a GridBagLayout: labels in the first column, their
 * components in the second.
 */
public final class FormRows {

    private FormRows() {
        // utility class
    }

    /**
     * A row with the label, if any, in the first column and the component in the second.
     */
    public static void addRow(JPanel form, int row, JLabel label, JComponent component) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = row;
        constraints.insets = new Insets(5, 5, 5, 5);
        constraints.anchor = GridBagConstraints.WEST;
        if (label != null) {
            constraints.gridx = 0;
            form.add(label, constraints);
        }
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        form.add(component, constraints);
    }
}

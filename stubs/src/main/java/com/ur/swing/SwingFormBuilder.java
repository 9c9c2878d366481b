// Part of the stand-in for the host that loads the plug-in: the host's form builder, which lays components out in rows.
package com.ur.swing;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Collects components into a pending row; end() puts the row under the previous ones in the panel.
 * end() on an empty row adds a gap.
 */
public class SwingFormBuilder implements FormBuilder {
    private static final int GAP = 10;

    private final JPanel panel = new JPanel();
    private JPanel row = newRow(FlowLayout.LEFT);

    public SwingFormBuilder(WidgetFactory widgetFactory) {
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    }

    public SwingFormBuilder component(JComponent component) {
        row.add(component);
        return this;
    }

    public SwingFormBuilder component(JComponent component, PanelConstraints constraints) {
        if (constraints == PanelConstraints.BUTTON_ROW) {
            ((FlowLayout) row.getLayout()).setAlignment(FlowLayout.CENTER);
        }
        row.add(component);
        return this;
    }

    public SwingFormBuilder label(String text) {
        row.add(new JLabel(text));
        return this;
    }

    public SwingFormBuilder spacer() {
        row.add(Box.createHorizontalStrut(GAP));
        return this;
    }

    /** Ends the current row. */
    public SwingFormBuilder end() {
        if (row.getComponentCount() == 0) {
            panel.add(Box.createVerticalStrut(GAP));
        } else {
            row.setAlignmentX(Component.LEFT_ALIGNMENT);
            panel.add(row);
        }
        row = newRow(FlowLayout.LEFT);
        return this;
    }

    /** Ends the current row and leaves n - 1 gaps below it. */
    public SwingFormBuilder end(int n) {
        end();
        for (int i = 1; i < n; i++) {
            end();
        }
        return this;
    }

    /** Hands out the pending row as a panel of its own; the builder starts a new row. */
    public JPanel getRow() {
        JPanel pending = row;
        row = newRow(FlowLayout.LEFT);
        return pending;
    }

    /** The panel with every ended row, and the pending row if it holds anything. */
    public JPanel getPanel() {
        if (row.getComponentCount() > 0) {
            end();
        }
        return panel;
    }

    private static JPanel newRow(int alignment) {
        return new JPanel(new FlowLayout(alignment, GAP / 2, 0));
    }
}

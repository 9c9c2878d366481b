// Part of the stand-in for the host that loads the plug-in: the host's form layout builder.
package com.ur.swing;

public interface FormBuilder {

    /** How a component sits in its row. */
    enum PanelConstraints {
        SPAN_1_COLUMN,
        SPAN_3_COLUMNS,
        BUTTON_ROW
    }
}

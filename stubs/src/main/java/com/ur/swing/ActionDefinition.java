// Part of the stand-in for the host that loads the plug-in: the host's action type.
package com.ur.swing;

import javax.swing.Action;

public interface ActionDefinition extends Action {

    /** Value of the "Function" key: the role of the action on its screen. */
    enum Function {
        PRIMARY
    }
}

// Part of the stand-in for the host that loads the plug-in: the host's look-and-feel constants.
package com.ur.swing.g5;

import java.awt.Color;

public final class G5LookAndFeel {

    public static final Color DEFAULT_BACKGROUND = new Color(240, 240, 240);

    private G5LookAndFeel() {
    }
}

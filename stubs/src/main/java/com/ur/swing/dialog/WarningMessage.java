// Part of the stand-in for the host that loads the plug-in: the host's content of a warning dialog.
package com.ur.swing.dialog;

public class WarningMessage {
    private final String title;
    private final String message;

    public WarningMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}

// Part of the stand-in for the host that loads the plug-in: the host's listener for a confirmation dialog.
package com.ur.swing.dialog;

public interface ConfirmationDialogListener {

    /** Called when the user confirms. */
    void onOkClicked();
}

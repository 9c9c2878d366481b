// Part of the stand-in for the host that loads the plug-in: the host's listener for a dialog that only has OK; it does
// nothing.
package com.ur.swing.dialog;

public class OkDialogListener {
}

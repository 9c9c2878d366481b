// Part of the stand-in for the host that loads the plug-in: the host's holder of an editable text.
package com.ur.swing.text;

public interface TextHolder {

    String getText();

    void setText(String text);
}

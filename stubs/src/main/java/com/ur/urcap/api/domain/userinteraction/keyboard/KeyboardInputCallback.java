// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (KeyboardInputCallback).
package com.ur.urcap.api.domain.userinteraction.keyboard;

public abstract class KeyboardInputCallback<T> {
    public abstract void onOk(T value);
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (UndoRedoManager).
package com.ur.urcap.api.domain.undoredo;

public interface UndoRedoManager {
    void recordChanges(UndoableChanges changes);
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (ProgramAPI).
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.feature.FeatureModel;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.value.ValueFactoryProvider;
import com.ur.urcap.api.domain.variable.VariableModel;

public interface ProgramAPI {
    UndoRedoManager getUndoRedoManager();

    VariableModel getVariableModel();

    ProgramModel getProgramModel();

    FeatureModel getFeatureModel();

    ValueFactoryProvider getValueFactoryProvider();
}

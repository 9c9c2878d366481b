// Part of the stand-in for the host that loads the plug-in: the host's naming service for the pallet plug-in.
package com.ur.polyscope.pallet;

import com.ur.swing.validation.ValidationStrategy;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableModel;

public interface PalletNamingService {

    boolean isWaypointNameValid(String name);

    /** The message for a name that another variable already has. */
    String getVariableAlreadyExistsMessage();

    ValidationStrategy getWaypointNameValidator();

    void removeInstallationVariable(String name);

    void updateInstallationVariableValue(String name, String value);

    Variable createInstallationVariable(String name, VariableModel variableModel);

    /** The name, or the name with a number added, that no feature or variable has yet. */
    String getUniqueFeatureName(String name);

    /** The variable by which the program refers to the feature. */
    Variable getFeatureVariable(PalletProgramFeature feature, VariableModel variableModel);

    /** The value's text, or null when there is no such installation variable. */
    String getInstallationVariableValue(String name);
}

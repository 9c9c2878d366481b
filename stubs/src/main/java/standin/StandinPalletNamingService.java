// Part of the stand-in for the host that loads the plug-in: the host's naming service for the pallet plug-in. Variables
// live in the host's variable model.
package standin;

import java.util.regex.Pattern;

import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.polyscope.pallet.PalletProgramFeature;
import com.ur.swing.validation.ValidationStrategy;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableModel;

public class StandinPalletNamingService implements PalletNamingService {
    private static final Pattern WAYPOINT_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");

    private final Host host;

    StandinPalletNamingService(Host host) {
        this.host = host;
    }

    /** A name no variable has yet. */
    @Override
    public boolean isWaypointNameValid(String name) {
        return !host.getVariableModel().isNameTaken(name);
    }

    @Override
    public String getVariableAlreadyExistsMessage() {
        return "A variable with this name already exists";
    }

    /** A letter, then letters, digits or '_'. */
    @Override
    public ValidationStrategy getWaypointNameValidator() {
        return new ValidationStrategy() {
            @Override
            public boolean isValid(String text) {
                return text != null && WAYPOINT_NAME.matcher(text).matches();
            }

            @Override
            public String getErrorMessage(String text) {
                return "A name starts with a letter and holds only letters, digits and '_'";
            }
        };
    }

    @Override
    public void removeInstallationVariable(String name) {
        host.getVariableModel().removeInstallationVariable(name);
    }

    @Override
    public void updateInstallationVariableValue(String name, String value) {
        host.getVariableModel().setInstallationVariableValue(name, value);
    }

    @Override
    public Variable createInstallationVariable(String name, VariableModel variableModel) {
        return host.getVariableModel().createInstallationVariable(name);
    }

    /**
     * The name, or the name followed by 1, 2, ..., that no feature has. Variables are not asked:
     * the data model of a loaded pallet still holds the variable of the feature it re-creates.
     */
    @Override
    public String getUniqueFeatureName(String name) {
        String candidate = name;
        for (int postfix = 1; isTaken(candidate); postfix++) {
            candidate = name + postfix;
        }
        return candidate;
    }

    /** The feature's script variable, named as the feature. */
    @Override
    public Variable getFeatureVariable(PalletProgramFeature feature, VariableModel variableModel) {
        StandinPalletProgramFeature programFeature = (StandinPalletProgramFeature) feature;
        Variable variable = host.getVariableModel().createFeatureVariable(programFeature.getName());
        programFeature.setVariable(variable);
        return variable;
    }

    @Override
    public String getInstallationVariableValue(String name) {
        return host.getVariableModel().getInstallationVariableValue(name);
    }

    private boolean isTaken(String name) {
        if (host.getFeatureModel().getBaseFeature().getName().equals(name)) {
            return true;
        }
        for (Feature feature : host.getFeatureModel().getProgramFeatures()) {
            if (feature.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}

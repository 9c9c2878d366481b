// Part of the stand-in for the host that loads the plug-in: the host's variables. The program's variables are those
// held by the data models of the nodes in the program tree; installation variables live beside the program, with a
// value each.
package standin;

import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.PersistedVariable;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableFactory;
import com.ur.urcap.api.domain.variable.VariableFilter;
import com.ur.urcap.api.domain.variable.VariableModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StandinVariableModel implements VariableModel, VariableFactory {

    private final StandinTreeNode root;
    private final Map<String, Variable> installationVariables = new LinkedHashMap<>();
    private final Map<String, String> installationValues = new LinkedHashMap<>();

    StandinVariableModel(StandinTreeNode root) {
        this.root = root;
    }

    public Variable createInstallationVariable(String name) {
        Variable variable = new InstallationVariable(name);
        installationVariables.put(name, variable);
        return variable;
    }

    public void removeInstallationVariable(String name) {
        installationVariables.remove(name);
        installationValues.remove(name);
    }

    /** Null when the value is unknown. */
    public String getInstallationVariableValue(String name) {
        return installationValues.get(name);
    }

    public void setInstallationVariableValue(String name, String value) {
        installationValues.put(name, value);
    }

    /** The variable of a program feature, named as the feature (the caller makes the name unique). */
    public Variable createFeatureVariable(String name) {
        return new StandinVariable(name, null);
    }

    /** Whether a program variable or an installation variable has this name. */
    public boolean isNameTaken(String name) {
        return !get(variable -> variable.getDisplayName().equals(name)).isEmpty();
    }

    @Override
    public VariableFactory getVariableFactory() {
        return this;
    }

    @Override
    public Collection<Variable> get(VariableFilter filter) {
        Set<Variable> all = new LinkedHashSet<>(getProgramVariables());
        all.addAll(installationVariables.values());
        List<Variable> result = new ArrayList<>();
        for (Variable variable : all) {
            if (filter.accept(variable)) {
                result.add(variable);
            }
        }
        return result;
    }

    @Override
    public GlobalVariable createGlobalVariable(String name) {
        return createGlobalVariable(name, null);
    }

    /** A taken name loses its trailing digits and gets the first free number: "Pallet_1" taken gives "Pallet_2". */
    @Override
    public GlobalVariable createGlobalVariable(String name, Expression initialValue) {
        String unique = name;
        String stem = name.replaceAll("[0-9]+$", "");
        for (int number = 1; isNameTaken(unique); number++) {
            unique = stem + number;
        }
        return new StandinVariable(unique, initialValue);
    }

    /** The variables held by the data models of the program's nodes, in tree order. */
    Set<Variable> getProgramVariables() {
        Set<Variable> variables = new LinkedHashSet<>();
        root.forEach(node -> {
            if (node instanceof StandinURCapNode) {
                for (Object value : ((StandinURCapNode) node).getModel().values()) {
                    if (value instanceof Variable) {
                        variables.add((Variable) value);
                    }
                }
            }
        });
        return variables;
    }

    /** For the script: the installation variables' values, then the program variables' initial values. */
    List<String> getInitialAssignments() {
        List<String> lines = new ArrayList<>();
        installationValues.forEach((name, value) -> lines.add(name + " = " + value));
        for (Variable variable : getProgramVariables()) {
            if (variable instanceof StandinVariable && ((StandinVariable) variable).getInitialValue() != null) {
                lines.add(variable.getDisplayName() + " = " + ((StandinVariable) variable).getInitialValue());
            }
        }
        return lines;
    }

    /** Resolvable while an installation variable of its name exists. */
    private final class InstallationVariable implements PersistedVariable {
        private final String name;

        InstallationVariable(String name) {
            this.name = name;
        }

        @Override
        public boolean isResolvable() {
            return installationVariables.containsKey(name);
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}

// Part of the stand-in for the host that loads the plug-in: a program variable (with its initial value, if it
// has one) or a feature's variable.
package standin;

import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.variable.GlobalVariable;

final class StandinVariable implements GlobalVariable {

    private final String name;
    private final Expression initialValue;

    StandinVariable(String name, Expression initialValue) {
        this.name = name;
        this.initialValue = initialValue;
    }

    Expression getInitialValue() {
        return initialValue;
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

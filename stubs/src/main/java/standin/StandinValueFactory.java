// Part of the stand-in for the host that loads the plug-in: the host's value factories (expressions, speed,
// acceleration, poses).
package standin;

import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.PoseFactory;
import com.ur.urcap.api.domain.value.ValueFactoryProvider;
import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.value.expression.ExpressionBuilder;
import com.ur.urcap.api.domain.value.simple.Acceleration;
import com.ur.urcap.api.domain.value.simple.SimpleValueFactory;
import com.ur.urcap.api.domain.value.simple.Speed;

final class StandinValueFactory implements ValueFactoryProvider, SimpleValueFactory, PoseFactory {

    @Override
    public ExpressionBuilder createExpressionBuilder() {
        StringBuilder text = new StringBuilder();
        return new ExpressionBuilder() {
            @Override
            public ExpressionBuilder append(String part) {
                text.append(part);
                return this;
            }

            /** The expression's toString is its text. */
            @Override
            public Expression build() {
                String expression = text.toString();
                return new Expression() {
                    @Override
                    public String toString() {
                        return expression;
                    }
                };
            }
        };
    }

    @Override
    public SimpleValueFactory getSimpleValueFactory() {
        return this;
    }

    @Override
    public PoseFactory getPoseFactory() {
        return this;
    }

    /**
     * The value and unit are dropped here and in createAcceleration: the speed and acceleration
     * made carry neither, unlike the host's, which give the value back in a chosen unit.
     */
    @Override
    public Speed createSpeed(double value, Speed.Unit unit) {
        return new Speed() {
        };
    }

    @Override
    public Acceleration createAcceleration(double value, Acceleration.Unit unit) {
        return new Acceleration() {
        };
    }

    @Override
    public Pose createPose(double x, double y, double z, double rx, double ry, double rz) {
        return new StandinPose(x, y, z, rx, ry, rz);
    }
}

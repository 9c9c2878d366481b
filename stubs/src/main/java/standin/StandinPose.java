// Part of the stand-in for the host that loads the plug-in: the host's pose value
// (x, y, z in m, rx, ry, rz axis-angle in rad).
package standin;

import com.ur.urcap.api.domain.value.Pose;

import java.math.BigDecimal;

public final class StandinPose implements Pose {

    private final double[] values;

    public StandinPose(double x, double y, double z, double rx, double ry, double rz) {
        values = new double[] {x, y, z, rx, ry, rz};
    }

    @Override
    public double[] toArray() {
        return values.clone();
    }

    /** A URScript pose literal, {@code p[x, y, z, rx, ry, rz]}, with '.' as the decimal separator. */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("p[");
        for (int i = 0; i < values.length; i++) {
            text.append(i == 0 ? "" : ", ").append(BigDecimal.valueOf(values[i]).toPlainString());
        }
        return text.append(']').toString();
    }
}

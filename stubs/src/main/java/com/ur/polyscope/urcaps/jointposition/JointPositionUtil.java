// Part of the stand-in for the host that loads the plug-in: the host's joint position helpers.
package com.ur.polyscope.urcaps.jointposition;

import java.util.Arrays;

import com.ur.urcap.api.domain.value.jointposition.JointPositions;

public final class JointPositionUtil {

    /** No joint values at all (toArray gives an empty array). */
    public static final JointPositions EMPTY_JOINT_POSITIONS = toJointPositions(new double[0]);

    private JointPositionUtil() {
    }

    /** Joint positions holding a copy of the values (rad). */
    public static JointPositions toJointPositions(double[] values) {
        return new Values(values.clone());
    }

    private static final class Values implements JointPositions {
        private final double[] values;

        Values(double[] values) {
            this.values = values;
        }

        @Override
        public double[] toArray() {
            return values.clone();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Values && Arrays.equals(values, ((Values) other).values);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(values);
        }
    }
}

package com.ur.polyscope.pallet.impl.position;

import com.ur.monitor.model.Pose6d;
import org.junit.jupiter.api.Test;

import javax.media.j3d.Transform3D;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class Pose6dTransformUtilsTest {

    private static final double PI = Math.PI;

    @Test
    void poseToTransformAndBackKeepsThePoseIncludingZeroTinyAndHalfTurnRotations() {
        double[][] vectors = {{0.3, -0.4, 1.2}, {0, 0, 0}};
        for (double[] rot : vectors) {
            double[] pose = {0.1, -0.2, 0.3, rot[0], rot[1], rot[2]};
            assertArrayEquals(pose, roundTrip(pose).toArray(), 1e-12);
        }
        Transform3D tiny = new Transform3D();
        tiny.rotZ(1e-7);
        assertArrayEquals(new double[] {0, 0, 1e-7}, vector(Pose6dTransformUtils.getRot(tiny)), 1e-15);
        // At a half turn the axis is found from the diagonal; its sign may flip, the rotation may not (acos near -1
        // leaves about 1e-8 rad).
        double[][] halfTurns = {{0.8 * PI, 0.48 * PI, -0.36 * PI}, {0.48 * PI, -0.8 * PI, 0.36 * PI}, {0.36 * PI, -0.48 * PI, 0.8 * PI}, {0, 0, -PI}};
        for (double[] rot : halfTurns) {
            Pose6d pose = new Pose6d(new double[] {0.1, -0.2, 0.3, rot[0], rot[1], rot[2]});
            Pose6d back = roundTrip(pose.toArray());
            assertEquals(PI, back.getRot().length(), 1e-7);
            assertTrue(Pose6dTransformUtils.getTransform3D(back).epsilonEquals(Pose6dTransformUtils.getTransform3D(pose), 1e-7),
                    back.toString());
        }
    }

    @Test
    void transformsApplyOnTheLeftInvertAndReexpressOffsets() {
        Transform3D turnAndShift = Pose6dTransformUtils.getTransform3D(new Pose6d(new double[] {1, 0, 0, 0, 0, PI / 2}));
        Transform3D kept = new Transform3D(turnAndShift);
        Pose6d pose = new Pose6d(new double[] {1, 0, 0, 0, 0, 0});
        assertArrayEquals(new double[] {1, 1, 0, 0, 0, PI / 2},
                Pose6dTransformUtils.getTransformed(pose, turnAndShift).toArray(), 1e-12);
        Pose6d other = new Pose6d(new double[] {0.5, -0.1, 0.2, 0, 3.0, 0.1});
        assertArrayEquals(other.toArray(), Pose6dTransformUtils.getInverseTransformed(
                Pose6dTransformUtils.getTransformed(other, turnAndShift), turnAndShift).toArray(), 1e-12);
        assertEquals(kept, turnAndShift);
        // A transform without inverse is logged and taken as identity.
        assertArrayEquals(other.toArray(), Pose6dTransformUtils.getInverseTransformed(other, new Transform3D(new double[16])).toArray(), 1e-12);

        Pose6d toolDown = new Pose6d(new double[] {0.5, 0, 0, PI, 0, 0});
        Pose6d offset = new Pose6d(new double[] {0, 0, 0.1, 0, 0, 0});
        assertArrayEquals(toolDown.toArray(), Pose6dTransformUtils.getPoseWithModifiedOffset(toolDown, offset, offset).toArray(), 1e-12);
        // pose · inverse(old) · new: 0.2 m further along the tool's own z, which points down
        assertArrayEquals(new double[] {0.5, 0, -0.2, PI, 0, 0}, Pose6dTransformUtils.getPoseWithModifiedOffset(toolDown, offset,
                new Pose6d(new double[] {0, 0, 0.3, 0, 0, 0})).toArray(), 1e-12);
    }

    @Test
    void aggregatedDistanceAddsATenthOfTheShorterTurn() {
        Pose6d origin = new Pose6d(new double[6]);
        assertEquals(0.07, Pose6dTransformUtils.aggregatedDistanceTo(origin, new Pose6d(new double[] {0.02, 0, 0, 0, 0, 0.5})), 1e-12);
        assertEquals(0.05 * PI, Pose6dTransformUtils.aggregatedDistanceTo(origin, new Pose6d(new double[] {0, 0, 0, 0, 0, 1.5 * PI})), 1e-12);
    }

    private static double[] vector(javax.vecmath.Vector3d v) {
        return new double[] {v.x, v.y, v.z};
    }

    private static Pose6d roundTrip(double[] pose) {
        return Pose6dTransformUtils.getPose6dEquivalentOfTransform3D(Pose6dTransformUtils.getTransform3D(new Pose6d(pose)));
    }
}

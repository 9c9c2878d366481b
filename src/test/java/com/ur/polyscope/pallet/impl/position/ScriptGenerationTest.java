package com.ur.polyscope.pallet.impl.position;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.pallet.PalletMotionService;
import org.junit.jupiter.api.Test;

import javax.media.j3d.Transform3D;
import java.lang.reflect.Proxy;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ScriptGenerationTest {

    @Test
    void positionIsTheFeatureTimesTheInvertedTaughtFeatureTimesThePoseWithPointDecimalsWhateverTheLocale() {
        PalletMotionService motion = (PalletMotionService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PalletMotionService.class},
                (proxy, method, args) -> Pose6dTransformUtils.getPose6dEquivalentOfTransform3D((Transform3D) args[0]));
        // taught with the feature turned a quarter about z and shifted 1 m along x: its inverse is p[0, 1, 0, 0, 0, -pi/2]
        Transform3D baseToFeature = Pose6dTransformUtils.getTransform3D(new Pose6d(new double[] {1, 0, 0, 0, 0, Math.PI / 2}));
        Pose6d pose = new Pose6d(new double[] {0.25, -0.5, 2.0000000000004, 0, 3.1415926535899, 0});
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("pose_trans(Plane_1, pose_trans(p[.000000000000, 1.000000000000, .000000000000, .000000000000, "
                            + ".000000000000, -1.570796326795], p[.250000000000, -.500000000000, 2.000000000000, .000000000000, "
                            + "3.141592653590, .000000000000]))",
                    // rounding noise below zero prints as -.000000000000
                    ScriptGeneration.generatePositionProgramNodeScript("Plane 1", baseToFeature, pose, motion)
                            .replace("-.000000000000", ".000000000000"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}

/*
 * Builds the URScript expression for a taught position relative to a pallet feature. The
 * base-to-feature transform is inverted and turned into a pose, composed with the stored pose
 * through pose_trans, and the result is wrapped in an outer pose_trans against the feature pose
 * variable. Numbers are written through one shared formatter.
 */
package com.ur.polyscope.pallet.impl.position;

import com.ur.lang.DecimalFormatFactory;
import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.impl.util.TypeConversion;

import java.text.DecimalFormat;
import java.util.Locale;

import javax.media.j3d.Transform3D;
import javax.vecmath.Tuple3d;

final class ScriptGeneration {

    /**
     * Twelve decimals, half-even rounding and an English locale so the decimal separator is always
     * '.'; with "#" before the point, 1.5 becomes "1.500000000000" and 0.25 becomes
     * ".250000000000".
     */
    private static final DecimalFormat df = DecimalFormatFactory.createHalfEvenDecimalFormatWithLocale("#.000000000000", Locale.ENGLISH);

    private ScriptGeneration() {
        // utility class
    }

    /**
     * Produces pose_trans(<feature>, pose_trans(p[inverse], p[pose])), where <feature> is
     * featurePose passed through TypeConversion.toScriptCode.
     */
    static String generatePositionProgramNodeScript(String featurePose, final Transform3D baseToFeatureTransform, final Pose6d pose,
             final PalletMotionService palletMotionService) {

        StringBuilder script = new StringBuilder();

        Transform3D featureToBaseTransform = new Transform3D();
        // baseToFeatureTransform must be invertible; Transform3D.invert throws on a singular
        // matrix.
        featureToBaseTransform.invert(baseToFeatureTransform);

        Pose6d pose6d = palletMotionService.getPose6dEquivalentOfTransform3D(featureToBaseTransform);

        String featureInverse = generatePose(pose6d.getPos(), pose6d.getRot());

        String poseStr = generatePose(pose.getPos(), pose.getRot());
        String featureToTCP = "pose_trans(" + featureInverse + ", " + poseStr + ")";

        appendPoseTransformation(script, featurePose, featureToTCP);

        return script.toString();
    }

    private static void appendPoseTransformation(StringBuilder script, String featurePose, String pose) {
        script.append("pose_trans(");
        script.append(TypeConversion.toScriptCode(featurePose));
        script.append(", ");
        script.append(pose);
        script.append(")");
    }

    /**
     * Values appear as x, y, z, rx, ry, rz inside URScript pose brackets.
     */
    private static String generatePose(Tuple3d pos, Tuple3d rot) {
        return "p[" + df.format(pos.x) + ", " + df.format(pos.y) + ", " + df.format(pos.z) + ", " + df.format(rot.x) + ", " + df.format(rot.y) + ", " + df.format(rot.z) + "]";
    }

}

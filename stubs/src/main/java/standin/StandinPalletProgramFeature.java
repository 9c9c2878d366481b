// Part of the stand-in for the host that loads the plug-in: a feature the pallet plug-in defines in the program (its
// reference point and separator point). Its frame is the tool pose it was placed at.
package standin;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point3d;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.pallet.PalletProgramFeature;
import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.variable.Variable;

public class StandinPalletProgramFeature implements PalletProgramFeature, Feature, GeomFeature {
    private final StandinPalletFeatureService featureService;
    private String name;
    private Variable variable;
    private Point3d toolPosition;
    private Point3d toolAxisAngle;
    private Pose6d baseToFeature;
    private double[] frame;

    StandinPalletProgramFeature(StandinPalletFeatureService featureService) {
        this.featureService = featureService;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    Variable getVariable() {
        return variable;
    }

    void setVariable(Variable variable) {
        this.variable = variable;
    }

    @Override
    public boolean isUndefined() {
        return frame == null;
    }

    @Override
    public boolean isDefined() {
        return frame != null;
    }

    /**
     * The tool pose is in base coordinates, taught while the named feature stood at baseToFeature;
     * the frame follows the feature to where it stands now.
     */
    @Override
    public void setPosition(String featureName, Point3d toolPosition, Point3d toolAxisAngle, Pose6d baseToFeature) {
        if (toolPosition == null || toolAxisAngle == null || baseToFeature == null || baseToFeature.toArray() == null) {
            this.toolPosition = null;
            this.toolAxisAngle = null;
            this.baseToFeature = null;
            frame = null;
            return;
        }
        this.toolPosition = new Point3d(toolPosition);
        this.toolAxisAngle = new Point3d(toolAxisAngle);
        this.baseToFeature = baseToFeature;
        double[] tool = {toolPosition.x, toolPosition.y, toolPosition.z,
                toolAxisAngle.x, toolAxisAngle.y, toolAxisAngle.z};
        double[] toolInFeature = StandinTransforms.compose(StandinTransforms.inverse(baseToFeature.toArray()), tool);
        frame = StandinTransforms.compose(featureService.getFeaturePose(featureName), toolInFeature);
    }

    @Override
    public void setPosition(Pose baseToFeature, Pose refPose, String featureName) {
        if (baseToFeature == null || refPose == null) {
            setPosition(featureName, null, null, null);
            return;
        }
        double[] tool = refPose.toArray();
        setPosition(featureName, new Point3d(tool[0], tool[1], tool[2]), new Point3d(tool[3], tool[4], tool[5]),
                new Pose6d(baseToFeature.toArray()));
    }

    @Override
    public Pose6d getBaseToFeature() {
        return baseToFeature;
    }

    @Override
    public Point3d getToolPosition() {
        return toolPosition;
    }

    @Override
    public Point3d getToolAxisAngle() {
        return toolAxisAngle;
    }

    /** The base-to-feature transform; identity while undefined. */
    @Override
    public Transform3D getTransform() {
        return frame == null ? new Transform3D() : StandinTransforms.toTransform(frame);
    }

    /** The base-to-feature pose, or null while undefined. */
    double[] getFrame() {
        return frame == null ? null : frame.clone();
    }
}

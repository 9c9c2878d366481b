// Part of the stand-in for the host that loads the plug-in: the host's features, the Base feature, the feature the
// operator defined in the installation and the features the program adds.
package standin;

import com.ur.polyscope.visualizer.geomfeature.GeomFeature;
import com.ur.urcap.api.domain.feature.BaseFeature;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.feature.FeatureModel;

import javax.media.j3d.Transform3D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class StandinFeatureModel implements FeatureModel {

    private final BaseFeature baseFeature = new BaseFeature() {
        @Override
        public String getName() {
            return "Base";
        }

        @Override
        public String toString() {
            return "Base";
        }
    };
    // A plane the operator defined in the installation: moved from the base and turned about z.
    private final InstallationFeature plane = new InstallationFeature("Plane_1", new double[] {0.1, 0.2, 0.05, 0, 0, 1.5708});
    private final List<Feature> programFeatures = new ArrayList<>();

    @Override
    public BaseFeature getBaseFeature() {
        return baseFeature;
    }

    public List<InstallationFeature> getInstallationFeatures() {
        return List.of(plane);
    }

    public void addProgramFeature(Feature feature) {
        programFeatures.add(feature);
    }

    public Collection<Feature> getProgramFeatures() {
        return new ArrayList<>(programFeatures);
    }

    /** A program's features are not saved with it: loading starts without them. */
    void clearProgramFeatures() {
        programFeatures.clear();
    }

    /** A feature of the installation, at a fixed base-to-feature pose. */
    public static final class InstallationFeature implements Feature, GeomFeature {
        private final String name;
        private final double[] pose;

        InstallationFeature(String name, double[] pose) {
            this.name = name;
            this.pose = pose;
        }

        @Override
        public String getName() {
            return name;
        }

        /** The base-to-feature pose. */
        public double[] getPose() {
            return pose.clone();
        }

        @Override
        public Transform3D getTransform() {
            return StandinTransforms.toTransform(pose);
        }
    }
}

// Part of the stand-in for the host that loads the plug-in: the host's feature service for the pallet plug-in. The
// features are the Base, the installation's features and the program features in the host's feature model.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.vecmath.Vector3d;

import com.ur.monitor.model.Pose6d;
import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletProgramFeature;
import com.ur.polyscope.pallet.UpdateChildrenStrategy;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.variable.Variable;

public class StandinPalletFeatureService implements PalletFeatureService {
    private static final double[] ORIGIN = new double[6];

    private final Host host;

    StandinPalletFeatureService(Host host) {
        this.host = host;
    }

    /** The Base gives its pose literal; another feature gives its name, which the script uses as its variable. */
    @Override
    public String getFeatureScriptPose(String featureName) {
        if (isBase(featureName)) {
            return new Pose6d(ORIGIN).toString();
        }
        return featureName;
    }

    /** A pallet stands on the Base or on a feature of the installation. */
    @Override
    public Collection<Feature> getApplicablePalletFeatures() {
        List<Feature> features = new ArrayList<>();
        features.add(host.getFeatureModel().getBaseFeature());
        features.addAll(host.getFeatureModel().getInstallationFeatures());
        return features;
    }

    @Override
    public SpatialFeature unwrapFeature(Feature feature) {
        return feature instanceof SpatialFeature ? (SpatialFeature) feature : null;
    }

    /** A null feature leaves the node's feature as it is. */
    @Override
    public void setFeatureOnMoveJHack(Feature feature, MoveNode moveJ) {
        if (feature != null) {
            ((StandinMoveNode) moveJ).setFeature(feature);
        }
    }

    /** A program feature is a Feature itself. */
    @Override
    public Feature wrapFeature(PalletProgramFeature feature) {
        return (StandinPalletProgramFeature) feature;
    }

    /**
     * Sets the feature on the Move node above each waypoint visited, as one recorded change. The
     * stand-in updates every Move node the same way, whatever the strategy, the flag and the
     * variable name.
     */
    @Override
    public ProgramNodeVisitor createFeatureUpdateVisitor(UpdateChildrenStrategy strategy, Feature feature,
                                                         boolean force, String variableName,
                                                         UndoRedoManager undoRedoManager) {
        return new ProgramNodeVisitor() {
            @Override
            public void visit(WaypointNode waypointNode, int index, int depth) {
                StandinMoveNode moveNode = ((StandinWaypointNode) waypointNode).getMoveNode();
                if (moveNode != null) {
                    undoRedoManager.recordChanges(() -> moveNode.setFeature(feature));
                }
            }
        };
    }

    /** Script code for the Move node's feature. */
    @Override
    public String getMoveNodeFeatureName(MoveNode moveNode) {
        Feature feature = ((StandinMoveNode) moveNode).getFeature();
        return getFeatureScriptPose(feature.getName());
    }

    /** The robot stands upright. */
    @Override
    public double getMountingTiltAngle() {
        return 0.0;
    }

    @Override
    public PalletProgramFeature createProgramFeature() {
        return new StandinPalletProgramFeature(this);
    }

    @Override
    public void addProgramFeature(PalletProgramFeature feature) {
        host.getFeatureModel().addProgramFeature((StandinPalletProgramFeature) feature);
    }

    /** The program feature whose variable this is, or null. */
    @Override
    public PalletProgramFeature getFeature(Variable featureVariable) {
        if (featureVariable == null) {
            return null;
        }
        for (Feature feature : host.getFeatureModel().getProgramFeatures()) {
            if (feature instanceof StandinPalletProgramFeature
                    && featureVariable.equals(((StandinPalletProgramFeature) feature).getVariable())) {
                return (StandinPalletProgramFeature) feature;
            }
        }
        return null;
    }

    /** The base-to-feature pose of the named feature: the origin for the Base, an undefined or an unknown feature. */
    double[] getFeaturePose(String featureName) {
        for (StandinFeatureModel.InstallationFeature feature : host.getFeatureModel().getInstallationFeatures()) {
            if (feature.getName().equals(featureName)) {
                return feature.getPose();
            }
        }
        for (Feature feature : host.getFeatureModel().getProgramFeatures()) {
            if (feature.getName().equals(featureName) && feature instanceof StandinPalletProgramFeature) {
                double[] frame = ((StandinPalletProgramFeature) feature).getFrame();
                return frame == null ? ORIGIN.clone() : frame;
            }
        }
        return ORIGIN.clone();
    }

    /** The unit z axis of the named feature, in base coordinates. */
    Vector3d getFeatureZ(String featureName) {
        Vector3d z = new Vector3d(0, 0, 1);
        double[] pose = getFeaturePose(featureName);
        pose[0] = 0;
        pose[1] = 0;
        pose[2] = 0;
        StandinTransforms.toTransform(pose).transform(z);
        return z;
    }

    private boolean isBase(String featureName) {
        return host.getFeatureModel().getBaseFeature().getName().equals(featureName);
    }
}

// Part of the stand-in for the host that loads the plug-in: the host's features, the Base feature and the features
// the program adds.
package standin;

import com.ur.urcap.api.domain.feature.BaseFeature;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.feature.FeatureModel;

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
    private final List<Feature> programFeatures = new ArrayList<>();

    @Override
    public BaseFeature getBaseFeature() {
        return baseFeature;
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
}

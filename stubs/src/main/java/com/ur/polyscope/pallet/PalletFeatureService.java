// Part of the stand-in for the host that loads the plug-in: the host's feature service for the pallet plug-in.
package com.ur.polyscope.pallet;

import java.util.Collection;

import com.ur.polyscope.geomfeature.SpatialFeature;
import com.ur.urcap.api.domain.feature.Feature;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.structure.ProgramNodeVisitor;
import com.ur.urcap.api.domain.undoredo.UndoRedoManager;
import com.ur.urcap.api.domain.variable.Variable;

public interface PalletFeatureService {

    /** Script code that gives the feature's pose. */
    String getFeatureScriptPose(String featureName);

    /** The features a pallet can be placed on. */
    Collection<Feature> getApplicablePalletFeatures();

    SpatialFeature unwrapFeature(Feature feature);

    /** Makes the move node move in the feature. */
    void setFeatureOnMoveJHack(Feature feature, MoveNode moveJ);

    /** The program feature as a Feature; null for null. */
    Feature wrapFeature(PalletProgramFeature feature);

    /** A visitor that sets the feature on the Move nodes it visits. */
    ProgramNodeVisitor createFeatureUpdateVisitor(UpdateChildrenStrategy strategy, Feature feature, boolean force,
                                                  String variableName, UndoRedoManager undoRedoManager);

    /** The script name of the move node's feature. */
    String getMoveNodeFeatureName(MoveNode moveNode);

    /** The robot's mounting tilt in rad. */
    double getMountingTiltAngle();

    PalletProgramFeature createProgramFeature();

    void addProgramFeature(PalletProgramFeature feature);

    /** The program feature the variable refers to, or null. */
    PalletProgramFeature getFeature(Variable featureVariable);
}

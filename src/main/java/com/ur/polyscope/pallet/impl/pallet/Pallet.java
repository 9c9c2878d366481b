/*
 * Declares what a pallet exposes to the rest of the palletizing code. This covers its layers and
 * patterns, and the program variables for item count, reference point, separator point, layer
 * number, layer count, approach position and separator handling. It also covers settings such as
 * the separator position and features, whether it palletizes or depalletizes, the start count, and
 * the actions before and after an item.
 */
package com.ur.polyscope.pallet.impl.pallet;

import com.ur.polyscope.pallet.PalletProgramFeature;
import com.ur.polyscope.pallet.impl.generated.GeneratedMovement;
import com.ur.polyscope.pallet.impl.layers.Layers;
import com.ur.polyscope.pallet.impl.pattern.Pattern;
import com.ur.polyscope.pallet.impl.patterns.Patterns;
import com.ur.polyscope.pallet.impl.position.Position;
import com.ur.urcap.api.domain.variable.Variable;

public interface Pallet {
    Layers getLayers();

    String getPalletFeatureName();

    Variable getCountVariable();

    Variable getReferencePointVariable();

    Variable getSeparatorPointVariable();

    Variable getLayerNumberVariable();

    Variable getLayerCountVariable();

    Variable getQNearApproachVariable();

    Patterns getPatterns();
    
    void setActionAfterSelected(boolean actionAfterSelected);

    double getObjectHeight();

    void resetItemCounter();

    void setActionBeforeSelected(boolean actionBeforeSelected);

    void setSeparatorsEnabled(boolean enabled);

    void setSeparator(Position separator);

    Position getSeparator();

    boolean isPalletizing();

    Variable getHandleSeparatorVariable();

    void patternChanged(Pattern pattern);

    int getStartItemCount();

    PalletProgramFeature getSeparatorFeature();

    PalletProgramFeature getReferencePointFeature();

    GeneratedMovement getGeneratedMovement();

    String getComputePalletWaypointFunctionName();
}

/*
 * Runs one pallet, whose counter is remembered in the installation, through copy, paste, reload
 * and delete. The copy pasted under the root gets the next pallet number, its own variables and
 * its own reference point feature, and its waypoints are computed by its own function. Reload must
 * rebuild the features of both pallets and give back the same script. Deleting the copy removes
 * its counter, while the original's persisted counter still resolves.
 */
package com.ur.polyscope.pallet.impl.pallet;

import com.ur.polyscope.pallet.impl.PalletHost;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.variable.PersistedVariable;
import com.ur.urcap.api.domain.variable.Variable;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.function.Function;

import static com.ur.polyscope.pallet.impl.PalletHost.as;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Copy/paste, reload and delete of a pallet whose counter is remembered in the installation. */
class PalletCopyDeleteReloadTest {

    @Test
    void pastedPalletHasItsOwnVariablesReloadRestoresFeaturesDeleteRemovesItsCounter() throws Exception {
        PalletHost h = new PalletHost();
        TreeNode pallet = h.palletWithLineLayer();
        h.atEachItemByWizard(pallet, 0.1, 0.2, 0, 0, 3.14, 0);
        h.click(pallet, "rememberTraversal");
        h.host.copy(pallet);
        // With only Pallet_1 present, the pasted pallet becomes Pallet_2.
        TreeNode copy = h.host.paste(h.host.getRoot());

        Pallet original = as(pallet, Pallet.class);
        Pallet pasted = as(copy, Pallet.class);
        assertEquals("Pallet_2_computeWaypoint", pasted.getComputePalletWaypointFunctionName());
        // Each getter is applied to both pallets in turn, so all seven variables are compared by
        // display name.
        List<Function<Pallet, Variable>> variables = List.of(Pallet::getCountVariable, Pallet::getLayerNumberVariable,
                Pallet::getLayerCountVariable, Pallet::getHandleSeparatorVariable, Pallet::getReferencePointVariable,
                Pallet::getSeparatorPointVariable, Pallet::getQNearApproachVariable);
        for (Function<Pallet, Variable> variable : variables) {
            assertNotEquals(variable.apply(original).getDisplayName(), variable.apply(pasted).getDisplayName());
        }
        // The remembered-traversal setting comes along, so the copy's counter is persisted too.
        assertTrue(pasted.getCountVariable() instanceof PersistedVariable);
        assertNotSame(original.getReferencePointFeature(), pasted.getReferencePointFeature());
        assertTrue(pasted.getReferencePointFeature().isDefined());
        String script = h.host.generateScript();
        String copyReference = pasted.getReferencePointVariable().getDisplayName();
        assertTrue(script.contains("Approach_p = Pallet_2_computeWaypoint("));
        // The copy's approach is taken back through its own reference point variable, not the
        // original's.
        assertTrue(script.contains("pose_trans(pose_inv(" + copyReference + "), Approach_p))"), script);

        // Names are kept before the delete because the lookups afterward go by display name.
        String originalCounter = original.getCountVariable().getDisplayName();
        String copyCounter = pasted.getCountVariable().getDisplayName();
        h.host.reload();
        for (TreeNode node : List.of(pallet, copy)) {
            Pallet loaded = as(node, Pallet.class);
            assertTrue(loaded.getReferencePointFeature().isDefined());
            assertNotNull(loaded.getSeparatorFeature());
        }
        // The same script after reload shows nothing that affects code generation was lost.
        assertEquals(script, h.host.generateScript());

        h.host.delete(copy);
        assertTrue(h.host.getVariableModel().get(v -> v.getDisplayName().equals(copyCounter)).isEmpty());
        assertFalse(h.host.getVariableModel().get(v -> v.getDisplayName().equals(originalCounter)).isEmpty());
        assertTrue(((PersistedVariable) as(pallet, Pallet.class).getCountVariable()).isResolvable());
    }
}

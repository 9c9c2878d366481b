/*
 * Starts the host through PalletHost and checks the registered node services. Each service must
 * have the instance fields of AbstractPalletContribution filled, the ids must be exactly ten fixed
 * ones, and only the PalletNodeService may be inserted by the user.
 */
package com.ur.polyscope.pallet.impl;

import com.ur.polyscope.pallet.impl.pallet.PalletNodeService;
import com.ur.polyscope.pallet.impl.util.AbstractPalletContribution;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/** The host loads the plug-in; the binder is called before any node service takes its services. */
class LoadPluginTest {

    @Test
    void everyNodeServiceIsRegisteredWithTheBoundServices() throws Exception {
        PalletHost host = new PalletHost();
        List<SwingProgramNodeService<?, ?>> services = host.host.getNodeServices();
        Set<String> ids = new HashSet<>();
        for (SwingProgramNodeService<?, ?> service : services) {
            ids.add(service.getId());
            // Reads the fields by reflection from each service, so every service must extend
            // AbstractPalletContribution; otherwise field.get throws IllegalArgumentException.
            for (Field field : AbstractPalletContribution.class.getDeclaredFields()) {
                // Static fields are skipped, so only the four per-instance service fields are
                // checked.
                if (!Modifier.isStatic(field.getModifiers())) {
                    // This is needed because the fields are protected and this test is in another
                    // package.
                    field.setAccessible(true);
                    // A null here means the service was created before bind ran, since the
                    // constructor copies whatever the binder holds at that moment.
                    assertNotNull(field.get(service), service.getId() + " lacks " + field.getName());
                }
            }
        }
        assertEquals(Set.of("PalletNode", "PatternsNode", "PatternNode", "AtEachPositionNode", "ActionAfterNode",
                "ActionBeforeNode", "SeparatorActionNode", "PositionNode", "LayersNode", "GeneratedMovementNode"), ids);
        // Set equality ignores order and duplicates, so this size check catches a service that is
        // registered twice.
        assertEquals(10, services.size());
        // Only the Pallet is offered to the user; every other node is made by the pallet itself.
        for (SwingProgramNodeService<?, ?> service : services) {
            assertEquals(service instanceof PalletNodeService, host.host.isUserInsertable(service));
        }
    }
}

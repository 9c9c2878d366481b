/*
 * Registers this bundle's services with the OSGi framework when the bundle starts. One call
 * registers a ServicesBinder, and ten more register the palletizing program node services, each
 * under the SwingProgramNodeService interface. stop does nothing.
 */
package com.ur.polyscope.pallet.impl;

import com.ur.injection.ServicesBinder;
import com.ur.polyscope.pallet.impl.actionafter.ActionAfterNodeService;
import com.ur.polyscope.pallet.impl.actionbefore.ActionBeforeNodeService;
import com.ur.polyscope.pallet.impl.ateachposition.AtEachPositionNodeService;
import com.ur.polyscope.pallet.impl.generated.GenerateMovementNodeService;
import com.ur.polyscope.pallet.impl.layers.LayersNodeService;
import com.ur.polyscope.pallet.impl.pallet.PalletNodeService;
import com.ur.polyscope.pallet.impl.pattern.PatternNodeService;
import com.ur.polyscope.pallet.impl.patterns.PatternsNodeService;
import com.ur.polyscope.pallet.impl.position.PositionNodeService;
import com.ur.polyscope.pallet.impl.separatoraction.SeparatorActionNodeService;
import com.ur.polyscope.pallet.impl.service.InternalPalletServicesBinder;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

    @Override
    public void start(BundleContext context) {
        // The binder is registered before the node services, and null means it carries no service
        // properties.
        context.registerService(ServicesBinder.class, new InternalPalletServicesBinder(), null);
        // Every node service is published under the same SwingProgramNodeService key, so each
        // reports its own id, as getId does in AtEachPositionNodeService.
        context.registerService(SwingProgramNodeService.class, new PalletNodeService(), null);
        context.registerService(SwingProgramNodeService.class, new PatternsNodeService(), null);
        context.registerService(SwingProgramNodeService.class, new PatternNodeService(), null);
        context.registerService(SwingProgramNodeService.class, new AtEachPositionNodeService(), null);
        context.registerService(SwingProgramNodeService.class, new ActionAfterNodeService(), null);
        context.registerService(SwingProgramNodeService.class, new ActionBeforeNodeService(), null);
        context.registerService(SwingProgramNodeService.class, new SeparatorActionNodeService(), null);
        context.registerService(SwingProgramNodeService.class, new PositionNodeService(), null);
        context.registerService(SwingProgramNodeService.class, new LayersNodeService(), null);
        context.registerService(SwingProgramNodeService.class, new GenerateMovementNodeService(), null);
    }

    /**
     * Nothing is released here, because the OSGi framework unregisters every service a bundle
     * registered once that bundle stops.
     */
    @Override
    public void stop(BundleContext context) {
    }
}

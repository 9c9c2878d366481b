package com.ur.polyscope.pallet.impl.util;

import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.polyscope.pallet.impl.service.InternalPalletServicesBinder;
import com.ur.polyscope.pallet.impl.service.InternalPalletUIService;

/**
 * Base of every pallet node service. It takes the services the host handed to
 * InternalPalletServicesBinder, so it must be created after the binder was called.
 */
public abstract class AbstractPalletContribution {

    protected final PalletNamingService palletNamingService;
    protected final PalletMotionService palletMotionService;
    protected final PalletFeatureService palletFeatureService;
    protected final InternalPalletUIService internalPalletUIService;

    protected AbstractPalletContribution() {
        palletNamingService = InternalPalletServicesBinder.getService(PalletNamingService.class);
        palletMotionService = InternalPalletServicesBinder.getService(PalletMotionService.class);
        palletFeatureService = InternalPalletServicesBinder.getService(PalletFeatureService.class);
        internalPalletUIService = InternalPalletServicesBinder.getService(InternalPalletUIService.class);
    }
}

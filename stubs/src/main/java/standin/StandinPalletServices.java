// Part of the stand-in for the host that loads the plug-in: makes the services the host hands to the pallet plug-in.
package standin;

import java.util.HashMap;
import java.util.Map;

import com.ur.polyscope.pallet.PalletFeatureService;
import com.ur.polyscope.pallet.PalletMotionService;
import com.ur.polyscope.pallet.PalletNamingService;
import com.ur.polyscope.pallet.impl.service.InternalPalletUIService;

public final class StandinPalletServices {

    private StandinPalletServices() {
    }

    /** Each service under the class the plug-in's binder looks it up by. */
    public static Map<Class<?>, Object> create(Host host) {
        StandinPalletFeatureService featureService = new StandinPalletFeatureService(host);
        Map<Class<?>, Object> services = new HashMap<>();
        services.put(PalletNamingService.class, new StandinPalletNamingService(host));
        services.put(PalletMotionService.class, new StandinPalletMotionService(featureService));
        services.put(PalletFeatureService.class, featureService);
        services.put(InternalPalletUIService.class, new StandinInternalPalletUIService());
        return services;
    }
}

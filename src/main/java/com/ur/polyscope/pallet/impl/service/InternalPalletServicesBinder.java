package com.ur.polyscope.pallet.impl.service;

import com.ur.injection.ServicesBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the services the host hands to the pallet plug-in. The host calls bind as soon as the
 * binder is registered, which the Activator does ahead of all node services, so the services are
 * in place when the node services are created and copy them (see AbstractPalletContribution).
 */
public class InternalPalletServicesBinder implements ServicesBinder {

    /**
     * Shared by all binder instances; the node services do not hold a reference to the binder.
     */
    private static volatile Map<Class<?>, Object> services = new HashMap<>();

    @Override
    public void bind(Map<Class<?>, Object> services) {
        InternalPalletServicesBinder.services = new HashMap<>(services);
    }

    /**
     * The service bound for the given type, or null if the host has not handed one in.
     */
    public static <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}

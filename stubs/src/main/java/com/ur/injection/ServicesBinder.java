// Part of the stand-in for the host that loads the plug-in: the host's hook that hands its services to a plug-in.
package com.ur.injection;

import java.util.Map;

public interface ServicesBinder {

    /** Called once by the host with each service under the class it is known by. */
    void bind(Map<Class<?>, Object> services);
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (UserInterfaceAPI).
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.userinteraction.UserInteraction;

public interface UserInterfaceAPI {
    UserInteraction getUserInteraction();
}

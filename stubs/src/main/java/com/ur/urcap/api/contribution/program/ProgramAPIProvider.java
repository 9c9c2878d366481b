// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (ProgramAPIProvider).
package com.ur.urcap.api.contribution.program;

import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.UserInterfaceAPI;

public interface ProgramAPIProvider {
    SystemAPI getSystemAPI();

    ProgramAPI getProgramAPI();

    UserInterfaceAPI getUserInterfaceAPI();
}

// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (SystemAPI).
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.system.SystemSettings;

public interface SystemAPI {
    SystemSettings getSystemSettings();
}

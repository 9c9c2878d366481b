// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (SystemSettings).
package com.ur.urcap.api.domain.system;

import com.ur.urcap.api.domain.system.localization.Localization;

public interface SystemSettings {
    Localization getLocalization();
}

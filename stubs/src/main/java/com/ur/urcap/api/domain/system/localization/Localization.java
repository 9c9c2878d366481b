// Part of the stand-in for the host that loads the plug-in: the host's plug-in API (Localization).
package com.ur.urcap.api.domain.system.localization;

import java.util.Locale;

public interface Localization {
    Locale getLocale();
}

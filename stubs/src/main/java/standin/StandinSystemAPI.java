// Part of the stand-in for the host that loads the plug-in: the host's system settings (English).
package standin;

import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.system.SystemSettings;
import com.ur.urcap.api.domain.system.localization.Localization;

import java.util.Locale;

final class StandinSystemAPI implements SystemAPI, SystemSettings, Localization {

    @Override
    public SystemSettings getSystemSettings() {
        return this;
    }

    @Override
    public Localization getLocalization() {
        return this;
    }

    @Override
    public Locale getLocale() {
        return Locale.ENGLISH;
    }
}

// Part of the stand-in for the host that loads the plug-in: the host's number format factory.
package com.ur.lang;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class DecimalFormatFactory {

    private DecimalFormatFactory() {
    }

    /** A format for the pattern with the locale's symbols that rounds half-even. */
    public static DecimalFormat createHalfEvenDecimalFormatWithLocale(String pattern, Locale locale) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale));
        format.setRoundingMode(RoundingMode.HALF_EVEN);
        return format;
    }
}

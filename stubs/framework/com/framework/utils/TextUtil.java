// Stand-in for the com.framework utility library (not available): text checks and formats.
package com.framework.utils;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class TextUtil {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isPhone(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    /** A fraction as a percent, e.g. (0.9567, 2, 0) gives "95.67%" and (0.5, 2, 0) "50%". */
    public static String getPercentFormat(double value, int maxFractionDigits, int minFractionDigits) {
        NumberFormat format = NumberFormat.getPercentInstance(Locale.US);
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(maxFractionDigits);
        format.setMinimumFractionDigits(minFractionDigits);
        return format.format(value);
    }
}

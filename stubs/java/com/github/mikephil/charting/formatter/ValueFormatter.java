/* Stand-in for MPAndroidChart's ValueFormatter: turns a value into label text; plainly as a number. */
package com.github.mikephil.charting.formatter;

import java.util.Locale;

public class ValueFormatter {

    /** Whole numbers without decimals, others with one decimal. */
    public String getFormattedValue(float value) {
        // The library's base method returns String.valueOf(value) instead.
        if (value == Math.rint(value) && !Float.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.US, "%.1f", value);
    }
}

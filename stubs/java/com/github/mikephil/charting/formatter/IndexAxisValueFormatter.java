/* Stand-in for MPAndroidChart's IndexAxisValueFormatter: labels x value i with the i-th given string. */
package com.github.mikephil.charting.formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final List<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = new ArrayList<>(values);
    }

    /** The label at the index nearest the value, or "" outside the list. */
    @Override
    public String getFormattedValue(float value) {
        // The library gives "" when rounding and truncating differ, e.g. 0.6; here 0.6 gives index
        // 1.
        int index = Math.round(value);
        if (index < 0 || index >= mValues.size()) {
            return "";
        }
        return mValues.get(index);
    }
}

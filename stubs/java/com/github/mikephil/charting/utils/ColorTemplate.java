/* Stand-in for MPAndroidChart's ColorTemplate: turns a hex colour string into a colour int. */
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /** Parses "rrggbb" (a leading '#' is allowed) into an opaque colour. */
    public static int rgb(String hex) {
        String digits = hex.startsWith("#") ? hex.substring(1) : hex;
        int color = (int) Long.parseLong(digits, 16);
        return 0xFF000000 | color;
    }
}

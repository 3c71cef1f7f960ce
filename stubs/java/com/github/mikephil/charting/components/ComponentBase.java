/* Stand-in for MPAndroidChart's ComponentBase: what every chart part (axis, legend, description) has, an on/off switch. */
package com.github.mikephil.charting.components;

/**
 * Only the switch; the library's version also holds offsets, text size, colour and typeface.
 */
public abstract class ComponentBase {
    private boolean mEnabled = true;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}

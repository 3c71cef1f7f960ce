/* Stand-in for MPAndroidChart's Description: the text a chart draws in its bottom right corner. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * The library's default text is "Description Label", not empty.
     */
    private String mText = "";

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}

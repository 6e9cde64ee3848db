// Stand-in for com.github.mikephil.charting.data.BarEntry (MPAndroidChart, not served on Maven Central).
// The app only declares lists of this type (the payment history charts are never drawn): one bar, x and y.
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float x;
    private final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

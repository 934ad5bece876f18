// Stand-in for com.github.mikephil.charting.utils.ViewPortHandler of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only,
// not served here). A renderer: it keeps what the app sets so it can be read back, and draws
// nothing. Only the members the app calls (plus the matching getters). Written from the callers.
package com.github.mikephil.charting.utils;

/** The drawing area handed to value formatters; nothing is drawn here, so it only holds a size. */
public class ViewPortHandler {
    private float chartWidth;
    private float chartHeight;

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    public float getChartWidth() {
        return chartWidth;
    }

    public float getChartHeight() {
        return chartHeight;
    }
}

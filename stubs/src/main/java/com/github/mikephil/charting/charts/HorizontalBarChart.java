// Stand-in for com.github.mikephil.charting.charts.HorizontalBarChart of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only,
// not served here). A renderer: it keeps what the app sets and draws nothing. Only the members
// the app calls. Written from the callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

/** A bar chart with horizontal bars; as nothing is drawn, it differs from BarChart only by name. */
public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

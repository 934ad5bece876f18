// Stand-in for com.github.mikephil.charting.utils.ViewPortHandler of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only,
// not served here). A renderer: it keeps what the app sets and draws nothing. Only the members
// the app calls. Written from the callers.
package com.github.mikephil.charting.utils;

/** The drawing area handed to value formatters; nothing is drawn here. */
public class ViewPortHandler {
}

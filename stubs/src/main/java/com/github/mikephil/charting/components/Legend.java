// Stand-in for com.github.mikephil.charting.components.Legend of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only,
// not served here). A renderer: it keeps what the app sets and draws nothing. Only the members
// the app calls. Written from the callers.
package com.github.mikephil.charting.components;

/** The legend of a chart; only its enabled flag is used. */
public class Legend extends ComponentBase {
}

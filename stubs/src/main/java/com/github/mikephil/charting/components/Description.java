// Stand-in for com.github.mikephil.charting.components.Description of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only,
// not served here). A renderer: it keeps what the app sets and draws nothing. Only the members
// the app calls. Written from the callers.
package com.github.mikephil.charting.components;

/** The description label of a chart. */
public class Description extends ComponentBase {
    private String text = "Description Label";
}

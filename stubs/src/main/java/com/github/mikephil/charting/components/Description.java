// Stand-in for com.github.mikephil.charting.components.Description of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only,
// not served here). A renderer: it keeps what the app sets so it can be read back, and draws
// nothing. Only the members the app calls (plus the matching getters). Written from the callers.
package com.github.mikephil.charting.components;

/** The description label of a chart. */
public class Description extends ComponentBase {
    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

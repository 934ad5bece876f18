// Stand-in for com.github.mikephil.charting.data.PieEntry of MPAndroidChart (com.github.PhilJay:MPAndroidChart, JitPack only,
// not served here). A renderer: it keeps what the app sets and draws nothing. Only the members
// the app calls. Written from the callers.
package com.github.mikephil.charting.data;

/** One slice of a pie: its value is the entry's y. */
public class PieEntry extends Entry {

    public PieEntry(float value) {
        super(0f, value);
    }
}

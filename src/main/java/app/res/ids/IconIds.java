package app.res.ids;

import cy.axiasoft.android.football.pandahaus.R;

public final class IconIds {
    /**
     * Compile-time constants; callers inline these values, so changes require recompiling them.
     */
    public static final int backIcon = R.integer.scanner_line_width;
    public static final int forwardIcon = R.integer.scanner_box_height;
    public static final int closeIcon = R.integer.scanner_box_width;

}

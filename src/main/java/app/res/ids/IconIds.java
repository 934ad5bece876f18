/*
 * Exposes integer resource ids for the scanner line width and the scanner box height and width.
 */
package app.res.ids;

import cy.axiasoft.android.football.pandahaus.R;

public final class IconIds {
    public static final int scannerLineWidth = R.integer.scanner_line_width;
    public static final int scannerBoxHeight = R.integer.scanner_box_height;
    public static final int scannerBoxWidth = R.integer.scanner_box_width;

}

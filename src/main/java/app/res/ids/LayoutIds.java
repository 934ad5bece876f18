/*
 * Exposes the color resource id used for the scanner line.
 */
package app.res.ids;

import cy.axiasoft.android.football.pandahaus.R;

public final class LayoutIds {

    public static final int scannerLineColor = R.color.scanner_line_color;

}

/*
 * Exposes the layout resource id of the barcode capture activity.
 */
package app.res.ids;

import cy.axiasoft.android.football.pandahaus.R;

public final class StringIds {
    public static final int activityBarcodeCapture = R.layout.activity_barcode_capture;
}

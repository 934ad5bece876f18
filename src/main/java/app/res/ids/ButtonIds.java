/*
 * Collects string resource ids for the barcode scanner's low-storage message, camera-permission
 * message and OK text.
 */
package app.res.ids;

import cy.axiasoft.android.football.pandahaus.R;

public final class ButtonIds {
    public static final int lowStorageError = R.string.barcode_low_storage_error;
    public static final int noCameraPermission = R.string.barcode_no_camera_permission;
    public static final int ok = R.string.barcode_ok;
}

/*
 * Exposes view ids for the barcode screen's gallery button, bottom text and camera preview.
 */
package app.res.ids;

import cy.axiasoft.android.football.pandahaus.R;

public final class ToolbarIds {

    public static final int galleryButton = R.id.barcode_gallery_button;
    public static final int bottomText = R.id.barcode_bottom_text;
    public static final int cameraPreview = R.id.barcode_camera_preview;
}

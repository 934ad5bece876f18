package app.res.ids;

import cy.axiasoft.android.football.pandahaus.R;

public final class ToolbarIds {

    /**
     * Compile-time constants; callers inline these values, so changes require recompiling them.
     */
    public static final int searchId = R.id.barcode_gallery_button;
    public static final int menuId = R.id.barcode_bottom_text;
    public static final int titleId = R.id.barcode_camera_preview;
}

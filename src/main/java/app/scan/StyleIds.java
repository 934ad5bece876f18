/*
 * Maps the scanner overlay's styleable attributes to constants so overlay code can read them from
 * the layout's attribute set without touching R directly.
 */
package app.scan;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Styleable attributes of the scanner overlay (res/values/attrs_graphics.xml).
 */
public final class StyleIds {
    /**
     * The array is what obtainStyledAttributes takes; each field below is an index into the
     * TypedArray it returns, not an attribute id.
     */
    public static final int[] scannerOverlayAttrs = R.styleable.ScannerOverlay;
    public static final int boxWidthAttr = R.styleable.ScannerOverlay_scannerBoxWidth;
    public static final int boxHeightAttr = R.styleable.ScannerOverlay_scannerBoxHeight;
    public static final int lineColorAttr = R.styleable.ScannerOverlay_scannerLineColor;
    public static final int lineWidthAttr = R.styleable.ScannerOverlay_scannerLineWidth;
    public static final int scanStepAttr = R.styleable.ScannerOverlay_scannerScanStep;
}

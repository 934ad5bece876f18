/*
 * Draws the scanner frame over the camera preview: a rounded box is cleared out of the view's
 * canvas and outlined, and a horizontal line sweeps up and down across it. The constructor reads
 * sizes and colours from XML attributes with resource defaults, onSizeChanged centres the box and
 * resets the line, and each onDraw moves the line and calls invalidate, so drawing repeats every
 * frame. Children are never laid out.
 */
package cy.axiasoft.android.r360.corebarcode.barcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import app.res.ids.IconIds;
import app.res.ids.LayoutIds;
import app.scan.StyleIds;

public class ScannerOverlay extends ViewGroup {
	private int boxWidthDp;
	private int boxHeightDp;
	private int lineColor;
	private int lineWidth;
	private int scanStep;
	private float viewWidth;
	private float boxLeft;
	private float boxTop;
	private boolean scanLineMovingUp;
	private float scanLineY;
	public ScannerOverlay(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}
	/**
	 * Converts using the horizontal physical dpi rather than the density bucket, against the 160
	 * dpi baseline; for example 200 dp at an xdpi of 320 gives 200 × 2 = 400 px.
	 */
	public int dpToPx(int dp) {
		float px = dp * (this.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
		return Math.round(px);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// CLEAR mode erases the box area to transparent pixels before the outline is drawn on top
		// of it.
		Paint erasePaint = new Paint();
		erasePaint.setAntiAlias(true);
		erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		// Corner radius is in pixels, not dp.
		int corner = 10;

		Paint roundPaint = new Paint();
		roundPaint.setStyle(Paint.Style.STROKE);
		roundPaint.setAntiAlias(true);
		roundPaint.setStrokeWidth(Float.valueOf(lineWidth));
		roundPaint.setColor(lineColor);

		RectF cutOutRect = new RectF(boxLeft,
				boxTop,
				boxLeft + dpToPx(boxWidthDp),
				boxTop + dpToPx(boxHeightDp));

		canvas.drawRoundRect(cutOutRect, corner, corner, erasePaint);

		canvas.drawRoundRect(cutOutRect, corner, corner, roundPaint);

		Paint linePaint = new Paint();
		linePaint.setColor(lineColor);
		linePaint.setStrokeWidth(Float.valueOf(lineWidth));

		// The line moves scanStep pixels per frame. It turns upward once it is scanStep past the
		// box bottom, and turns down again once it is at or above boxTop+scanStep.
		if (scanLineY >= (boxTop + dpToPx(boxHeightDp)+scanStep)){
			scanLineMovingUp = true;
		} else if (scanLineY <= (boxTop+scanStep)) {
			scanLineMovingUp = false;
		}

		// Example: with boxTop 100, a 400 px box and scanStep 5, the line starts at 100 and is
		// drawn between 105 and 505, reversing at each end.
		if (scanLineMovingUp){
			scanLineY -= scanStep;
		} else {
			scanLineY += scanStep;
		}
		canvas.drawLine(0, scanLineY, viewWidth, scanLineY, linePaint);


		// Requesting another draw from inside onDraw keeps the line animating continuously while
		// the view is shown.
		invalidate();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
	}
	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		this.viewWidth = xNew;
		// Integer division centres the box; for a 1080 px wide view and a 600 px box, boxLeft is
		// (1080 - 600) / 2 = 240.
		this.boxLeft = (xNew-dpToPx(boxWidthDp))/2;
		this.boxTop = (yNew-dpToPx(boxHeightDp))/2;
		this.scanLineY = boxTop;
		super.onSizeChanged(xNew, yNew, xOld, yOld);
	}
	@Override
	public boolean shouldDelayChildPressedState() {
		return false;
	}

	public ScannerOverlay(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		// Load attributes
		final TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs, StyleIds.scannerOverlayAttrs, 0, 0);

		// Each attribute falls back to an integer or colour resource when not set in XML; scanStep
		// falls back to the line-width resource.
		boxWidthDp = a.getInteger(StyleIds.boxWidthAttr, this.getResources().getInteger(IconIds.scannerBoxWidth));
		boxHeightDp = a.getInteger(StyleIds.boxHeightAttr, this.getResources().getInteger(IconIds.scannerBoxHeight));
		lineColor = a.getColor(StyleIds.lineColorAttr, androidx.core.content.ContextCompat.getColor(context, LayoutIds.scannerLineColor));
		lineWidth = a.getInteger(StyleIds.lineWidthAttr, getResources().getInteger(IconIds.scannerLineWidth));
		scanStep = a.getInteger(StyleIds.scanStepAttr, getResources().getInteger(IconIds.scannerLineWidth));
		// A ViewGroup skips onDraw unless it has a background, so the overlay asks for it.
		setWillNotDraw(false);

	}

}

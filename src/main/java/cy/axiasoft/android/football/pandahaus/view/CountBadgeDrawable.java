/*
 * Draws a circular count badge with white centred text over a pulsing-circle drawable. setCount
 * stores the text, decides whether anything is drawn and invalidates. draw places the badge at the
 * top-right for Gravity.TOP or the bottom-right for any other gravity, with a border circle behind
 * a fill circle. The parent's pulsing circle is drawn, and gets its real opacity and alpha, only
 * when showBackground is true and there is a count.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;

import cy.axiasoft.android.football.pandahaus.R;

public class CountBadgeDrawable extends PulsingCircleDrawable {

    /**
     * False when the count is "0" in any case, which makes draw and getOpacity treat the badge as
     * empty.
     */
    private boolean hasCount;
    private String countText;
    private Paint fillPaint2;
    private Rect textBounds;
    private Paint textPaint;
    private Paint borderPaint;
    /**
     * Off by default and not set in this class; when off, only the badge is drawn.
     */
    boolean showBackground = false;

    /**
     * Uses the fill colour for both the badge and the pulse.
     */
    public CountBadgeDrawable(Context appContext, int mainFillPaintColor, int borderPaintColor, int position) {
        this(appContext, mainFillPaintColor, mainFillPaintColor, borderPaintColor, position);
    }

    public CountBadgeDrawable(Context appContext) {
        this(appContext, 0xFF0FBADA, 0x00FFFFFF, Gravity.TOP);
    }

    /**
     * The pulse colour, gravity and 1500 go to the parent; text size comes from the
     * custom_dim_11sp dimension.
     */
    public CountBadgeDrawable(Context appContext, int mainFillPaintColor, int pulse, int borderPaintColor, int gravity) {
        super(pulse, gravity, 1500);

        textBounds = new Rect();
        countText = "";
        float textSize = appContext.getResources().getDimension(R.dimen.custom_dim_11sp);

        fillPaint2 = new Paint();
        fillPaint2.setColor(mainFillPaintColor);
        fillPaint2.setAntiAlias(true);
        fillPaint2.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setColor(borderPaintColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Align.CENTER);
    }


    @Override
    public void draw(Canvas canvas) {
        // Nothing at all is drawn without a count, not even the pulsing background.
        if (!hasCount) {
            return;
        }

        float centerX, centerY, radius;

        if (gravity == Gravity.TOP) {
            final Rect bounds = getBounds();
            float width = bounds.right - bounds.left;
            float height = bounds.bottom - bounds.top;
            // For TOP the radius is a quarter of the larger side; e.g. 40×40 bounds give radius
            // 10, centre (34, 5), and for up to two characters a border of (int) 17.5 = 17 under a
            // fill of 15, so the badge overhangs the top-right corner.
            float size = Math.max(width, height);
            radius = size / 2f / 2f;
            centerX = (width - radius - 1f) + 5f;
            centerY = radius - 5f;

            // Three or more characters get circles 1 px larger to fit "99+".
            if (countText.length() <= 2) {
                canvas.drawCircle(centerX, centerY, (int) (radius + 7.5), borderPaint);
                canvas.drawCircle(centerX, centerY, (int) (radius + 5.5), fillPaint2);
            } else {
                canvas.drawCircle(centerX, centerY, (int) (radius + 8.5), borderPaint);
                canvas.drawCircle(centerX, centerY, (int) (radius + 6.5), fillPaint2);
            }

            textPaint.getTextBounds(countText, 0, countText.length(), textBounds);
            // The baseline is half the text height below the centre, so the glyphs sit roughly
            // centred vertically.
            float textY = centerY + (textBounds.bottom - textBounds.top) / 2f;


            // Any text longer than two characters, such as "100", is drawn as "99+".
            if (countText.length() > 2) {
                canvas.drawText("99+", centerX, textY, textPaint);
            } else {
                canvas.drawText(countText, centerX, textY, textPaint);
            }
        } else {
            final Rect bounds = getBounds();
            float width = bounds.right - bounds.left;
            float height = bounds.bottom - bounds.top;
            // Other gravities divide by 1.8 twice; 40×40 bounds give a radius of about 12.35 and a
            // centre of about (31.65, 31.65), near the bottom-right corner.
            float size = Math.max(width, height);
            radius = size / 1.8f / 1.8f;
            centerX = (width - radius - 1f) + 5f;
            centerY = (height - radius - 1f) + 5f;

            if (countText.length() <= 2) {
                canvas.drawCircle(centerX, centerY, (int) (radius + 7.5), borderPaint);
                canvas.drawCircle(centerX, centerY, (int) (radius + 5.5), fillPaint2);
            } else {
                canvas.drawCircle(centerX, centerY, (int) (radius + 8.5), borderPaint);
                canvas.drawCircle(centerX, centerY, (int) (radius + 6.5), fillPaint2);
            }

            textPaint.getTextBounds(countText, 0, countText.length(), textBounds);
            float textY = centerY + (textBounds.bottom - textBounds.top) / 2f;


            if (countText.length() > 2) {
                canvas.drawText("99+", centerX, textY, textPaint);
            } else {
                canvas.drawText(countText, centerX, textY, textPaint);
            }
        }
        // The pulse is drawn after the badge, so it paints over it.
        if (showBackground) {
            super.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        // UNKNOWN while the parent's background is not shown.
        return (!showBackground || !hasCount) ? PixelFormat.UNKNOWN : super.getOpacity();
    }

    public void setCount(String count) {
        this.countText = count;
        // Only the text "0" hides the badge; "00" or an empty string still draw.
        hasCount = !count.equalsIgnoreCase("0");
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // ignore;
    }

    @Override
    public void setAlpha(int alpha) {
        // The requested alpha reaches the parent only while its background is shown; otherwise the
        // parent gets 1.
        if (showBackground && hasCount) {
            super.setAlpha(alpha);
        } else {
            super.setAlpha(1);
        }
    }
}

/*
 * Shows text in the app's typeface that can blink by switching between visible and invisible every
 * second, and can draw an outline around its glyphs. setBlinking drives blinkRunnable on the
 * view's own Handler. The blinking flag lets onAttachedToWindow resume the loop, while
 * onDetachedFromWindow pauses it. When strokeWidth is positive, onDraw paints the text a second
 * time as a stroke in outlineColor.
 */
package cy.axiasoft.android.football.pandahaus.shimmer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.StyleableIds;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.r360.coreemoji.helper.EmojiconTextView;

public class FontTextReappearView extends EmojiconTextView {

    /**
     * A value of 0 or less skips the outline pass entirely.
     */
    private float strokeWidth = 0;
    /**
     * Outline colour as opaque ARGB; it is only used while strokeWidth is positive.
     */
    private int outlineColor = 0xFF779EB3;

    private Handler handler = new Handler();
    private boolean blinking = false;

    private Runnable blinkRunnable = new Runnable() {

        @Override
        public void run() {

            // INVISIBLE keeps the view's space in the layout, so neighbouring views do not shift
            // on each blink.
            if(getVisibility() == View.VISIBLE) {
                setVisibility(View.INVISIBLE);
            } else {
                setVisibility(View.VISIBLE);
            }

            handler.postDelayed(this, 1000);
        }
    };
    public FontTextReappearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    /**
     * The font comes from index 18 of attrIdGroup080, or from font_mavenpro_regular when that is
     * absent; nothing is set in the layout editor.
     */
    private void initFromAttributes(AttributeSet attrs) {
        if(attrs !=  null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.attrIdGroup080);
            String value = a.getString(18);
            if (!isInEditMode()) {
                if (value != null) {
                    setFont(value);
                } else {
                    setFont(getResources().getString(R.string.font_mavenpro_regular));
                }
                a.recycle();
            }
        }
        setUseSystemDefault(false);
    }

    /**
     * Turning blinking on shows the view and toggles it one second later. Turning it off hides the
     * view with GONE, which also frees its layout space.
     */
    public void setBlinking(boolean blink) {

        handler.removeCallbacks(blinkRunnable);
        blinking = blink;
        if(blink) {
            setVisibility(View.VISIBLE);
            handler.postDelayed(blinkRunnable,1000);
        } else {
            setVisibility(View.GONE);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes from whatever visibility the view had when it was detached, with a fresh
        // one-second delay.
        if(blinking) {
            handler.removeCallbacks(blinkRunnable);
            handler.postDelayed(blinkRunnable, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending toggle leaves no queued work for a detached view; blinking is kept
        // for reattachment.
        handler.removeCallbacks(blinkRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * The fill is drawn first; the text is then drawn again as a stroke, so the outline sits on
     * top. The saved ColorStateList restores the original colours, including state colours,
     * afterwards.
     */
    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if(strokeWidth > 0) {
            ColorStateList textColor =  getTextColors();
            TextPaint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);//make the paint stroke
            setTextColor(outlineColor);//set the stroke color
            paint.setStrokeWidth(strokeWidth);//set the stroke width
            super.onDraw(canvas);//draw the stroke
            paint.setStyle(Paint.Style.FILL);//set the paint style back to fill
            setTextColor(textColor);//set the text color back
        }


    }


    public void setFont(String font) {
        if(font != null) {
            // If ActivityStatus has no typeface for this name, load it from the assets
            Typeface face = ActivityStatus.getTypeface(font);
            if (face == null) {
                face = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font);
            }
            setTypeface(face);
        }
    }

    /**
     * Takes effect on the next draw, since nothing here requests a redraw.
     */
    public void setOutlineColor(int color) {
        outlineColor = color;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }

}

/*
 * Shows a label in the app's typeface and, while loading is on, animates it by setting the text
 * again every 300 ms with three dots on each side. setTextWithLoading stores the base text in
 * loadingText and starts or stops animationRunnable through setLoading. The runnable reposts
 * itself on the view's own Handler, so the loop runs until setLoading(false) or detachment removes
 * it. The loading flag survives detachment, and onAttachedToWindow restarts the loop from it.
 */
package cy.axiasoft.android.football.pandahaus.shimmer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.StyleableIds;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;

public class FontTextLoadingView extends FontTextViewNormal {
        // a private Handler allows main thread to do delayed work
    int frame = 0;
    /**
     * frame runs from 0 to maxFrame and then wraps back to 0, so with 3 the patterns cycle 0, 1,
     * 2, 3, 0.
     */
    int maxFrame = 3;
    /**
     * Base text wrapped by the dots; only setTextWithLoading assigns it.
     */
    String loadingText = null;
    private Handler handler = new Handler();
    /**
     * Remembers whether the animation should run, so it can resume after the view is reattached.
     */
    private boolean loading = false;

    // Surrounds the text with dots that fill up frame by frame
    private Runnable animationRunnable = new Runnable() {

        @Override
        public void run() {

            // After frame 3 is shown, frame becomes 4 and this check resets it to 0 on the next
            // run.
            if(frame > maxFrame)
                frame = 0;

            String front = "";
            String back = "";

            // Case 0 uses the first glyph for all three dots on each side. Each later case swaps
            // one more dot for the second glyph, starting next to the text, so case 3 has all
            // three swapped.
            switch(frame % 4) {
                case 0:
                    front = "\u00b7\u00b7\u00b7 ";
                    back =  " \u00b7\u00b7\u00b7";
                    break;
                case 1:
                    front = "\u00b7\u00b7\u2022 ";
                    back = " \u2022\u00b7\u00b7";
                    break;
                case 2:
                    front = "\u00b7\u2022\u2022 ";
                    back = " \u2022\u2022\u00b7";
                    break;
                case 3:
                    front = "\u2022\u2022\u2022 ";
                    back = " \u2022\u2022\u2022";
                    break;
            }
            // The string is rebuilt from loadingText each time rather than from getText, so dots
            // never pile up across frames.
            setText(front + loadingText + back);
            frame++;
            // Reposts itself; only the removeCallbacks calls in setLoading and
            // onDetachedFromWindow end the loop.
            handler.postDelayed(this, 300);
        }
    };

    public FontTextLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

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
    }

    /**
     * text must be non-null because toString is called on it. The plain text appears at once, and
     * the first decorated frame follows 300 ms later when showAnimation is true.
     */
    public void setTextWithLoading(CharSequence text , boolean showAnimation) {
        loadingText = text.toString();
        setText(text);
        setLoading(showAnimation);
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);

    }


    /**
     * This override does not store a font name. Both the parent's constructor and this class's
     * init reach it, so getFontName stays null for this view.
     */
    @Override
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

    public void setLoading(boolean blink) {

        loading = blink;
        // Any pending frame is removed first, so repeated calls never leave two loops running.
        handler.removeCallbacks(animationRunnable);
        if(blink) {
            handler.postDelayed(animationRunnable,300);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(loading) {
            // Restarts with a fresh 300 ms delay; frame keeps its value, so the pattern continues
            // where it stopped.
            handler.removeCallbacks(animationRunnable);
            handler.postDelayed(animationRunnable,300);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop while the view is detached but keeps loading, so reattachment can resume
        // it.
        handler.removeCallbacks(animationRunnable);
        super.onDetachedFromWindow();
    }


}

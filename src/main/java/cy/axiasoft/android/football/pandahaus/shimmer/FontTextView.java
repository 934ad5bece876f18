/*
 * Emoji-capable text view that applies a named typeface from XML or code and can stroke an outline
 * around its text. On API 26 and later it also adjusts layout when inter-word justification is
 * already set. Each constructor runs initFromAttributes, which calls setFont and then the
 * justification step. onDraw reads the strokeWidth and outlineColor values stored by their
 * setters.
 */
package cy.axiasoft.android.football.pandahaus.shimmer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.StyleableIds;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.r360.coreemoji.helper.EmojiconTextView;

public class FontTextView extends EmojiconTextView {

    private String fontName = null;
    private float strokeWidth = 0;
    private int outlineColor = 0xFF779EB3;

    /**
     * Built without attributes, the view gets no custom font; only setUseSystemDefault(false) and
     * the justification check run.
     */
    public FontTextView(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    /**
     * With attributes, the font comes from index 18 of attrIdGroup080, or from
     * font_mavenpro_regular when that is absent; in the layout editor no font is set.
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

        // Only when justification is already inter-word does this reapply it and switch to simple
        // line breaking. When the view's params belong to a LinearLayout, it also aligns the view
        // to the end and centres it vertically.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(getJustificationMode() ==  android.text.Layout.JUSTIFICATION_MODE_INTER_WORD) {
                setJustificationMode(android.text.Layout.JUSTIFICATION_MODE_INTER_WORD);
                setBreakStrategy(android.text.Layout.BREAK_STRATEGY_SIMPLE);
                ViewGroup.LayoutParams params =  getLayoutParams();
                if(params !=  null && params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)params;
                    p.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                    setLayoutParams(p);
                }

            }
        }

    }

    public String getFontName() {
        return fontName;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Normal fill pass; the outline pass below draws over it.
        super.onDraw(canvas);

        // The paint switches to stroke, and the text is drawn again in outlineColor over the fill.
        // The original ColorStateList and the fill style are then restored so the next frame
        // starts from the normal state.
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


    /**
     * A null name is ignored and leaves both fontName and the typeface as they were.
     */
    public void setFont(String font) {
        if(font != null) {
            // If ActivityStatus has no typeface for this name, load it from the assets
            fontName = font;
            Typeface face = ActivityStatus.getTypeface(font);
            if (face == null) {
                face = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font);
            }
            setTypeface(face);
        }
    }

    /**
     * Used only on the next draw, and only while strokeWidth is above 0.
     */
    public void setOutlineColor(int color) {
        outlineColor = color;
    }

    /**
     * A width of 0 or less turns the outline pass off.
     */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }


}

/*
 * Plain AppCompat text view with a named typeface, an optional stroked outline and, on API 26 and
 * later, an adjustment for inter-word justification. FontTextLoadingView builds on it.
 * Construction runs initFromAttributes, which applies the font through setFont and then checks
 * justification. onDraw uses the strokeWidth and outlineColor values stored by their setters to
 * draw a second, stroked pass.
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

import androidx.appcompat.widget.AppCompatTextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.StyleableIds;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;

public class FontTextViewNormal extends AppCompatTextView {

    private String fontName = null;
    private float strokeWidth = 0;
    private int outlineColor = 0xFF779EB3;

    /**
     * Without attributes no custom font is applied; only the justification check runs.
     */
    public FontTextViewNormal(Context context) {
        super(context);
        initFromAttributes(null);
    }

    public FontTextViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    /**
     * The font comes from index 18 of attrIdGroup080, or from font_mavenpro_regular when that is
     * absent; the layout editor skips it. Unlike the emoji views, there is no setUseSystemDefault
     * call here.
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

        // Only when inter-word justification is already set does this reapply it with simple line
        // breaking. Inside a LinearLayout, it also sets end and centre-vertical gravity on the
        // view's params.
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

        super.onDraw(canvas);

        // Draws the text again as a stroke in outlineColor over the fill from the first pass, then
        // restores the fill style and the saved colour list.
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
     * Subclasses that override this method, such as FontTextLoadingView, bypass the fontName
     * assignment.
     */
    public void setFont(String font) {
        if(font != null) {
            fontName = font;
            // If ActivityStatus has no typeface for this name, load it from the assets
            Typeface face = ActivityStatus.getTypeface(font);
            if (face == null) {
                face = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font);
            }
            setTypeface(face);
        }
    }

    /**
     * Read only during onDraw, so it shows on the next redraw.
     */
    public void setOutlineColor(int color) {
        outlineColor = color;
    }

    /**
     * A width of 0 or less disables the outline pass.
     */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
    }


}

/*
 * Draws the tab selection indicator, optional bottom border and vertical separators for a row of
 * tab child views, and recolors each tab's title and optional indicator sub-view on every draw.
 * Scroll state comes in through setIndicatorPosition as a tab index plus a fractional offset.
 * onDraw uses that offset to slide the indicator bounds and blend its color from the selected tab
 * toward the next one. Colors come from a custom TabColorizer if one is set, otherwise from the
 * built-in SimpleTabColorizer. Calling any of the set...Colors methods drops the custom colorizer
 * again. The indicator style is picked by flags in priority order: rounded, stroke, filled, else
 * an underline.
 */
package cy.axiasoft.android.football.pandahaus.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.shimmer.FontTextViewNormal;

class SlidingTabStrip extends LinearLayout {

    /**
     * Theme foreground color at a low alpha, used only by bottomBorderPaint.
     */
    private final int dividerColor;
    /**
     * One density-independent pixel converted to whole pixels. It is the height of the bottom
     * border and the stroke width of the separators.
     */
    private final int dividerWidth;
    private final Paint bottomBorderPaint;
    private final Paint indicatorPaint;
    @SuppressWarnings("FieldCanBeLocal")
    private final Paint dividerPaint;
    /**
     * Share of the strip height used as separator length, clamped to 0..1 in onDraw. It is fixed
     * at one half here.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final float heightFraction;
    /**
     * Used by onDraw whenever colorizer is null.
     */
    private final SimpleTabColorizer defaultColorizer;
    private final Paint strokePaint;
    private final Paint roundedPaint;
    private final Paint bottomLinePaint;
    /**
     * The selected child index and how far the pager has moved toward the next tab. Only an offset
     * above zero shifts the indicator.
     */
    private int selectedPosition;
    private float positionOffset;
    /**
     * Ids are used only when greater than zero and only for children that are not themselves a
     * TextView.
     */
    private int indicatorViewId; // get the indicator of each tab in a custom layout
    private int titleViewId; // get the title view of each tab in a custom layout
    private SlidingTabLayout.TabColorizer colorizer;
    /**
     * Pixel inset of the rounded and stroke rectangles, and the thickness of the underline
     * indicator.
     */
    private float cornerPadding;
    /**
     * Outline color given to a selected FontTextViewNormal title. defaultColor is the text color
     * of unselected tabs and the target the selected text color fades toward.
     */
    private int outlineColor = 0xFF779EB3;
    private int defaultColor = 0xFFA8A8A8;
    /**
     * Package-visible style flags. rounded wins over strokeIndicator, which wins over
     * filledIndicator; with none set, an underline is drawn, plus the border and line if
     * bottomBorder and bottomLine are set.
     */
    boolean rounded = false;
    /**
     * Replaced in the constructor by a dimension resource.
     */
    int cornerRadius = 10;
    boolean strokeIndicator = false;
    boolean filledIndicator = false;
    boolean bottomBorder = true;
    boolean bottomLine = true;
    boolean insetIndicator = false;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, so without this no indicator or separators would
        // be painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        // The resolved attribute's data field is taken as the foreground color int.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        dividerColor = withAlpha(themeForegroundColor, (byte) 0x26);

        defaultColorizer = new SimpleTabColorizer();
        // Single-element arrays, so the modulo lookup gives the same color for every position.
        defaultColorizer.setIndicatorColors(0xFF33B5E5);
        defaultColorizer.setTextColors(0xFFA8A8A8);
        defaultColorizer.setDividerColors(withAlpha(themeForegroundColor, (byte) 0x20));

        dividerWidth = (int) (1 * density);

        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(dividerColor);

        cornerPadding = 4 * density;
        indicatorPaint = new Paint();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFF444444);

        roundedPaint = new Paint();
        roundedPaint.setStyle(Paint.Style.FILL);
        roundedPaint.setColor(0xFFFFFFFF);
        roundedPaint.setAlpha(120);
        roundedPaint.setAntiAlias(true);

        // The resource value overrides the field initializer of 10.
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp);

        bottomLinePaint = new Paint();
        bottomLinePaint.setStyle(Paint.Style.STROKE);
        bottomLinePaint.setStrokeWidth(1.0f);
        bottomLinePaint.setColor(0xFF000000);

        heightFraction = 0.5f;

        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(dividerWidth);

        setGravity(Gravity.CENTER);
    }

    /**
     * ratio is the weight of color1 and its complement the weight of color2. Example: red 200 and
     * 100 at ratio 0.25 gives 200*0.25+100*0.75 = 125. Alpha is dropped, so the result is fully
     * opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Keeps the RGB channels and substitutes the given alpha.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    public int getDefaultColor() {
        return defaultColor;
    }

    /**
     * Called as paging progresses. Each call stores the state and schedules a redraw.
     */
    void setIndicatorPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    /**
     * A custom colorizer stays in effect until one of the set...Colors methods resets it to null.
     */
    void setColorizer(SlidingTabLayout.TabColorizer colorizer) {
        this.colorizer = colorizer;
        invalidate();
    }

    public void setTitleViewId(int titleViewId) {
        this.titleViewId = titleViewId;
    }

    public void setIndicatorViewId(int indicatorViewId) {
        this.indicatorViewId = indicatorViewId;
    }

    /**
     * Dropping the custom colorizer makes the new default divider colors visible.
     */
    void setDividerColors(int... colors) {
        colorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    /**
     * This setter and the other flag setters without invalidate take effect on the next redraw.
     */
    public void setBottomBorder(boolean bottomBorder) {
        this.bottomBorder = bottomBorder;
    }

    public void setBottomLine(boolean bottomLine) {
        this.bottomLine = bottomLine;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        invalidate();
    }

    public void setStrokeIndicator(boolean strokeIndicator) {
        this.strokeIndicator = strokeIndicator;
    }

    public void setFilledIndicator(boolean filledIndicator) {
        this.filledIndicator = filledIndicator;
    }

    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }

    /**
     * Runs on every redraw. It paints the selected tab first, then walks all children for
     * separators and to reset unselected titles. selectedPosition must be a valid child index
     * whenever there are children.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // Example: height 48 and fraction 0.5 give a 24-pixel separator.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, heightFraction), 1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer = colorizer != null ? colorizer : defaultColorizer;
        // Indicator for the current selection
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            // get the view for TextView title and/or indicator here
            TextView selectedTV = null;
            View selectedIndicator = null;
            // A plain TextView child is the title itself; other children are searched for the
            // configured sub-view ids.
            if (selectedTitle instanceof TextView) {
                selectedTV = (TextView) selectedTitle;
            } else {
                if (titleViewId > 0) {
                    selectedTV = selectedTitle.findViewById(titleViewId);
                }
                if (indicatorViewId > 0) {
                    selectedIndicator = selectedTitle.findViewById(indicatorViewId);
                }
            }
            // The selected title color comes from getDividerColor, which in SimpleTabColorizer
            // reads the text color array.
            int textColor = tabColorizer.getDividerColor(selectedPosition);
            // When the tab has its own indicator sub-view, nothing is drawn on the canvas; the
            // sub-view is colored further down instead.
            if (selectedIndicator == null) {
                int left = selectedTitle.getLeft();
                int right = selectedTitle.getRight();
                int color = tabColorizer.getIndicatorColor(selectedPosition);
                if (positionOffset > 0f ) {
                    // The last tab has no next tab, so its offset is ignored.
                    if (selectedPosition < getChildCount() - 1) {
                        int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                        if (color != nextColor) {
                            // The weight goes to the next tab's color as the offset grows.
                            color = blendColors(nextColor, color, positionOffset);
                        }
                        // Draw the selection partway between the tabs
                        View nextTitle = getChildAt(selectedPosition + 1);
                        // Linear interpolation of both edges. Example: current tab 0..100, next
                        // 100..220, offset 0.25 gives left 25 and right 130.
                        left = (int) (positionOffset * nextTitle.getLeft() +(1.0f - positionOffset) * left);
                        right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);

                        // The selected text fades toward the unselected default color as the pager
                        // leaves this tab.
                        if (textColor != getDefaultColor()) {
                            textColor = blendColors(getDefaultColor(), textColor, positionOffset);
                        }
                    }
                }
                indicatorPaint.setColor(color);
                // This style paints with roundedPaint, a translucent white, so the computed
                // indicator color is not used here.
                if (rounded) {
                    float rectCorners = cornerRadius;
                    // The float-coordinate drawRoundRect overload is used from API 21; older
                    // versions go through a RectF.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // the float overload needs API 21
                        canvas.drawRoundRect( left + cornerPadding, cornerPadding, right - cornerPadding, height - cornerPadding,
                                rectCorners, rectCorners, roundedPaint);

                    } else {
                        canvas.drawRoundRect( new RectF(left + cornerPadding, cornerPadding, right - cornerPadding, height - cornerPadding),
                                rectCorners, rectCorners, roundedPaint);
                    }

                } else if (strokeIndicator) {
                    // A radius of half the inset height gives pill-shaped ends. Example: height 48
                    // and padding 12 give radius 12.
                    float rectCorners = (height - (2 * cornerPadding)) / 2;
                    // A dark stroke is drawn first. The colored outline then goes over it with the
                    // same bounds and width.
                    strokePaint.setStrokeWidth(6.5f);
                    strokePaint.setAntiAlias(true);
                    indicatorPaint.setStyle(Paint.Style.STROKE);
                    indicatorPaint.setAntiAlias(true);
                    indicatorPaint.setColor(color);
                    indicatorPaint.setStrokeWidth(6.5f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Draw the stroke
                        canvas.drawRoundRect(left + cornerPadding, cornerPadding, right - cornerPadding, height - cornerPadding,
                                rectCorners, rectCorners, strokePaint);
                        // Draw the colored outline
                        canvas.drawRoundRect(left + cornerPadding, cornerPadding, right - cornerPadding, height - cornerPadding,
                                rectCorners, rectCorners, indicatorPaint);

                    } else {
                        RectF rect = new RectF(left + cornerPadding, cornerPadding, right - cornerPadding, height - cornerPadding);
                        canvas.drawRoundRect(rect, rectCorners, rectCorners, strokePaint);
                        canvas.drawRoundRect(rect, rectCorners, rectCorners, indicatorPaint);
                    }

                } else if (filledIndicator) {
                    indicatorPaint.setStyle(Paint.Style.FILL);
                    //draw the inset / embossed indicator view
                    int padding = (insetIndicator) ? Math.max((right - left)/8, 0) : 0;
                    // Covers the full strip height behind the tab.
                    canvas.drawRect(left + padding, 0, right - padding, height, indicatorPaint);

                } else {
                    indicatorPaint.setStyle(Paint.Style.FILL);
                    // draw the bottom border
                    if (bottomBorder) {
                        // Spans the whole strip width, dividerWidth pixels tall at the bottom
                        // edge.
                        canvas.drawRect(0, height - dividerWidth, getWidth(), height, bottomBorderPaint);
                    }
                    // draw the inset / embossed indicator view
                    int padding = (insetIndicator) ? Math.max((right - left)/8, 0) : 0;
                    // The underline is cornerPadding pixels tall.
                    canvas.drawRect(left + padding, height - cornerPadding, right - padding, height, indicatorPaint);
                    // draw the bottom line
                    if (bottomLine) {
                        // bottomLinePaint is a 1-pixel black stroke, so this outlines the same
                        // underline rectangle.
                        canvas.drawRect(left + padding, height - cornerPadding, right - padding, height, bottomLinePaint);
                    }
                }
            }

            if (selectedTV != null) {
                // Without an indicator sub-view, the selected FontTextViewNormal gets a thin
                // outline. With one, it switches to the bold font. The unselected loop below
                // undoes each of these.
                if (selectedIndicator == null && selectedTV instanceof FontTextViewNormal) {
                    FontTextViewNormal titleOutlineVw = (FontTextViewNormal) selectedTV;
                    titleOutlineVw.setStrokeWidth(0.5f);
                    titleOutlineVw.setOutlineColor(outlineColor);
                } else if (selectedIndicator != null && selectedTV instanceof FontTextViewNormal) {
                    ((FontTextViewNormal) selectedTV).setFont(getResources().getString(R.string.font_mavenpro_bold));
                }
                selectedTV.setTextColor(textColor);
            }
            // The sub-view takes the blended text color as its background.
            if (selectedIndicator != null) {
                selectedIndicator.setVisibility(View.VISIBLE);
                selectedIndicator.setBackgroundColor(textColor);
            }
        }

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (i < childCount - 1) { //  do not draw right of the last child
                // In SimpleTabColorizer, getSelectedTextColor reads the divider color array.
                dividerPaint.setColor(tabColorizer.getSelectedTextColor(i));
                canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx, dividerPaint);
            }
            // Resets every unselected tab each frame: no outline or regular font, the default text
            // color, and the indicator sub-view hidden. This clears what the selected branch set
            // once the selection moves.
            if (i != selectedPosition) {
                TextView unselectedTV = null;
                View unselectedIndicator = null;
                if (child instanceof TextView) {
                    unselectedTV = (TextView) child;
                } else {
                    if (titleViewId > 0) {
                        unselectedTV = child.findViewById(titleViewId);
                    }
                    if (indicatorViewId > 0) {
                        unselectedIndicator = child.findViewById(indicatorViewId);
                    }
                }
                if (unselectedTV != null) {
                    if (unselectedIndicator == null && unselectedTV instanceof FontTextViewNormal) {
                        // if a default or shadow stroke indicator is used, then do not draw a stroke for unselected tabs
                        FontTextViewNormal titleOutlineVw = (FontTextViewNormal) unselectedTV;
                        titleOutlineVw.setStrokeWidth(0f);
                    } else if (unselectedIndicator != null && unselectedTV instanceof FontTextViewNormal) {
                        ((FontTextViewNormal) unselectedTV).setFont(getResources().getString(R.string.font_mavenpro_regular));
                    }
                    unselectedTV.setTextColor(getDefaultColor());
                }
                if (unselectedIndicator != null)
                    unselectedIndicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Like the other color setters, this makes the default colorizer active again.
     */
    void setIndicatorColors(int... colors) {
        colorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    /**
     * The argument is in density-independent units. Example: 4 at density 2 becomes 8 pixels.
     */
    public void setCornerPadding(float _cornerPadding) {
        cornerPadding = _cornerPadding * getResources().getDisplayMetrics().density;
        invalidate();
    }

    public void setInsetIndicator (boolean insetIndicator) {
        this.insetIndicator = insetIndicator;
        invalidate();
    }

    void setTextColors(int... colors) {
        colorizer = null;
        defaultColorizer.setTextColors(colors);
        invalidate();
    }

    /**
     * Cycles each color array by position modulo its length, so 2 colors at position 3 give index
     * 1. Each array must be set and non-empty before lookup; the constructor sets all three.
     */
    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;
        private int[] textColors;

        @Override
        public final int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        /**
         * Returns from the text color array, not the divider array.
         */
        @Override
        public final int getDividerColor(int position) {
            return textColors[position % textColors.length];
        }

        /**
         * Returns from the divider color array.
         */
        @Override
        public final int getSelectedTextColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        /**
         * Keeps the array passed in, without copying it.
         */
        void setDividerColors(int... colors) {
            dividerColors = colors;
        }

        void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }

        void setTextColors(int... colors) {
            textColors = colors;
        }
    }
}

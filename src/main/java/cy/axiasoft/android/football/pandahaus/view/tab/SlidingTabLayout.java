/*
 * Keeps a horizontal tab bar in step with a ViewPager. setViewPager clears the strip, registers an
 * InternalPageListener on the pager and builds one tab view per page in populateTabStrip, while
 * TabClickListener turns a tab tap back into setCurrentItem. As the pager scrolls, the listener
 * moves the SlidingTabStrip indicator, scrolls this view so the current tab sits edgeOffset pixels
 * from the left edge, and forwards each event to the optional outside listener. Layout ids,
 * equalWeight and paddings are read only while tabs are built, so they must be set before
 * setViewPager or refreshTabs; most style setters forward straight to the strip.
 */
package cy.axiasoft.android.football.pandahaus.view.tab;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.MarkerCallback;
import cy.axiasoft.android.football.pandahaus.shimmer.FontTextViewNormal;
import cy.axiasoft.android.r360.core.util.ImageHandler;

/**
 * Tab indicator for a ViewPager that follows the pager's scroll position.
 * Tabs show the page title, or an icon when the adapter is an {@link ImageHandler}
 * and the page has no title.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Supplies per-position colors to the tab strip. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        /**
         * Each method gets a tab position, so the strip can pick colors per tab.
         */
        int getIndicatorColor(int position);

        int getDividerColor(int position);

        int getSelectedTextColor(int position);
    }
    private class InternalPageListener implements ViewPager.OnPageChangeListener {

        /**
         * Last state from onPageScrollStateChanged; onPageSelected uses it to tell a settled
         * selection from one reported mid-drag.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions outside the built tabs are ignored, which also covers calls made before
            // populateTabStrip has run.
            int tabCount = tabStrip.getChildCount();

            if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
                // noop
                return;
            }

            tabStrip.setIndicatorPosition(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // The scroll follows the drag by the same fraction of the current tab's width:
            // position 2, offset 0.5 and a 200 px tab give extraOffset 100, so the view scrolls to
            // that tab's left edge plus 100 minus edgeOffset.
            int extraOffset = (selectedTitle != null)
                    ? (int)(positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // During dragging or settling, onPageScrolled already moves the indicator, so here the
            // indicator is snapped only when the pager reports idle.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setIndicatorPosition(position, 0f);
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

    }

    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The tapped view is matched by identity against the strip's children, and its index
            // becomes the pager page; a view not in the strip changes nothing.
            int n = tabStrip.getChildCount();
            for (int i = 0; i < n; i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    /**
     * Static, so setPaddingAll changes these for every SlidingTabLayout; the values are in dp and
     * are multiplied by the screen density when a default tab view is made.
     */
    private static int tabPaddingHorizontal = 5;
    private static int tabPaddingVertical = 0;

    private int iconLayoutResId;
    private int textLayoutResId;
    /**
     * Shared by text and icon layouts: whichever of setTextTabLayout, setIconTabLayout or
     * setTabStyle ran last decides which child id is treated as the count view.
     */
    private int countViewId;
    private int textViewId;
    private int outlineRadius;
    private int iconViewId;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Pixels kept between this view's left edge and the current tab; starts at 24 dp (48 px at
     * density 2) and applyTabWidth can replace it.
     */
    private int edgeOffset;

    private MarkerCallback countProvider;

    private final SlidingTabStrip tabStrip;
    /**
     * Read while building tabs: true gives inflated tabs zero width with weight 1 so they share
     * the row evenly, false lets them wrap their content.
     */
    boolean equalWeight = true;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);

        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        edgeOffset = (int)(getResources().getDisplayMetrics().density * 24);

        tabStrip = new SlidingTabStrip(context);

        // Both default layouts name R.id.tab_count as the count view, so countViewId ends up the
        // same either way.
        setTextTabLayout(R.layout.tab_strip_count, R.id.tab_text, R.id.tab_count);
        setIconTabLayout(R.layout.icon_tab_strip_count, R.id.tab_icon, R.id.tab_count);

        // The strip is the scroll view's child and holds one view per tab.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Requires a pager with an adapter. A page with a null title from an adapter that implements
     * ImageHandler becomes an icon tab; any other page becomes a text tab, with a null title shown
     * as empty. Count views are hidden once all tabs are added.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();

        final TabClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {

            CharSequence tabTitle = adapter.getPageTitle(i);
            if ((tabTitle == null) && (adapter instanceof ImageHandler)) {

                // no title, show an icon tab
                View tabView = null;
                ImageView tabIconView = null;

                // With no icon layout set, a default ImageView is used; it brings its own weighted
                // layout params, so equalWeight only shapes inflated tabs.
                if (iconLayoutResId != 0) {
                    tabView = LayoutInflater.from(getContext()).inflate(iconLayoutResId,
                            tabStrip, false);
                    tabIconView = (ImageView)tabView.findViewById(iconViewId);
                }

                if (tabView == null) {
                    tabView = createDefaultIconView(getContext());
                } else if (this.equalWeight) {
                    tabView.setLayoutParams(new LinearLayout.LayoutParams(0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                } else {
                    tabView.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                // When the layout has no child with iconViewId but is itself an ImageView, the
                // root serves as the icon.
                if ((tabIconView == null) && (tabView instanceof ImageView)) {
                    tabIconView = (ImageView)tabView;
                }

                // A non-zero resource id from the adapter is shown directly; zero lets the adapter
                // load the image into the view itself.
                int resId = ((ImageHandler)adapter).resolveIcon(i);
                if (resId != 0) {
                    tabIconView.setImageResource(resId);
                } else {
                    ((ImageHandler)adapter).loadInto(tabIconView);
                }

                tabView.setOnClickListener(tabClickListener);

                tabStrip.addView(tabView);
                continue;
            }

            // text tab
            if (tabTitle == null) {
                tabTitle = "";
            }

            View tabView = null;
            TextView tabTextView = null;

            // Same fallback order as icon tabs, except that text tabs fill the strip's height
            // instead of wrapping it.
            if (textLayoutResId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(textLayoutResId, tabStrip,
                        false);
                tabTextView = (TextView)tabView.findViewById(textViewId);
            }

            if (tabView == null) {
                tabView = createDefaultTextView(getContext());
            } else if (this.equalWeight) {
                tabView.setLayoutParams(new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.MATCH_PARENT, 1));
            } else {
                tabView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            }

            if ((tabTextView == null) && TextView.class.isInstance(tabView)) {
                tabTextView = (TextView)tabView;
            }

            tabTextView.setText(tabTitle);
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
        }

        hideCountViews();
    }

    /**
     * Scrolls so that the tab's left edge plus positionOffset lands edgeOffset pixels from this
     * view's left edge; only the first tab at rest is scrolled flush to 0. For example, tab 3 with
     * left 600, offset 0 and edgeOffset 48 scrolls to 552, and HorizontalScrollView clamps the
     * target to its scrollable range.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if ((tabStripChildCount == 0) || (tabIndex < 0) || (tabIndex >= tabStripChildCount)) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if ((tabIndex > 0) || (positionOffset > 0)) {
                // If we're not at the first child and are mid-scroll,
                // make sure we obey the offset
                targetScrollX -= edgeOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    protected ImageView createDefaultIconView(Context context) {
        final ImageView icon = new ImageView(context);

        final LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        llp.gravity = Gravity.CENTER;
        icon.setLayoutParams(llp);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If we're running on Honeycomb or newer, then we can use the Theme's
            // selectableItemBackground to ensure that the View has a pressed state
            final TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground, outValue, true);
            icon.setBackgroundResource(outValue.resourceId);
        }

        int padding = (int)(tabPaddingHorizontal * getResources().getDisplayMetrics().density);
        int paddingV = (int)(tabPaddingVertical * getResources().getDisplayMetrics().density);
        // Bottom padding reuses the horizontal value; only the top takes tabPaddingVertical, and
        // default text tabs follow the same rule.
        icon.setPadding(padding, paddingV, padding, padding);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        return icon;
    }

    protected TextView createDefaultTextView(Context context) {
        // Default text tab: weighted equal width, centred 12 sp bold text and a themed pressed
        // background.
        TextView textView = new FontTextViewNormal(context);
        textView.setLayoutParams(
            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // If we're running on Honeycomb or newer, then we can use the Theme's
            // selectableItemBackground to ensure that the View has a pressed state
            final TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(
                android.R.attr.selectableItemBackground, outValue, true);
            textView.setBackgroundResource(outValue.resourceId);
        }

        int padding = (int)(tabPaddingHorizontal * getResources().getDisplayMetrics().density);
        int paddingV = (int)(tabPaddingVertical * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, paddingV, padding, padding);

        return textView;
    }

    /**
     * The argument is a pixel offset passed to scrollToTab as positionOffset, not the edgeOffset
     * field it shadows. The current page is read when the runnable runs 200 ms later, and nothing
     * is posted when no pager is set.
     */
    public void scrollToTabDelayed(final int edgeOffset) {
        if (viewPager != null) {
            new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        scrollToTab(viewPager.getCurrentItem(), edgeOffset);
                    }
                }, 200);
        }
    }

    /**
     * Needs a pager, a text layout and a count id. Every count view found in a tab is set to GONE,
     * whether or not a count provider is set.
     */
    public void hideCountViews() {
        if ((viewPager == null) || (textLayoutResId == 0) || (countViewId == 0)
                || (tabStrip == null)) {
            return;
        }

        for (int i = 0; i < tabStrip.getChildCount(); i++) {

            View tabView = tabStrip.getChildAt(i);
            View countView = tabView.findViewById(countViewId);
            if (countView != null) {
                if (countProvider == null) {
                    countView.setVisibility(View.GONE);
                } else {
                    countView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Re-reads titles into the existing tabs without rebuilding them, under the same guards as
     * hideCountViews. It walks the strip's children by index, so it expects them to match the
     * adapter's pages one to one and each to hold a text view.
     */
    public void updateTabTitles() {

        if ((viewPager == null) || (textLayoutResId == 0) || (countViewId == 0)
                || (tabStrip == null)) {
            return;
        }

        final PagerAdapter adapter = viewPager.getAdapter();

        for (int i = 0; i < tabStrip.getChildCount(); i++) {

            CharSequence tabTitle = adapter.getPageTitle(i);
            View tabView = tabStrip.getChildAt(i);

            TextView tabTextView = null;
            if (textLayoutResId != 0) {
                tabTextView = (TextView)tabView.findViewById(this.textViewId);
            }

            if ((tabTextView == null) && TextView.class.isInstance(tabView)) {
                tabTextView = (TextView)tabView;
            }

            tabTextView.setText(tabTitle);
        }
    }

    public void setIconTabLayout(int tabLayoutId, int iconViewId, int countViewId) {
        this.iconLayoutResId = tabLayoutId;
        this.iconViewId = iconViewId;
        this.countViewId = countViewId;
    }

    /**
     * Sets the layout used for text tabs.
     *
     * @param tabLayoutId Resource ID of the tab layout.
     * @param textViewId Resource ID of the text view in the tab layout.
     * @param countViewId Resource ID of the count view in the tab layout.
     */
    public void setTextTabLayout(int tabLayoutId, int textViewId, int countViewId) {

        this.textLayoutResId = tabLayoutId;
        this.textViewId = textViewId;
        this.countViewId = countViewId;
        tabStrip.setTitleViewId(textViewId);
    }

    /**
     * Like setTextTabLayout, and it also stores outlineRadius and hands it to the strip.
     */
    public void setTabStyle(int tabLayoutId, int textViewId, int countViewId, int outlineRadius) {

        this.textLayoutResId = tabLayoutId;
        this.textViewId = textViewId;
        this.countViewId = countViewId;
        this.outlineRadius = outlineRadius;
        tabStrip.setIndicatorViewId(outlineRadius);
        tabStrip.setTitleViewId(textViewId);
    }

    /**
     * Uses one value as both the minimum tab width and the edge offset, and turns equal weighting
     * off.
     */
    public void setTabWidth(int equalWidth) {
        applyTabWidth(equalWidth, equalWidth, false);
    }

    @Override
    protected void onAttachedToWindow() {
        // Once attached, the scroll position is brought back to the pager's current page.
        super.onAttachedToWindow();

        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Does nothing for a width of zero or less. Minimum widths go onto tabs already built, while
     * the equalWeight mode affects only tabs built later.
     */
    public void applyTabWidth(int equalWidth, int edgeOffset, boolean mode) {

        if (equalWidth <= 0)
            return;

        this.equalWeight = mode;

        this.edgeOffset = edgeOffset;

        // make sure to recompute position
        if (viewPager != null) {
            // Re-scrolls because edgeOffset has just changed.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }

        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setMinimumWidth(equalWidth);
        }

        tabStrip.invalidate();
        invalidate();
    }

    /**
     * Set the {@link MarkerCallback} which provides the count per tab.
     */
    public void setCountProvider(MarkerCallback provider) {
        // Only hideCountViews checks this provider.
        this.countProvider = provider;
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setColorizer(tabColorizer);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    public void setDrawBottomLine(boolean drawBottomLine) {
        tabStrip.setBottomBorder(drawBottomLine);
    }

    public void setDrawStrokeLineOnSelected(boolean oLine) {
        tabStrip.setBottomLine(oLine);
    }
    
    public void setIdleTextColor(int color) {
        tabStrip.setDefaultColor(color);
    }

    /**
     * Set the {@link ViewPager.OnPageChangeListener} that receives the pager events
     * forwarded by this layout.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }
    
    
    public void setOutLineColor(int outlineColor) {
        tabStrip.setOutlineColor(outlineColor);
    }
    
    public void setOutlineAsRoundedBg(boolean oRoundedBg) {
        tabStrip.setStrokeIndicator(oRoundedBg);
    }
    
    public void setOutlineAsSquareBg(boolean oSquareBg) {
        tabStrip.setFilledIndicator(oSquareBg);
    }

    /**
     * Writes the static padding fields, so it affects every instance, and only default tab views
     * created afterwards.
     */
    public void setPaddingAll(int padding) {
        tabPaddingHorizontal = padding;
        tabPaddingVertical = padding;
    }

    public void setRoundWhiteAlpha(boolean oRoundWhiteAlpha) {
        tabStrip.setRounded(oRoundWhiteAlpha);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    public void setSelectedIndicatorThicknessDIPS(float corner) {
        tabStrip.setCornerPadding(corner);
    }

    public void setSelectedLeftRightMargin(boolean oSelectedLeftRightMargin) {
        tabStrip.setInsetIndicator(oSelectedLeftRightMargin);
    }
    
    public void setSelectedTextColors(int... textColor) {
        tabStrip.setTextColors(textColor);
    }

    public void setSetEqualWeight(boolean equalWeight) {
        this.equalWeight = equalWeight;
    }

    /**
     * Rebuilds the tabs from the current adapter of the pager.
     */
    public void refreshTabs() {
        // Tabs are cleared even when no pager is set, which leaves the strip empty.
        tabStrip.removeAllViews();
        if (viewPager != null) {
            populateTabStrip();
        }
    }

    /**
     * Sets the associated view pager and builds the tabs from its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are cleared first, and passing null leaves the strip empty; each call with a
        // pager adds a new InternalPageListener to it.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalPageListener());
            populateTabStrip();
        }
    }
}

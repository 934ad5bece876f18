/*
 * Adapts TabLayout to the setter names the camera pager calls. The tab text colours are kept in
 * two fields so that changing one keeps the other.
 */
package cy.axiasoft.android.core.cam.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip over the camera pager: one tab per page title, idle and selected text colours and an
 * indicator colour.
 */
public class CamSlidingTabLayout extends TabLayout {

    /**
     * Opaque ARGB defaults: grey for idle tabs and black for the selected one.
     */
    private int idleTextColor = 0xFF999999;
    private int selectedTextColor = 0xFF000000;

    public CamSlidingTabLayout(Context context) {
        super(context);
    }

    public CamSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CamSlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewPager(ViewPager viewPager) {
        // TabLayout builds one tab per adapter page, titled by the adapter's getPageTitle.
        setupWithViewPager(viewPager);
    }

    public void setIdleTextColor(int color) {
        idleTextColor = color;
        // setTabTextColors takes both colours, so the stored selected colour is passed again
        // unchanged.
        setTabTextColors(idleTextColor, selectedTextColor);
    }

    public void setSelectedTextColors(int color) {
        selectedTextColor = color;
        setTabTextColors(idleTextColor, selectedTextColor);
    }

    public void setSelectedIndicatorColors(int color) {
        setSelectedTabIndicatorColor(color);
    }
}

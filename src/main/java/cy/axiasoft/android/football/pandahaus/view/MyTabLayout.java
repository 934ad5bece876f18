/*
 * A tab layout that gives each newly added tab view a background from a provider the caller
 * supplies. The constructor keeps the layout's first child as the tab strip, and addTab styles the
 * strip's last child right after the base class adds the tab.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

public class MyTabLayout extends TabLayout {

    private LinearLayout tabStrip;
    MyTabLayout.StateListDrawableProvider stateListDrawableProvider;

    public interface StateListDrawableProvider {
        StateListDrawable getState();
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabStrip();
    }

    private void initTabStrip() {
        // Relies on the layout's first child being a LinearLayout; otherwise the cast throws.
        tabStrip = (LinearLayout) getChildAt(0);
    }

    @Override
    public void addTab(Tab tab) {
        super.addTab(tab);
        if (stateListDrawableProvider != null) {
            // getState is called once for each tab, so each tab can get its own drawable. Tabs
            // added before a provider is set keep their default background.
            tabStrip.getChildAt(tabStrip.getChildCount() - 1).setBackground(stateListDrawableProvider.getState());
        }
    }

    public void setStateListDrawableProvider(MyTabLayout.StateListDrawableProvider provider) {
        this.stateListDrawableProvider = provider;
    }
}

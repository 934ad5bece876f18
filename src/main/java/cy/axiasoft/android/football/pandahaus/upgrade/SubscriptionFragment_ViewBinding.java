/*
 * Connects SubscriptionFragment's three view fields to views found by id in the inflated layout,
 * failing with the field's name if one is absent. unbind clears those fields and its own
 * reference, so a second call finds the reference null and returns at once.
 */
package cy.axiasoft.android.football.pandahaus.upgrade;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class SubscriptionFragment_ViewBinding implements Unbinder {
    private SubscriptionFragment fragment;

    public SubscriptionFragment_ViewBinding(SubscriptionFragment fragment, View source) {
        this.fragment = fragment;
        fragment.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        fragment.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        fragment.cancel_any_time = Utils.findRequiredView(source, R.id.cancel_any_time, "field 'cancel_any_time'");
    }

    @Override
    public void unbind() {
        SubscriptionFragment target = this.fragment;
        if (target == null) {
            return;
        }
        this.fragment = null;
        target.viewPager = null;
        target.progressBar = null;
        target.cancel_any_time = null;
    }
}

/*
 * Connects the four @BindView fields of BuyCreditFragmetInitial to views found by id in the
 * inflated layout, and clears them again on unbind. Every lookup is required: a missing view, or
 * one of the wrong type, makes the constructor throw with the field named in the message.
 */
package cy.axiasoft.android.football.pandahaus.credit;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class BuyCreditFragmetInitial_ViewBinding implements Unbinder {
    private BuyCreditFragmetInitial target;

    public BuyCreditFragmetInitial_ViewBinding(
            BuyCreditFragmetInitial target, View source) {
        this.target = target;

        target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.progressBar = butterknife.internal.Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
        target.choose_plan = butterknife.internal.Utils.findRequiredView(source, R.id.choose_plan, "field 'choose_plan'");
        target.title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    public void unbind() {
        BuyCreditFragmetInitial target = this.target;
        // A second unbind is refused with an exception rather than silently repeated.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.progressBar = null;
        target.choose_plan = null;
        target.title = null;
    }
}

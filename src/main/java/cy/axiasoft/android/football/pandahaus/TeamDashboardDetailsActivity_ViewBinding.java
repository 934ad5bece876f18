/*
 * Looks up each view the team dashboard screen needs by its id under the given root view, casts it
 * where the field expects a specific widget type, and stores it straight into the activity's
 * fields. unbind sets every one of those fields back to null. The constructor must run before the
 * activity touches the fields. unbind may run only once: the first call drops the stored target,
 * so a second call throws.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class TeamDashboardDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can reach the activity's fields; it becomes null once unbind has run,
     * which is how a repeated unbind is detected.
     */
    private TeamDashboardDetailsActivity target;

    public TeamDashboardDetailsActivity_ViewBinding(TeamDashboardDetailsActivity target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.teams_recycler = Utils.findRequiredViewAsType(source, R.id.teams_recycler, "field 'teams_recycler'", RecyclerView.class);
        // search, search_cancel and the three ad fields are bound as plain View, so no cast is
        // applied to them.
        target.search = Utils.findRequiredView(source, R.id.search, "field 'search'");
        target.search_text = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'search_text'", EditText.class);
        target.search_cancel = Utils.findRequiredView(source, R.id.search_cancel, "field 'search_cancel'");
        target.coreimageslider_slider_image = Utils.findRequiredViewAsType(source, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
        target.ad_container = Utils.findRequiredView(source, R.id.ad_container, "field 'ad_container'");
        target.ad_card_view = Utils.findRequiredView(source, R.id.ad_card_view, "field 'ad_card_view'");
        target.system_ad = Utils.findRequiredView(source, R.id.system_ad, "field 'system_ad'");
    }

    @Override
    public void unbind() {
        TeamDashboardDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields so that any later unbind fails at the check
        // above instead of nulling the fields again.
        this.target = null;

        target.swipeRefreshLayout = null;
        target.teams_recycler = null;
        target.search = null;
        target.search_text = null;
        target.search_cancel = null;
        target.coreimageslider_slider_image = null;
        target.ad_container = null;
        target.ad_card_view = null;
        target.system_ad = null;
    }
}

package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.b.a;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Sets the view fields of a TeamDashboardDetailsActivity from its layout. The field names must
 * match the fields declared on the target.
 */
public class TeamDashboardDetailsActivity_ViewBinding implements Unbinder {
    private TeamDashboardDetailsActivity target;

    /**
     * Every field is set once, here at construction, from views under source.
     */
    public TeamDashboardDetailsActivity_ViewBinding(TeamDashboardDetailsActivity target, View source) {
        this.target = target;

        // Each field is taken from source by its R.id. The quoted text names the field being set.
        target.swipeRefreshLayout = a.d(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.teams_recycler = a.d(source, R.id.teams_recycler, "field 'teams_recycler'", RecyclerView.class);
        target.search = a.c(source, R.id.search, "field 'search'");
        target.search_text = a.d(source, R.id.search_text, "field 'search_text'", EditText.class);
        target.search_cancel = a.c(source, R.id.search_cancel, "field 'search_cancel'");
        target.coreimageslider_slider_image = a.d(source, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
        target.ad_container = a.c(source, R.id.ad_container, "field 'ad_container'");
        target.ad_card_view = a.c(source, R.id.ad_card_view, "field 'ad_card_view'");
        target.system_ad = a.c(source, R.id.system_ad, "field 'system_ad'");
    }
}

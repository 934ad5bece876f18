/*
 * Binds 27 views of CenterDashboardDetailsActivity from a source view into the activity's fields
 * and nulls each of them in unbind. The constructor and unbind list the same fields in the same
 * order. The activity must expose every field with at least package visibility, because this class
 * assigns them directly. A second unbind throws, because target is cleared before the fields are.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class CenterDashboardDetailsActivity_ViewBinding implements Unbinder {
    private CenterDashboardDetailsActivity target;

    /**
     * Every lookup requires its id to exist in source. findRequiredViewAsType casts to the named
     * class, such as ScrollView, SwipeRefreshLayout, SimpleDraweeView, RecyclerView or TextView;
     * findRequiredView leaves the view as a plain View.
     */
    public CenterDashboardDetailsActivity_ViewBinding(CenterDashboardDetailsActivity target, View source) {
        this.target = target;

        // The scroll view and the swipe-to-refresh layout are the two container views bound first.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.coreimageslider_slider_image = Utils.findRequiredViewAsType(source, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);
        // The three ad views are bound as plain Views, so only View methods are available on them
        // without a cast.
        target.ad_container = Utils.findRequiredView(source, R.id.ad_container, "field 'ad_container'");
        target.ad_card_view = Utils.findRequiredView(source, R.id.ad_card_view, "field 'ad_card_view'");
        target.system_ad = Utils.findRequiredView(source, R.id.system_ad, "field 'system_ad'");
        // Bound from the id midnight_madness, so the field name and id differ here.
        target.midnightMadness = Utils.findRequiredView(source, R.id.midnight_madness, "field 'midnightMadness'");
        // Each of midnightMadness, trivia and pandamonium is followed by a TextView field with the
        // next_ prefix.
        target.next_midnightMadness = Utils.findRequiredViewAsType(source, R.id.next_midnightMadness, "field 'next_midnightMadness'", TextView.class);
        target.trivia = Utils.findRequiredView(source, R.id.trivia, "field 'trivia'");
        target.next_trivia = Utils.findRequiredViewAsType(source, R.id.next_trivia, "field 'next_trivia'", TextView.class);
        target.pandamonium = Utils.findRequiredView(source, R.id.pandamonium, "field 'pandamonium'");
        target.next_pandamonium = Utils.findRequiredViewAsType(source, R.id.next_pandamonium, "field 'next_pandamonium'", TextView.class);
        target.pandamonium_image_bg = Utils.findRequiredView(source, R.id.pandamonium_image_bg, "field 'pandamonium_image_bg'");
        target.live_scores = Utils.findRequiredView(source, R.id.live_scores, "field 'live_scores'");
        target.pandaverse = Utils.findRequiredView(source, R.id.pandaverse, "field 'pandaverse'");
        target.predictions_league = Utils.findRequiredView(source, R.id.predictions_league, "field 'predictions_league'");
        target.mint_nft = Utils.findRequiredView(source, R.id.mint_nft, "field 'mint_nft'");
        target.view_nfts = Utils.findRequiredView(source, R.id.view_nfts, "field 'view_nfts'");
        target.create_wallet = Utils.findRequiredView(source, R.id.create_wallet, "field 'create_wallet'");
        // create_wallet is a plain View, and its label is bound separately as a TextView.
        target.create_wallet_name = Utils.findRequiredViewAsType(source, R.id.create_wallet_name, "field 'create_wallet_name'", TextView.class);
        target.tfc_worldwide = Utils.findRequiredView(source, R.id.tfc_worldwide, "field 'tfc_worldwide'");
        target.country_room = Utils.findRequiredView(source, R.id.country_room, "field 'country_room'");
        // Bound as a SimpleDraweeView, the Fresco image view, unlike pandamonium_image_bg, which
        // is a plain View.
        target.country_room_image_bg = Utils.findRequiredViewAsType(source, R.id.country_room_image_bg, "field 'country_room_image_bg'", SimpleDraweeView.class);
        // Bound as a RecyclerView; nothing here sets its adapter or layout manager.
        target.teams_recycler = Utils.findRequiredViewAsType(source, R.id.teams_recycler, "field 'teams_recycler'", RecyclerView.class);
        target.team_management = Utils.findRequiredViewAsType(source, R.id.team_management, "field 'team_management'", TextView.class);
        target.vip = Utils.findRequiredView(source, R.id.vip, "field 'vip'");
        target.vip_name = Utils.findRequiredViewAsType(source, R.id.vip_name, "field 'vip_name'", TextView.class);
    }

    @Override
    public void unbind() {
        CenterDashboardDetailsActivity target = this.target;
        // Reading target into a local and clearing the field before nulling makes repeated calls
        // fail fast with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This list mirrors the constructor one for one, so a view added there needs a matching
        // null here to release it.
        target.scrollView = null;
        target.swipeRefreshLayout = null;
        target.coreimageslider_slider_image = null;
        target.ad_container = null;
        target.ad_card_view = null;
        target.system_ad = null;
        target.midnightMadness = null;
        target.next_midnightMadness = null;
        target.trivia = null;
        target.next_trivia = null;
        target.pandamonium = null;
        target.next_pandamonium = null;
        target.pandamonium_image_bg = null;
        target.live_scores = null;
        target.pandaverse = null;
        target.predictions_league = null;
        target.mint_nft = null;
        target.view_nfts = null;
        target.create_wallet = null;
        target.create_wallet_name = null;
        target.tfc_worldwide = null;
        target.country_room = null;
        target.country_room_image_bg = null;
        target.teams_recycler = null;
        target.team_management = null;
        target.vip = null;
        target.vip_name = null;
    }
}

/*
 * Looks up every child view a VHHeaderSelf holder needs from its inflated row and stores each one
 * directly in the holder's fields, then clears those same fields on unbind. The constructor is the
 * only place these references are set. Its lookups run in a fixed order and stop at the first
 * missing or mistyped view with an IllegalStateException, so the layout must supply every one of
 * these ids with a compatible view class. unbind is meant to run once per binding: the stored
 * target lets it reach the holder again, and a second call throws instead of doing nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.shimmer.EllipsizingTextView;
import cy.axiasoft.android.football.pandahaus.shimmer.MoreLessView;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;

/**
 * Implements ButterKnife's Unbinder, so the owner can keep this object and later release the
 * holder's view references through unbind without knowing which fields were set.
 */
public class VCardAdapter$VHHeaderSelf_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding writes. It is non-null from construction until the first
   * unbind, and that nullness is the only record of whether unbind has already run.
   */
  private VCardAdapter.VHHeaderSelf target;

  /**
   * Fields are assigned directly on target from this class, so each one must stay visible within
   * this package under exactly these names. Renaming or hiding a field in the holder breaks
   * compilation here. Every lookup dereferences source, so a null source fails on the first one.
   */
  public VCardAdapter$VHHeaderSelf_ViewBinding(VCardAdapter.VHHeaderSelf target, View source) {
    // If any lookup below throws, the constructor never returns, so the caller never receives a
    // half-filled binding.
    this.target = target;

    // findRequiredViewAsType finds the view the same way findRequiredView does and then casts it
    // to the given class. A view at id_info_thumbnail that is not an ImageView throws an
    // IllegalStateException naming field 'id_info_thumbnail', not a bare ClassCastException.
    target.id_info_thumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_info_thumbnail, "field 'id_info_thumbnail'", ImageView.class);
    // Plain findRequiredView returns the result typed as View with no class check. A missing id
    // still throws, and the description string is what names the field in the message.
    target.id_points = butterknife.internal.Utils.findRequiredView(source, R.id.id_points, "field 'id_points'");
    target.id_points_count = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_points_count, "field 'id_points_count'", TextView.class);
    target.id_followers = butterknife.internal.Utils.findRequiredView(source, R.id.id_followers, "field 'id_followers'");
    target.id_followers_count = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_followers_count, "field 'id_followers_count'", TextView.class);
    target.id_following = butterknife.internal.Utils.findRequiredView(source, R.id.id_following, "field 'id_following'");
    target.id_following_count = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_following_count, "field 'id_following_count'", TextView.class);
    target.upgraded_badge = butterknife.internal.Utils.findRequiredView(source, R.id.upgraded_badge, "field 'upgraded_badge'");
    target.team_icon_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.team_icon_wrapper, "field 'team_icon_wrapper'");
    target.team_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.team_icon, "field 'team_icon'", ImageView.class);
    target.id_info_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_info_name, "field 'id_info_name'", TextView.class);
    target.id_username = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_username, "field 'id_username'", TextView.class);
    target.id_follows_you = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_follows_you, "field 'id_follows_you'", TextView.class);
    target.id_website = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_website, "field 'id_website'", TextView.class);
    // EllipsizingTextView is a project class, so the layout must declare that class or a subclass
    // at this id. An ordinary TextView there passes the lookup but fails the cast.
    target.expandingTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.expandingTextView, "field 'expandingTextView'", EllipsizingTextView.class);
    target.expandingToggle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.expandingToggle, "field 'expandingToggle'", MoreLessView.class);
    target.id_list = butterknife.internal.Utils.findRequiredView(source, R.id.id_list, "field 'id_list'");
    target.id_list_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_list_image, "field 'id_list_image'", ImageView.class);
    target.id_feed = butterknife.internal.Utils.findRequiredView(source, R.id.id_feed, "field 'id_feed'");
    target.id_feed_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_feed_image, "field 'id_feed_image'", ImageView.class);
    target.id_adcenter = butterknife.internal.Utils.findRequiredView(source, R.id.id_adcenter, "field 'id_adcenter'");
    target.id_adcenter_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_adcenter_image, "field 'id_adcenter_image'", ImageView.class);
    target.id_predictions = butterknife.internal.Utils.findRequiredView(source, R.id.id_predictions, "field 'id_predictions'");
    target.id_predictions_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_predictions_image, "field 'id_predictions_image'", ImageView.class);
    target.top_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.top_wrapper, "field 'top_wrapper'");
    target.arrow_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.arrow_wrapper, "field 'arrow_wrapper'");
    target.top_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.top_text, "field 'top_text'", TextView.class);
    target.id_simple_note_list_item = butterknife.internal.Utils.findRequiredView(source, R.id.id_simple_note_list_item, "field 'id_simple_note_list_item'");
    // player_details, the verified views, the wallet and NFT wrappers and both tab layouts are
    // also looked up by the VHHeader binding. Changing one of these ids in R therefore affects
    // both holders.
    target.player_details = butterknife.internal.Utils.findRequiredView(source, R.id.player_details, "field 'player_details'");
    target.id_nft = butterknife.internal.Utils.findRequiredView(source, R.id.id_nft, "field 'id_nft'");
    target.id_nft_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_nft_image, "field 'id_nft_image'", ImageView.class);
    target.profile_points_item = butterknife.internal.Utils.findRequiredView(source, R.id.profile_points_item, "field 'profile_points_item'");
    target.ppi_spend_points_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ppi_spend_points_text, "field 'ppi_spend_points_text'", TextView.class);
    target.ppi_b2b_t1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ppi_b2b_t1, "field 'ppi_b2b_t1'", TextView.class);
    target.ppi_b2b_t2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ppi_b2b_t2, "field 'ppi_b2b_t2'", TextView.class);
    target.ppi_total_points = butterknife.internal.Utils.findRequiredView(source, R.id.ppi_total_points, "field 'ppi_total_points'");
    target.ppi_points_sub = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ppi_points_sub, "field 'ppi_points_sub'", TextView.class);
    target.ppi_points_count = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ppi_points_count, "field 'ppi_points_count'", TextView.class);
    target.ppi_spend_points = butterknife.internal.Utils.findRequiredView(source, R.id.ppi_spend_points, "field 'ppi_spend_points'");
    target.ppi_earn_points = butterknife.internal.Utils.findRequiredView(source, R.id.ppi_earn_points, "field 'ppi_earn_points'");
    target.ppi_b2b = butterknife.internal.Utils.findRequiredView(source, R.id.ppi_b2b, "field 'ppi_b2b'");
    target.cashout = butterknife.internal.Utils.findRequiredView(source, R.id.cashout, "field 'cashout'");
    target.direct_ads = butterknife.internal.Utils.findRequiredView(source, R.id.direct_ads, "field 'direct_ads'");
    target.display_ads = butterknife.internal.Utils.findRequiredView(source, R.id.display_ads, "field 'display_ads'");
    target.verified_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.verified_wrapper, "field 'verified_wrapper'");
    target.verified_badge = butterknife.internal.Utils.findRequiredView(source, R.id.verified_badge, "field 'verified_badge'");
    target.id_verified = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_verified, "field 'id_verified'", TextView.class);
    target.edit_profile = butterknife.internal.Utils.findRequiredView(source, R.id.edit_profile, "field 'edit_profile'");
    target.id_settings = butterknife.internal.Utils.findRequiredView(source, R.id.id_settings, "field 'id_settings'");
    target.wallet_icon_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.wallet_icon_wrapper, "field 'wallet_icon_wrapper'");
    target.nfts_icon_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.nfts_icon_wrapper, "field 'nfts_icon_wrapper'");
    target.wallet_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wallet_icon, "field 'wallet_icon'", ImageView.class);
    target.nft_filter_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.nft_filter_wrapper, "field 'nft_filter_wrapper'");
    // tabs and offers_tabs are distinct ids that must both hold a MyTabLayout, so the layout needs
    // two such views. Only offers_tabs has a wrapper bound alongside it.
    target.tabs = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", MyTabLayout.class);
    target.offers_tabs = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.offers_tabs, "field 'offers_tabs'", MyTabLayout.class);
    // Lookups run top to bottom, so a layout missing several ids reports only the first one in
    // this order. Fixing it may surface the next one on the following run.
    target.offers_tabs_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.offers_tabs_wrapper, "field 'offers_tabs_wrapper'");
  }

  /**
   * Clears the holder's view fields so the holder no longer keeps the row's view tree reachable.
   * Calling it a second time throws rather than being ignored.
   */
  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled first while the clearing below can still reach
    // the holder.
    VCardAdapter.VHHeaderSelf target = this.target;
    // A successfully built binding always has a non-null target, because a null target fails at
    // the first field assignment. A null here therefore means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling this.target before touching the fields marks the binding as spent, so any later call
    // is refused by the check above.
    this.target = null;

    // Each field set in the constructor is set back to null here, in the same order. A lookup
    // added above without a matching line here leaves that view referenced after unbind.
    target.id_info_thumbnail = null;
    target.id_points = null;
    target.id_points_count = null;
    target.id_followers = null;
    target.id_followers_count = null;
    target.id_following = null;
    target.id_following_count = null;
    target.upgraded_badge = null;
    target.team_icon_wrapper = null;
    target.team_icon = null;
    target.id_info_name = null;
    target.id_username = null;
    target.id_follows_you = null;
    target.id_website = null;
    target.expandingTextView = null;
    target.expandingToggle = null;
    target.id_list = null;
    target.id_list_image = null;
    target.id_feed = null;
    target.id_feed_image = null;
    target.id_adcenter = null;
    target.id_adcenter_image = null;
    target.id_predictions = null;
    target.id_predictions_image = null;
    target.top_wrapper = null;
    target.arrow_wrapper = null;
    target.top_text = null;
    target.id_simple_note_list_item = null;
    target.player_details = null;
    target.id_nft = null;
    target.id_nft_image = null;
    target.profile_points_item = null;
    target.ppi_spend_points_text = null;
    target.ppi_b2b_t1 = null;
    target.ppi_b2b_t2 = null;
    target.ppi_total_points = null;
    target.ppi_points_sub = null;
    target.ppi_points_count = null;
    target.ppi_spend_points = null;
    target.ppi_earn_points = null;
    target.ppi_b2b = null;
    target.cashout = null;
    target.direct_ads = null;
    target.display_ads = null;
    target.verified_wrapper = null;
    target.verified_badge = null;
    target.id_verified = null;
    target.edit_profile = null;
    target.id_settings = null;
    target.wallet_icon_wrapper = null;
    target.nfts_icon_wrapper = null;
    target.wallet_icon = null;
    target.nft_filter_wrapper = null;
    target.tabs = null;
    target.offers_tabs = null;
    target.offers_tabs_wrapper = null;
  }
}

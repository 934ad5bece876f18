/*
 * Binds the views of a VHHeader holder from its inflated row into the holder's own fields and
 * releases them again on unbind. Construction either fills every listed field or throws
 * IllegalStateException at the first id that is absent or of the wrong class, so the row layout
 * must contain all of them. unbind then nulls the same fields once, and any later unbind throws.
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
 * Unbinder lets the owner release these references without knowing the holder's type.
 */
public class VCardAdapter$VHHeader_ViewBinding implements Unbinder {
  /**
   * Set once by the constructor and nulled by the first unbind. The second unbind relies on that
   * null to refuse.
   */
  private VCardAdapter.VHHeader target;

  /**
   * Every field is written directly on target, so each must stay accessible from this package
   * under exactly these names, with a type the looked-up view can be assigned to.
   */
  public VCardAdapter$VHHeader_ViewBinding(VCardAdapter.VHHeader target, View source) {
    this.target = target;

    // A non-ImageView at id_info_thumbnail fails the cast inside findRequiredViewAsType. It is
    // reported as field 'id_info_thumbnail', not as a raw ClassCastException.
    target.id_info_thumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_info_thumbnail, "field 'id_info_thumbnail'", ImageView.class);
    target.id_points = butterknife.internal.Utils.findRequiredView(source, R.id.id_points, "field 'id_points'");
    target.id_points_count = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_points_count, "field 'id_points_count'", TextView.class);
    target.id_followers = butterknife.internal.Utils.findRequiredView(source, R.id.id_followers, "field 'id_followers'");
    target.id_followers_count = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_followers_count, "field 'id_followers_count'", TextView.class);
    target.id_following = butterknife.internal.Utils.findRequiredView(source, R.id.id_following, "field 'id_following'");
    target.id_following_count = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_following_count, "field 'id_following_count'", TextView.class);
    // The dialog message and dialog follow groups each bind a container as a plain View plus its
    // image and text children. The children are typed ImageView and TextView, which lets the
    // holder set pictures and labels without casting.
    target.id_dialog_message = butterknife.internal.Utils.findRequiredView(source, R.id.id_dialog_message, "field 'id_dialog_message'");
    target.id_dialog_message_img = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_dialog_message_img, "field 'id_dialog_message_img'", ImageView.class);
    target.id_dialog_message_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_dialog_message_text, "field 'id_dialog_message_text'", TextView.class);
    target.id_dialog_follow = butterknife.internal.Utils.findRequiredView(source, R.id.id_dialog_follow, "field 'id_dialog_follow'");
    target.id_dialog_follow_img = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_dialog_follow_img, "field 'id_dialog_follow_img'", ImageView.class);
    target.id_dialog_follow_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_dialog_follow_text, "field 'id_dialog_follow_text'", TextView.class);
    target.upgraded_badge = butterknife.internal.Utils.findRequiredView(source, R.id.upgraded_badge, "field 'upgraded_badge'");
    target.team_icon_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.team_icon_wrapper, "field 'team_icon_wrapper'");
    target.team_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.team_icon, "field 'team_icon'", ImageView.class);
    target.id_info_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_info_name, "field 'id_info_name'", TextView.class);
    target.id_username = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_username, "field 'id_username'", TextView.class);
    target.id_follows_you = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_follows_you, "field 'id_follows_you'", TextView.class);
    target.id_website = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_website, "field 'id_website'", TextView.class);
    target.expandingTextView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.expandingTextView, "field 'expandingTextView'", EllipsizingTextView.class);
    target.expandingToggle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.expandingToggle, "field 'expandingToggle'", MoreLessView.class);
    target.id_list = butterknife.internal.Utils.findRequiredView(source, R.id.id_list, "field 'id_list'");
    target.id_list_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_list_image, "field 'id_list_image'", ImageView.class);
    // This binding looks up id_grid but none of the feed, ad center or points views that the
    // VHHeaderSelf binding requires. A layout without those views can still be bound here, as long
    // as it has id_grid.
    target.id_grid = butterknife.internal.Utils.findRequiredView(source, R.id.id_grid, "field 'id_grid'");
    target.id_grid_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_grid_image, "field 'id_grid_image'", ImageView.class);
    target.id_predictions = butterknife.internal.Utils.findRequiredView(source, R.id.id_predictions, "field 'id_predictions'");
    target.id_predictions_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_predictions_image, "field 'id_predictions_image'", ImageView.class);
    target.id_nft = butterknife.internal.Utils.findRequiredView(source, R.id.id_nft, "field 'id_nft'");
    target.id_nft_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_nft_image, "field 'id_nft_image'", ImageView.class);
    target.player_details = butterknife.internal.Utils.findRequiredView(source, R.id.player_details, "field 'player_details'");
    target.verified_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.verified_wrapper, "field 'verified_wrapper'");
    target.verified_badge = butterknife.internal.Utils.findRequiredView(source, R.id.verified_badge, "field 'verified_badge'");
    target.id_verified = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_verified, "field 'id_verified'", TextView.class);
    target.wallet_icon_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.wallet_icon_wrapper, "field 'wallet_icon_wrapper'");
    target.nfts_icon_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.nfts_icon_wrapper, "field 'nfts_icon_wrapper'");
    target.wallet_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wallet_icon, "field 'wallet_icon'", ImageView.class);
    target.nft_filter_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.nft_filter_wrapper, "field 'nft_filter_wrapper'");
    // Both tab views must be MyTabLayout instances. That class is checked here at bind time;
    // inflation alone does not check it.
    target.tabs = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", MyTabLayout.class);
    target.offers_tabs = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.offers_tabs, "field 'offers_tabs'", MyTabLayout.class);
    // Lookups stop at the first failure, so when two ids are missing, only the earlier one in this
    // list appears in the exception.
    target.offers_tabs_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.offers_tabs_wrapper, "field 'offers_tabs_wrapper'");
  }

  /**
   * Releases the holder's view references; valid once per binding.
   */
  @Override
  public void unbind() {
    // Kept in a local because this.target is cleared before the fields are.
    VCardAdapter.VHHeader target = this.target;
    // Guards against a repeated unbind: after the first call the field is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binding's own reference first means it stops keeping the holder reachable, even
    // while the lines below run.
    this.target = null;

    // Mirrors the constructor field for field. A field bound above but missing here would keep its
    // view alive after unbind.
    target.id_info_thumbnail = null;
    target.id_points = null;
    target.id_points_count = null;
    target.id_followers = null;
    target.id_followers_count = null;
    target.id_following = null;
    target.id_following_count = null;
    target.id_dialog_message = null;
    target.id_dialog_message_img = null;
    target.id_dialog_message_text = null;
    target.id_dialog_follow = null;
    target.id_dialog_follow_img = null;
    target.id_dialog_follow_text = null;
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
    target.id_grid = null;
    target.id_grid_image = null;
    target.id_predictions = null;
    target.id_predictions_image = null;
    target.id_nft = null;
    target.id_nft_image = null;
    target.player_details = null;
    target.verified_wrapper = null;
    target.verified_badge = null;
    target.id_verified = null;
    target.wallet_icon_wrapper = null;
    target.nfts_icon_wrapper = null;
    target.wallet_icon = null;
    target.nft_filter_wrapper = null;
    target.tabs = null;
    target.offers_tabs = null;
    target.offers_tabs_wrapper = null;
  }
}

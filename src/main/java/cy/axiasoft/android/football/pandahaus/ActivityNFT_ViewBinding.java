/*
 * Binds the views of an inflated NFT screen layout to fields of an ActivityNFT, doing every lookup
 * once in the constructor and storing each result directly on the activity. Each lookup goes
 * through ButterKnife's Utils, which throws an IllegalStateException naming the field when an id
 * is absent or, for typed lookups, when the view has a different class. The constructor must
 * therefore run after the layout holding all these ids is in place. unbind only drops this
 * object's reference to the activity.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class ActivityNFT_ViewBinding implements Unbinder
{
  /**
   * Kept only so unbind has something to release; none of the lookups reads it.
   */
  private ActivityNFT activity;
  
  /**
   * view is the root that is searched. Every id below must exist under it, or construction stops
   * at the first missing one and the fields after it stay unset.
   */
  public ActivityNFT_ViewBinding(final ActivityNFT activity, View view)
  {
    this.activity = activity;
    
    // Typed lookups both find and cast the view; the quoted text is used only in the error
    // message.
    activity.nft_image = Utils.findRequiredViewAsType(view, R.id.nft_image, "field 'nft_image'", SimpleDraweeView.class);
    activity.video = Utils.findRequiredViewAsType(view, R.id.video, "field 'video'", ImageView.class);
    // Plain findRequiredView checks only that the view is present and yields a View, with no class
    // check.
    activity.image_wrapper = Utils.findRequiredView(view, R.id.image_wrapper, "field 'image_wrapper'");
    activity.blur_image = Utils.findRequiredViewAsType(view, R.id.blur_image, "field 'blur_image'", ImageView.class);
    activity.nft_name = Utils.findRequiredViewAsType(view, R.id.nft_name, "field 'nft_name'", TextView.class);
    activity.nft_description = Utils.findRequiredViewAsType(view, R.id.nft_description, "field 'nft_description'", TextView.class);
    activity.action_buttons_wrapper = Utils.findRequiredView(view, R.id.action_buttons_wrapper, "field 'action_buttons_wrapper'");
    activity.left_action = Utils.findRequiredViewAsType(view, R.id.left_action, "field 'left_action'", Button.class);
    activity.right_action = Utils.findRequiredViewAsType(view, R.id.right_action, "field 'right_action'", Button.class);
    // details_container must be the androidx LinearLayoutCompat, not a platform LinearLayout, or
    // the class check fails.
    activity.details_container = Utils.findRequiredViewAsType(view, R.id.details_container, "field 'details_container'", LinearLayoutCompat.class);
    activity.scrollview = Utils.findRequiredViewAsType(view, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    activity.nft_collection = Utils.findRequiredViewAsType(view, R.id.nft_collection, "field 'nft_collection'", TextView.class);
    activity.nft_collection_verified = Utils.findRequiredView(view, R.id.nft_collection_verified, "field 'nft_collection_verified'");
    activity.views_count = Utils.findRequiredViewAsType(view, R.id.views_count, "field 'views_count'", TextView.class);
    activity.views_text = Utils.findRequiredViewAsType(view, R.id.views_text, "field 'views_text'", TextView.class);
    activity.like_image = Utils.findRequiredViewAsType(view, R.id.like_image, "field 'like_image'", ImageView.class);
    activity.like_count = Utils.findRequiredViewAsType(view, R.id.like_count, "field 'like_count'", TextView.class);
    activity.like_text = Utils.findRequiredViewAsType(view, R.id.like_text, "field 'like_text'", TextView.class);
    activity.like_wrapper = Utils.findRequiredView(view, R.id.like_wrapper, "field 'like_wrapper'");
    activity.owners_count = Utils.findRequiredViewAsType(view, R.id.owners_count, "field 'owners_count'", TextView.class);
    activity.owners_text = Utils.findRequiredViewAsType(view, R.id.owners_text, "field 'owners_text'", TextView.class);
    activity.editions_count = Utils.findRequiredViewAsType(view, R.id.editions_count, "field 'editions_count'", TextView.class);
    activity.editions_text = Utils.findRequiredViewAsType(view, R.id.editions_text, "field 'editions_text'", TextView.class);
    activity.featured = Utils.findRequiredViewAsType(view, R.id.featured, "field 'featured'", ImageView.class);
    activity.more_options = Utils.findRequiredViewAsType(view, R.id.more_options, "field 'more_options'", ImageView.class);
    // The price block groups three orders (best sell, last sell and best bid), each bound as a
    // container View plus price and asset TextViews.
    activity.price_wrapper = Utils.findRequiredView(view, R.id.price_wrapper, "field 'price_wrapper'");
    activity.best_sell_order = Utils.findRequiredView(view, R.id.best_sell_order, "field 'best_sell_order'");
    activity.best_sell_order_price = Utils.findRequiredViewAsType(view, R.id.best_sell_order_price, "field 'best_sell_order_price'", TextView.class);
    activity.best_sell_order_asset = Utils.findRequiredViewAsType(view, R.id.best_sell_order_asset, "field 'best_sell_order_asset'", TextView.class);
    activity.last_sell_order = Utils.findRequiredView(view, R.id.last_sell_order, "field 'last_sell_order'");
    activity.last_sell_order_price = Utils.findRequiredViewAsType(view, R.id.last_sell_order_price, "field 'last_sell_order_price'", TextView.class);
    activity.last_sell_order_asset = Utils.findRequiredViewAsType(view, R.id.last_sell_order_asset, "field 'last_sell_order_asset'", TextView.class);
    activity.best_bid_order = Utils.findRequiredView(view, R.id.best_bid_order, "field 'best_bid_order'");
    activity.best_bid_order_price = Utils.findRequiredViewAsType(view, R.id.best_bid_order_price, "field 'best_bid_order_price'", TextView.class);
    activity.best_bid_order_asset = Utils.findRequiredViewAsType(view, R.id.best_bid_order_asset, "field 'best_bid_order_asset'", TextView.class);
    // The owner-related views are bound last, so a missing one of these fails only after every
    // other field is set.
    activity.highest_bidder_self_wrapper = Utils.findRequiredView(view, R.id.highest_bidder_self_wrapper, "field 'highest_bidder_self_wrapper'");
    activity.owner_view = Utils.findRequiredView(view, R.id.owner_view, "field 'owner_view'");
    activity.owner_wrapper = Utils.findRequiredView(view, R.id.owner_wrapper, "field 'owner_wrapper'");
  }
  
  /**
   * Clears only this binding's activity reference; the view fields already set on the activity
   * keep their values.
   */
  @Override
  public void unbind()
  {
    activity = null;
  }
}

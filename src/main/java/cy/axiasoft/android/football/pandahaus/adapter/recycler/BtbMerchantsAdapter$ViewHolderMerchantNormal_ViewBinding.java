/*
 * Fills the normal merchant card's holder with sixteen views from the inflated layout, and nulls
 * each of them on unbind. Text and image views are looked up with their concrete types because the
 * holder sets text, colours and drawables on them. The location, website, reserve, restrictions
 * and sold-out views are plain Views, since the holder only changes their visibility, enabled
 * state or click listener. Every lookup is required, so a layout missing any of these ids fails
 * when the holder is built, not later when it is bound.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BtbMerchantsAdapter$ViewHolderMerchantNormal_ViewBinding implements Unbinder {
  private BtbMerchantsAdapter.ViewHolderMerchantNormal target;

  public BtbMerchantsAdapter$ViewHolderMerchantNormal_ViewBinding(
      BtbMerchantsAdapter.ViewHolderMerchantNormal target, View source) {
    this.target = target;

    // The quoted field name is the text of the exception thrown when the id is absent or the view
    // has another type, so a failure names the holder field to look at.
    target.merchant_name = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    target.merchant_desc = Utils.findRequiredViewAsType(source, R.id.merchant_desc, "field 'merchant_desc'", TextView.class);
    target.merchant_image = Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
    target.country_image = Utils.findRequiredViewAsType(source, R.id.country_image, "field 'country_image'", ImageView.class);
    target.merchant_location = Utils.findRequiredView(source, R.id.merchant_location, "field 'merchant_location'");
    target.merchant_location_icon = Utils.findRequiredViewAsType(source, R.id.merchant_location_icon, "field 'merchant_location_icon'", ImageView.class);
    target.merchant_website = Utils.findRequiredView(source, R.id.merchant_website, "field 'merchant_website'");
    target.merchant_website_icon = Utils.findRequiredViewAsType(source, R.id.merchant_website_icon, "field 'merchant_website_icon'", ImageView.class);
    target.percent_remaining = Utils.findRequiredViewAsType(source, R.id.percent_remaining, "field 'percent_remaining'", TextView.class);
    // merchant_pay and merchant_pay_ticket need the Button type because the holder calls setText
    // on them to show the pay percentage and ticket count.
    target.merchant_pay = Utils.findRequiredViewAsType(source, R.id.merchant_pay, "field 'merchant_pay'", Button.class);
    target.merchant_reserve = Utils.findRequiredView(source, R.id.merchant_reserve, "field 'merchant_reserve'");
    target.merchant_pay_ticket = Utils.findRequiredViewAsType(source, R.id.merchant_pay_ticket, "field 'merchant_pay_ticket'", Button.class);
    target.merchant_restrictions = Utils.findRequiredView(source, R.id.merchant_restrictions, "field 'merchant_restrictions'");
    target.merchant_restrictions_icon = Utils.findRequiredViewAsType(source, R.id.merchant_restrictions_icon, "field 'merchant_restrictions_icon'", ImageView.class);
    target.soldout_wrapper = Utils.findRequiredView(source, R.id.soldout_wrapper, "field 'soldout_wrapper'");
    target.full_percent_remaining = Utils.findRequiredViewAsType(source, R.id.full_percent_remaining, "field 'full_percent_remaining'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local variable and the field nulled first. A repeated unbind then
    // sees null and throws instead of clearing an already cleared holder.
    BtbMerchantsAdapter.ViewHolderMerchantNormal target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view bound in the constructor must be nulled here too, so a field added above needs a
    // matching line below.
    target.merchant_name = null;
    target.merchant_desc = null;
    target.merchant_image = null;
    target.country_image = null;
    target.merchant_location = null;
    target.merchant_location_icon = null;
    target.merchant_website = null;
    target.merchant_website_icon = null;
    target.percent_remaining = null;
    target.merchant_pay = null;
    target.merchant_reserve = null;
    target.merchant_pay_ticket = null;
    target.merchant_restrictions = null;
    target.merchant_restrictions_icon = null;
    target.soldout_wrapper = null;
    target.full_percent_remaining = null;
  }
}

/*
 * Butter Knife view binding for the merchant holder used for normal orders. The constructor finds
 * fourteen views in the row by id and assigns them onto the holder: name, description, images,
 * location, website and restriction entries with their icons, the remaining-percent label, the pay
 * button, a sold-out wrapper and an online-order label. PayClickListener reads the holder's
 * percent_remaining field and copies its current text into the payment options dialog, so this
 * binding must run before that click is handled.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MerchantsAdapter$ViewHolderMerchantNormalOrder_ViewBinding implements Unbinder {
  private MerchantsAdapter.ViewHolderMerchantNormalOrder target;

  public MerchantsAdapter$ViewHolderMerchantNormalOrder_ViewBinding(
      MerchantsAdapter.ViewHolderMerchantNormalOrder target, View source) {
    this.target = target;

    target.merchant_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    target.merchant_desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_desc, "field 'merchant_desc'", TextView.class);
    target.merchant_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
    target.country_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.country_image, "field 'country_image'", ImageView.class);
    target.merchant_location = butterknife.internal.Utils.findRequiredView(source, R.id.merchant_location, "field 'merchant_location'");
    target.merchant_location_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_location_icon, "field 'merchant_location_icon'", ImageView.class);
    target.merchant_website = butterknife.internal.Utils.findRequiredView(source, R.id.merchant_website, "field 'merchant_website'");
    target.merchant_website_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_website_icon, "field 'merchant_website_icon'", ImageView.class);
    // percent_remaining must be a TextView because PayClickListener calls getText on it.
    target.percent_remaining = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.percent_remaining, "field 'percent_remaining'", TextView.class);
    target.merchant_pay = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_pay, "field 'merchant_pay'", Button.class);
    // The restriction and sold-out entries are plain Views, with no type check.
    target.merchant_restrictions = butterknife.internal.Utils.findRequiredView(source, R.id.merchant_restrictions, "field 'merchant_restrictions'");
    target.merchant_restrictions_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_restrictions_icon, "field 'merchant_restrictions_icon'", ImageView.class);
    target.soldout_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.soldout_wrapper, "field 'soldout_wrapper'");
    target.order_online = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.order_online, "field 'order_online'", TextView.class);
  }

  @Override
  public void unbind() {
    MerchantsAdapter.ViewHolderMerchantNormalOrder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target first makes a second unbind throw IllegalStateException; the
    // fields are then cleared in the order they were bound.
    this.target = null;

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
    target.merchant_restrictions = null;
    target.merchant_restrictions_icon = null;
    target.soldout_wrapper = null;
    target.order_online = null;
  }
}

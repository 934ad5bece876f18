/*
 * Butter Knife view binding for the full-pay merchant holder. The constructor takes the row view
 * and finds, by id, the merchant's name, description, accepted-payment text, images, two pay
 * buttons, percent labels and the location and website entries, then writes each onto the holder.
 * The required lookups throw when a view is absent, so the row layout must contain all thirteen
 * ids. unbind clears the binder's target before the fields, so calling it twice throws
 * IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MerchantsAdapter$ViewHolderMerchantFullPay_ViewBinding implements Unbinder {
  private MerchantsAdapter.ViewHolderMerchantFullPay target;

  public MerchantsAdapter$ViewHolderMerchantFullPay_ViewBinding(
      MerchantsAdapter.ViewHolderMerchantFullPay target, View source) {
    this.target = target;

    target.merchant_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    target.merchant_desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_desc, "field 'merchant_desc'", TextView.class);
    target.accepts = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.accepts, "field 'accepts'", TextView.class);
    target.merchant_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
    target.country_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.country_image, "field 'country_image'", ImageView.class);
    // Both pay entries must be Buttons; a different widget with these ids fails the type check.
    target.merchant_pay = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_pay, "field 'merchant_pay'", Button.class);
    target.merchant_pay_bonus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_pay_bonus, "field 'merchant_pay_bonus'", Button.class);
    target.percent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.percent, "field 'percent'", TextView.class);
    target.percent_remain = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.percent_remain, "field 'percent_remain'", TextView.class);
    // The location and website entries are held as plain Views, while their icons are typed as
    // ImageViews so an image can be set on them.
    target.merchant_location = butterknife.internal.Utils.findRequiredView(source, R.id.merchant_location, "field 'merchant_location'");
    target.merchant_location_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_location_icon, "field 'merchant_location_icon'", ImageView.class);
    target.merchant_website = butterknife.internal.Utils.findRequiredView(source, R.id.merchant_website, "field 'merchant_website'");
    target.merchant_website_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_website_icon, "field 'merchant_website_icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    MerchantsAdapter.ViewHolderMerchantFullPay target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the holder stop referencing the row's views once it is unbound.
    target.merchant_name = null;
    target.merchant_desc = null;
    target.accepts = null;
    target.merchant_image = null;
    target.country_image = null;
    target.merchant_pay = null;
    target.merchant_pay_bonus = null;
    target.percent = null;
    target.percent_remain = null;
    target.merchant_location = null;
    target.merchant_location_icon = null;
    target.merchant_website = null;
    target.merchant_website_icon = null;
  }
}

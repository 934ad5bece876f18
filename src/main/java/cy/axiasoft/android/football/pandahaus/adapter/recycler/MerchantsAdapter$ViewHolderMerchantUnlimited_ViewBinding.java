/*
 * Butter Knife view binding for the unlimited-merchant holder. The constructor looks up eleven
 * views in the row by id: name and description text, merchant and country images, location and
 * website entries with typed icon images, and three pay labels. Each required lookup throws if its
 * id is missing, and the AsType lookups also throw if the view is of another class. unbind works
 * once, clearing the target reference and then each field.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MerchantsAdapter$ViewHolderMerchantUnlimited_ViewBinding implements Unbinder {
  private MerchantsAdapter.ViewHolderMerchantUnlimited target;

  public MerchantsAdapter$ViewHolderMerchantUnlimited_ViewBinding(
      MerchantsAdapter.ViewHolderMerchantUnlimited target, View source) {
    this.target = target;

    target.merchant_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    target.merchant_desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_desc, "field 'merchant_desc'", TextView.class);
    target.merchant_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
    target.country_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.country_image, "field 'country_image'", ImageView.class);
    // The location and website entries are bound as plain Views; only their icons are checked as
    // ImageViews.
    target.merchant_location = butterknife.internal.Utils.findRequiredView(source, R.id.merchant_location, "field 'merchant_location'");
    target.merchant_location_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_location_icon, "field 'merchant_location_icon'", ImageView.class);
    target.merchant_website = butterknife.internal.Utils.findRequiredView(source, R.id.merchant_website, "field 'merchant_website'");
    target.merchant_website_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_website_icon, "field 'merchant_website_icon'", ImageView.class);
    // Unlike the normal-order and full-pay holders, the three pay entries here are typed as
    // TextView rather than Button, so any TextView subclass, Button included, passes the check.
    target.merchant_pay = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_pay, "field 'merchant_pay'", TextView.class);
    target.merchant_pay_xlm = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_pay_xlm, "field 'merchant_pay_xlm'", TextView.class);
    target.merchant_pay_stable = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_pay_stable, "field 'merchant_pay_stable'", TextView.class);
  }

  @Override
  public void unbind() {
    MerchantsAdapter.ViewHolderMerchantUnlimited target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first marks this binder as spent before the fields are cleared.
    this.target = null;

    target.merchant_name = null;
    target.merchant_desc = null;
    target.merchant_image = null;
    target.country_image = null;
    target.merchant_location = null;
    target.merchant_location_icon = null;
    target.merchant_website = null;
    target.merchant_website_icon = null;
    target.merchant_pay = null;
    target.merchant_pay_xlm = null;
    target.merchant_pay_stable = null;
  }
}

/*
 * Butter Knife view binding for the info holder, which wires up the info text, a group of action
 * views and a donation block. The constructor pulls each required view from the row by id and
 * assigns it straight to the holder's field. findRequiredView throws an exception naming the field
 * if an id is absent from the layout, and the AsType variant also checks the class. unbind may run
 * once: it clears the stored target first, so a repeat call throws, and then nulls every field so
 * the holder no longer keeps the row's views.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MerchantsAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private MerchantsAdapter.ViewHolderInfo target;

  public MerchantsAdapter$ViewHolderInfo_ViewBinding(MerchantsAdapter.ViewHolderInfo target,
      View source) {
    this.target = target;

    target.info_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    // These action entries are held as plain Views, with no widget type checked at bind time.
    target.buy_credit = butterknife.internal.Utils.findRequiredView(source, R.id.buy_credit, "field 'buy_credit'");
    target.send_bamboo = butterknife.internal.Utils.findRequiredView(source, R.id.send_bamboo, "field 'send_bamboo'");
    target.update_subscription = butterknife.internal.Utils.findRequiredView(source, R.id.update_subscription, "field 'update_subscription'");
    target.mint_nft = butterknife.internal.Utils.findRequiredView(source, R.id.mint_nft, "field 'mint_nft'");
    target.hodl_boost = butterknife.internal.Utils.findRequiredView(source, R.id.hodl_boost, "field 'hodl_boost'");
    target.hodl_break = butterknife.internal.Utils.findRequiredView(source, R.id.hodl_break, "field 'hodl_break'");
    target.credit_options = butterknife.internal.Utils.findRequiredView(source, R.id.credit_options, "field 'credit_options'");
    target.donation_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.donation_wrapper, "field 'donation_wrapper'");
    // The donation block needs its message and donated texts to be TextViews and its image to be
    // an ImageView, and findRequiredViewAsType checks this at bind time.
    target.donate_message = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.donate_message, "field 'donate_message'", TextView.class);
    target.donate_donated = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.donate_donated, "field 'donate_donated'", TextView.class);
    target.donate_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.donate_image, "field 'donate_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    MerchantsAdapter.ViewHolderInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
    target.buy_credit = null;
    target.send_bamboo = null;
    target.update_subscription = null;
    target.mint_nft = null;
    target.hodl_boost = null;
    target.hodl_break = null;
    target.credit_options = null;
    target.donation_wrapper = null;
    target.donate_message = null;
    target.donate_donated = null;
    target.donate_image = null;
  }
}

/*
 * Connects a ViewHolderTicketReservation to the ticket card's views. The constructor resolves each
 * id in the source view into the holder's fields, checking the ImageView or TextView type where
 * the holder calls type-specific methods. unbind() clears those fields. unbind() may run only once
 * after construction: the first call sets the target to null, so a repeat throws
 * IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BtbTicketReservationsAdapter$ViewHolderTicketReservation_ViewBinding implements Unbinder {
  private BtbTicketReservationsAdapter.ViewHolderTicketReservation target;

  public BtbTicketReservationsAdapter$ViewHolderTicketReservation_ViewBinding(
      BtbTicketReservationsAdapter.ViewHolderTicketReservation target, View source) {
    this.target = target;

    target.merchant_image = Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
    target.merchant_name = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    // redeem stays a plain View because the holder only toggles its enabled state and sets its
    // click listener.
    target.redeem = Utils.findRequiredView(source, R.id.redeem, "field 'redeem'");
    target.expire = Utils.findRequiredViewAsType(source, R.id.expire, "field 'expire'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.release_ticket = Utils.findRequiredViewAsType(source, R.id.release_ticket, "field 'release_ticket'", TextView.class);
  }

  @Override
  public void unbind() {
    BtbTicketReservationsAdapter.ViewHolderTicketReservation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.merchant_image = null;
    target.merchant_name = null;
    target.redeem = null;
    target.expire = null;
    target.amount = null;
    target.release_ticket = null;
  }
}

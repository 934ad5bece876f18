/*
 * Connects the six views of a ticket-reservation row to its holder and releases them. The
 * constructor finds each view by resource id in the inflated source view, casting four to TextView
 * and one to ImageView, and writes them into the holder's fields, which are package-private, so
 * this class has to sit in the same package. unbind drops its own target reference first, so a
 * repeated call throws IllegalStateException, then nulls every field it set.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TicketReservationsAdapter$ViewHolderTicketReservation_ViewBinding implements Unbinder {
  private TicketReservationsAdapter.ViewHolderTicketReservation target;

  public TicketReservationsAdapter$ViewHolderTicketReservation_ViewBinding(
      TicketReservationsAdapter.ViewHolderTicketReservation target, View source) {
    this.target = target;

    target.merchant_image = Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
    target.merchant_name = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    // redeem is bound as a plain View with no type check, unlike the text and image fields.
    target.redeem = Utils.findRequiredView(source, R.id.redeem, "field 'redeem'");
    target.expire = Utils.findRequiredViewAsType(source, R.id.expire, "field 'expire'", TextView.class);
    target.amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'amount'", TextView.class);
    target.release_ticket = Utils.findRequiredViewAsType(source, R.id.release_ticket, "field 'release_ticket'", TextView.class);
  }

  @Override
  public void unbind() {
    TicketReservationsAdapter.ViewHolderTicketReservation target = this.target;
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

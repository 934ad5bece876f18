/*
 * Fills the reservation-row holder's amount, date, merchant-description, avatar and user-name
 * fields from its inflated layout, casting each found view to TextView or ImageView. A missing id
 * makes the lookup fail with the quoted field name. The binding keeps the holder only until
 * unbind, which drops that reference and throws if called again.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MerchantPendingTicketReservationsAdapter$ViewHolderTicketReservation_ViewBinding implements Unbinder {
  private MerchantPendingTicketReservationsAdapter.ViewHolderTicketReservation target;

  public MerchantPendingTicketReservationsAdapter$ViewHolderTicketReservation_ViewBinding(
      MerchantPendingTicketReservationsAdapter.ViewHolderTicketReservation target, View source) {
    this.target = target;

    target.amount = Utils.findRequiredViewAsType(source,R.id.amount, "field 'amount'", TextView.class);
    target.date_small = Utils.findRequiredViewAsType(source,R.id.date_small, "field 'date_small'",
        TextView.class);
    target.at_merchant_desc =  Utils.findRequiredViewAsType(source,R.id.at_merchant_desc, "field 'at_merchant_desc'",
        TextView.class);
    target.user_image =  Utils.findRequiredViewAsType(source,R.id.user_image, "field 'user_image'",
        ImageView.class);
    target.user_name =  Utils.findRequiredViewAsType(source,R.id.user_name, "field 'user_name'",
        TextView.class);
  }

  /**
   * Only this binding's reference is cleared; the holder keeps the views it was given.
   */
  @Override public void unbind() {
    MerchantPendingTicketReservationsAdapter.ViewHolderTicketReservation target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


  }
}

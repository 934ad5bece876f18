/*
 * Connects the loading-row holder's public fields to the views of its inflated layout. The
 * constructor looks up the loading, load-more, empty, empty-text and error views by id, and each
 * lookup fails with the quoted field name when the view is absent from the source.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MerchantPendingTicketReservationsAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private MerchantPendingTicketReservationsAdapter.ViewHolderLoading target;

  public MerchantPendingTicketReservationsAdapter$ViewHolderLoading_ViewBinding(
      MerchantPendingTicketReservationsAdapter.ViewHolderLoading target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredView(source,R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source,R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source,R.id.empty, "field 'empty'");
    target.empty_text = Utils.findRequiredViewAsType(source,R.id.empty_text, "field 'empty_text'",
        TextView.class);
    target.error = Utils.findRequiredView(source,R.id.error, "field 'error'");
  }

  /**
   * Clears only this binding's reference to the holder, so a second call throws; the view fields
   * assigned in the constructor stay on the holder.
   */
  @Override public void unbind() {
    MerchantPendingTicketReservationsAdapter.ViewHolderLoading target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


  }
}

/*
 * Connects a ViewHolderLoading to the loading row's views. The constructor looks up each id in the
 * source view and stores it in the holder's fields; Utils fails when a required view is missing.
 * unbind() sets the same fields back to null. unbind() works once: the target is cleared on the
 * first call, so a second call throws IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BtbTicketReservationsAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private BtbTicketReservationsAdapter.ViewHolderLoading target;

  public BtbTicketReservationsAdapter$ViewHolderLoading_ViewBinding(BtbTicketReservationsAdapter.ViewHolderLoading target,
      View source) {
    this.target = target;

    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    // Only empty_text is fetched as a TextView, because the holder writes text into it; the other
    // four views are only shown, hidden or clicked.
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @Override
  public void unbind() {
    BtbTicketReservationsAdapter.ViewHolderLoading target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
  }
}

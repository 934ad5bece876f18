/*
 * Binds the five views of a loading-row holder from an inflated layout and clears them again. The
 * constructor looks up each view by its resource id through Butter Knife's Utils, which throws if
 * a required view is missing, and stores it in the holder's public fields; unbind then nulls the
 * same fields.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TicketReservationsAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private TicketReservationsAdapter.ViewHolderLoading target;

  public TicketReservationsAdapter$ViewHolderLoading_ViewBinding(
      TicketReservationsAdapter.ViewHolderLoading target, View source) {
    this.target = target;

    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @Override
  public void unbind() {
    TicketReservationsAdapter.ViewHolderLoading target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
  }
}

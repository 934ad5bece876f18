package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Fills the placeholder holder's fields from views with matching ids in its item view. onBind
 * reads all five, so each must exist in the layout.
 */
public class WalletListAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private WalletListAdapter.ViewHolderLoading target;

  public WalletListAdapter$ViewHolderLoading_ViewBinding(
      WalletListAdapter.ViewHolderLoading target, View source) {
    this.target = target;

    target.loading = butterknife.internal.Utils.c(source, R.id.loading, "field 'loading'");
    target.load_more = butterknife.internal.Utils.c(source, R.id.load_more, "field 'load_more'");
    target.empty = butterknife.internal.Utils.c(source, R.id.empty, "field 'empty'");
    target.empty_text = butterknife.internal.Utils.d(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = butterknife.internal.Utils.c(source, R.id.error, "field 'error'");
  }
}

/*
 * Binds the status-row holder: a loading view, a load-more view, an empty view with its text, and
 * an error view, all required under source. unbind nulls the five fields.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybrid$ViewHolderLoading_ViewBinding implements Unbinder {
  /**
   * Non-null only between the constructor and the first unbind.
   */
  private RecyclerConversationAdapterHybrid.ViewHolderLoading target;

  @SuppressWarnings("UnusedDeclaration")
  public RecyclerConversationAdapterHybrid$ViewHolderLoading_ViewBinding(RecyclerConversationAdapterHybrid.ViewHolderLoading target,
                                                                         View source) {
    this.target = target;

    // Only empty_text is type-checked; the other four are kept as plain View, so any widget may
    // back those ids as long as it exists in source.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  // Releases the bound views; does nothing once already cleared
  @Override
  public void unbind() {
    RecyclerConversationAdapterHybrid.ViewHolderLoading target = this.target;
    if (target == null) return;
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
  }
}

/*
 * Finds the loading, load-more, empty, empty-text and error views of the loading row and stores
 * them on its holder. unbind releases them again and may be called only once per binding.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private RecyclerConversationAdapter.ViewHolderLoading target;

  public RecyclerConversationAdapter$ViewHolderLoading_ViewBinding(RecyclerConversationAdapter.ViewHolderLoading holder, View source) {
    this.target = holder;
    // Every lookup here is required, so the row layout must contain all five ids or this
    // constructor throws.
    holder.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    holder.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    holder.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    holder.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    holder.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  public void unbind() {
    RecyclerConversationAdapter.ViewHolderLoading holder = this.target;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // target is cleared before the fields, so any repeated unbind fails the null check above.
      this.target = null;
      holder.loading = null;
      holder.load_more = null;
      holder.empty = null;
      holder.empty_text = null;
      holder.error = null;
    }
  }
}

/*
 * Finds the single section_text TextView of a section header row, stores it on its holder, and
 * releases it on unbind.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapter$ViewHolderSection_ViewBinding implements Unbinder {
  private RecyclerConversationAdapter.ViewHolderSection target;

  public RecyclerConversationAdapter$ViewHolderSection_ViewBinding(RecyclerConversationAdapter.ViewHolderSection holder, View source) {
    this.target = holder;
    // Required lookup: a missing id or a view that is not a TextView throws at bind time.
    holder.section_text = Utils.findRequiredViewAsType(source, R.id.section_text, "field 'section_text'", TextView.class);
  }

  public void unbind() {
    RecyclerConversationAdapter.ViewHolderSection holder = this.target;
    // Unbinding twice throws IllegalStateException because target is already null.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      holder.section_text = null;
    }
  }
}

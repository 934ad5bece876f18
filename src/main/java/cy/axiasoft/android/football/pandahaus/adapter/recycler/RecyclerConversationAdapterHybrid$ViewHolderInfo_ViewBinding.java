/*
 * Fills an info-style holder with title, body, media grid and pending spinner from source, plus a
 * name and a date that the layout may omit. unbind clears all six fields.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;

public class RecyclerConversationAdapterHybrid$ViewHolderInfo_ViewBinding implements Unbinder {
  private RecyclerConversationAdapterHybrid.ViewHolderInfo target;

  @SuppressWarnings("UnusedDeclaration")
  public RecyclerConversationAdapterHybrid$ViewHolderInfo_ViewBinding(RecyclerConversationAdapterHybrid.ViewHolderInfo target,
                                                                      View source) {
    this.target = target;

    // Optional lookup: when source has no id_name child, name is set to null instead of throwing,
    // so code reading the holder must null-check name and date; a view of the wrong class still
    // throws.
    target.name = Utils.findOptionalViewAsType(source, R.id.id_name, "field 'name'", TextView.class);
    target.id_title = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
    target.id_body = Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
    target.date = Utils.findOptionalViewAsType(source, R.id.date, "field 'date'", TextView.class);
    // media_post_content must be this app's ExpandableHeightGridView, and a plain grid under this
    // id would fail the cast check and abort binding.
    target.media_post_content = Utils.findRequiredViewAsType(source, R.id.media_post_content, "field 'media_post_content'", ExpandableHeightGridView.class);
    target.pending = Utils.findRequiredViewAsType(source, R.id.id_pending, "field 'pending'", ProgressBar.class);
  }

  // Releases the bound views; does nothing once already cleared
  @Override
  public void unbind() {
    RecyclerConversationAdapterHybrid.ViewHolderInfo target = this.target;
    if (target == null) return;
    this.target = null;

    target.name = null;
    target.id_title = null;
    target.id_body = null;
    target.date = null;
    target.media_post_content = null;
    target.pending = null;
  }
}

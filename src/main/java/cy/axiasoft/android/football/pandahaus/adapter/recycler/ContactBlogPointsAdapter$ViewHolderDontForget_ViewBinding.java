/*
 * Looks up the three views of the reminder row's layout in source by id and stores them in the
 * holder's fields, casting the text and arrow to their widget types; unbind() later nulls the same
 * fields. Each required lookup fails if its id is absent from the layout.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class ContactBlogPointsAdapter$ViewHolderDontForget_ViewBinding implements Unbinder {
  private ContactBlogPointsAdapter.ViewHolderDontForget target;

  public ContactBlogPointsAdapter$ViewHolderDontForget_ViewBinding(ContactBlogPointsAdapter.ViewHolderDontForget target,
      View source) {
    this.target = target;

    target.top_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.top_text, "field 'top_text'", TextView.class);
    target.id_arrow = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_arrow, "field 'id_arrow'", ImageView.class);
    target.top_view = butterknife.internal.Utils.findRequiredView(source, R.id.top_view, "field 'top_view'");
  }

  @Override
  public void unbind() {
    ContactBlogPointsAdapter.ViewHolderDontForget target = this.target;
    // A second unbind() call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_text = null;
    target.id_arrow = null;
    target.top_view = null;
  }
}

/*
 * Looks up the name text view of a view mode row by id and stores it in the holder's
 * add_name_field; unbind clears nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class HausPostsAdapter$ViewHolderHausViewMode_ViewBinding implements Unbinder {
  public HausPostsAdapter$ViewHolderHausViewMode_ViewBinding(HausPostsAdapter.ViewHolderHausViewMode target,
      View source) {
    target.add_name_field = Utils.findRequiredViewAsType(source, R.id.add_name_field, "field 'add_name_field'", TextView.class);
  }

  @Override
  public void unbind() {}
}

/*
 * Looks up the name text view of a suggested person row by id and stores it in the holder's
 * add_name_field; unbind clears nothing, so the field keeps its view.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class HausPostsAdapter$ViewHolderSuggestedPeopleToFollow_ViewBinding implements Unbinder {
  public HausPostsAdapter$ViewHolderSuggestedPeopleToFollow_ViewBinding(
      HausPostsAdapter.ViewHolderSuggestedPeopleToFollow target, View source) {
    target.add_name_field = Utils.findRequiredViewAsType(source, R.id.add_name_field, "field 'add_name_field'", TextView.class);
  }

  @Override
  public void unbind() {}
}

/*
 * Butter Knife binding that copies the add_name_field TextView into the holder without storing the
 * holder, which is why unbind has no field to clear and never throws on repeat calls.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTsForumPostsAdapter$ViewHolderSuggestedPeopleToFollow_ViewBinding implements Unbinder {

  public NFTsForumPostsAdapter$ViewHolderSuggestedPeopleToFollow_ViewBinding(
      NFTsForumPostsAdapter.ViewHolderSuggestedPeopleToFollow target, View source) {
    target.add_name_field = Utils.findRequiredViewAsType(source, R.id.add_name_field, "field 'add_name_field'", TextView.class);
    // the view is looked up and kept in the holder
  }

  @Override
  public void unbind() {
    // nothing is bound
  }
}

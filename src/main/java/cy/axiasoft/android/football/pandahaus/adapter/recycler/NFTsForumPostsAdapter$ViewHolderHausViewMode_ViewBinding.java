/*
 * Butter Knife binding that sets the holder's add_name_field from the row but keeps no reference
 * to the holder, so unbind leaves the field in place and can be called repeatedly without error.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTsForumPostsAdapter$ViewHolderHausViewMode_ViewBinding implements Unbinder {

  public NFTsForumPostsAdapter$ViewHolderHausViewMode_ViewBinding(
      NFTsForumPostsAdapter.ViewHolderHausViewMode target, View source) {
    target.add_name_field = Utils.findRequiredViewAsType(source, R.id.add_name_field, "field 'add_name_field'", TextView.class);
    // the view is looked up and kept on the holder
  }

  @Override
  public void unbind() {
    // nothing is bound
  }
}

/*
 * Binds the translate row's holder: the translate view, its text, a country text and a country
 * image are looked up by id and stored, then released by unbind().
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$ViewHolderTranslate_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.ViewHolderTranslate target;

  public TeamForumPostsAdapter$ViewHolderTranslate_ViewBinding(
      TeamForumPostsAdapter.ViewHolderTranslate target, View source) {
    this.target = target;

    // translate is kept as plain View while the others are checked as TextView or ImageView; a
    // wrong type or missing id throws during binding.
    target.translate = Utils.findRequiredView(source, R.id.translate, "field \'translate\'");
    target.translate_text = Utils.findRequiredViewAsType(source, R.id.translate_text, "field \'translate_text\'", TextView.class);
    target.translate_country_text = Utils.findRequiredViewAsType(source, R.id.translate_country_text, "field \'translate_country_text\'", TextView.class);
    target.translate_country = Utils.findRequiredViewAsType(source, R.id.translate_country, "field \'translate_country\'", ImageView.class);
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.ViewHolderTranslate target = this.target;
    // Setting target to null before clearing the fields makes a repeated unbind() fail fast
    // instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.translate = null;
    target.translate_text = null;
    target.translate_country_text = null;
    target.translate_country = null;
  }
}

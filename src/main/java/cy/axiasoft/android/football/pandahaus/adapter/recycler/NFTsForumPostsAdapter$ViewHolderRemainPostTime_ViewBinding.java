/*
 * Butter Knife binding for the remaining post time holder: the constructor stores five views of
 * the top row on the holder, and unbind resets them and blocks a second unbind with an exception.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTsForumPostsAdapter$ViewHolderRemainPostTime_ViewBinding implements Unbinder {
  private NFTsForumPostsAdapter.ViewHolderRemainPostTime target;

  public NFTsForumPostsAdapter$ViewHolderRemainPostTime_ViewBinding(
      NFTsForumPostsAdapter.ViewHolderRemainPostTime target, View source) {
    this.target = target;

    target.top_wrapper = Utils.findRequiredView(source, R.id.top_wrapper, "field 'top_wrapper'");
    // Only the arrow image and the top text are typed; the two wrappers and top_view stay plain
    // View, so code using them can rely only on View methods.
    target.id_arrow = Utils.findRequiredViewAsType(source, R.id.id_arrow, "field 'id_arrow'", ImageView.class);
    target.arrow_wrapper = Utils.findRequiredView(source, R.id.arrow_wrapper, "field 'arrow_wrapper'");
    target.top_text = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'top_text'", TextView.class);
    target.top_view = Utils.findRequiredView(source, R.id.top_view, "field 'top_view'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NFTsForumPostsAdapter.ViewHolderRemainPostTime target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_wrapper = null;
    target.id_arrow = null;
    target.arrow_wrapper = null;
    target.top_text = null;
    target.top_view = null;
  }
}

/*
 * Butter Knife binding for the loading row holder: it finds the loading, load-more, empty,
 * empty-text and error views in one layout and stores them on the holder, and unbind nulls all
 * five and throws if run twice.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTsForumPostsAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private NFTsForumPostsAdapter.ViewHolderLoading target;

  public NFTsForumPostsAdapter$ViewHolderLoading_ViewBinding(NFTsForumPostsAdapter.ViewHolderLoading target,
      View source) {
    this.target = target;

    // Four of the five views are kept as plain View; only empty_text is typed as TextView, so it
    // is the one the holder can set text on directly.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NFTsForumPostsAdapter.ViewHolderLoading target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
  }
}

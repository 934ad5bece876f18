/*
 * Binds the header views of a remaining post time row into the holder: two wrappers, an arrow
 * image, a text and a top view. Unbind nulls them again.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class HausPostsAdapter$ViewHolderRemainPostTime_ViewBinding implements Unbinder {
  private HausPostsAdapter.ViewHolderRemainPostTime target;

  public HausPostsAdapter$ViewHolderRemainPostTime_ViewBinding(HausPostsAdapter.ViewHolderRemainPostTime target,
      View source) {
    this.target = target;

    // top_wrapper, arrow_wrapper and top_view are kept as plain View; only the arrow and the text
    // are cast to a concrete widget type.
    target.top_wrapper = Utils.findRequiredView(source, R.id.top_wrapper, "field 'top_wrapper'");
    target.id_arrow = Utils.findRequiredViewAsType(source, R.id.id_arrow, "field 'id_arrow'", ImageView.class);
    target.arrow_wrapper = Utils.findRequiredView(source, R.id.arrow_wrapper, "field 'arrow_wrapper'");
    target.top_text = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'top_text'", TextView.class);
    target.top_view = Utils.findRequiredView(source, R.id.top_view, "field 'top_view'");
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran, so the call throws instead of clearing twice.
    HausPostsAdapter.ViewHolderRemainPostTime target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_wrapper = null;
    target.id_arrow = null;
    target.arrow_wrapper = null;
    target.top_text = null;
    target.top_view = null;
  }
}

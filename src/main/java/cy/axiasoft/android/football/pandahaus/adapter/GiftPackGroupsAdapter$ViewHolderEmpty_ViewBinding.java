/*
 * Connects the placeholder row holder's four view fields to views looked up by id in the inflated
 * row, and clears them again on unbind. The constructor uses Butter Knife's required lookups,
 * which throw when an id is missing from the layout or, for the typed lookups, when the view has
 * another class. unbind first nulls the stored target, so a second call finds null and throws
 * IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class GiftPackGroupsAdapter$ViewHolderEmpty_ViewBinding implements Unbinder {
  private GiftPackGroupsAdapter.ViewHolderEmpty target;

  @UiThread
  public GiftPackGroupsAdapter$ViewHolderEmpty_ViewBinding(GiftPackGroupsAdapter.ViewHolderEmpty target,
      View source) {
    this.target = target;

    // image_wrapper is fetched as a plain View because only its background is used, so no type
    // check is made.
    target.image_wrapper = Utils.findRequiredView(source, R.id.image_wrapper, "field 'image_wrapper'");
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.id_followers_count = Utils.findRequiredViewAsType(source, R.id.id_followers_count, "field 'id_followers_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftPackGroupsAdapter.ViewHolderEmpty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_wrapper = null;
    target.image = null;
    target.name = null;
    target.id_followers_count = null;
  }
}

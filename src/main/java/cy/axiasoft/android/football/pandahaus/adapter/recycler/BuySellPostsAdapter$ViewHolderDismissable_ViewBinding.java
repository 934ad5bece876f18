/*
 * Wires the tip card's message, dismiss, back, confirm and counter views into a
 * ViewHolderDismissable holder. The constructor resolves each one by id under the card's root.
 * unbind clears the holder reference and then the fields, and throws if it is called a second
 * time.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BuySellPostsAdapter$ViewHolderDismissable_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private BuySellPostsAdapter.ViewHolderDismissable target;

  public BuySellPostsAdapter$ViewHolderDismissable_ViewBinding(
      BuySellPostsAdapter.ViewHolderDismissable target, View source) {
    this.target = target;

    target.message = Utils.findRequiredViewAsType(source, R.id.id_message, "field 'message'", TextView.class);
    // dismiss and id_back are bound as plain View; the holder only attaches click listeners to
    // them and changes the back view's visibility.
    target.dismiss = Utils.findRequiredView(source, R.id.id_dismiss, "field 'dismiss'");
    target.id_back = Utils.findRequiredView(source, R.id.id_back, "field 'id_back'");
    target.gotIt = Utils.findRequiredViewAsType(source, R.id.button_gotit, "field 'gotIt'", TextView.class);
    target.count_message = Utils.findRequiredViewAsType(source, R.id.count_message, "field 'count_message'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BuySellPostsAdapter.ViewHolderDismissable target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated unbind fails at the guard above.
    this.target = null;

    target.message = null;
    target.dismiss = null;
    target.id_back = null;
    target.gotIt = null;
    target.count_message = null;
  }
}

/*
 * Connects the activity's bound fields to the views found in a layout and clears them again
 * through the Unbinder contract ButterKnife uses.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WithdrawRequestActivity_ViewBinding implements Unbinder {
  private WithdrawRequestActivity target;

  /**
   * Every lookup is required, and the AsType variants also check the view's class. The quoted
   * field name appears in the error when a view is missing.
   */
  public WithdrawRequestActivity_ViewBinding(WithdrawRequestActivity target, View source) {
    this.target = target;

    target.last_request_wrapper = Utils.findRequiredView(source, R.id.last_request_wrapper, "field 'last_request_wrapper'");
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.new_image = Utils.findRequiredView(source, R.id.new_image, "field 'new_image'");
    target.reviewer_message_title = Utils.findRequiredViewAsType(source, R.id.reviewer_message_title, "field 'reviewer_message_title'", TextView.class);
    target.reviewer_message = Utils.findRequiredViewAsType(source, R.id.reviewer_message, "field 'reviewer_message'", TextView.class);
    target.request_wrapper = Utils.findRequiredView(source, R.id.request_wrapper, "field 'request_wrapper'");
    target.request_text = Utils.findRequiredViewAsType(source, R.id.request_text, "field 'request_text'", TextView.class);
    target.request_status = Utils.findRequiredViewAsType(source, R.id.request_status, "field 'request_status'", TextView.class);
    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    target.view_main = Utils.findRequiredView(source, R.id.view_main, "field 'view_main'");
    target.amount_text = Utils.findRequiredViewAsType(source, R.id.amount_text, "field 'amount_text'", TextView.class);
    target.image_wrapper = Utils.findRequiredView(source, R.id.image_wrapper, "field 'image_wrapper'");
  }

  @Override
  public void unbind() {
    WithdrawRequestActivity target = this.target;
    // Unbinding works only once: target is cleared before the fields, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, so any code that touches them must run
    // while the bindings are live.
    target.last_request_wrapper = null;
    target.image = null;
    target.new_image = null;
    target.reviewer_message_title = null;
    target.reviewer_message = null;
    target.request_wrapper = null;
    target.request_text = null;
    target.request_status = null;
    target.info_text = null;
    target.view_main = null;
    target.amount_text = null;
    target.image_wrapper = null;
  }
}

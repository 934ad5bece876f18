/*
 * Butter Knife binding for WalletRequestStatusActivity. The constructor looks up sixteen views in
 * the given root by id and assigns each to the field of the same name. Views used through a
 * specific type are fetched with findRequiredViewAsType, which checks and casts them to ImageView
 * or TextView; the rest are kept as plain View. unbind nulls the same sixteen fields, so the
 * activity keeps no view references, and then clears the stored target.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WalletRequestStatusActivity_ViewBinding implements Unbinder {
  private WalletRequestStatusActivity target;

  public WalletRequestStatusActivity_ViewBinding(WalletRequestStatusActivity target, View source) {
    this.target = target;

    target.requirements_wrapper = Utils.findRequiredView(source, R.id.requirements_wrapper, "field 'requirements_wrapper'");
    target.last_request_wrapper = Utils.findRequiredView(source, R.id.last_request_wrapper, "field 'last_request_wrapper'");
    // The AsType lookup casts to ImageView, so a layout that gives this id to a view of another
    // type fails here rather than later.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.image_desc = Utils.findRequiredViewAsType(source, R.id.image_desc, "field 'image_desc'", TextView.class);
    target.new_image = Utils.findRequiredView(source, R.id.new_image, "field 'new_image'");
    target.reviewer_message_title = Utils.findRequiredViewAsType(source, R.id.reviewer_message_title, "field 'reviewer_message_title'", TextView.class);
    target.reviewer_message = Utils.findRequiredViewAsType(source, R.id.reviewer_message, "field 'reviewer_message'", TextView.class);
    target.request_wrapper = Utils.findRequiredView(source, R.id.request_wrapper, "field 'request_wrapper'");
    target.request_text = Utils.findRequiredViewAsType(source, R.id.request_text, "field 'request_text'", TextView.class);
    target.request_status = Utils.findRequiredViewAsType(source, R.id.request_status, "field 'request_status'", TextView.class);
    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    target.view_main = Utils.findRequiredView(source, R.id.view_main, "field 'view_main'");
    target.req_profile_pic = Utils.findRequiredView(source, R.id.req_profile_pic, "field 'req_profile_pic'");
    target.req_referrer = Utils.findRequiredView(source, R.id.req_referrer, "field 'req_referrer'");
    target.req_twofa = Utils.findRequiredView(source, R.id.req_twofa, "field 'req_twofa'");
    target.req_phone_validation = Utils.findRequiredView(source, R.id.req_phone_validation, "field 'req_phone_validation'");
  }

  @Override
  public void unbind() {
    WalletRequestStatusActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are the same sixteen fields the constructor assigned, in the same order.
    target.requirements_wrapper = null;
    target.last_request_wrapper = null;
    target.image = null;
    target.image_desc = null;
    target.new_image = null;
    target.reviewer_message_title = null;
    target.reviewer_message = null;
    target.request_wrapper = null;
    target.request_text = null;
    target.request_status = null;
    target.info_text = null;
    target.view_main = null;
    target.req_profile_pic = null;
    target.req_referrer = null;
    target.req_twofa = null;
    target.req_phone_validation = null;
  }
}

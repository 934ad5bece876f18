/*
 * Binds the activity's view fields. The constructor finds each required view by id in the source
 * view, converts it to the field's type where one is given, and assigns it to the target. A
 * missing view makes the lookup throw, naming the field. unbind nulls every bound field, and a
 * second unbind throws IllegalStateException because the target reference has already been
 * cleared.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AttachGiftPackActivity_ViewBinding implements Unbinder {
  private AttachGiftPackActivity target;

  /**
   * Lookups run in a fixed sequence. If any id is absent, construction stops at that field with an
   * exception and the fields after it remain unset.
   */
  public AttachGiftPackActivity_ViewBinding(AttachGiftPackActivity target, View source) {
    this.target = target;

    target.keyboardLayout = Utils.findRequiredView(source, R.id.keyboardLayout, "field 'keyboardLayout'");
    target.merchant_image = Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
    target.merchant_name = Utils.findRequiredViewAsType(source, R.id.merchant_name, "field 'merchant_name'", TextView.class);
    target.attach_giftpack_title = Utils.findRequiredViewAsType(source, R.id.attach_giftpack_title, "field 'attach_giftpack_title'", TextView.class);
    target.attach_giftpack_message = Utils.findRequiredViewAsType(source, R.id.attach_giftpack_message, "field 'attach_giftpack_message'", EditText.class);
    target.cost = Utils.findRequiredViewAsType(source, R.id.cost, "field 'cost'", TextView.class);
    target.reach = Utils.findRequiredViewAsType(source, R.id.reach, "field 'reach'", TextView.class);
    target.attach_gift_pack = Utils.findRequiredView(source, R.id.attach_gift_pack, "field 'attach_gift_pack'");
    target.groups_list_view = Utils.findRequiredViewAsType(source, R.id.groups_list_view, "field 'groups_list_view'", RecyclerView.class);
    target.upload_wrapper = Utils.findRequiredView(source, R.id.upload_wrapper, "field 'upload_wrapper'");
    target.group_loading = Utils.findRequiredView(source, R.id.group_loading, "field 'group_loading'");
    target.file = Utils.findRequiredViewAsType(source, R.id.file, "field 'file'", ImageView.class);
  }

  @Override
  public void unbind() {
    AttachGiftPackActivity target = this.target;
    // Clearing the target first makes the binding single-use: each instance can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.keyboardLayout = null;
    target.merchant_image = null;
    target.merchant_name = null;
    target.attach_giftpack_title = null;
    target.attach_giftpack_message = null;
    target.cost = null;
    target.reach = null;
    target.attach_gift_pack = null;
    target.groups_list_view = null;
    target.upload_wrapper = null;
    target.group_loading = null;
    target.file = null;
  }
}

/*
 * Binds a CloudThreadFragment's view fields to its layout and releases them on unbind. The
 * constructor resolves each id under the source view and writes it to a field on the fragment,
 * casting where a widget type is given. Several fields take their value from an id with a
 * different name, so the field-to-id pairing here is the only link between them. unbind uses the
 * target saved by the constructor, nulls the same fields and may run only once.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;

public class CloudThreadFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment, held until unbind; null here means the bindings are already gone.
   */
  private CloudThreadFragment target;

  /**
   * A missing id or a wrong widget type at any step throws at once, leaving the later fields
   * unassigned.
   */
  public CloudThreadFragment_ViewBinding(CloudThreadFragment target, View source) {
    this.target = target;

    // The quoted field text is used only in the failure message, so it does not have to match the
    // id.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.id_cloud_thread_list_view = Utils.findRequiredViewAsType(source, R.id.id_cloud_thread_list_view, "field 'id_cloud_thread_list_view'", RecyclerView.class);
    target.id_cloud_thread_filter_wrapper = Utils.findRequiredView(source, R.id.id_cloud_thread_filter_wrapper, "field 'id_cloud_thread_filter_wrapper'");
    target.id_cloud_thread_filter = Utils.findRequiredViewAsType(source, R.id.id_cloud_thread_filter, "field 'id_cloud_thread_filter'", TextView.class);
    target.id_cloud_thread_clear_filter = Utils.findRequiredView(source, R.id.id_cloud_thread_clear_filter, "field 'id_cloud_thread_clear_filter'");
    // attachView comes from id_conversation_attach and is kept as a plain View with no cast.
    target.attachView = Utils.findRequiredView(source, R.id.id_conversation_attach, "field 'attachView'");
    // filesView is read from conversation_attached_files and must be the app's
    // ExpandableHeightGridView, or this cast fails.
    target.filesView = Utils.findRequiredViewAsType(source, R.id.conversation_attached_files, "field 'filesView'", ExpandableHeightGridView.class);
    target.id_conversation_edit_wrapper = Utils.findRequiredView(source, R.id.id_conversation_edit_wrapper, "field 'id_conversation_edit_wrapper'");
    target.id_conversation_edit_cancel = Utils.findRequiredView(source, R.id.id_conversation_edit_cancel, "field 'id_conversation_edit_cancel'");
    target.id_conversation_reply_to_wrapper = Utils.findRequiredView(source, R.id.id_conversation_reply_to_wrapper, "field 'id_conversation_reply_to_wrapper'");
    target.id_conversation_in_reply_to_cancel = Utils.findRequiredView(source, R.id.id_conversation_in_reply_to_cancel, "field 'id_conversation_in_reply_to_cancel'");
    target.id_conversation_in_reply_to = Utils.findRequiredViewAsType(source, R.id.id_conversation_in_reply_to, "field 'id_conversation_in_reply_to'", TextView.class);
    target.id_conversation_in_reply_to_name = Utils.findRequiredViewAsType(source, R.id.id_conversation_in_reply_to_name, "field 'id_conversation_in_reply_to_name'", TextView.class);
    target.id_conversation_in_reply_to_thumbnail = Utils.findRequiredViewAsType(source, R.id.id_conversation_in_reply_to_thumbnail, "field 'id_conversation_in_reply_to_thumbnail'", ImageView.class);
    // writeAComment maps to id_post_area and is only required to be some ViewGroup, not a specific
    // layout class.
    target.writeAComment = Utils.findRequiredViewAsType(source, R.id.id_post_area, "field 'writeAComment'", ViewGroup.class);
    // postButton reads id_conversation_add, which must be an ImageView.
    target.postButton = Utils.findRequiredViewAsType(source, R.id.id_conversation_add, "field 'postButton'", ImageView.class);
    target.id_conversation_add_wrapper = Utils.findRequiredView(source, R.id.id_conversation_add_wrapper, "field 'id_conversation_add_wrapper'");
    target.id_conversation_add_post_text = Utils.findRequiredViewAsType(source, R.id.id_conversation_add_post_text, "field 'id_conversation_add_post_text'", TextView.class);
    // addText is bound to id_conversation_text_field and needs a MultiAutoCompleteTextView there.
    target.addText = Utils.findRequiredViewAsType(source, R.id.id_conversation_text_field, "field 'addText'", MultiAutoCompleteTextView.class);
    target.new_messages_wrapper = Utils.findRequiredView(source, R.id.new_messages_wrapper, "field 'new_messages_wrapper'");
    // new_messages is looked up untyped, while the text and icon beside it are cast to TextView
    // and ImageView.
    target.new_messages = Utils.findRequiredView(source, R.id.new_messages, "field 'new_messages'");
    target.tv_new_messeges = Utils.findRequiredViewAsType(source, R.id.tv_new_messeges, "field 'tv_new_messeges'", TextView.class);
    target.iv_new_messeges = Utils.findRequiredViewAsType(source, R.id.iv_new_messeges, "field 'iv_new_messeges'", ImageView.class);
    target.bg_image = Utils.findRequiredViewAsType(source, R.id.bg_image, "field 'bg_image'", ImageView.class);
    target.bg_image2 = Utils.findRequiredViewAsType(source, R.id.bg_image2, "field 'bg_image2'", ImageView.class);
    target.bg_image_wrapper = Utils.findRequiredView(source, R.id.bg_image_wrapper, "field 'bg_image_wrapper'");
  }

  @Override
  public void unbind() {
    // Reading the target into a local first lets the fields be nulled after this.target is
    // cleared.
    CloudThreadFragment target = this.target;
    // A repeated unbind hits this check and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor assigned; a binding added above without a line here keeps
    // its view referenced after unbind.
    target.swipeRefreshLayout = null;
    target.id_cloud_thread_list_view = null;
    target.id_cloud_thread_filter_wrapper = null;
    target.id_cloud_thread_filter = null;
    target.id_cloud_thread_clear_filter = null;
    target.attachView = null;
    target.filesView = null;
    target.id_conversation_edit_wrapper = null;
    target.id_conversation_edit_cancel = null;
    target.id_conversation_reply_to_wrapper = null;
    target.id_conversation_in_reply_to_cancel = null;
    target.id_conversation_in_reply_to = null;
    target.id_conversation_in_reply_to_name = null;
    target.id_conversation_in_reply_to_thumbnail = null;
    target.writeAComment = null;
    target.postButton = null;
    target.id_conversation_add_wrapper = null;
    target.id_conversation_add_post_text = null;
    target.addText = null;
    target.new_messages_wrapper = null;
    target.new_messages = null;
    target.tv_new_messeges = null;
    target.iv_new_messeges = null;
    target.bg_image = null;
    target.bg_image2 = null;
    target.bg_image_wrapper = null;
  }
}

/*
 * Binds the views of a comments-thread screen into fields of a ThreadCommentsActivityChat instance
 * using Butter Knife's Utils lookups. The constructor does all the work, looking up each field by
 * resource id in the given source view. findRequiredView throws when the id is not found, and the
 * AsType variants also cast the view to the named class. unbind releases nothing, so the fields
 * keep their views after it is called.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.shimmer.FontMultiAutoCompleteTextView;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;

public class ThreadCommentsActivityChat_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields the constructor fills.
   */
  private ThreadCommentsActivityChat target;

  /**
   * Must run after the target's layout is in place under source, since every lookup is required
   * and fails on a missing id.
   */
  public ThreadCommentsActivityChat_ViewBinding(ThreadCommentsActivityChat target, View source) {
    this.target = target;

    // The quoted description only appears in the exception message when the lookup fails.
    target.id_conversation_reply_to_wrapper = Utils.findRequiredView(source, R.id.id_conversation_reply_to_wrapper, "field 'id_conversation_reply_to_wrapper'");
    target.id_conversation_in_reply_to_cancel = Utils.findRequiredView(source, R.id.id_conversation_in_reply_to_cancel, "field 'id_conversation_in_reply_to_cancel'");
    target.id_conversation_in_reply_to_name = Utils.findRequiredViewAsType(source, R.id.id_conversation_in_reply_to_name, "field 'id_conversation_in_reply_to_name'", TextView.class);
    target.id_conversation_in_reply_to_text = Utils.findRequiredViewAsType(source, R.id.id_conversation_in_reply_to_text, "field 'id_conversation_in_reply_to_text'", TextView.class);
    // The field name and the resource id differ here, so renaming the id in the layout must be
    // matched in this line.
    target.postButton = Utils.findRequiredViewAsType(source, R.id.id_conversation_add, "field 'postButton'", ImageView.class);
    target.addText = Utils.findRequiredViewAsType(source, R.id.id_conversation_text_field, "field 'addText'", FontMultiAutoCompleteTextView.class);
    target.attachView = Utils.findRequiredView(source, R.id.id_conversation_attach, "field 'attachView'");
    target.id_conversation_edit_wrapper = Utils.findRequiredView(source, R.id.id_conversation_edit_wrapper, "field 'id_conversation_edit_wrapper'");
    target.id_conversation_edit_cancel = Utils.findRequiredView(source, R.id.id_conversation_edit_cancel, "field 'id_conversation_edit_cancel'");
    // A wrong view type under this id makes the cast to ExpandableHeightGridView fail at bind time
    // rather than later.
    target.filesView = Utils.findRequiredViewAsType(source, R.id.conversation_attached_files, "field 'filesView'", ExpandableHeightGridView.class);
    target.filterWrapper = Utils.findRequiredView(source, R.id.id_cloud_thread_filter_wrapper, "field 'filterWrapper'");
    target.filterText = Utils.findRequiredViewAsType(source, R.id.id_cloud_thread_filter, "field 'filterText'", TextView.class);
    target.clearFilter = Utils.findRequiredViewAsType(source, R.id.id_cloud_thread_clear_filter, "field 'clearFilter'", Button.class);
    target.id_note_post_wrapper = Utils.findRequiredViewAsType(source, R.id.id_note_post_wrapper, "field 'id_note_post_wrapper'", ViewGroup.class);
    target.writeAComment = Utils.findRequiredViewAsType(source, R.id.id_post_area, "field 'writeAComment'", ViewGroup.class);
    target.thread_recycler_view = Utils.findRequiredViewAsType(source, R.id.thread_recycler_view, "field 'thread_recycler_view'", RecyclerView.class);
    target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout, "field 'swipyrefreshlayout'", SwipeRefreshLayout.class);
    target.posting_progress = Utils.findRequiredView(source, R.id.posting_progress, "field 'posting_progress'");
    target.edit_progress = Utils.findRequiredViewAsType(source, R.id.edit_progress, "field 'edit_progress'", TextView.class);
  }

  /**
   * Nothing is cleared here; the target reference and the bound view fields stay set after this
   * call.
   */
  @Override
  public void unbind() {
  }
}

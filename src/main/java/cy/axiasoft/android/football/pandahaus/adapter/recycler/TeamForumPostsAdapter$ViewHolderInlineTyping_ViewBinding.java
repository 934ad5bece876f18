/*
 * Connects the inline reply row to its holder: the post button, its wrapper, the multi-line
 * autocomplete text field and a divider line are found by id on binding and released in unbind().
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$ViewHolderInlineTyping_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.ViewHolderInlineTyping target;

  public TeamForumPostsAdapter$ViewHolderInlineTyping_ViewBinding(
      TeamForumPostsAdapter.ViewHolderInlineTyping target, View source) {
    this.target = target;

    // Field names differ from ids here, so a lookup error names postButton although the missing id
    // is id_conversation_add.
    target.postButton = Utils.findRequiredView(source, R.id.id_conversation_add, "field \'postButton\'");
    target.postButtonWrapper = Utils.findRequiredView(source, R.id.id_conversation_add_wrapper, "field \'postButtonWrapper\'");
    target.addText = Utils.findRequiredViewAsType(source, R.id.id_conversation_text_field, "field \'addText\'", MultiAutoCompleteTextView.class);
    target.id_vertical_line = Utils.findRequiredView(source, R.id.id_vertical_line, "field \'id_vertical_line\'");
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.ViewHolderInlineTyping target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The clearing order differs from the binding order, which has no effect since each field is
    // just set to null.
    target.id_vertical_line = null;
    target.addText = null;
    target.postButton = null;
    target.postButtonWrapper = null;
  }
}

/*
 * Connects ConversationActivityFansChat's seven view fields to views in an inflated layout. The
 * constructor looks each view up by id; most are fetched and cast to the field's type, while
 * id_conversation_filter_wrapper is fetched as a plain View. ButterKnife's lookup fails with an
 * error naming the field when a required view is missing, and unbind nulls every field again so
 * the activity stops referencing the views.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;

public class ConversationActivityFansChat_ViewBinding implements Unbinder {
  private ConversationActivityFansChat target;

  public ConversationActivityFansChat_ViewBinding(ConversationActivityFansChat target, View source) {
    this.target = target;

    target.bgImage = Utils.findRequiredViewAsType(source, R.id.bgImage, "field 'bgImage'", ImageView.class);
    target.id_conversation_filter_wrapper = Utils.findRequiredView(source, R.id.id_conversation_filter_wrapper, "field 'id_conversation_filter_wrapper'");
    target.id_conversation_filter = Utils.findRequiredViewAsType(source, R.id.id_conversation_filter, "field 'id_conversation_filter'", TextView.class);
    target.id_conversation_clear_filter = Utils.findRequiredViewAsType(source, R.id.id_conversation_clear_filter, "field 'id_conversation_clear_filter'", Button.class);
    target.swipyrefreshlayout_conversation = Utils.findRequiredViewAsType(source, R.id.swipyrefreshlayout_conversation, "field 'swipyrefreshlayout_conversation'", SwipyRefreshLayout.class);
    // The field name differs from the layout id id_conversation_list_view; the error message uses
    // the field name.
    target.conversationListView = Utils.findRequiredViewAsType(source, R.id.id_conversation_list_view, "field 'conversationListView'", RecyclerView.class);
    target.fab_post = Utils.findRequiredViewAsType(source, R.id.fab_post, "field 'fab_post'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ConversationActivityFansChat target = this.target;
    // Only the first unbind proceeds. The target reference is cleared before the fields, so a
    // repeat call throws instead of clearing the fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.bgImage = null;
    target.id_conversation_filter_wrapper = null;
    target.id_conversation_filter = null;
    target.id_conversation_clear_filter = null;
    target.swipyrefreshlayout_conversation = null;
    target.conversationListView = null;
    target.fab_post = null;
  }
}

/*
 * Binds the today notice's message text and its yesterday link into ViewHolderTodayMessage, which
 * puts a time into the message and sends link taps to the page listener.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class AllPredictionsAdapter$ViewHolderTodayMessage_ViewBinding implements Unbinder {
  private AllPredictionsAdapter.ViewHolderTodayMessage target;

  public AllPredictionsAdapter$ViewHolderTodayMessage_ViewBinding(
      AllPredictionsAdapter.ViewHolderTodayMessage target,
      View source) {
    this.target = target;

    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    // Both are TextViews because onBind sets HTML text on each.
    target.go_to_yesterday = Utils.findRequiredViewAsType(source, R.id.go_to_yesterday, "field 'go_to_yesterday'", TextView.class);
  }

  @Override
  public void unbind() {
    this.target = null;
  }
}

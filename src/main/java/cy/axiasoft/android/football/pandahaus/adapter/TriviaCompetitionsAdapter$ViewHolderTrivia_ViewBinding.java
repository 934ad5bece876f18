/*
 * Connects the trivia row holder's icon, description and question fields to the views with
 * matching ids in the given row, and clears them again on unbind. ButterKnife's required lookups
 * throw at construction if a view is missing or has the wrong type.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class TriviaCompetitionsAdapter$ViewHolderTrivia_ViewBinding implements Unbinder {
  private TriviaCompetitionsAdapter.ViewHolderTrivia target;

  public TriviaCompetitionsAdapter$ViewHolderTrivia_ViewBinding(
      TriviaCompetitionsAdapter.ViewHolderTrivia target, View source) {
    this.target = target;

    target.id_running = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_running, "field 'id_running'", ImageView.class);
    target.trivia_desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.trivia_desc, "field 'trivia_desc'", TextView.class);
    target.trivia_question = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.trivia_question, "field 'trivia_question'", TextView.class);
  }

  @Override
  public void unbind() {
    TriviaCompetitionsAdapter.ViewHolderTrivia target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.id_running = null;
    target.trivia_desc = null;
    target.trivia_question = null;
  }
}

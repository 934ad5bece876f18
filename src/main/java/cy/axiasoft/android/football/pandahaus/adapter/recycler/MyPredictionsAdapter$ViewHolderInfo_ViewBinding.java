/*
 * Wires the info row holder's text view to the view with id info_text in the inflated row through
 * ButterKnife, and clears that field when unbind is called.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MyPredictionsAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private MyPredictionsAdapter.ViewHolderInfo target;

  public MyPredictionsAdapter$ViewHolderInfo_ViewBinding(MyPredictionsAdapter.ViewHolderInfo target,
      View source) {
    this.target = target;

    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
  }

  @Override
  public void unbind() {
    MyPredictionsAdapter.ViewHolderInfo target = this.target;
    // Nulling this.target before clearing makes the binding single-use, so a second unbind throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
  }
}

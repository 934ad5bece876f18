/*
 * Looks up the info row's text view and stores it in an AllPredictionsAdapter.ViewHolderInfo,
 * which later fills it with HTML; unbind only drops the holder reference.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class AllPredictionsAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private AllPredictionsAdapter.ViewHolderInfo target;

  public AllPredictionsAdapter$ViewHolderInfo_ViewBinding(
      AllPredictionsAdapter.ViewHolderInfo target,
      View source) {
    this.target = target;

    // Fails with an exception naming the field if the layout lacks this id.
    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
  }

  @Override
  public void unbind() {
    this.target = null;
  }
}

/*
 * Binds the four views of a group header row into a LiveScoresAdapter.ViewHolderInfo and releases
 * them again. The constructor keeps the holder and fills each field from source by resource id
 * through ButterKnife's Utils, which throws when a view is missing or has the wrong type; unbind
 * nulls the same four fields.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class LiveScoresAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private LiveScoresAdapter.ViewHolderInfo target;

  public LiveScoresAdapter$ViewHolderInfo_ViewBinding(LiveScoresAdapter.ViewHolderInfo target, View source) {
    this.target = target;

    target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    target.country_image = Utils.findRequiredViewAsType(source, R.id.country_image, "field 'country_image'", ImageView.class);
    target.country_text = Utils.findRequiredViewAsType(source, R.id.country_text, "field 'country_text'", TextView.class);
    target.info_text_right = Utils.findRequiredViewAsType(source, R.id.info_text_right, "field 'info_text_right'", TextView.class);
  }

  @Override
  public void unbind() {
    LiveScoresAdapter.ViewHolderInfo target = this.target;
    // The holder is read into a local and the field cleared first, so a second unbind call finds
    // target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info_text = null;
    target.country_image = null;
    target.country_text = null;
    target.info_text_right = null;
  }
}

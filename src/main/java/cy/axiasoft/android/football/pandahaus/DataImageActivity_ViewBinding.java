/*
 * Assigns the preview_image ImageView of a DataImageActivity layout on construction and nulls it
 * in unbind. A missing or wrongly typed view throws at bind time, and unbinding twice throws.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DataImageActivity_ViewBinding implements Unbinder {
  private DataImageActivity target;

  public DataImageActivity_ViewBinding(DataImageActivity target, View source) {
    this.target = target;

    target.preview_image = Utils.findRequiredViewAsType(source, R.id.preview_image, "field 'preview_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    DataImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preview_image = null;
  }
}

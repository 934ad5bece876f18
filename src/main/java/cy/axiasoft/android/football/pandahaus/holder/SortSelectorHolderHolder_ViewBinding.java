/*
 * Wires five views of a SortSelectorHolderHolder to its fields in ButterKnife's Unbinder pattern:
 * the constructor looks each id up in the source view and casts it, and unbind sets the fields
 * back to null.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class SortSelectorHolderHolder_ViewBinding implements Unbinder {
    private SortSelectorHolderHolder target;

    public SortSelectorHolderHolder_ViewBinding(SortSelectorHolderHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with a message naming the field when the id is missing, so
        // the layout must contain all five ids.
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.add_image = Utils.findRequiredViewAsType(source, R.id.add_image, "field 'add_image'", ImageView.class);
        target.add_name_field = Utils.findRequiredViewAsType(source, R.id.add_name_field, "field 'add_name_field'", TextView.class);
        target.option = Utils.findRequiredViewAsType(source, R.id.option, "field 'option'", TextView.class);
        target.right_image = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'right_image'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Clearing this.target before the fields makes a second unbind return early.
        SortSelectorHolderHolder target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.back = null;
        target.add_image = null;
        target.add_name_field = null;
        target.option = null;
        target.right_image = null;
    }
}

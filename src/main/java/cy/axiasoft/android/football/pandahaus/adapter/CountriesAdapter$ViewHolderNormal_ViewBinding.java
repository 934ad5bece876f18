/*
 * Connects the row views of a CountriesAdapter.ViewHolderNormal to its four public fields and
 * later releases them. The constructor finds each view by id inside the row's root view and stores
 * it on the holder. unbind sets those fields and the stored target back to null.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class CountriesAdapter$ViewHolderNormal_ViewBinding implements Unbinder {
    /**
     * Holder whose fields get filled. The first unbind sets this to null, so any later call
     * reaches the IllegalStateException.
     */
    private CountriesAdapter.ViewHolderNormal target;

    public CountriesAdapter$ViewHolderNormal_ViewBinding(CountriesAdapter.ViewHolderNormal viewHolderNormal, View view) {
        this.target = viewHolderNormal;
        // findRequiredViewAsType throws if the id is absent or the view has another type, so the
        // layout ids and field types must agree.
        viewHolderNormal.selected_club_image = Utils.findRequiredViewAsType(view, R.id.selected_club_image, "field 'selected_club_image'", ImageView.class);
        viewHolderNormal.selected_club_text = Utils.findRequiredViewAsType(view, R.id.selected_club_text, "field 'selected_club_text'", TextView.class);
        viewHolderNormal.selected_club_check = Utils.findRequiredViewAsType(view, R.id.selected_club_check, "field 'selected_club_check'", ImageView.class);
        viewHolderNormal.selected_club_wrapper = Utils.findRequiredView(view, R.id.selected_club_wrapper, "field 'selected_club_wrapper'");
    }

    public void unbind() {
        CountriesAdapter.ViewHolderNormal viewHolderNormal = this.target;
        if (viewHolderNormal != null) {
            this.target = null;
            viewHolderNormal.selected_club_image = null;
            viewHolderNormal.selected_club_text = null;
            viewHolderNormal.selected_club_check = null;
            viewHolderNormal.selected_club_wrapper = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

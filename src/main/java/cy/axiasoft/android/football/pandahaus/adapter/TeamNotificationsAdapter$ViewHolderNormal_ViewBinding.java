/*
 * Attaches the four views of a team row's layout to a ViewHolderNormal's fields, and sets them
 * back to null on unbind. The constructor finds the two images and the text by id and checks their
 * types. The wrapper is looked up as a plain View, since the holder only enables it and gives it a
 * click listener. Unbinding clears the target reference first, so the binding cannot be used
 * again.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamNotificationsAdapter$ViewHolderNormal_ViewBinding implements Unbinder {
    private TeamNotificationsAdapter.ViewHolderNormal target;

    public TeamNotificationsAdapter$ViewHolderNormal_ViewBinding(TeamNotificationsAdapter.ViewHolderNormal target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type makes these lookups fail at construction, not
        // later when the holder binds a row.
        target.selected_club_image = Utils.findRequiredViewAsType(source, R.id.selected_club_image, "field 'selected_club_image'", ImageView.class);
        target.selected_club_text = Utils.findRequiredViewAsType(source, R.id.selected_club_text, "field 'selected_club_text'", TextView.class);
        target.selected_club_check = Utils.findRequiredViewAsType(source, R.id.selected_club_check, "field 'selected_club_check'", ImageView.class);
        target.selected_club_wrapper = Utils.findRequiredView(source, R.id.selected_club_wrapper, "field 'selected_club_wrapper'");
    }

    @Override
    public void unbind() {
        TeamNotificationsAdapter.ViewHolderNormal target = this.target;
        // Repeated unbind calls throw instead of clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selected_club_image = null;
        target.selected_club_text = null;
        target.selected_club_check = null;
        target.selected_club_wrapper = null;
    }
}

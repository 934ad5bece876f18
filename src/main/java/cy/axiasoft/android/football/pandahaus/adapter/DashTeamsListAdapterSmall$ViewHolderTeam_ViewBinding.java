/*
 * Finds the team_image ImageView in the given row view, then always throws a NullPointerException
 * through throw null, so no instance is ever returned. A missing or mistyped view throws earlier.
 * unbind always throws IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class DashTeamsListAdapterSmall$ViewHolderTeam_ViewBinding implements Unbinder {

    public DashTeamsListAdapterSmall$ViewHolderTeam_ViewBinding(DashTeamsListAdapterSmall$ViewHolderTeam viewHolderTeam, View view) {
        ImageView teamImage = Utils.findRequiredViewAsType(view, R.id.team_image, "field 'team_image'", ImageView.class);
        throw null;
    }

    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Finds the team_name TextView in the given row view and then always throws a NullPointerException
 * through throw null, so construction never completes. If the view is missing or has another type,
 * the lookup throws first. unbind throws IllegalStateException on every call.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class DashTeamsListAdapterSmall$ViewHolderEmptyTeam_ViewBinding implements Unbinder {

    public DashTeamsListAdapterSmall$ViewHolderEmptyTeam_ViewBinding(DashTeamsListAdapterSmall$ViewHolderEmptyTeam viewHolderEmptyTeam, View view) {
        TextView teamName = Utils.findRequiredViewAsType(view, R.id.team_name, "field 'team_name'", TextView.class);
        throw null;
    }

    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Binds a ViewHolderInfo's info_text field to the TextView with id info_text inside the row view,
 * and unbind clears that field so the holder drops its view reference.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamSquadAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
    private TeamSquadAdapter.ViewHolderInfo target;

    public TeamSquadAdapter$ViewHolderInfo_ViewBinding(TeamSquadAdapter.ViewHolderInfo target, View source) {
        this.target = target;

        target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    }

    @Override
    public void unbind() {
        TeamSquadAdapter.ViewHolderInfo target = this.target;
        // Nulling target before the fields makes a second unbind fail with this exception instead
        // of silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.info_text = null;
    }
}

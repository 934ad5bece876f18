/*
 * Fills and clears the single info_text field of a ViewHolderInfo. A layout without R.id.info_text
 * fails in the constructor. A second unbind throws IllegalStateException because target is already
 * null.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamDetailsStandingsAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
    private TeamDetailsStandingsAdapter.ViewHolderInfo target;

    public TeamDetailsStandingsAdapter$ViewHolderInfo_ViewBinding(TeamDetailsStandingsAdapter.ViewHolderInfo target, View source) {
        this.target = target;

        target.info_text = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    }

    @Override
    public void unbind() {
        TeamDetailsStandingsAdapter.ViewHolderInfo target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping this reference lets the TextView be released along with its row.
        target.info_text = null;
    }
}

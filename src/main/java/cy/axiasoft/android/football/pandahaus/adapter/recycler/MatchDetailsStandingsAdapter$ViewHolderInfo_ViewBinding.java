/*
 * Binds the single text view of the info row in MatchDetailsStandingsAdapter, the row used for
 * league headers, and clears it on unbind. The constructor must run before onBind writes header
 * text into info_text.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsStandingsAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
    private MatchDetailsStandingsAdapter.ViewHolderInfo target;

    public MatchDetailsStandingsAdapter$ViewHolderInfo_ViewBinding(MatchDetailsStandingsAdapter.ViewHolderInfo viewHolderInfo, View view) {
        this.target = viewHolderInfo;
        // Throws, naming info_text, if the row view lacks this id or it is not a TextView.
        viewHolderInfo.info_text = Utils.findRequiredViewAsType(view, R.id.info_text, "field 'info_text'", TextView.class);
    }

    // Releases the bound views
    @Override
    public void unbind() {
        MatchDetailsStandingsAdapter.ViewHolderInfo target = this.target;
        // Returning when target is already null lets unbind be called more than once.
        if (target == null) {
            return;
        }
        this.target = null;
        target.info_text = null;
    }
}

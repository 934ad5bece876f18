/*
 * Wires the info row holder's text field to the info_text view inside the row, and clears it on
 * unbind. The target is nulled before its field is cleared, so a second unbind call throws instead
 * of running twice.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class LeagueTopScorersAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
    private LeagueTopScorersAdapter.ViewHolderInfo target;

    public LeagueTopScorersAdapter$ViewHolderInfo_ViewBinding(LeagueTopScorersAdapter.ViewHolderInfo target, View source) {
        this.target = target;

        target.info_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    }

    public void unbind() {
        LeagueTopScorersAdapter.ViewHolderInfo target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.info_text = null;
    }
}

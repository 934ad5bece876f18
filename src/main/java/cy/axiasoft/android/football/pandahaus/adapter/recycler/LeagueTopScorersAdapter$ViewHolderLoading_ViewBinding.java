/*
 * Looks up the loading row's five state views inside the row and stores them on the holder:
 * loading, load more, empty with its text, and error. The holder's onBind toggles these views to
 * show the adapter's current list state. Unbind nulls the target first and then each of the five
 * references. A second unbind finds no target and throws IllegalStateException.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class LeagueTopScorersAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
    private LeagueTopScorersAdapter.ViewHolderLoading target;

    public LeagueTopScorersAdapter$ViewHolderLoading_ViewBinding(LeagueTopScorersAdapter.ViewHolderLoading target, View source) {
        this.target = target;

        target.loading = butterknife.internal.Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        // findRequiredView fails the binding if the layout lacks the id, so the row layout must
        // contain all five views.
        target.load_more = butterknife.internal.Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
        target.empty = butterknife.internal.Utils.findRequiredView(source, R.id.empty, "field 'empty'");
        target.empty_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
        target.error = butterknife.internal.Utils.findRequiredView(source, R.id.error, "field 'error'");
    }

    public void unbind() {
        LeagueTopScorersAdapter.ViewHolderLoading target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.loading = null;
        target.load_more = null;
        target.empty = null;
        target.empty_text = null;
        target.error = null;
    }
}

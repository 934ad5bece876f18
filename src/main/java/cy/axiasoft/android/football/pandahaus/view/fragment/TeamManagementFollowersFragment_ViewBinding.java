/*
 * Connects three views in the inflated followers layout to the fragment's fields by id, and clears
 * them again. Each lookup is required, so a layout missing one of these ids fails while binding.
 * After unbind the fields are null, and a second unbind call throws.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;

public class TeamManagementFollowersFragment_ViewBinding implements Unbinder {
    private TeamManagementFollowersFragment target;

    public TeamManagementFollowersFragment_ViewBinding(TeamManagementFollowersFragment target,
            View source) {
        this.target = target;

        target.searchContactsCtrl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.searchContactsCtrl, "field 'searchContactsCtrl'", FontImageAutoCompleteEditTextUnderline.class);
        target.participants_list = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.participants_list, "field 'participants_list'", RecyclerView.class);
        target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        TeamManagementFollowersFragment target = this.target;
        // Clearing target first makes this a one-time call; a repeated unbind throws rather than
        // silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchContactsCtrl = null;
        target.participants_list = null;
        target.swipeRefreshLayout = null;
    }
}

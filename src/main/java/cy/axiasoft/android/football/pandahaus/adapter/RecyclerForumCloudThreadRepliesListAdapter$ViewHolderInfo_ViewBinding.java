/*
 * Binds the info_text view of a ViewHolderInfo from its item view and clears it again on unbind.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.RecyclerForumCloudThreadRepliesListAdapter.ViewHolderInfo;

public class RecyclerForumCloudThreadRepliesListAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
    private ViewHolderInfo target;

    /**
     * A missing info_text view, or one that is not a TextView, makes ButterKnife throw here, so
     * the layout must contain it.
     */
    public RecyclerForumCloudThreadRepliesListAdapter$ViewHolderInfo_ViewBinding(ViewHolderInfo target, View source) {
        this.target = target;

        target.info_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
    }

    @Override
    public void unbind() {
        ViewHolderInfo target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.info_text = null;
    }
}

/*
 * Connects a ViewHolderPaging to the PagingWidget in its item view and drops that reference on
 * unbind.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.RecyclerForumCloudThreadRepliesListAdapter.ViewHolderPaging;
import cy.axiasoft.android.football.pandahaus.widget.PagingWidget;

public class RecyclerForumCloudThreadRepliesListAdapter$ViewHolderPaging_ViewBinding implements Unbinder {
    private ViewHolderPaging target;

    public RecyclerForumCloudThreadRepliesListAdapter$ViewHolderPaging_ViewBinding(ViewHolderPaging target, View source) {
        this.target = target;

        // The found view is cast to PagingWidget; a missing view or a view of another type throws
        // an IllegalStateException naming the field.
        target.paging_widget = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.paging_widget, "field 'paging_widget'", PagingWidget.class);
    }

    @Override
    public void unbind() {
        ViewHolderPaging target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the field means the holder no longer refers to the widget once unbound.
        target.paging_widget = null;
    }
}

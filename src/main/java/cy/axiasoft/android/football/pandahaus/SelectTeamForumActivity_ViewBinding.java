/*
 * Generated view binding for SelectTeamForumActivity: the constructor looks up the required
 * RecyclerView in the source view and assigns it to the activity's field, and unbind later clears
 * that field and the held activity.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SelectTeamForumActivity_ViewBinding implements Unbinder {

    private SelectTeamForumActivity activity;

    public SelectTeamForumActivity_ViewBinding(SelectTeamForumActivity activity, View source) {
        this.activity = activity;

        activity.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
    }

    public void unbind() {
        SelectTeamForumActivity activity = this.activity;
        // A cleared activity reference means unbind already ran, so calling it twice throws
        // instead of silently doing nothing.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            
            activity.recycler_view = null;
        }
    }

}

/*
 * Applies the outcome of deleting an away goal. On success it drops the goal's row, removes the
 * goal from the match's events, and lets the activity reload if it can refresh. On failure it only
 * shows a toast. It keeps no state except a link back through the dialog and click listeners.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks2.DeleteMatchEventTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

class AwayGoalDeleteConfirmListener implements DeleteMatchEventTask.DeleteCallback {
    final AwayGoalDeleteDialogListener dialogListener;

    AwayGoalDeleteConfirmListener(AwayGoalDeleteDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            // The row position comes from the holder's current adapter position. The row is removed from items before
            // notifyItemRemoved so the adapter and its list agree.
            int position = this.dialogListener.clickListener.holder.getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to a row, so the items list is left
            // alone. The goal is still taken out of the match below.
            if (position != RecyclerView.NO_POSITION) {
                this.dialogListener.clickListener.holder.adapter.items.remove(position);
                this.dialogListener.clickListener.holder.adapter.notifyItemRemoved(position);
            }
            this.dialogListener.clickListener.holder.adapter.match.getEvents().remove(this.dialogListener.clickListener.goal);
            if (this.dialogListener.clickListener.holder.adapter.activity != null && (this.dialogListener.clickListener.holder.adapter.activity instanceof SwipeRefreshLayout.OnRefreshListener)) {
                ((SwipeRefreshLayout.OnRefreshListener) this.dialogListener.clickListener.holder.adapter.activity).onRefresh();
                return;
            }
            return;
        }
        // A false result leaves the rows and the match events unchanged.
        ToastUtil.showShortResource(this.dialogListener.clickListener.holder.adapter.activity, R.string.failed_to_delete_event);
    }
}

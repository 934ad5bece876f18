/*
 * Applies the outcome of deleting a home goal. A true result removes the goal's row and the goal
 * itself from the match's events. It then asks the activity to reload if that activity implements
 * SwipeRefreshLayout.OnRefreshListener. A false result only shows a toast. Holder, adapter and
 * goal are all reached through the dialog listener's click listener.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks2.DeleteMatchEventTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

class HomeGoalDeleteConfirmListener implements DeleteMatchEventTask.DeleteCallback {
    final HomeGoalDeleteDialogListener dialogListener;

    HomeGoalDeleteConfirmListener(HomeGoalDeleteDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            // Removes the row at the holder's current adapter position. The same index is then
            // passed to notifyItemRemoved, so the list and the RecyclerView change together.
            int position = this.dialogListener.clickListener.holder.getAdapterPosition();
            // When the holder has no adapter position, the items list is not touched. The goal is
            // still removed from the match events below.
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
        // Failure changes neither the rows nor the match.
        ToastUtil.showShortResource(this.dialogListener.clickListener.holder.adapter.activity, R.string.failed_to_delete_event);
    }
}

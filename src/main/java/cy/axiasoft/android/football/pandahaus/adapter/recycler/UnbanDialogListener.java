/*
 * Connects the unban confirmation dialog of a banned-member row to UnbanUserTask. On confirm it
 * sends the adapter's room and the banned user's id, taken from the period's end owner, and
 * UnbanCallback then removes the row. Cancel and the secondary button do nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.UnbanUserTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Period;

class UnbanDialogListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {

    final RoomDetailsAdapter.ViewHolderGroupMemberBanned holder;
    /**
     * Kept so UnbanCallback can remove this exact period's row after the request.
     */
    final Period period;

    UnbanDialogListener(RoomDetailsAdapter.ViewHolderGroupMemberBanned holder, Period period) {
        this.holder = holder;
        this.period = period;
    }

    @Override
    public void onConfirm() {

        UnbanUserTask task = new UnbanUserTask(holder.adapter.activity, holder.adapter.room,
                period.getEndOwner().getId(), new UnbanCallback(this));
        task.start();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSecondaryConfirm() {

    }
}

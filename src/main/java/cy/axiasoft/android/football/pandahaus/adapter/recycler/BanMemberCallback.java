/*
 * Receives the result of a ban started from a member's option sheet. When the adapter's activity
 * is a SpaceDetailsActivity, it asks that activity to refresh the group. The member's row in the
 * list is not touched here.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.SpaceDetailsActivity;
import cy.axiasoft.android.football.pandahaus.tasks.BanUserTask;
import cy.axiasoft.android.r360.core.model.Room;

class BanMemberCallback implements BanUserTask.BanListener {
    final BanMemberDialogListener dialogListener;

    BanMemberCallback(final BanMemberDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onBanComplete(Room g, String message) {
        // The activity is reached through the chain dialog listener, option listener, holder,
        // adapter.
        if(null != dialogListener.listener.holder.adapter.activity && dialogListener.listener.holder.adapter.activity instanceof SpaceDetailsActivity) {
            ((SpaceDetailsActivity)dialogListener.listener.holder.adapter.activity).refreshGroup();
        }
    }
}

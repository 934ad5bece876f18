/*
 * Removes the banned member's row, matching the Period by id, once the unban request reports back,
 * and asks a SpaceDetailsActivity host to refresh. This happens whatever errorCode holds.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.SpaceDetailsActivity;
import cy.axiasoft.android.football.pandahaus.tasks.UnbanUserTask;
import cy.axiasoft.android.r360.core.model.Room;

class UnbanCallback implements UnbanUserTask.UnbanListener {
    final UnbanDialogListener listener;

    UnbanCallback(final UnbanDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onUnbanned(Room group, String errorCode) {
        listener.holder.adapter.removeItem(listener.period);
        if(null != listener.holder.adapter.activity && listener.holder.adapter.activity instanceof SpaceDetailsActivity) {
            ((SpaceDetailsActivity)listener.holder.adapter.activity).refreshGroup();
        }
    }
}

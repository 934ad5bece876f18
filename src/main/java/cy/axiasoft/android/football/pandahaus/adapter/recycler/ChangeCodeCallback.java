/*
 * Handles the result of a join-code change confirmed through ChangeCodeDialogListener. A non-null
 * room counts as success: a toast is shown, the row with the room's id is replaced with the
 * returned room, and a SpaceDetailsActivity host refreshes and receives the new room. A null room
 * only shows the failure toast, and the enable and errorCode arguments are not read.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SpaceDetailsActivity;
import cy.axiasoft.android.football.pandahaus.tasks.GroupJoinCodeTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Room;

class ChangeCodeCallback implements GroupJoinCodeTask.JoinCodeListener {
    final ChangeCodeDialogListener dialogListener;

    ChangeCodeCallback(final ChangeCodeDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onJoinCodeResult(Room room, boolean enable, boolean errorCode, String message) {
        if (room != null) {
            ToastUtil.showShortResource(dialogListener.listener.header.adapter.activity, R.string.room_code_change_success);
            // updateItem matches by id, so the header row added first in setRoom is replaced and
            // rebound with the new code.
            dialogListener.listener.header.adapter.updateItem(room);
            if(null != dialogListener.listener.header.adapter.activity && dialogListener.listener.header.adapter.activity instanceof SpaceDetailsActivity) {
                ((SpaceDetailsActivity)dialogListener.listener.header.adapter.activity).refreshGroup();
                ((SpaceDetailsActivity)dialogListener.listener.header.adapter.activity).setGroup(room);
            }
        } else {
            ToastUtil.showShortResource(dialogListener.listener.header.adapter.activity, R.string.room_code_change_fail);
        }
    }
}

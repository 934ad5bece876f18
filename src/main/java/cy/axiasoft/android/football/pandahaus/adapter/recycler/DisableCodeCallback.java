/*
 * Handles the result of the disable-code request confirmed through DisableCodeDialogListener,
 * using the same steps as the change-code path. A non-null room counts as success: the
 * change-success toast is shown, the row with that id is replaced, and a SpaceDetailsActivity host
 * refreshes and receives the room. A null room only shows the failure toast.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SpaceDetailsActivity;
import cy.axiasoft.android.football.pandahaus.tasks.GroupJoinCodeTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Room;

class DisableCodeCallback implements GroupJoinCodeTask.JoinCodeListener {
    final DisableCodeDialogListener dialogListener;

    DisableCodeCallback(final DisableCodeDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onJoinCodeResult(Room room, boolean enable, boolean errorCode, String message) {
        if (room != null) {
            ToastUtil.showShortResource(dialogListener.listener.header.adapter.activity, R.string.room_code_change_success);
            // Replacing the row by id makes the header rebind. The code wrapper then hides when
            // the returned room has no join code and the user is not its owner, and an owner sees
            // the get-your-code prompt instead.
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

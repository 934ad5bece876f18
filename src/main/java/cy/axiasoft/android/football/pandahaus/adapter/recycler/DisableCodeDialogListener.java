/*
 * Starts a join-code request with enable set to false when the user confirms the disable dialog
 * from RoomCodeOptionsListener. It passes the room and team flag that listener captured, and
 * DisableCodeCallback handles the result.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.GroupJoinCodeTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class DisableCodeDialogListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
    final RoomCodeOptionsListener listener;

    DisableCodeDialogListener(final RoomCodeOptionsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        // The false third argument is the only difference from the change-code request.
        GroupJoinCodeTask task = new GroupJoinCodeTask(listener.header.adapter.activity, listener.room, false, listener.isTeam, new DisableCodeCallback(this));

        task.setSilent(false);
        task.start();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSecondaryConfirm() {

    }
}

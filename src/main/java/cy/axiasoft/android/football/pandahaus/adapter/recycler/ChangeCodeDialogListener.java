/*
 * Starts a join-code request with enable set to true when the user confirms the change-code dialog
 * opened by RoomCodeOptionsListener. It passes the room and team flag captured by that listener,
 * and ChangeCodeCallback handles the result.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.GroupJoinCodeTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class ChangeCodeDialogListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
    final RoomCodeOptionsListener listener;

    ChangeCodeDialogListener(final RoomCodeOptionsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        GroupJoinCodeTask task = new GroupJoinCodeTask(listener.header.adapter.activity, listener.room, true, listener.isTeam, new ChangeCodeCallback(this));

        // setSilent is called before start so that it applies to this run, as in the header's own
        // code request.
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

/*
 * Callback given to the delete task. When the task reports a deletion, it follows the dialog
 * listener, then the options listener, then the holder, and asks that holder's host to reopen the
 * thread.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

class DeleteConfirmListener implements DeleteThreadTask.DeleteListener {
    final DeleteDialogListener dialogListener;

    DeleteConfirmListener(DeleteDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onDeleted(Room room, Post2 post, Draft draft) {
        dialogListener.optionsListener.holder.host.openThread();
    }
}

/*
 * Listener handed to the delete task. onDeleted does nothing with its section, thread or draft, so
 * the row disappears only because DeleteDialogCallback drops it as the task starts.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

class DeleteResultCallback implements DeleteThreadTask.DeleteListener {

    final DeleteDialogCallback deleteDialogCallback;

    DeleteResultCallback(DeleteDialogCallback deleteDialogCallback) {
        this.deleteDialogCallback = deleteDialogCallback;
    }

    @Override
    public void onDeleted(Room section, Post2 thread, Draft toRemove) {

    }
}

/*
 * Listener for a DeleteThreadTask that takes no action when the deletion reports back; the room,
 * target reply and draft passed to onDeleted are all ignored.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

class DeleteRequestListener implements DeleteThreadTask.DeleteListener {

    final MatchDeleteConfirmListener deleteListener;

    DeleteRequestListener(MatchDeleteConfirmListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onDeleted(Room thread, Post2 targetReply, Draft draft) {
        // do nothing
    }

}

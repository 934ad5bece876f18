/*
 * Listener that DeletePostConfirm hands to the delete task. onDeleted does nothing, so the row
 * refresh after a delete comes from DeletePostConfirm's rebind.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

class DeletePostResult implements DeleteThreadTask.DeleteListener{

    final DeletePostConfirm confirm;

    DeletePostResult(DeletePostConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onDeleted(Room room, Post2 post2, Draft draft) {
    }

}

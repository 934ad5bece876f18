/*
 * Runs a ban once the ban dialog is confirmed. onConfirm starts a BanUserTask for the post owner's
 * id in the given room, and BanResult reloads the thread when the task completes.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.tasks.BanUserTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Room;

class BanConfirm implements ConfirmDeleteDialogFragment.ConfirmDeleteListener{

    final PostMenuHandler handler;
    /**
     * The room comes from PostMenuHandler: the host's thread info when it has one, else the post's
     * own room.
     */
    final Room room;

    BanConfirm(PostMenuHandler handler, Room room) {
        this.handler = handler;
        this.room = room;
    }

    @Override
    public void onConfirm() {
        new BanUserTask(handler.holder.host.get(), room, handler.holder.post.getOwner().getId(), new BanResult(this)).start();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSecondaryConfirm() {

    }

}

/*
 * Bans the owner of the holder's post from the given room when the confirm dialog's main action is
 * chosen; the secondary and cancel actions do nothing.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.tasks.BanUserTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Room;

class BanConfirmListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {

    final MatchOptionsListener optionsListener;
    final Room room;

    BanConfirmListener(MatchOptionsListener optionsListener, Room room) {
        this.optionsListener = optionsListener;
        this.room = room;
    }

    @Override
    public void onConfirm() {
        // The callback receives this listener so that, once the ban finishes, it can reach the
        // same holder's host and refresh it.
        new BanUserTask(optionsListener.holder.host.get(), room, optionsListener.holder.post.getOwner().getId(), new UserBanCallback(this)).start();
    }

    @Override
    public void onSecondaryConfirm() {

    }

    @Override
    public void onCancel() {

    }
}

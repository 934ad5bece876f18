/*
 * Ends the ban flow started by BanConfirmListener: on completion it goes back through that
 * listener to the holder's host and refreshes the thread, ignoring the forum and username it is
 * given.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.tasks.BanUserTask;
import cy.axiasoft.android.r360.core.model.Room;

class UserBanCallback implements BanUserTask.BanListener {

    final BanConfirmListener banListener;

    UserBanCallback(BanConfirmListener banListener) {
        this.banListener = banListener;
    }

    @Override
    public void onBanComplete(Room forum, String username) {
        banListener.optionsListener.holder.host.refreshThread();
    }
}

/*
 * Handles a finished ban by asking the host to reload the whole thread, reaching the host through
 * the confirm, its handler and the holder.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.tasks.BanUserTask;
import cy.axiasoft.android.r360.core.model.Room;

class BanResult implements BanUserTask.BanListener {

    final BanConfirm confirm;

    BanResult(BanConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onBanComplete(Room room, String cloudUserId) {
        //Force refresh of page.
        confirm.handler.holder.host.refreshThread();
    }

}

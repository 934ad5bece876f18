/*
 * Handles the ban confirmation dialog opened by MemberOptionsListener. On confirm it starts a
 * BanUserTask for the chosen member in the adapter's room, and BanMemberCallback receives the
 * outcome. Cancel and the secondary button do nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.BanUserTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class BanMemberDialogListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
    final MemberOptionsListener listener;

    BanMemberDialogListener(final MemberOptionsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        // The callback keeps this listener so it can reach the adapter's activity once the task
        // reports back.
        BanUserTask task = new BanUserTask(listener.holder.adapter.activity, listener.holder.adapter.room,
                listener.member.getId(), new BanMemberCallback(this));
        task.start();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSecondaryConfirm() {

    }
}

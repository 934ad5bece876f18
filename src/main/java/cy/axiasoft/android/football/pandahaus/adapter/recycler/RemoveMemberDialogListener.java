/*
 * Starts a GroupMembershipTask3 for the chosen member in the adapter's room when the remove dialog
 * is confirmed, and RemoveMemberCallback then updates the list. Cancel and the secondary button do
 * nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask3;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class RemoveMemberDialogListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
    final MemberOptionsListener listener;

    RemoveMemberDialogListener(final MemberOptionsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm() {
        GroupMembershipTask3 task = new GroupMembershipTask3(listener.holder.adapter.activity, listener.holder.adapter.room, listener.member, true, null, new RemoveMemberCallback(this));
        task.start();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSecondaryConfirm() {

    }
}

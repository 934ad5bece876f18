/*
 * Confirmation handler for removing a member from the room. Confirming starts GroupMembershipTask3
 * for the adapter's room and the opener's member and passes the result to RemoveMemberCallback.
 * Cancel and the secondary action do nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask3;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class RemoveMemberDialogListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
    final RoleMenuClickListener clickListener;

    RemoveMemberDialogListener(RoleMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSecondaryConfirm() {
    }

    @Override
    public void onConfirm() {
        new GroupMembershipTask3(
                this.clickListener.opener.adapter.activity,
                this.clickListener.opener.adapter.room,
                this.clickListener.opener.member,
                true,
                null,
                new RemoveMemberCallback(this)).start();
    }

    @Override
    public void onCancel() {
    }
}

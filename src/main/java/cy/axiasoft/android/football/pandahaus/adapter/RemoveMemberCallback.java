/*
 * Finishes a member removal. When GroupMembershipTask3 reports success, it drops the member from
 * the adapter list and, if the hosting activity is a SpaceDetailsActivity, marks its group as
 * changed. On failure nothing happens, so the row stays and no message is shown.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import cy.axiasoft.android.football.pandahaus.SpaceDetailsActivity;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask3;

class RemoveMemberCallback implements GroupMembershipTask3.GroupMembershipListener {
    final RemoveMemberDialogListener dialogListener;

    RemoveMemberCallback(RemoveMemberDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            dialogListener.clickListener.opener.adapter.removeContact(
                    dialogListener.clickListener.opener.member);
            if (dialogListener.clickListener.opener.adapter.activity != null &&
                    dialogListener.clickListener.opener.adapter.activity instanceof SpaceDetailsActivity) {
                ((SpaceDetailsActivity) dialogListener.clickListener.opener.adapter.activity).markGroupChanged();
            }
        }
    }
}

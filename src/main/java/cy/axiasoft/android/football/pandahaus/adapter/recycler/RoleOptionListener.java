/*
 * Turns a choice in the role bottom sheet into an UpdateRoleTask. Each of the three menu ids maps
 * to a target role and a matching callback class, and every task also gets the viewer's role from
 * the adapter, the member's existing role, the member id and the team. The callbacks reach the
 * row, the adapter and the activity back through menuListener.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.DialogInterface;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.UpdateRoleTask;
import cy.axiasoft.android.r360.core.model.MemberRole;

class RoleOptionListener implements DialogInterface.OnClickListener {
    final RoleMenuClickListener menuListener;

    RoleOptionListener(RoleMenuClickListener menuClick) {
        this.menuListener = menuClick;
    }

    /**
     * Starts the role update that matches the chosen menu item.
     *
     * @param dialog The dialog that received the click.
     * @param which  The id of the chosen menu item.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ids other than the three role items start no task.
        switch (which) {
            case R.id.team_follower:
                // The arguments are, in order: activity, the viewer's role, the target role, the
                // member's current role, the member id and the team; team_follower maps to MEMBER.
                new UpdateRoleTask(menuListener.holder.adapter.activityRef.get(), menuListener.holder.adapter.currentRole, MemberRole.MEMBER, menuListener.role, menuListener.user.getId(), menuListener.holder.adapter.team, new MemberRoleCallback(this)).start();
                break;
            case R.id.team_news_manager:
                // team_news_manager maps to MANAGER.
                new UpdateRoleTask(menuListener.holder.adapter.activityRef.get(), menuListener.holder.adapter.currentRole, MemberRole.MANAGER, menuListener.role, menuListener.user.getId(), menuListener.holder.adapter.team, new ManagerRoleCallback(this)).start();
                break;
            case R.id.team_news_provider:
                // team_news_provider maps to ADVANCED_MEMBER, the role onBind labels with
                // team_news_provider.
                new UpdateRoleTask(menuListener.holder.adapter.activityRef.get(), menuListener.holder.adapter.currentRole, MemberRole.ADVANCED_MEMBER, menuListener.role, menuListener.user.getId(), menuListener.holder.adapter.team, new AdvancedMemberRoleCallback(this)).start();
                break;
            default:
                break;
        }
    }
}

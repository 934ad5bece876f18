/*
 * Acts on the choice made in a group member's options dialog. Viewing the profile opens contact
 * details at once. Ban and remove first show a confirmation dialog, whose listener starts the
 * network task. The two role choices start GroupRoleUpdateTask directly, with a callback that
 * patches the member locally. Every nested callback reaches the adapter, activity and conversation
 * through holder, and the member through member.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.GroupRoleUpdateTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;

class RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener implements DialogInterface.OnClickListener {

	final RecyclerConversationAdapterHybridMass.ViewHolderGroupMember holder;
	/**
	 * The member the dialog was opened for; every action targets it.
	 */
	final Member member;

	RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener(RecyclerConversationAdapterHybridMass.ViewHolderGroupMember holder, Member member) {
		this.holder = holder;
		this.member = member;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is compared against view resource ids, so the caller must pass one of them; any
		// other value falls through with no effect.
		switch (which) {
			case R.id.view_profile:
				AppUtils.openContactDetails(holder.adapter.activity, member, null);
				break;
			case R.id.ban:
				// Fills the {user} placeholder in the localized title with the username; for
				// example, a template 'Ban {user}?' with username 'sam' gives 'Ban sam?'.
				String title = holder.adapter.activity.getResources().getString(R.string.cloud_user_ban_user_title)
					.replace("{user}", member.getUsername());
				ConfirmDeleteDialogFragment confirm = ConfirmDeleteDialogFragment.newInstanceWithText(
					title,
					"",
					R.string.button_ban,
					R.string.button_cancel
				);
				confirm.setListener(new RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmBanCallback(this));
				FragmentManager mgr = holder.adapter.activity.getSupportFragmentManager();
				confirm.showDialog(mgr);
				break;
			case R.id.delete:
				// The remove dialog replaces {member} inside the string resources with the
				// member's built name, instead of doing the replacement here as the ban path does.
				confirm = ConfirmDeleteDialogFragment.newInstanceWithReplacements(
					R.string.remove_room_member,
					R.string.remove_room_member_message,
					"{member}",
					member.buildName(true),
					R.string.button_remove,
					R.string.button_cancel
				);
				confirm.setListener(new RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmDeleteCallback(this));
				mgr = holder.adapter.activity.getSupportFragmentManager();
				confirm.showDialog(mgr);
				break;
			case R.id.room_member:
				// Arguments are the acting user's role from the adapter, the requested role, the
				// holder's role value, the member id and the conversation id.
				new GroupRoleUpdateTask(
					holder.adapter.activity,
					holder.adapter.memberRole,
					MemberRole.MEMBER,
					holder.memberRole,
					member.getId(),
					holder.adapter.conversation2.getId(),
					new RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$SetMemberRoleCallback(this)).start();
				break;
			case R.id.room_manager:
				new GroupRoleUpdateTask(
					holder.adapter.activity,
					holder.adapter.memberRole,
					MemberRole.MANAGER,
					holder.memberRole,
					member.getId(),
					holder.adapter.conversation2.getId(),
					new RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$SetManagerRoleCallback(this)).start();
				break;
		}
	}
}

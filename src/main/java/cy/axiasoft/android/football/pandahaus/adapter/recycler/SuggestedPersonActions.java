/*
 * Reacts to actions on one suggested person inside a suggestions row. The source must be a Post
 * wrapping a Member, or the call returns. Follow and unfollow start a GroupMembershipTask for that
 * member's last item, with opposite join flags and different callbacks. Action 100 removes the
 * person from the row's list and removes the row itself from the adapter once that list is empty.
 * Other action types do nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

class SuggestedPersonActions implements OnItemRangeListener {
	final NFTsForumPostsAdapter.ViewHolderSuggestedPeopleToFollowList holder;
	final Room room;
	final Post post;

	SuggestedPersonActions(NFTsForumPostsAdapter.ViewHolderSuggestedPeopleToFollowList holder, Room room,
						   Post post) {
		this.holder = holder;
		this.room = room;
		this.post = post;
	}

	@Override
	public void onItemRangeChanged(Object source, int index, int actionType) {
		if (source == null || (!(source instanceof Post)))
			return;

		Object rawSource = ((Post) source).getSource();
		if (rawSource == null || !(rawSource instanceof Member))
			return;

		Member member = (Member) rawSource;
		switch (actionType) {
			case 1: // follow
				new GroupMembershipTask(holder.outerAdapter.activityRef.get(),
						true, member.getLastItem(),
						true, false, new RefreshVCardAndReloadCallback(this))
						.start();
				break;
			case 2: // unfollow
				new GroupMembershipTask(holder.outerAdapter.activityRef.get(),
						true, member.getLastItem(),
						false, false, new RefreshVCardAndResendCallback(this))
						.start();
				break;

			case 100: {
				// drop the person; drop the whole row once no one is left
				List<Post> tempList = (List<Post>) post.getTag();
				tempList.remove((Post) source);
				if (tempList.size() <= 0) {
					List items = holder.outerAdapter.getCurrentItems();
					// Copying before the removal leaves the list from getCurrentItems unchanged
					// and hands submitItems a separate list.
					items = new ArrayList<>(items);
					items.remove(post);
					holder.outerAdapter.submitItems(items);
				}
			} break;
		}
	}
}

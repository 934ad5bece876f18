/*
 * Handles actions raised from the suggested-people row, using count as an action code. Any tag
 * that is not a Post whose source is a Member is ignored. Codes 1 and 2 start a membership task
 * for the member's last item, with different flags and callbacks; on success, each sets a refresh
 * flag and updates the feed. Code 100 removes the person from the row.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

class SuggestedPersonActionListener implements OnItemRangeListener {
    final Room room;
    final Post post;
    final HausPostsAdapter.ViewHolderSuggestedPeopleToFollowList holder;

    SuggestedPersonActionListener(HausPostsAdapter.ViewHolderSuggestedPeopleToFollowList holder, Room room, Post post) {
        this.holder = holder;
        this.room = room;
        this.post = post;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemRangeChanged(Object tag, int pos, int count) {
        if (tag == null || !(tag instanceof Post)) {
            return;
        }

        Post item = (Post) tag;
        if (item.getSource() == null || !(item.getSource() instanceof Member)) {
            return;
        }

        Member member = (Member) item.getSource();

        // Any other count, including 0, falls through and does nothing.
        if (count == 1) {
            new GroupMembershipTask(holder.adapter.contextRef.get(), true,
                    member.getLastItem(), true,
                    false,
                    new FollowDialogAcceptCallback(this)).start();
        } else if (count == 2) {
            new GroupMembershipTask(holder.adapter.contextRef.get(), true,
                    member.getLastItem(), false,
                    false,
                    new FollowDialogRefreshCallback(this)).start();
        } else if (count == 100) {
            // The row's post carries the list of suggested people as its tag; the person's post
            // sent with code 100 is removed from that list.
            List<Post> list = (List<Post>) post.getTag();

            list.remove(tag);

            // drop the whole suggestions row once its last person is gone
            if (list.size() <= 0) {
                // Works on a copy: with 5 visible items, the row's post is removed and 4 are
                // submitted.
                List<Post> items = new ArrayList<>(holder.adapter.getVisibleItems());
                items.remove(post);

                holder.adapter.submitItems(items);
            }
        }
    }
}

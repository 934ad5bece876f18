/*
 * Handles a tap on a contact row's follow button: it sets the member's quiet flag to the opposite
 * of its verified state, redraws the button, and, when the adapter has a listener at tap time,
 * reports the change 100 ms later through FollowDelayedTask.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.os.Handler;
import android.view.View;

import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Member;

class FollowClickListener implements View.OnClickListener {
    final Member member;
    final Post post;
    final int position;
    final SquareContactsAdapter.ViewHolderTeam team;
    final SquareContactsAdapter adapter;

    FollowClickListener(
            final SquareContactsAdapter.ViewHolderTeam team,
            final Member member,
            final Post post,
            final int position,
            final SquareContactsAdapter adapter
    ) {
        this.team = team;
        this.member = member;
        this.post = post;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        member.setQuiet(!member.isVerified());
        team.updateFollowButton(member);

        if (adapter.listener != null) {
            // A Handler made here is tied to the looper of the thread handling the click, so the
            // delayed task runs on that same thread.
            Handler handler = new Handler();
            handler.postDelayed(new FollowDelayedTask(this), 100);
        }
    }
}

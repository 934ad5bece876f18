package cy.axiasoft.android.football.pandahaus.holder;

import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Room;

/**
 * Handles the bottom-sheet options for one MatchWithRecentReplyHolder row. Keys are compared as
 * exact strings, and an unknown key does nothing.
 */
class MatchOptionsListener implements BottomSheetListFragment.OnOptionSelectedListener {

    final MatchWithRecentReplyHolder holder;
    final Post item;

    MatchOptionsListener(MatchWithRecentReplyHolder holder, Post item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onOptionSelected(String bottomSheetTag, QuickAction quickAction) {
        if (quickAction.getKey().equals("delete_post")) {
            ConfirmDeleteDialogFragment confirmDialog = ConfirmDeleteDialogFragment.
                    newInstance(R.string.delete_post_title, R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);
            // Nothing is deleted until the user confirms in the dialog; cancel and secondary
            // confirm do nothing.
            confirmDialog.setListener(new MatchDeleteConfirmListener(MatchOptionsListener.this));
            confirmDialog.showDialog(holder.host.get().getSupportFragmentManager());
        } else if (quickAction.getKey().equals("edit_post")) {
            // Editing goes through the host's LinkListener. If none is registered, the option is
            // silently ignored.
            LinkListener linkListener = holder.host.castTo(LinkListener.class);
            if (linkListener != null) {
                linkListener.onItemClicked(holder.post, holder.getAdapterPosition());
            }
        } else if (quickAction.getKey().equals("mark_spam_post")) {
            Intent intent = new Intent(holder.host.get(), ReportContentActivity.class);
            // The report screen reads the post under this exact extra key, with isReply false.
            // Request code 50 is what the host's activity result will see.
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", holder.post);
            intent.putExtra("isReply", false);
            holder.host.get().startActivityForResult(intent, 50);
            holder.host.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        } else if (quickAction.getKey().equals("ban_user")) {
            // The {user} placeholder in the title is replaced with the post owner's username, and
            // the message text is left empty.
            ConfirmDeleteDialogFragment confirmDialog = ConfirmDeleteDialogFragment.
                    newInstanceWithText(holder.host.get().getResources().getString(R.string.cloud_user_ban_user_title).replace("{user}", holder.post.getOwner().getUsername()),
                            "", R.string.button_ban, R.string.button_cancel);
            // Prefer the host's room and fall back to the post's room, so a ban from a list
            // without its own room still has a target.
            Room room = holder.host.getThreadInfo() == null ? holder.post.getRoom() : holder.host.getThreadInfo();
            confirmDialog.setListener(new BanConfirmListener(MatchOptionsListener.this, room));
            confirmDialog.showDialog(holder.host.get().getSupportFragmentManager());
        }
    }

}

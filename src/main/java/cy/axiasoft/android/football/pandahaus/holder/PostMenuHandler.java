/*
 * Dispatches the post options sheet by the key of the chosen option. The delete, pin, unpin and
 * ban options open a confirmation dialog, and the dialog's listener does the work and passes its
 * result to a matching result class. The unpin_self option runs its task at once. The edit option
 * forwards to the host's LinkListener, and mark_spam_post opens the report screen. The helpers
 * reach the row and its host through this handler's holder field, and a key that matches no branch
 * does nothing.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.content.Context;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinTask;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Room;

class PostMenuHandler implements BottomSheetListFragment.OnOptionSelectedListener {

    /**
     * The row whose menu was opened. Its post, pin icon, adapter position and host supply what the
     * actions need.
     */
    final PostWithRecentReplyHolder holder;
    /**
     * The post given when the menu was built. Only the delete path reads it, for the rebind; every
     * other path uses holder.post.
     */
    final Post post;

    PostMenuHandler(PostWithRecentReplyHolder holder, Post post) {
        this.holder = holder;
        this.post = post;
    }

    @Override
    public void onOptionSelected(String tag, QuickAction option) {
        if (option.getKey().equals("delete_post")) {
            ConfirmDeleteDialogFragment deleteDialog = ConfirmDeleteDialogFragment.newInstance(
                    R.string.delete_post_title,
                    R.string.delete_post_reply_message,
                    R.string.button_delete, R.string.button_cancel);

            deleteDialog.setListener(new DeletePostConfirm(this));
            deleteDialog.showDialog(holder.host.get().getSupportFragmentManager());
        } else if (option.getKey().equals("edit_post")) {
            // The null check makes the edit option do nothing when castTo returns null.
            LinkListener listener = holder. host.castTo(LinkListener.class);
            if(listener != null){
                listener.onItemClicked(holder.post, holder.getAdapterPosition());
            }
        } else if (option.getKey().equals("mark_spam_post")) {
            //Report Content
            Context ctx = holder.host.get();
            Intent i = new Intent(ctx, ReportContentActivity.class);
            i.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", holder.post);
            i.putExtra("isReply", false);
            // The host receives the report screen's result in onActivityResult with request code
            // 50. The next call sets the slide animation for this transition.
            holder.host.get().startActivityForResult(i, 50);
            holder.host.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

        } else if (option.getKey().equals("pin")) {
            ConfirmDeleteDialogFragment pinDialog = ConfirmDeleteDialogFragment.newInstance(
                R.string.pin_title,
                R.string.button_empty,
                R.string.pin_button_title, R.string.button_cancel);

            pinDialog.setListener(new PinConfirm(this));
            pinDialog.showDialog(holder.host.get().getSupportFragmentManager());
        } else if (option.getKey().equals("unpin")) {
            ConfirmDeleteDialogFragment unpinDialog = ConfirmDeleteDialogFragment.newInstance(
                R.string.unpin_title,
                R.string.button_empty,
                R.string.unpin_button_title, R.string.button_cancel);

            unpinDialog.setListener(new UnpinConfirm(this));
            unpinDialog.showDialog(holder.host.get().getSupportFragmentManager());
        } else if (option.getKey().equals("unpin_self")) {
            // This key skips any dialog and runs PinUnpinTask directly. Its callback goes to
            // UnpinSelfResult, not to the thread task's callback type.
            new PinUnpinTask(holder.host.get(), holder.post, new UnpinSelfResult(this)).start();
        } else if (option.getKey().equals("ban_user")) {
            // The title is built by replacing {user} with the owner's nickname2; for example, a
            // title text of "Ban {user}" with the nickname sam becomes "Ban sam". The message is
            // left empty.
            ConfirmDeleteDialogFragment banDialog = ConfirmDeleteDialogFragment.newInstanceWithText(
                    holder.host.get().getResources().getString(R.string.cloud_user_ban_user_title)
                        .replace("{user}", holder.post.getOwner().getNickname2()),
                    "",R.string.button_ban,
                    R.string.button_cancel);
            // Uses the host's thread info as the room, and falls back to the post's own room when
            // the host returns null.
            Room room = holder.host.getThreadInfo() == null ? holder.post.getRoom() : holder.host.getThreadInfo();
            banDialog.setListener(new BanConfirm(this, room));
            banDialog.showDialog(holder.host.get().getSupportFragmentManager());
        }

    }

}

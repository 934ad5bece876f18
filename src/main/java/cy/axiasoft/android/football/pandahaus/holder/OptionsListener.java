/*
 * Handles the post options menu opened from FlatPostHolder, choosing an action by the key of the
 * picked QuickAction. "delete_post" shows a confirmation dialog whose DeleteDialogListener keeps
 * this listener, so the delete flow can reach the holder, its host and the item. "edit_post"
 * forwards the post and adapter position to the host when it can act as a LinkListener.
 * "mark_spam_post" opens the report screen for result 50. Null, empty or unrecognised keys are
 * ignored.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;

class OptionsListener implements QuickOptionsDialogFragment.ItemClickListener {
    final FlatPostHolder holder;
    /**
     * Adapter item bound when the menu opened. DeleteDialogListener rebinds it after a delete
     * unless the holder finishes its activity.
     */
    final Post item;

    OptionsListener(FlatPostHolder holder, Post item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onItemClick(QuickAction action) {
        if (action.getKey() != null && action.getKey().length() > 0) {
            if (action.getKey().equals("delete_post")) {
                ConfirmDeleteDialogFragment frag = ConfirmDeleteDialogFragment.newInstance(
                        R.string.delete_post_title,
                        R.string.delete_post_reply_message,
                        R.string.button_delete,
                        R.string.button_cancel
                );

                frag.setListener(new DeleteDialogListener(this));
                frag.showDialog(holder.host.get().getSupportFragmentManager());
            } else if (action.getKey().equals("edit_post")) {
                // A null from castTo leaves editing as a no-op.
                LinkListener listener = holder.host.castTo(LinkListener.class);
                if (listener != null) {
                    listener.onItemClicked(holder.post, holder.getAdapterPosition());
                }
            } else if (action.getKey().equals("mark_spam_post")) {
                Intent spamIntent = new Intent(holder.host.get(), ReportContentActivity.class);
                spamIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", holder.post);
                spamIntent.putExtra("isReply", false);
                holder.host.get().startActivityForResult(spamIntent, 50);
                // The report screen opens with a slide transition applied to the host activity.
                holder.host.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }
        }
    }
}

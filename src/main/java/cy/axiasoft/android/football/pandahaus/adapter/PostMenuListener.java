/*
 * Dispatches the choice made in a post's quick-options menu by its string key. Delete asks for
 * confirmation first, edit hands a Draft of the post and the row position to the adapter's reply
 * target, and mark-as-spam opens the report screen. Each action reads the post, row and activity
 * from the PostClickListener that opened the menu.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.Draft;

class PostMenuListener implements QuickOptionsDialogFragment.ItemClickListener{
    final PostClickListener postClickListener;

    PostMenuListener(PostClickListener postClickListener) {
        this.postClickListener = postClickListener;
    }

    @Override
    public void onItemClick(QuickAction item) {
        // A null or empty key is ignored, as is any key other than the three handled below.
        if (item.getKey() != null && item.getKey().length() > 0) {
            if (item.getKey().equals("delete_post")) {
                ConfirmDeleteDialogFragment cDdf = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title, R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);
                cDdf.setListener(new DeleteConfirmListener(this));
                cDdf.showDialog(postClickListener.adapter.activity.getSupportFragmentManager());
            } else if (item.getKey().equals("edit_post")) {
                // Editing does nothing when the adapter has no reply target listener.
                if (postClickListener.adapter.replyTargetListener != null) {
                    Draft draft = new Draft(postClickListener.post);
                    draft.setId(postClickListener.post.getId());
                    postClickListener.adapter.replyTargetListener.onItemUpdated(draft, postClickListener.position);
                }
            } else if (item.getKey().equals("mark_spam_post")) {
                Intent markIntent = new Intent(postClickListener.adapter.activity, ReportContentActivity.class);
                // The report screen gets the post under this extra key plus a flag marking it as a
                // reply; the result returns to the activity with request code 50.
                markIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", postClickListener.post);
                markIntent.putExtra("isReply", true);
                postClickListener.adapter.activity.startActivityForResult(markIntent, 50);
                // Called right after startActivityForResult so the slide transition applies to
                // that launch.
                postClickListener.adapter.activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }
        }
    }
}

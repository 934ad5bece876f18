/*
 * Reacts to a choice in a thread's quick-options menu by its action key. delete_post opens a
 * confirmation dialog whose DeleteDialogCallback performs the delete; mark_spam_post opens
 * ReportContentActivity for the thread; edit_post and unknown keys do nothing. The listener holds
 * the adapter and the selected LinkedHeader, and the delete callbacks read both back through it.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.event.LinkedHeader;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;

class ReportOptionsListener implements QuickOptionsDialogFragment.ItemClickListener {

    final ForumPostsAdapter adapter;
    final LinkedHeader linkedHeader;

    ReportOptionsListener(ForumPostsAdapter adapter, LinkedHeader linkedHeader) {
        this.adapter = adapter;
        this.linkedHeader = linkedHeader;
    }

    @Override
    public void onItemClick(QuickAction action) {
        // Null or empty keys are ignored before any equals call.
        if (action.getKey() == null || action.getKey().length() <= 0) {
            return;
        }

        if (action.getKey().equals("delete_post")) {
            ConfirmDeleteDialogFragment deleteDialog = ConfirmDeleteDialogFragment
                    .newInstance(R.string.delete_post_title,
                            R.string.delete_post_reply_message,
                            R.string.button_delete,
                            R.string.button_cancel);
            // The callback receives this listener, so it can reach the adapter and the thread when
            // the user confirms.
            deleteDialog.setListener(new DeleteDialogCallback(this));
            deleteDialog.showDialog(adapter.activity.getSupportFragmentManager());
        } else if (action.getKey().equals("edit_post")) {

        } else if (action.getKey().equals("mark_spam_post")) {
            // The thread goes in as an extra with isReply set to false. Request code 50 comes back
            // with the activity's result.
            Intent intent = new Intent(adapter.activity,
                    ReportContentActivity.class);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD",
                    linkedHeader.source);
            intent.putExtra("isReply", false);
            adapter.activity.startActivityForResult(intent,50);
            // The transition override applies to the activity start made just above.
            adapter.activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        }
    }

}

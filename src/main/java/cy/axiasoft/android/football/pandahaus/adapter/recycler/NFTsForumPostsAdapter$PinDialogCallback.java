/*
 * Holds what was captured when a pin or unpin confirmation dialog opened, and starts the work once
 * the user confirms. onConfirm builds a PinUnpinThreadTask from the adapter's activity, the
 * holder's source and the pin flag, with a PinResultCallback pointing back here for the result.
 * The secondary confirm and cancel actions do nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

import java.util.List;

class NFTsForumPostsAdapter$PinDialogCallback implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {

    final NFTsForumPostsAdapter adapter;
    final SourceHolder source;
    final boolean pin;
    final List threads;

    NFTsForumPostsAdapter$PinDialogCallback(NFTsForumPostsAdapter adapter, SourceHolder source, boolean pin, List threads) {
        this.adapter = adapter;
        this.source = source;
        this.pin = pin;
        this.threads = threads;
    }

    @Override
    public void onConfirm() {

        final PinUnpinThreadTask pinTask = new PinUnpinThreadTask(adapter.activityRef.get(),
                source.source, pin, new NFTsForumPostsAdapter$PinDialogCallback$PinResultCallback(this));
        // The thread list is set before start so the task already has it when it runs.
        pinTask.setThreads(threads);
        pinTask.start();

    }

    @Override
    public void onSecondaryConfirm() {

    }

    @Override
    public void onCancel() {

    }
}

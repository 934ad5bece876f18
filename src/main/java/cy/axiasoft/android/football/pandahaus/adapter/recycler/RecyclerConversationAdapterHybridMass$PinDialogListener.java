/*
 * Confirm-dialog listener for pinning or unpinning a post. It keeps the adapter, the post, the pin
 * flag and a threads list. On confirm it starts a PinUnpinThreadTask whose result goes to a
 * PinResultCallback, which reads this same pin flag back. Cancel and the secondary confirm do
 * nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.List;

class RecyclerConversationAdapterHybridMass$PinDialogListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
    final RecyclerConversationAdapterHybridMass mass;
    final Post2 post;
    final boolean pin;
    final List threads;

    RecyclerConversationAdapterHybridMass$PinDialogListener(RecyclerConversationAdapterHybridMass mass, Post2 post, boolean pin, List threads) {
        this.mass = mass;
        this.post = post;
        this.pin = pin;
        this.threads = threads;
    }

    @Override
    public void onConfirm() {
        PinUnpinThreadTask pinUnpinThreadTask = new PinUnpinThreadTask(mass.activity, post, pin, new RecyclerConversationAdapterHybridMass$PinDialogListener$PinResultCallback(this));
        // The threads list is set before start so the task already holds it when it runs.
        pinUnpinThreadTask.setThreads(threads);
        pinUnpinThreadTask.start();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSecondaryConfirm() {
    }
}

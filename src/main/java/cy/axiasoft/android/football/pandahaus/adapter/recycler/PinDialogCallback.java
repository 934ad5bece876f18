/*
 * Confirm handler for the pin/unpin dialog. On confirm it starts PinUnpinThreadTask for the chosen
 * thread, in the direction fixed when the dialog opened, and gives PinResultCallback a back
 * reference so the result can reach the adapter. The list itself is not changed here; that waits
 * for the task's result.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class PinDialogCallback implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {

    final ForumPostsAdapter adapter;
    final SourceHolder sourceHolder;
    final boolean pin;

    PinDialogCallback(ForumPostsAdapter adapter, SourceHolder sourceHolder,
            boolean pin) {
        this.adapter = adapter;
        this.sourceHolder = sourceHolder;
        this.pin = pin;
    }

    @Override
    public void onConfirm() {
        PinResultCallback pinResultCallback = new PinResultCallback(this);
        PinUnpinThreadTask pinTask = new PinUnpinThreadTask(adapter.activity, sourceHolder.source,
                pin, pinResultCallback);
        pinTask.start();
    }

    @Override
    public void onCancel() {
    }
    @Override
    public void onSecondaryConfirm() {

    }

}

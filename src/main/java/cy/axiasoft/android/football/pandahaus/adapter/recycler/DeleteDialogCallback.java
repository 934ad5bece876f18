/*
 * Confirmation handler for the delete dialog opened from a thread's options menu. On confirm it
 * starts a silent delete task for the linked thread. Right after starting it, and not in the
 * task's result callback, it removes the row from the adapter and posts the same model holder
 * through ActivityStatus.tracker. Cancel and secondary confirm do nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.event.ModelHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class DeleteDialogCallback implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
    final ReportOptionsListener reportOptionsListener;
    DeleteDialogCallback(ReportOptionsListener reportOptionsListener){
        this.reportOptionsListener = reportOptionsListener;
    }
    @Override
    public void onConfirm() {
        DeleteThreadTask task = new DeleteThreadTask(reportOptionsListener.adapter.activity, null,
                reportOptionsListener.linkedHeader.source, null, new DeleteResultCallback(this));
        task.setSilent(true);
        task.start();
        // The holder wraps the row model itself, so removePendingData finds the row by equality,
        // and tracker subscribers receive that same model.
        ModelHolder model = new ModelHolder();
        model.model = reportOptionsListener.linkedHeader.model;
        reportOptionsListener.adapter.removePendingData(model);
        ActivityStatus.tracker.post(model);

    }

    @Override
    public void onCancel() {


    }
    @Override
    public void onSecondaryConfirm() {

    }

}

/*
 * Deletes a post once its dialog is confirmed. onConfirm starts a silent DeleteThreadTask for the
 * holder's post, then rebinds the row at its current adapter position without waiting for the
 * result.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class DeletePostConfirm implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {

    final PostMenuHandler handler;

    DeletePostConfirm(PostMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        DeleteThreadTask delTask = new DeleteThreadTask(handler.holder.host.get(),
            null,
            handler.holder.post,
            null,
            new DeletePostResult(this));

        // setSilent is called before start so the flag is already in place when the task runs.
        delTask.setSilent(true);
        delTask.start();
        handler.holder.host.bindData(handler.post, handler.holder.getAdapterPosition());
    }

    @Override
    public void onSecondaryConfirm() {

    }
}

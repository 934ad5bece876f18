/*
 * Handles the delete-confirmation dialog. On confirm it refreshes the host thread, starts a silent
 * delete task for the holder's post, then either finishes the host activity or rebinds the row at
 * its current adapter position. Cancel and secondary confirm do nothing.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class DeleteDialogListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
    final OptionsListener optionsListener;

    DeleteDialogListener(OptionsListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public void onConfirm() {
        optionsListener.holder.host.refreshThread();

        // Room and draft are passed as null, so only the holder's post tells the task what to
        // delete. DeleteConfirmListener reopens the thread when the task reports back.
        final DeleteThreadTask task = new DeleteThreadTask(
                optionsListener.holder.host.get(),
                null,
                optionsListener.holder.post,
                null,
                new DeleteConfirmListener(this)
        );

        task.setSilent(true);
        task.start();

        if (optionsListener.holder.finishOnDelete) {
            optionsListener.holder.host.get().finish();
        } else {
            optionsListener.holder.host.bindData(optionsListener.item, optionsListener.holder.getAdapterPosition());
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSecondaryConfirm() {

    }
}

package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class MatchDeleteConfirmListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {

    final MatchOptionsListener optionsListener;

    MatchDeleteConfirmListener(MatchOptionsListener optionsListener) {
        this.optionsListener = optionsListener;
    }

    @Override
    public void onConfirm() {

        // Thread and draft are passed as null, so only the holder's post is deleted, and no
        // progress or result is shown.
        DeleteThreadTask deleteTask = new DeleteThreadTask(optionsListener.holder.host.get(), null,
                optionsListener.holder.post, null, new DeleteRequestListener(this));
        deleteTask.setSilent(true);
        deleteTask.start();
        // The row leaves the list right after the task starts, not in onDeleted; the adapter
        // position is read at this moment.
        optionsListener.holder.host.bindData(optionsListener.item, optionsListener.holder.getAdapterPosition());
    }

    @Override
    public void onSecondaryConfirm() {

    }

    @Override
    public void onCancel() {

    }
}

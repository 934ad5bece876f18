/*
 * Confirmation callback for a poll vote. onConfirm starts a VoteTask for the click listener's
 * survey and option on the adapter's activity, and reports to a VoteResultCallback.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.VoteTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;

class VoteDialogListener implements ConfirmDeleteDialogFragment2.ConfirmDeleteCallback {

    final VoteClickListener clickListener;

    VoteDialogListener(VoteClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm() {
        new VoteTask(clickListener.holder.adapter.activity, clickListener.survey,
                clickListener.option, new VoteResultCallback(this))
                .start();
    }

    /**
     * Cancelling casts no vote and changes no state.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onSecondConfirm() {

    }
}

/*
 * Handles a finished vote: it drops the result when the adapter has no activity and, on a non-null
 * result, evicts the survey's cached poll and reloads it.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.VoteTask;

class VoteResultCallback implements VoteTask.VoteListener {

    final VoteDialogListener dialogListener;

    VoteResultCallback(VoteDialogListener dialogListener){
        this.dialogListener = dialogListener;
    }

    @Override
    public void onVoteResult(String result) {

        if (dialogListener.clickListener.holder.adapter.activity == null)
            return;

        if (result != null) {
            // The cache key is the survey id turned into a string; a null result leaves both the
            // cache and the poll as they were.
            dialogListener.clickListener.holder.adapter.pollCache.remove(dialogListener.clickListener.survey.getId() + "");
            dialogListener.clickListener.holder.loadPoll();
        }
    }
}

/*
 * Handles the answer to the delete-post confirmation dialog opened from PostMenuListener. On
 * confirm it builds a Draft from the clicked post and starts a silent DeleteThreadTask whose
 * result goes to ReplyDeletedListener. It then animates the row out of the adapter. Cancel and
 * secondary confirm do nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Draft;

class DeleteConfirmListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
    final PostMenuListener postMenuListener;

    DeleteConfirmListener(PostMenuListener postMenuListener) {
        this.postMenuListener = postMenuListener;
    }

    @Override
    public void onConfirm() {
        PostClickListener postClickListener = postMenuListener.postClickListener;
        Draft draft = new Draft(postClickListener.post);
        // The post's id is copied onto the draft after construction, and this draft is what the
        // delete task receives.
        draft.setId(postClickListener.post.getId());
        DeleteThreadTask ft = new DeleteThreadTask(postClickListener.adapter.activity, postClickListener.adapter.forum, null, draft, new ReplyDeletedListener(this));
        ft.setSilent(true);
        ft.start();
        // The row's removal is requested right after start() rather than from
        // ReplyDeletedListener, so it does not wait for the task's outcome.
        postClickListener.adapter.animateRemove(postClickListener.view, postClickListener.position);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSecondaryConfirm() {

    }
}

/*
 * Callback for the DeleteThreadTask started by DeleteConfirmListener; it keeps the root post's
 * reply count in step after a reply is deleted. It reaches the adapter through the chain of
 * listeners that led to the delete. It leaves the list rows alone, since the row was already
 * animated out.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

class ReplyDeletedListener implements DeleteThreadTask.DeleteListener {
    final DeleteConfirmListener deleteConfirmListener;

    ReplyDeletedListener(DeleteConfirmListener deleteConfirmListener) {
        this.deleteConfirmListener = deleteConfirmListener;
    }

        /**
         * No lower bound is applied, so each reported deletion subtracts one from whatever count
         * the root post holds.
         */
        @Override
        public void onDeleted(Room room, Post2 deletedPost, Draft deletedDraft) {
            // One reply less on the root post once something was actually deleted
            if (deletedPost != null || deletedDraft != null)
                deleteConfirmListener.postMenuListener.postClickListener.adapter.rootPost.setReplyCount(deleteConfirmListener.postMenuListener.postClickListener.adapter.rootPost.getReplyCount() - 1);
        }
    }

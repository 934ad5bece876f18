/*
 * Turns the outcome of a pin or unpin task into user feedback. The owning dialog callback's pin
 * flag picks the toast strings. A failure shows the fail toast and stops. Success shows the
 * success toast, then reloads the adapter's forum with its own current team, room, both filter
 * tags and sort mode.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.List;

class NFTsForumPostsAdapter$PinDialogCallback$PinResultCallback implements PinUnpinThreadTask.PinCallback {

    final NFTsForumPostsAdapter$PinDialogCallback dialogCallback;
    NFTsForumPostsAdapter$PinDialogCallback$PinResultCallback(NFTsForumPostsAdapter$PinDialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    @Override
    public void onPinned(Post2 result, boolean success, List<Post2> post2s) {

        // A false pin flag means the request was an unpin, so the unpin strings are chosen here
        // and in the failure branch.
        int successStringId = !dialogCallback.pin ? R.string.unpin_success :  R.string.pin_success;

        if (!success){
            int failureStringId = !dialogCallback.pin ? R.string.unpin_fail : R.string.pin_fail;
            ToastUtil.showLongResource(dialogCallback.adapter.activityRef.get(), failureStringId);
            return;
        }

        ToastUtil.showLongResource(dialogCallback.adapter.activityRef.get(), successStringId);

        dialogCallback.adapter.setForumSource(dialogCallback.adapter.team, dialogCallback.adapter.room, dialogCallback.adapter.filterTag, dialogCallback.adapter.filterTagSecondary, dialogCallback.adapter.sortMode);
    }

}

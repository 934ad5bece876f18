/*
 * Handles the pin task's result. The toast text depends on both the requested direction and the
 * outcome, and the row is moved through togglePinned only on success.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.List;

class PinResultCallback implements PinUnpinThreadTask.PinCallback {

    final PinDialogCallback pinDialogCallback;

    PinResultCallback(PinDialogCallback pinDialogCallback) {
        this.pinDialogCallback = pinDialogCallback;
    }

    @Override
    public void onPinned(Post2 thread, boolean pinned, List<Post2> topThreads) {
        // Example: a failed unpin request shows unpin_fail and leaves the row where it was.
        int pinMessage = pinDialogCallback.pin ? R.string.pin_success : R.string.unpin_success;
        if (!pinned) {
            pinMessage = pinDialogCallback.pin ? R.string.pin_fail : R.string.unpin_fail;
            ToastUtil.showLongResource(pinDialogCallback.adapter.activity, pinMessage);
            return;
        } else {
            ToastUtil.showLongResource(pinDialogCallback.adapter.activity, pinMessage);
            // togglePinned flips the flag of the thread object held in the SourceHolder and moves
            // its row to match.
            pinDialogCallback.adapter.togglePinned(pinDialogCallback.sourceHolder.source);
        }
    }
}

/*
 * Handles the result of a pin or unpin request started by the pin dialog listener. The listener's
 * pin flag picks the success and failure string pair, and the outcome decides which one is shown
 * as a long toast in the adapter's activity. On success the conversation is reloaded. Only a
 * successful unpin in compact mode also removes the post from the adapter. The threads list passed
 * back by the task is not read.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.List;

class RecyclerConversationAdapterHybridMass$PinDialogListener$PinResultCallback implements PinUnpinThreadTask.PinCallback {
    final RecyclerConversationAdapterHybridMass$PinDialogListener listener;

    RecyclerConversationAdapterHybridMass$PinDialogListener$PinResultCallback(RecyclerConversationAdapterHybridMass$PinDialogListener pinDialogListener) {
        this.listener = pinDialogListener;
    }

    @Override
    public void onPinned(Post2 post, boolean success, List<Post2> threads) {
        int sMessage;
        int fMessage;
        // When pin is false the request was an unpin, so the unpin_* strings are used; otherwise
        // the pin_* strings.
        if (!listener.pin) {
            sMessage = R.string.unpin_success;
            fMessage = R.string.unpin_fail;
        } else {
            sMessage = R.string.pin_success;
            fMessage = R.string.pin_fail;
        }
        if (success) {
            ToastUtil.showLongResource(listener.mass.activity, sMessage);
            listener.mass.reloadConversation();
            if (!listener.pin) {
                // In compact mode the unpinned post is removed from the adapter right after the
                // reload call; the false argument is handed to removeItem unchanged.
                if (listener.mass.compactMode) {
                    RecyclerConversationAdapterHybridMass recyclerConversationAdapterHybridMass = this.listener.mass;
                    Post2 clickedPost = post;
                    recyclerConversationAdapterHybridMass.removeItem(clickedPost, false);
                    return;
                }
                return;
            }
            return;
        }
        ToastUtil.showLongResource(listener.mass.activity, fMessage);
    }
}

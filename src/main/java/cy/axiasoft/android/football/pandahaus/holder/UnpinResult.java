/*
 * Reports the outcome of an unpin attempt. On failure it shows the unpin_fail toast and leaves the
 * row as it is; on success it clears the post's pinned flag, hides the pin icon and shows the
 * unpin_success toast.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;

import java.util.List;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Post2;

class UnpinResult implements PinUnpinThreadTask.PinCallback {

    final UnpinConfirm confirm;

    UnpinResult(UnpinConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onPinned(Post2 thread, boolean success, List<Post2> updatedPinnedThreads) {
        if(!success) {
            ToastUtil.showLongResource(confirm.handler.holder.host.get(), R.string.unpin_fail);
        }else{
            confirm.handler.holder.post.setPinned(false);
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the row does not
            // shift; UnpinSelfResult does the same.
            confirm.handler.holder.id_pin.setVisibility(View.INVISIBLE);
            ToastUtil.showLongResource(confirm.handler.holder.host.get(), R.string.unpin_success);
        }
    }
}

/*
 * Reports the outcome of a pin attempt. On failure it shows the pin_fail toast and leaves the row
 * unchanged; on success it marks the holder's post pinned, shows the pin icon and shows the
 * pin_success toast.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;

import java.util.List;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Post2;

class PinResult implements PinUnpinThreadTask.PinCallback {

    final PinConfirm confirm;

    PinResult(PinConfirm confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onPinned(Post2 thread, boolean success, List<Post2> updatedPinnedThreads) {
        if(!success) {
            ToastUtil.showLongResource(confirm.handler.holder.host.get(), R.string.pin_fail);
        }else{
            confirm.handler.holder.post.setPinned(true);
            // id_pin is bound as an optional view, so the layout used with the pin action must
            // include it.
            confirm.handler.holder.id_pin.setVisibility(View.VISIBLE);
            ToastUtil.showLongResource(confirm.handler.holder.host.get(), R.string.pin_success);
        }
    }
}

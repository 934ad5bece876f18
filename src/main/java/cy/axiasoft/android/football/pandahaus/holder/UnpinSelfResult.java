/*
 * Handles the PinUnpinTask callback for the unpin_self choice. On success it clears the post's
 * pinned flag and hides the pin icon without a toast; on failure it only shows the unpin_fail
 * toast. It holds the PostMenuHandler directly because there is no confirmation step in between.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Post2;

class UnpinSelfResult implements PinUnpinTask.PinCallback {

    final PostMenuHandler handler;

    UnpinSelfResult(PostMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPinResult(Post2 changedPost, boolean success) {
        if(success){
            handler.holder.post.setPinned(false);
            handler.holder.id_pin.setVisibility(View.INVISIBLE);
        }else{
            ToastUtil.showLongResource(handler.holder.host.get(), R.string.unpin_fail);
        }
    }
}

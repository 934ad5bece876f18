/*
 * Pins a post once its dialog is confirmed. onConfirm starts a PinUnpinThreadTask with true, where
 * UnpinConfirm passes false, and PinResult updates the row when the task reports back.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class PinConfirm implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {

    final PostMenuHandler handler;

    PinConfirm(PostMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        new PinUnpinThreadTask(handler.holder.host.get(), handler.holder.post, true, new PinResult(this)).start();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSecondaryConfirm() {

    }
}

/*
 * Unpins a post once its dialog is confirmed. onConfirm starts a PinUnpinThreadTask with false,
 * where PinConfirm passes true, and UnpinResult updates the row when the task reports back.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class UnpinConfirm implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {

    final PostMenuHandler handler;

    UnpinConfirm(PostMenuHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onConfirm() {
        new PinUnpinThreadTask(handler.holder.host.get(), handler.holder.post, false, new UnpinResult(this)).start();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSecondaryConfirm() {

    }
}

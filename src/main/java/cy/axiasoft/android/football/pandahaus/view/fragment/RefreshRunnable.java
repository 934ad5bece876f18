/*
 * ProcessResultCallback posts this 200 ms after a transfer result arrives. It closes the loading
 * dialog that ItemBonusInputCallback showed, and does so only while the fragment is still attached
 * to a host activity.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.view.BaseDialogFragment;

class RefreshRunnable implements Runnable {

    final ProcessResultCallback processResultCallback;

    RefreshRunnable(ProcessResultCallback processResultCallback) {
        this.processResultCallback = processResultCallback;
    }

    @Override
    public void run() {
        // Returns early when the host activity is gone or isAdded() is false, leaving the dialog
        // untouched.
        if (processResultCallback.inputCallback.callback.fragment.getHostActivity() == null ||
                !processResultCallback.inputCallback.callback.fragment.isAdded()) {
            return;
        }

        // This is the same dialog instance BonusRequestCallback holds and ItemBonusInputCallback
        // showed before the transfer.
        BaseDialogFragment progress = processResultCallback.inputCallback.callback.loadingDialog;

        if (progress != null) {
            progress.dismiss();
        }
    }
}

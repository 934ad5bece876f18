package cy.axiasoft.android.football.pandahaus.view.fragment;

/**
 * Hides the loading dialog 200 ms after a coded transfer returns.
 */
class DelayedRefreshRunnable implements Runnable {
  final TransferStatusCallback status;

  DelayedRefreshRunnable(TransferStatusCallback transferStatusCallback) {
    status = transferStatusCallback;
  }

  @Override public void run() {
    // The dialog is hidden only when the activity is still present and isAdded() is true; otherwise it
    // is left as it is.
    if ((status.recipient.walletCheck.confirm.fragment.getHostActivity() != null) && status.recipient
        .walletCheck.confirm.fragment.isAdded()) {
      if (status.recipient.walletCheck.confirm.loadingDialog != null) {
        status.recipient.walletCheck.confirm.loadingDialog.dismiss();
      }
    }
  }
}

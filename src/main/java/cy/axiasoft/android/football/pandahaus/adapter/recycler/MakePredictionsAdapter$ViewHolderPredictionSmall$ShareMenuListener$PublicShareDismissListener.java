package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.ShareTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;

/**
 * Starts the visibility change only when the explanation dialog is dismissed, so the message is
 * seen first.
 */
class MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$PublicShareDismissListener
    implements ConfirmDialogFragment.DismissListener {
  final MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener listener;

  final boolean isPublic;

  MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$PublicShareDismissListener(
      MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener listener, boolean isPublic) {
    this.listener = listener;
    // Passed straight to ShareTask. The share menu always creates this listener with true.
    this.isPublic = isPublic;
  }

  @Override
  public void onDismiss() {
    ShareTask shareTask = new ShareTask(this.listener.holder.adapter.activity, this.listener.prediction, this.isPublic,
        new MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$PublicShareDismissListener$VisibilityCallback(this));
    shareTask.start();
  }
}

package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.ShareTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

/**
 * Result of the visibility change started once the explanation dialog closes. An error shows a
 * toast and leaves the icon unchanged.
 */
class MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$PublicShareDismissListener$VisibilityCallback
    implements ShareTask.ShareCallback {
  final MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$PublicShareDismissListener dismissListener;

  MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$PublicShareDismissListener$VisibilityCallback(
      MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$PublicShareDismissListener dismissListener) {
    this.dismissListener = dismissListener;
  }

  @Override
  public void onShareResult(String error) {
    if (error != null) {
      ToastUtil.showShortText(this.dismissListener.listener.holder.itemView.getContext(), error);
    } else {
      this.dismissListener.listener.holder.bindShareIcon(this.dismissListener.listener.prediction);
    }
  }
}

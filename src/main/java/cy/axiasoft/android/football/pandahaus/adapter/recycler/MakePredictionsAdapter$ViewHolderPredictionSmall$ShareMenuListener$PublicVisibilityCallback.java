package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.ShareTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

/**
 * Result of making a prediction public without the dialog. Success redraws the share icon; an
 * error only shows a toast.
 */
class MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$PublicVisibilityCallback implements ShareTask.ShareCallback {
  final MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener listener;

  MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$PublicVisibilityCallback(
      MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener listener) {
    this.listener = listener;
  }

  @Override
  public void onShareResult(String error) {
    if (error != null) {
      ToastUtil.showShortText(this.listener.holder.itemView.getContext(), error);
    } else {
      this.listener.holder.bindShareIcon(this.listener.prediction);
    }
  }
}

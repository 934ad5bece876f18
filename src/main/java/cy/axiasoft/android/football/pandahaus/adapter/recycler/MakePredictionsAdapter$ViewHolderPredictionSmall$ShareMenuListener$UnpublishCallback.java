package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.PredictionPublicAccessTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

/**
 * Runs after public access is turned off. It only redraws the share icon or shows the error text.
 */
class MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$UnpublishCallback implements PredictionPublicAccessTask.PublicAccessListener {
  final MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener listener;

  MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$UnpublishCallback(
      MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener listener) {
    this.listener = listener;
  }

  @Override
  public void onResult(String error) {
    if (error != null) {
      ToastUtil.showShortText(this.listener.holder.itemView.getContext(), error);
    } else {
      this.listener.holder.bindShareIcon(this.listener.prediction);
    }
  }
}

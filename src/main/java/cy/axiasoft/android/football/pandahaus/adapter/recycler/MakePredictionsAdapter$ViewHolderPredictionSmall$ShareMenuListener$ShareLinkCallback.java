package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.PredictionPublicAccessTask;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

/**
 * Runs once public access has been enabled so the prediction can be shared.
 */
class MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$ShareLinkCallback implements PredictionPublicAccessTask.PublicAccessListener {
  final MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener listener;

  MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$ShareLinkCallback(
      MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener listener) {
    this.listener = listener;
  }

  @Override
  public void onResult(String error) {
    if (error != null) {
      ToastUtil.showShortText(this.listener.holder.itemView.getContext(), error);
    } else {
      // The share icon is rebound first so it shows the new public state before sharing starts.
      this.listener.holder.bindShareIcon(this.listener.prediction);

      // will share link
      String link = "http://app.scoreshare.example/?prid={id}".replace("{id}", "" + this.listener.prediction.getId());
      // {id} became the prediction id, for example 42 gives prid=42. That link then fills {link}
      // in the share text.
      String message =
          this.listener.holder.itemView.getResources().getString(R.string.my_prediction_share_text).replace("{link}", link);
      InviteSharer.shareText(this.listener.holder.itemView.getContext(), message);
    }
  }
}

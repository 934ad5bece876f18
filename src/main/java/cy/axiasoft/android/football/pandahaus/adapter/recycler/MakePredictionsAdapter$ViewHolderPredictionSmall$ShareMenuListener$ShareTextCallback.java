package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.PredictionPublicAccessTask;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

/**
 * On success, rebinds the share icon and shares the link text. On error, shows the message as a
 * toast.
 */
class MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$ShareTextCallback implements PredictionPublicAccessTask.PublicAccessListener {
  final MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener listener;

  MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$ShareTextCallback(
      MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener listener) {
    this.listener = listener;
  }

  @Override
  public void onResult(String error) {
    if (error != null) {
      ToastUtil.showShortText(this.listener.holder.itemView.getContext(), error);
    } else {
      this.listener.holder.bindShareIcon(this.listener.prediction);

      // For prediction id 7 the link ends in prid=7, which then replaces {link} in the share text.
      String link = "http://app.scoreshare.example/?prid={id}".replace("{id}", "" + this.listener.prediction.getId());
      String message =
          this.listener.holder.itemView.getResources().getString(R.string.my_prediction_share_text).replace("{link}", link);
      InviteSharer.shareText(this.listener.holder.itemView.getContext(), message);
    }
  }
}

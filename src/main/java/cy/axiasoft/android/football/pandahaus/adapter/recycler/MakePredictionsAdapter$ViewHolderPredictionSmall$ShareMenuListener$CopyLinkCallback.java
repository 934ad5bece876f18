package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.PredictionPublicAccessTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

/**
 * Runs once public access is enabled for copying. On error only a toast appears and nothing is
 * copied.
 */
class MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$CopyLinkCallback implements PredictionPublicAccessTask.PublicAccessListener {
  final MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener listener;

  MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$CopyLinkCallback(
      MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener listener) {

    this.listener = listener;
  }

  @Override
  public void onResult(String error) {
    if (error != null) {
      ToastUtil.showShortText(this.listener.holder.itemView.getContext(), error);
    } else {
      this.listener.holder.bindShareIcon(this.listener.prediction);

      // copy the link to the clipboard
      String link = "http://app.scoreshare.example/?prid={id}".replace("{id}", "" + this.listener.prediction.getId());
      // The clipboard service comes from the adapter's activity.
      ClipboardManager clipboard = (ClipboardManager) this.listener.holder.adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
      // The link is used as both the clip label and its text.
      ClipData clip = ClipData.newPlainText(link, link);
      clipboard.setPrimaryClip(clip);
      ToastUtil.showShortResource(this.listener.holder.itemView.getContext(), R.string.copied_to_clipboard_message);
    }
  }
}

package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.PredictionPublicAccessTask;
import cy.axiasoft.android.football.pandahaus.tasks.ShareTask;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;

/**
 * Handles a choice from a prediction's share menu. Each branch either acts at once or starts a
 * task whose callback finishes the step.
 */
class MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener implements DialogInterface.OnClickListener {
  final MakePredictionsAdapter.ViewHolderPredictionSmall holder;
  final ScorePredictionData prediction;

  MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener(MakePredictionsAdapter.ViewHolderPredictionSmall holder,
      ScorePredictionData prediction) {
    this.holder = holder;
    this.prediction = prediction;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    String shareText, url;
    ClipboardManager clipboard;
    ClipData clip;

    // which is compared against a fixed code for each menu entry. A value matching none of them
    // does nothing.
    if (-1671473944 == which) {
      // shareText
      if (this.prediction.isPublicAccess()) {
        // no need to enable share, it's already active

        // will share link
        String link = "http://app.scoreshare.example/?prid={id}".replace("{id}", "" + this.prediction.getId());
        // Already public, so the link is built and shared at once with no task.
        shareText = this.holder.itemView.getResources().getString(R.string.my_prediction_share_text).replace("{link}", link);
        InviteSharer.shareText(this.holder.itemView.getContext(), shareText);
      } else {
        // Not yet public, so access is enabled first. ShareLinkCallback shares only if that task
        // succeeds.
        PredictionPublicAccessTask.PublicAccessListener getLink =
            new MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$ShareLinkCallback(this);

        // enable it first then get the link
        // enable
        PredictionPublicAccessTask enable =
            new PredictionPublicAccessTask(this.holder.adapter.activity, this.prediction, true, getLink);
        enable.start();
      }
    } else if (-899688251 == which) {
      // shareLink
      if (this.prediction.isPublicAccess()) {
        // copy the link to the clipboard
        url = "http://app.scoreshare.example/?prid={id}".replace("{id}", "" + this.prediction.getId());
        // Already public, so the link is copied to the clipboard without a task.
        clipboard = (ClipboardManager) this.holder.adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clip = ClipData.newPlainText(url, url);
        // The link serves as both the clip label and its content.
        clipboard.setPrimaryClip(clip);
        ToastUtil.showShortResource(this.holder.itemView.getContext(), R.string.copied_to_clipboard_message);
      } else {
        // enable it first, then copy the link
        PredictionPublicAccessTask.PublicAccessListener getLink =
            new MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$CopyLinkCallback(this);

        // CopyLinkCallback copies the link only after access has been enabled.
        PredictionPublicAccessTask enable =
            new PredictionPublicAccessTask(this.holder.adapter.activity, this.prediction, true, getLink);
        enable.start();
      }
    } else if (109400031 == which) {
      // enable public access, then share the text
      PredictionPublicAccessTask.PublicAccessListener getLink =
          new MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$ShareTextCallback(this);

      // This entry enables access every time, even when the prediction is already public.
      // ShareTextCallback shares on success.
      PredictionPublicAccessTask enable =
          new PredictionPublicAccessTask(this.holder.adapter.activity, this.prediction, true, getLink);
      enable.start();
    } else if (1285946607 == which) {
      // make this prediction public
      // the first time, explain what a public prediction means before changing it
      if (AppPreferences.readUserBoolean(this.holder.itemView.getContext(), "KEY_SHOW_PUBLIC_PREDICTION_SHARE", true)) {
        // The preference defaults to true, so the first time this entry is used the explanation
        // dialog appears. The change itself waits for the dialog to be dismissed.
        ConfirmDialogFragment confirmDialogFragment =
            ConfirmDialogFragment.newInstance(R.string.make_prediction_public, R.string.make_prediction_public_message,
                R.string.button_got_it);
        confirmDialogFragment.setDismissListener(new MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$PublicShareDismissListener(
            this, true));
        confirmDialogFragment.showDialog(this.holder.adapter.activity.getSupportFragmentManager());

        // Cleared right after the dialog is shown, so later choices go straight to ShareTask even
        // if this dialog is never dismissed.
        AppPreferences.saveUserBoolean(this.holder.itemView.getContext(), "KEY_SHOW_PUBLIC_PREDICTION_SHARE", false);
      } else {
        // make this public and don't show
        ShareTask shareTask = new ShareTask(this.holder.adapter.activity, this.prediction, true,
            new MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$PublicVisibilityCallback(this));
        // Dialog already seen, so visibility changes at once.
        shareTask.start();
      }
    } else if (-867190392 == which) {
      // make this prediction private
      ShareTask shareTask = new ShareTask(this.holder.adapter.activity, this.prediction, false,
          new MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$PrivateVisibilityCallback(this));
      // Making a prediction private needs no explanation dialog.
      shareTask.start();
    } else if (-277645082 == which) {
      // disable public access of the link
      PredictionPublicAccessTask.PublicAccessListener getLink =
          new MakePredictionsAdapter$ViewHolderPredictionSmall$ShareMenuListener$UnpublishCallback(this);

      // Passing false turns public access off. UnpublishCallback only redraws the icon.
      PredictionPublicAccessTask enable =
          new PredictionPublicAccessTask(this.holder.adapter.activity, this.prediction, false, getLink);
      enable.start();
    }
  }
}

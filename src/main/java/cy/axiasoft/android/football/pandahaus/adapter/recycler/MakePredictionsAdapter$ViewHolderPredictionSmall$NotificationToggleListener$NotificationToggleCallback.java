package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.MatchNotifyTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

/**
 * Result of a notification toggle whose new state is already on screen before the task reports
 * back.
 */
class MakePredictionsAdapter$ViewHolderPredictionSmall$NotificationToggleListener$NotificationToggleCallback
    implements MatchNotifyTask.OnResultListener {
  final MakePredictionsAdapter$ViewHolderPredictionSmall$NotificationToggleListener listener;

  MakePredictionsAdapter$ViewHolderPredictionSmall$NotificationToggleListener$NotificationToggleCallback(
      MakePredictionsAdapter$ViewHolderPredictionSmall$NotificationToggleListener listener) {
    this.listener = listener;
  }

  @Override
  public void onResult(boolean success) {
    // On failure, the match flag is set back to the opposite of the holder's state and the icon is
    // redrawn. Success needs no work.
    if (!success) {
      // only revert if activity is still available
      if (this.listener.holder.adapter.activity != null) {
        ToastUtil.showShortResource(this.listener.holder.adapter.activity, R.string.failed_to_change_notification_settings);

        this.listener.match.setNotificationsEnabled(!this.listener.holder.notificationOn);
        this.listener.holder.bindNotificationIcon(this.listener.match);
      }
    }
  }
}

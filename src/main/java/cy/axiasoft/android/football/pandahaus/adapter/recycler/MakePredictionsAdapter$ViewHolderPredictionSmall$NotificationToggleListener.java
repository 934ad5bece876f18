package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.tasks.MatchNotifyTask;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

/**
 * Click handler for one row's notification bell, tied to a single holder and match.
 */
class MakePredictionsAdapter$ViewHolderPredictionSmall$NotificationToggleListener implements View.OnClickListener {
  final MakePredictionsAdapter.ViewHolderPredictionSmall holder;
  final FutbolMatch match;

  MakePredictionsAdapter$ViewHolderPredictionSmall$NotificationToggleListener(MakePredictionsAdapter.ViewHolderPredictionSmall holder,
      FutbolMatch match) {
    this.holder = holder;
    this.match = match;
  }

  @Override
  public void onClick(View v) {
    // if the task reports a failure, the callback reverts the change

    // toggle the flags
    if (this.holder.notificationOn) {
      this.holder.notificationOn = !this.holder.notificationOn;
    } else {
      this.holder.notificationOn = !this.holder.notificationOn;
    }

    // Both branches above flip notificationOn, so it now holds the new state the task is asked to
    // apply.
    MatchNotifyTask.OnResultListener onResultListener =
        new MakePredictionsAdapter$ViewHolderPredictionSmall$NotificationToggleListener$NotificationToggleCallback(this);

    MatchNotifyTask matchNotifyTask =
        new MatchNotifyTask(this.holder.adapter.activity, this.holder.notificationOn, this.match, onResultListener);
    matchNotifyTask.start();
    // The match and icon change at once, without waiting for the task. The callback reverts them
    // if the task fails.
    this.match.setNotificationsEnabled(this.holder.notificationOn);
    this.holder.bindNotificationIcon(this.match);
  }
}

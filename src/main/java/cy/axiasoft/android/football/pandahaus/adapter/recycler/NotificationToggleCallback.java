package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.MatchNotifyTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

class NotificationToggleCallback implements MatchNotifyTask.OnResultListener {
	final MatchNotificationClickListener clickListener;

	NotificationToggleCallback(MatchNotificationClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onResult(boolean result) {
		if (!result) {
			// Roll the local state back when the server change failed
			if (clickListener.holder.adapter.activityRef != null
					&& clickListener.holder.adapter.activityRef.get() != null) {
				// The toast and the rollback are skipped when the activity is gone.
				ToastUtil.showShortResource(clickListener.holder.adapter.activityRef.get(), R
						.string.failed_to_change_notification_settings);
				// The holder's flag still holds the value the click requested, so negating it
				// restores the previous setting; for example, a request for true writes false
				// back. refreshMatch then rebinds every row of the match.
				clickListener.match.setNotificationsEnabled(!clickListener.holder.notificationsOn);
				clickListener.holder.adapter.refreshMatch(clickListener.match);
			}
		}
	}
}

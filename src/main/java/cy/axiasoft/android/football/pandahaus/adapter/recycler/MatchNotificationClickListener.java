package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.tasks.MatchNotifyTask;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

class MatchNotificationClickListener implements View.OnClickListener {
	final FutbolMatch match;
	final FixturesByDateAdapter.ViewHolderMatch holder;

	MatchNotificationClickListener(FixturesByDateAdapter.ViewHolderMatch holder, FutbolMatch match) {
		this.holder = holder;
		this.match = match;
	}

	@Override
	public void onClick(View v) {
		if (holder.notificationsOn) {
			holder.notificationsOn = !holder.notificationsOn;
		} else {
			holder.notificationsOn = !holder.notificationsOn;
		}
		new MatchNotifyTask(holder.adapter.activityRef.get(), holder.notificationsOn, match,
				new NotificationToggleCallback(this)).start();
		// The local update follows the task's start without waiting for it, so the bell changes
		// immediately.
		match.setNotificationsEnabled(holder.notificationsOn);
		holder.adapter.refreshMatch(match);
	}
}

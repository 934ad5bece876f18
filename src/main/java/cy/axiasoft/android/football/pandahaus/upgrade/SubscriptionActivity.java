package cy.axiasoft.android.football.pandahaus.upgrade;

import android.os.Bundle;

import cy.axiasoft.android.football.pandahaus.SessionActivity;

/**
 * The signed-in user's subscription (plans, status, cancel), opened from settings and the center
 * VIP tile with request code 49: the screen for SubscriptionFragment, which sets RESULT_OK and
 * finishes when the subscription changes.
 */
public class SubscriptionActivity extends SessionActivity {

	public static final String TAG = SubscriptionActivity.class.getSimpleName();

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, SubscriptionFragment.newInstance(), SubscriptionFragment.class.getSimpleName())
					.commit();
		}
	}

	@Override
	protected void onTitleClicked() {
	}

	@Override
	public String getScreenName() {
		return TAG;
	}
}

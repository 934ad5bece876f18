package cy.axiasoft.android.r360.core.ui;

import android.app.Activity;

/**
 * Root of the app's activities. Adds to the base library activity (font scale cap, Bridge state,
 * getSafeIntent) getActiveActivity and checkState.
 */
public abstract class BaseActivity extends cy.axiasoft.android.r360.core.base.BaseActivity {

	/**
	 * This activity while it is still usable; null once it is finishing or destroyed, so late
	 * callbacks can tell that the screen is gone.
	 */
	public Activity getActiveActivity() {
		if (isFinishing() || isDestroyed())
			return null;
		return this;
	}

	/**
	 * Throws when the activity is already destroyed, so work that needs it as a context stops
	 * there.
	 */
	public void checkState() {
		if (isDestroyed())
			throw new IllegalStateException("Activity " + this + " has been destroyed.");
	}
}

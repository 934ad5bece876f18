package cy.axiasoft.android.r360.core.ui;

import android.app.Activity;
import android.content.Context;

/**
 * Root of the app's activities. Adds to the base library activity (font scale cap, Bridge state,
 * getSafeIntent) the accessors that screens share with fragments, so code moved between the two
 * keeps working.
 */
public abstract class BaseActivity extends cy.axiasoft.android.r360.core.base.BaseActivity {

	/**
	 * This activity as a context.
	 */
	public Context getActivityContext() {
		return this;
	}

	/**
	 * This activity as a context.
	 */
	public Context getContext() {
		return this;
	}

	/**
	 * This activity as a context.
	 */
	public Context getHostContext() {
		return this;
	}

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

package cy.axiasoft.android.r360.core.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.livefront.bridge.Bridge;

public class BaseActivity extends AppCompatActivity {

	boolean fontScaleApplied = false;

	/*
	 * Returns the intent, or null when this activity was started for a result
	 * by an activity of another package.
	 */
	public Intent getSafeIntent() {
		if (getCallingActivity() != null && !getCallingActivity().getPackageName().equals(getPackageName()))
			return null;
		return super.getIntent();
	}

	/*
	 * Caps the font scale once before the base context is attached: scales
	 * above 1.4 become 1.1, other scales become 1.0.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		// Works on a copy, so the configuration of newBase is not altered.
		Configuration override = new Configuration(newBase.getResources().getConfiguration());
		// Runs once per activity instance. A scale of exactly 1.0 needs no override.
		if (fontScaleApplied == false && override.fontScale != 1.0f) {
			fontScaleApplied = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				if (override.fontScale > 1.4f) {
					override.fontScale = 1.1f;
				} else {
					override.fontScale = 1.0f;
				}
				// Apply the capped font scale to this activity
				try {
					// Must run before super.attachBaseContext. The platform throws
					// IllegalStateException once resources exist or an override was already
					// applied, and that exception is ignored here.
					applyOverrideConfiguration(override);
				} catch (IllegalStateException e) {}
				super.attachBaseContext(newBase);
			} else {
				// Attached first, because applyFontScale writes into getBaseContext().
				super.attachBaseContext(newBase);
				applyFontScale(override);
			}

		} else {
			super.attachBaseContext(newBase);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Replaced with an empty bundle, so Bridge.restoreInstanceState never receives null.
		if (savedInstanceState == null) {
			savedInstanceState = new Bundle();
		}
		super.onCreate(savedInstanceState);
		// Exceptions are ignored, so a failure here does not stop creation.
		try {
			Bridge.restoreInstanceState(this, savedInstanceState);
		} catch (Exception ex) {}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			Bridge.clear(this);
		} catch (Exception ex) {}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			Bridge.saveInstanceState(this, outState);
		} catch (Exception ex) {}
	}

	/*
	 * Caps the font scale and writes it into the base context's resources;
	 * used below API 17, where the override configuration is not applied.
	 */

	public void applyFontScale(Configuration configuration) {
		// Mutates the given configuration. Example: scale 1.5 becomes 1.1, and with density 2.0
		// scaledDensity becomes 2.2; scale 1.3 becomes 1.0.
		if (configuration.fontScale != 1.0f) {
			if (configuration.fontScale > 1.4f) {
				configuration.fontScale = 1.1f;
			} else {
				configuration.fontScale = 1.0f;
			}

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			try {
				wm.getDefaultDisplay().getMetrics(metrics);
				metrics.scaledDensity = configuration.fontScale * metrics.density;
				getBaseContext().getResources().updateConfiguration(configuration, metrics);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
}

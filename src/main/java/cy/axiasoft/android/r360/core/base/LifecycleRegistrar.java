/*
 * Connects Bridge to Icepick: register initializes Bridge with the application and a handler whose
 * save and restore callbacks hand each target's state to Icepick, so the Bridge calls in the base
 * activity and fragment reach Icepick.
 */
package cy.axiasoft.android.r360.core.base;

import android.app.Application;
import android.os.Bundle;

import com.livefront.bridge.Bridge;
import com.livefront.bridge.SavedStateHandler;

import icepick.Icepick;

public class LifecycleRegistrar {
	public static void register(Application application) {
		// Both callbacks pass the target and bundle to Icepick exactly as received.
		Bridge.initialize(application, new SavedStateHandler() {
			@Override
			public void saveInstanceState(Object target, Bundle outState) {
				Icepick.saveInstanceState(target, outState);
			}
			@Override
			public void restoreInstanceState(Object target, Bundle savedInstanceState) {
				Icepick.restoreInstanceState(target, savedInstanceState);
			}
		});
	}
}

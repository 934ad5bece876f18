/*
 * Fetches the points settings from the server and mirrors selected keys into app preferences, then
 * lets a ShareActivity host re-run its consent setup. The two register-code keys are written only
 * when present. The six remaining keys are written when present and removed when absent, so no
 * earlier value lingers. Any exception, including one from a null reply, silently abandons the
 * keys not yet processed, while those already handled stay written; no dialog is shown and network
 * and service errors are ignored.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;

import org.json.JSONObject;

public class PointsSettingsTask extends ApiTask {
	
	private static String TAG = PointsSettingsTask.class.getSimpleName();
	
	public PointsSettingsTask(AbstractActivity activity) {
		super(activity);
	}

	/**
	 * Left empty so this background refresh shows no loading dialog.
	 */
	@Override
	protected void onPreExecute() {
	}
	
	
	@Override
	protected void runInBackground() {
	    
	       try {
	              JSONObject addResult = getService().getSessionObject("points/settings", false);
	              // Values are stored as strings via optString whatever their JSON type, so a
	              // number 24 is saved as "24"; these two keys keep their previous value when the
	              // server omits them.
	              if (addResult.has("REGISTER_FOLLOW_CODE_PTS"))
	                     AppPreferences.saveRawPref(getActivity(), "REGISTER_FOLLOW_CODE_PTS", addResult.optString("REGISTER_FOLLOW_CODE_PTS"));
	              if (addResult.has("REGISTER_WITH_SHORTCUT_CODE_PTS"))
	                     AppPreferences.saveRawPref(getActivity(), "REGISTER_WITH_SHORTCUT_CODE_PTS", addResult.optString("REGISTER_WITH_SHORTCUT_CODE_PTS"));

	              // When the server omits a key the preference is removed, so later reads find it
	              // unset instead of an old value.
	              if (addResult.has("allowWalletCreationAfterXhours"))
	                     AppPreferences.saveRawPref(getActivity(), "allowWalletCreationAfterXhours", addResult.optString("allowWalletCreationAfterXhours"));
	              else
	                     AppPreferences.removePref(getActivity(), "allowWalletCreationAfterXhours");

	              if (addResult.has("allowInternalTransfersAfterXhours"))
	                     AppPreferences.saveRawPref(getActivity(), "allowInternalTransfersAfterXhours", addResult.optString("allowInternalTransfersAfterXhours"));
	              else
	                     AppPreferences.removePref(getActivity(), "allowInternalTransfersAfterXhours");

	              if (addResult.has("allowPointsExchangeAfterXhours"))
	                     AppPreferences.saveRawPref(getActivity(), "allowPointsExchangeAfterXhours", addResult.optString("allowPointsExchangeAfterXhours"));
	              else
	                     AppPreferences.removePref(getActivity(), "allowPointsExchangeAfterXhours");

	              if (addResult.has("liftHourRestrictionsForReferredUsers"))
	                     AppPreferences.saveRawPref(getActivity(), "liftHourRestrictionsForReferredUsers", addResult.optString("liftHourRestrictionsForReferredUsers"));
	              else
	                     AppPreferences.removePref(getActivity(), "liftHourRestrictionsForReferredUsers");
	              
	              // Both consent keys are updated in runInBackground, before onSuccess calls
	              // initConsent on a ShareActivity host.
	              if (addResult.has("euAdConsentReset"))
	                     AppPreferences.saveRawPref(getActivity(), "euAdConsentReset", addResult.optString("euAdConsentReset"));
	              else
	                     AppPreferences.removePref(getActivity(), "euAdConsentReset");

	              if (addResult.has("euAdConsentShow"))
	                     AppPreferences.saveRawPref(getActivity(), "euAdConsentShow", addResult.optString("euAdConsentShow"));
	              else
	                     AppPreferences.removePref(getActivity(), "euAdConsentShow");
	              
	       } catch (Exception ex) {
	              
	       }
	}

	@Override
	protected void onSuccess() {
	    // A cancelled task skips the consent setup.
	    if (isCancelled())
            return;
	    if (getActivity() instanceof ShareActivity)
	        ((ShareActivity) getActivity()).initConsent();
	}
	
	@Override
	protected void onComplete() {
	    // Dismisses any dialog registered under this class's TAG; onPreExecute here shows none.
	    dismissDialogByTag(TAG);
	}
	
	@Override
	protected void onNetworkError() {
	}
	
	@Override
	protected void onServiceError() {
	}
}

/* Stand-in for the User Messaging Platform consent SDK (com.google.android.ump), which no
 * registry here serves: a plain replacement with only the members the app calls. It answers as the
 * consent service does for a user whose consent is needed: once the app asks
 * (requestConsentInfoUpdate), consent is REQUIRED and a form is there. Like the SDK it keeps the
 * status in the app's own storage; the form shows as a plain dialog. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class UserMessagingPlatform {

    /** The consent status the app's asking left, in the app's storage (UNKNOWN until it asks). */
    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("com.google.android.ump", Context.MODE_PRIVATE);
    }

    private static int status(Context context) {
        return store(context).getInt("consentStatus", ConsentInformation.ConsentStatus.UNKNOWN);
    }

    /** Consent information that turns REQUIRED, with a form, once an update is requested. */
    public static ConsentInformation getConsentInformation(final Context context) {
        return new ConsentInformation() {
            @Override
            public int getConsentStatus() {
                return status(context);
            }

            @Override
            public boolean isConsentFormAvailable() {
                return status(context) == ConsentStatus.REQUIRED;
            }

            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                    OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
                store(context).edit().putInt("consentStatus", ConsentStatus.REQUIRED).apply();
                if (onSuccess != null) onSuccess.onConsentInfoUpdateSuccess();
            }

            @Override
            public void reset() {
                store(context).edit().remove("consentStatus").apply();
            }
        };
    }

    /** Before the app has asked there is no form: the failure listener hears so. A shown form is a dialog that stays until the user answers (never here). */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        if (status(context) != ConsentInformation.ConsentStatus.REQUIRED) {
            if (onFailure != null) onFailure.onConsentFormLoadFailure(new FormError(1, "No consent form available"));
            return;
        }
        if (onSuccess != null) onSuccess.onConsentFormLoadSuccess(new ConsentForm() {
            @Override
            public void show(Activity activity, OnConsentFormDismissedListener listener) {
                new android.app.AlertDialog.Builder(activity).setMessage("Consent form").setCancelable(false).show();
            }
        });
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}

/* Stand-in for the User Messaging Platform consent SDK (com.google.android.ump), which no
 * registry here serves: a plain replacement with only the members the app calls. It answers that
 * no consent is required and has no form to show, unless a test requires consent. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {

    private static int status = ConsentInformation.ConsentStatus.UNKNOWN;
    /** Off unless a test's own call sets it: then an update answers REQUIRED and a form is there. */
    private static boolean consentRequired = false;

    /** For tests: whether an update answers that consent is required (it answers NOT_REQUIRED otherwise). */
    public static void setConsentRequired(boolean required) {
        consentRequired = required;
        status = ConsentInformation.ConsentStatus.UNKNOWN;
    }

    /** Consent information that turns NOT_REQUIRED (or REQUIRED, see setConsentRequired) once an update is requested. */
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public int getConsentStatus() {
                return status;
            }

            @Override
            public boolean isConsentFormAvailable() {
                return consentRequired;
            }

            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                    OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
                status = consentRequired ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
                if (onSuccess != null) onSuccess.onConsentInfoUpdateSuccess();
            }

            @Override
            public void reset() {
                status = ConsentStatus.UNKNOWN;
            }
        };
    }

    /** Without required consent there is no form: the failure listener hears so. A shown form is a dialog that stays until the user answers (never here). */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        if (!consentRequired) {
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

/* Stand-in for the User Messaging Platform consent SDK (com.google.android.ump), which no
 * registry here serves: a plain replacement with only the members the app calls. It answers that
 * no consent is required and has no form to show. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {

    private static int status = ConsentInformation.ConsentStatus.UNKNOWN;

    /** Consent information that turns NOT_REQUIRED once an update is requested. */
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public int getConsentStatus() {
                return status;
            }

            @Override
            public boolean isConsentFormAvailable() {
                return false;
            }

            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                    OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
                status = ConsentStatus.NOT_REQUIRED;
                if (onSuccess != null) onSuccess.onConsentInfoUpdateSuccess();
            }

            @Override
            public void reset() {
                status = ConsentStatus.UNKNOWN;
            }
        };
    }

    /** There is no form: the failure listener hears so. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        if (onFailure != null) onFailure.onConsentFormLoadFailure(new FormError(1, "No consent form available"));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}

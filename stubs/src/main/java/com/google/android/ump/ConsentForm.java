/* Stand-in for the User Messaging Platform consent SDK (com.google.android.ump), which no
 * registry here serves: a plain replacement with only the members the app calls. It answers that
 * no consent is required and has no form to show. */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener listener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

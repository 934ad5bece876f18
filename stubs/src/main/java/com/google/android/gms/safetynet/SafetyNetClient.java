// Stand-in for Play services' SafetyNet reCAPTCHA API (com.google.android.gms.safetynet, the
// play-services-safetynet AAR): on a device the check runs in Play services, which the host
// lacks. A plain replacement with only the members the app calls: the check answers as a device
// does once the person has passed it, with a completed task holding a fresh, non-empty token
// (tasks from the served play-services-tasks).
package com.google.android.gms.safetynet;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class SafetyNetClient {

    private static final SecureRandom RANDOM = new SecureRandom();

    SafetyNetClient() {
    }

    /** The person passes the check for this site key: a new token each time. */
    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        byte[] token = new byte[48];
        RANDOM.nextBytes(token);
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse(
                Base64.encodeToString(token, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)));
    }
}

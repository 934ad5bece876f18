// Stand-in for Play services' SafetyNet reCAPTCHA API (com.google.android.gms.safetynet, the
// play-services-safetynet AAR): on a device the check runs in Play services, which the host
// lacks. A plain replacement with only the members the app calls: the check answers as a device
// does once the person has passed it, with a completed task holding a fresh, non-empty token
// (tasks from the served play-services-tasks).
package com.google.android.gms.safetynet;

public interface SafetyNetApi {

    /** The answer of a passed reCAPTCHA check: the token the app's server verifies. */
    class RecaptchaTokenResponse {
        private final String tokenResult;

        RecaptchaTokenResponse(String tokenResult) {
            this.tokenResult = tokenResult;
        }

        public String getTokenResult() {
            return tokenResult;
        }
    }
}

/* Stand-in for the User Messaging Platform consent SDK (com.google.android.ump), which no
 * registry here serves: a plain replacement with only the members the app calls (the answers are
 * UserMessagingPlatform's). */
package com.google.android.ump;

public class ConsentRequestParameters {
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(Builder builder) {
        this.tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
    }

    public static class Builder {
        private boolean tagForUnderAgeOfConsent;

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}

/* Stand-in for the User Messaging Platform consent SDK (com.google.android.ump), which no
 * registry here serves: a plain replacement with only the members the app calls (the answers are
 * UserMessagingPlatform's). */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}

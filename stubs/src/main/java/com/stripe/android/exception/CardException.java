// Stand-in for Stripe Android (com.stripe:stripe-android, served only in pre-AndroidX versions
// that need the old support libraries): billing, so a plain stand-in. No card is ever charged or
// tokenized: createToken answers that the card was declined, unless a test has set a token with
// Stripe.setTestToken. Only the members the app calls.
package com.stripe.android.exception;

/** A card error, with Stripe's error code and decline code. */
public class CardException extends Exception {
    private final String code;
    private final String declineCode;

    public CardException(String message, String code, String declineCode) {
        super(message);
        this.code = code;
        this.declineCode = declineCode;
    }
}

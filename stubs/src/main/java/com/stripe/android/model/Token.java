// Stand-in for Stripe Android (com.stripe:stripe-android, served only in pre-AndroidX versions
// that need the old support libraries): billing, so a plain stand-in. No card is ever charged or
// tokenized: createToken answers that the card was declined, unless a test has set a token with
// Stripe.setTestToken. Only the members the app calls.
package com.stripe.android.model;

public class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

// Stand-in for Stripe Android (com.stripe:stripe-android, served only in pre-AndroidX versions
// that need the old support libraries): billing, so a plain stand-in. No card is ever charged or
// tokenized: createToken answers that the card was declined, unless a test has set a token with
// Stripe.setTestToken. Only the members the app calls.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.exception.CardException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

public class Stripe {
    private static Token testToken;

    public Stripe(Context context) {
    }

    /**
     * For tests only: the next createToken call answers with this token instead of declining.
     * Used once, then cleared.
     */
    public static void setTestToken(Token token) {
        testToken = token;
    }

    /** Answers on the main thread afterwards, as the SDK does: declined, unless a test set a token. */
    public void createToken(final Card card, final String publishableKey, final TokenCallback callback) {
        final Token token = testToken;
        testToken = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    callback.onSuccess(token);
                } else {
                    callback.onError(new CardException("Your card was declined.", "card_declined", "generic_decline"));
                }
            }
        });
    }
}

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: a plain
 * replacement with only the members the app calls. No ad is ever loaded or shown. */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Never loaded here, so an instance only exists if a caller makes one. show() reports a failure
 * to show, on the main thread afterwards (as the SDK delivers its callbacks), to whichever
 * callback is set by then: the app sets it right after calling show().
 */
public abstract class InterstitialAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(0, "Ads are not available", "com.google.android.gms.ads"));
                }
            }
        });
    }
}

/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: a plain
 * replacement with only the members the app calls. No ad is ever loaded or shown. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}

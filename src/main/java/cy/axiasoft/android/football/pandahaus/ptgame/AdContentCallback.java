/*
 * Moves the game on to its result screen once a full-screen interstitial ad ends. When the ad is
 * dismissed or fails to show, it clears the activity's ad reference, starts the intent held by its
 * AdShowListener and finishes the activity. Only a dismissal adds the "nowait" extra.
 */
package cy.axiasoft.android.football.pandahaus.ptgame;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdContentCallback extends FullScreenContentCallback {
    final AdShowListener listener;

    AdContentCallback(AdShowListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        listener.activity.interstitialAd = null;
        listener.intent.putExtra("nowait", true);
        listener.activity.startActivity(listener.intent);
        listener.activity.finishWithResult(true);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        listener.activity.interstitialAd = null;
        listener.activity.startActivity(listener.intent);
        listener.activity.finishWithResult(true);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        // Clearing the reference once the ad is on screen means a later launchResultOrAd call
        // opens the result screen directly instead of trying to show this ad again.
        listener.activity.interstitialAd = null;
    }
}

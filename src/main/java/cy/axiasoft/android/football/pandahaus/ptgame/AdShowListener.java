/*
 * Shows the game activity's pending interstitial when its DelayTask finishes, then attaches an
 * AdContentCallback that carries this listener's activity and result intent.
 */
package cy.axiasoft.android.football.pandahaus.ptgame;

import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.tasks.DelayTask;

class AdShowListener implements DelayTask.DelayListener {
    final PtsActivity activity;

    final Intent intent;

    AdShowListener(PtsActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onDelayFinished() {
        activity.interstitialAd.show(activity.getActivity());
        activity.interstitialAd.setFullScreenContentCallback(new AdContentCallback(this));
    }
}

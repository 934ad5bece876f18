/*
 * Holds the game config behind the floating image. A click plays the helper's animation on that
 * image, and AnimationEndListener opens the game when the animation ends.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import cy.axiasoft.android.r360.core.model.SyncConfig;

class ItemClickListener implements View.OnClickListener {
    final FetchCallback fetchCallback;
    final SyncConfig game;

    ItemClickListener(FetchCallback fetchCallback, SyncConfig syncConfig) {
        this.fetchCallback = fetchCallback;
        this.game = syncConfig;
    }

    @Override
    public void onClick(View v) {
        ConversationActivityHybridMass mass = fetchCallback.refreshRunnable.tickTask.mass;
        mass.animationHelper.animateView(mass.floatingImage, new AnimationEndListener(this));
    }
}

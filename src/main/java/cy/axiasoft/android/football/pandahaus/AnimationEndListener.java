/*
 * Runs when the click animation on the floating game image ends. It stops mass's animation helper,
 * hides the image and opens PtsStart with the clicked game.
 */
package cy.axiasoft.android.football.pandahaus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.view.View;

import cy.axiasoft.android.football.pandahaus.ptgame.PtsStart;

class AnimationEndListener extends AnimatorListenerAdapter {
    final ItemClickListener itemClickListener;

    AnimationEndListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ConversationActivityHybridMass mass = itemClickListener.fetchCallback.refreshRunnable.tickTask.mass;
        mass.animationHelper.stop();
        mass.floatingImage.setVisibility(View.GONE);
        // The session id is copied from the current match only when one exists. Otherwise the
        // SyncConfig keeps whatever id it already had and is still passed as the "game" extra.
        if (mass.currentMatch != null) {
            itemClickListener.game.setSessionId(mass.currentMatch.getId());
        }

        Intent intent = new Intent(mass.getBaseContext(), PtsStart.class);
        intent.putExtra("game", itemClickListener.game);
        mass.startActivity(intent);
    }
}

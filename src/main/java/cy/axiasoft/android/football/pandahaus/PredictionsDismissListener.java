/*
 * Ends the predictions showcase once its fade-out finishes. It removes the overlay from the
 * activity's drawer layout and then switches the activity to its home tab through showHomeTab.
 */
package cy.axiasoft.android.football.pandahaus;

import android.animation.Animator;

class PredictionsDismissListener implements Animator.AnimatorListener {
    final PredictionsContinueListener listener;

    PredictionsDismissListener(PredictionsContinueListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Removes the same overlay view that the fade ran on, reached through the continue
        // listener's showcase.
        listener.showcase.activity.drawerLayout.removeView(listener.view);
        listener.showcase.activity.showHomeTab();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}

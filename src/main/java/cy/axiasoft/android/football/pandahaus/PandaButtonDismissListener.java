/*
 * Ends the panda button showcase once its fade-out finishes. It removes the overlay from the
 * activity's drawer layout and then sets the activity's handlingNotification flag, instead of
 * starting another showcase step.
 */
package cy.axiasoft.android.football.pandahaus;

import android.animation.Animator;

class PandaButtonDismissListener implements Animator.AnimatorListener {
    final PandaButtonContinueListener listener;

    PandaButtonDismissListener(PandaButtonContinueListener listener) {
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
        listener.showcase.activity.handlingNotification = true;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}

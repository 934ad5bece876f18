/*
 * Ends the chat showcase once its fade-out finishes. It detaches the overlay from the activity's
 * drawer layout, then asks the activity for its next showcase step through postShowcase.
 */
package cy.axiasoft.android.football.pandahaus;

import android.animation.Animator;

class ChatDismissListener implements Animator.AnimatorListener {
    final ChatContinueListener listener;

    ChatDismissListener(ChatContinueListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Reaches the activity through the continue listener's showcase and removes the same
        // overlay view that the fade ran on.
        listener.showcase.activity.drawerLayout.removeView(listener.view);
        listener.showcase.activity.postShowcase();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}

/*
 * Runnable posted to the main looper by ViewAnimateTask; when run, it passes the task's view and
 * animation listener to HeightAnimator.collapse.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import cy.axiasoft.android.football.pandahaus.util.HeightAnimator;

class AnimateInRunnable implements Runnable {
    final ViewAnimateTask viewAnimateTask;

    AnimateInRunnable(ViewAnimateTask viewAnimateTask) {
        this.viewAnimateTask = viewAnimateTask;
    }

    @Override
    public void run() {
        HeightAnimator.collapse(viewAnimateTask.view, viewAnimateTask.listener);
    }
}

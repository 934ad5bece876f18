/*
 * On each timer tick, posts a new RefreshRunnable to mass.handler, so the refresh work runs on
 * that handler's thread rather than the timer's.
 */
package cy.axiasoft.android.football.pandahaus;

import java.util.TimerTask;

class ConversationActivityHybridMassTickTask extends TimerTask {
    final ConversationActivityHybridMass mass;

    ConversationActivityHybridMassTickTask(ConversationActivityHybridMass mass) {
        this.mass = mass;
    }

    @Override
    public void run() {
        mass.handler.post(new RefreshRunnable(this));
    }
}

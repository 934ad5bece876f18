/*
 * Does one refresh step per tick. With no active game but a current match it asks ActiveGameTask
 * for one via FetchCallback; with a visible active game it counts ticks toward hiding it.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.tasks.ActiveGameTask;

class RefreshRunnable implements Runnable {
    final ConversationActivityHybridMassTickTask tickTask;

    RefreshRunnable(ConversationActivityHybridMassTickTask tickTask) {
        this.tickTask = tickTask;
    }

    @Override
    public void run() {
        ConversationActivityHybridMass mass = tickTask.mass;
        if (mass.activeGame == null && mass.currentMatch != null) {
            new ActiveGameTask(mass.getActivity(), mass.currentMatch.getId(), null, new FetchCallback(this)).start();
        }
        else if (mass.activeGame != null && mass.floatingImage.getVisibility() == View.VISIBLE) {
            mass.tickCount ++;
            // hide the floating game after a few ticks without a click
            if (mass.tickCount > 2) {
                mass.activeGame = null;
                mass.floatingImage.setVisibility(View.GONE);
            }
        }
    }
}

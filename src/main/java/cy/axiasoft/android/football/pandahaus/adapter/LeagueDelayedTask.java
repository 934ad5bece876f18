/*
 * Tells the adapter's current listener that the tapped league's post at the stored position
 * changed, always passing 0 as the code.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;

class LeagueDelayedTask implements Runnable {
    final LeagueClickListener clickListener;

    LeagueDelayedTask(LeagueClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        OnItemRangeListener listener = clickListener.adapter.listener;
        listener.onItemRangeChanged(clickListener.post, clickListener.position, 0);
    }
}

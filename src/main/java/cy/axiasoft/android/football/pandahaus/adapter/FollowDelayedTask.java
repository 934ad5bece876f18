/*
 * Reports a follow change to the adapter's listener, read when the task runs, with code 1 if the
 * member is now verified and 2 otherwise.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;

class FollowDelayedTask implements Runnable {
    final FollowClickListener clickListener;

    FollowDelayedTask(FollowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        OnItemRangeListener listener = clickListener.adapter.listener;
        listener.onItemRangeChanged(clickListener.post, clickListener.position, clickListener.member.isVerified() ? 1 : 2);
    }
}

/*
 * Delivers a delayed row click: unless the action is an info item, it passes the action and its
 * bind-time position to the adapter's OnItemRangeListener.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

class DelayedClickRunnable implements Runnable {
    final ItemClickListener clickListener;

    DelayedClickRunnable(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void run() {
        if (clickListener.action.isInfo()) return;
        clickListener.adapter.listener.onItemRangeChanged(clickListener.action, clickListener.position, 0);
    }
}

/*
 * Deferred click action that reports the clicked post and its position to the adapter's range
 * listener, with a count of one.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

class ClickDelayRunnable implements Runnable {
    final ItemClickListener owner;

    ClickDelayRunnable(ItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.adapter.itemRangeListener.onItemRangeChanged(owner.item, owner.position, 1);
    }
}

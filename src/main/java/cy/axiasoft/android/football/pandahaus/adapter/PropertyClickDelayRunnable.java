package cy.axiasoft.android.football.pandahaus.adapter;

/**
 * Fires the adapter's range listener with the clicked item, its bind-time position and 0.
 */
class PropertyClickDelayRunnable implements Runnable {
    final PropertyItemClickListener itemClick;

    PropertyClickDelayRunnable(PropertyItemClickListener itemClick) {
        this.itemClick = itemClick;
    }

    @Override
    public void run() {
        // The listener is read again here, not at click time.
        itemClick.adapter.listener.onItemRangeChanged(itemClick.item, itemClick.position, 0);
    }
}

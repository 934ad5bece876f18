/*
 * Sets the parent FlashRunnable's view background to the parent's color, read when run rather than
 * at construction.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

class BackgroundColorRunnable implements Runnable {
    final FlashRunnable parent;

    BackgroundColorRunnable(FlashRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.view.setBackgroundColor(parent.color);
    }
}

/*
 * Runs on the main looper and applies the text captured by the timer task to the activity's
 * conversion.
 */
package cy.axiasoft.android.football.pandahaus;

class DelayedAmountRefreshTask implements Runnable {

    final DelayedAmountTimerTask parent;

    DelayedAmountRefreshTask(DelayedAmountTimerTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.activity.updateConversion(parent.text);
    }
}

/*
 * Fires on the Timer's background thread after the watcher's delay and posts the conversion to the
 * main looper, because Android views may only be updated from the UI thread.
 */
package cy.axiasoft.android.football.pandahaus;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class DelayedAmountTimerTask extends TimerTask {

    final AmountTextWatcher parent;
    final String text;

    DelayedAmountTimerTask(AmountTextWatcher parent, String text) {
        this.parent = parent;
        this.text = text;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(new DelayedAmountRefreshTask(this));
    }
}

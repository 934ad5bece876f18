/*
 * Fires on the Timer's background thread and posts a UrlHintRunnable to the main looper, because
 * views may only be changed on the main thread.
 */
package cy.axiasoft.android.core.cam;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

class UrlHintTask extends TimerTask {

	UrlHintWatcher watcher;
	UrlHintTask(UrlHintWatcher watcher) {
		super();
		this.watcher = watcher;
	}
	
	@Override public void run() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		UrlHintRunnable runnable = new UrlHintRunnable(this);
		mainHandler.post(runnable);
	}

}

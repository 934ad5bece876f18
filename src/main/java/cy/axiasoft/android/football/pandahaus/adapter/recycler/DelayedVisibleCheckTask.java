/*
 * Carries a scroll listener, a RecyclerView and four positions into a java.util.Timer callback,
 * which hands the whole task to DelayedVisibleCheckRunnable.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.TimerTask;

class DelayedVisibleCheckTask extends TimerTask {
	final NFTsForumPostsAdapter$ScrollListener scrollListener;
	final int low, high;
	final int fallbackPosition, preferredPosition;
	final RecyclerView recyclerView;

	DelayedVisibleCheckTask(NFTsForumPostsAdapter$ScrollListener scrollListener, int low, int high,
						    RecyclerView rv, int fallbackPosition,
							int preferredPosition) {
		this.scrollListener = scrollListener;
		this.low = low;
		this.high = high;
		this.recyclerView = rv;
		this.fallbackPosition = fallbackPosition;
		this.preferredPosition = preferredPosition;
	}

	@Override
	public void run() {

		// TimerTask.run executes on the Timer's background thread, so the runnable is posted to
		// the main looper, where views may be touched.
		new Handler(Looper.getMainLooper()).post(
				new DelayedVisibleCheckRunnable(this));

	}

}

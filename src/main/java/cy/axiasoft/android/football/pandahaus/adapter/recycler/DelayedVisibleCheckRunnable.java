package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.model.items.Post;

/**
 * Runs on the main thread, picks one visible position, marks its post in superlikedItems only once
 * and notifies that single item with a payload.
 */
class DelayedVisibleCheckRunnable implements Runnable {
	final DelayedVisibleCheckTask delayedTask;

	DelayedVisibleCheckRunnable(DelayedVisibleCheckTask task) {
		this.delayedTask = task;
	}

	@Override
	public void run() {

		int position = -1;
		// both bounds known: take the middle item
		if (delayedTask.low >= 0 && delayedTask.high >= 0) {
			// For example, low 4 and high 8 give position 6.
			position = ((delayedTask.low + delayedTask.high) / 2);
			// if high and low are same (or close to each other),
			//   find if middle point is near top or bottom
			if (delayedTask.high - delayedTask.low <= 1) {
				View child = delayedTask.scrollListener.layoutManager.findViewByPosition(delayedTask.high);
				if (child == null)
					position = delayedTask.low;
				else if (child.getTop() <= delayedTask.recyclerView.getHeight() / 2)
					position = delayedTask.high;
				else
					position = delayedTask.low;
			}
		}

		if (position >= 0) {
			Post post = delayedTask.scrollListener.adapter.getItem(position);
			if (post == null)
				return;

			// The membership check keeps a post from being added and notified twice.
			if (delayedTask.scrollListener.adapter.superlikedItems.contains(post) == false) {
				delayedTask.scrollListener.adapter.superlikedItems.add(post);
				delayedTask.scrollListener.adapter.notifyItemChanged(position, NFTsForumPostsAdapter.REQUEST_CODE_BASE);
			}
		}
		else if (delayedTask.low < 0 || delayedTask.high < 0) {
			// a bound is missing: fall back to the other known positions
			if (delayedTask.fallbackPosition >= 0)
				position = delayedTask.fallbackPosition;
			else position = delayedTask.preferredPosition;
			// Fallbacks are tried in order (fallbackPosition, preferredPosition, high, low), and
			// the first non-negative one wins.
			if (position < 0)
				position = delayedTask.high;
			if (position < 0)
				position = delayedTask.low;

			if (position >= 0) {
				Post post = delayedTask.scrollListener.adapter.getItem(position);
				if (post != null && delayedTask.scrollListener.adapter.
						superlikedItems.contains(post) == false) {

					delayedTask.scrollListener.adapter.superlikedItems.add(post);
					delayedTask.scrollListener.adapter.notifyItemChanged(position, NFTsForumPostsAdapter.REQUEST_CODE_BASE);
				}
			}
		}
	}
}

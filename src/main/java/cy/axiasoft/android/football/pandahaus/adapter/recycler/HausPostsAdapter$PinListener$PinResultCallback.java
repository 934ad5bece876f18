/*
 * Reports the result of a pin or unpin request started by the enclosing listener. It shows a toast
 * chosen from the listener's pin flag and the success flag. Only on success does it reload the
 * adapter's feed with the adapter's current room, filter key and value, and feed mode.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

import java.util.List;

class HausPostsAdapter$PinListener$PinResultCallback implements PinUnpinThreadTask.PinCallback {

	final HausPostsAdapter$PinListener pinListener;

	HausPostsAdapter$PinListener$PinResultCallback(HausPostsAdapter$PinListener pinListener) {
		this.pinListener = pinListener;
	}

	@Override
	public void onPinned(cy.axiasoft.android.r360.core.model.Post2 thread, boolean result,
			List<cy.axiasoft.android.r360.core.model.Post2> updatedThreads) {
		int resId = !pinListener.pin ? R.string.unpin_success : R.string.pin_success;
		// On failure the feed is left as it was; only the failure toast is shown.
		if(!result) {
			resId = !pinListener.pin ? R.string.unpin_fail : R.string.pin_fail;
			ToastUtil.showLongResource(pinListener.adapter.contextRef.get(), resId);
			return;
		}
		ToastUtil.showLongResource(pinListener.adapter.contextRef.get(), resId);
		pinListener.adapter.reloadFeed(pinListener.adapter.room, pinListener.adapter.filterKey, pinListener.adapter.filterValue, pinListener.adapter.feedMode);
	}
}

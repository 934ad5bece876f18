/*
 * Starts a pin or unpin task once the user accepts a confirmation dialog. onConfirm builds a
 * PinUnpinThreadTask from the adapter's context, the held source and the pin flag, gives it the
 * thread list and starts it. The result callback it passes reads this object's fields. Secondary
 * confirm and cancel do nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

import java.util.List;

class HausPostsAdapter$PinListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
	
	final HausPostsAdapter adapter;
	final SourceHolder sourceHolder;
	/**
	 * True to pin, false to unpin; the result callback reads it to pick its messages.
	 */
	final boolean pin;
	final List threads;


		HausPostsAdapter$PinListener(HausPostsAdapter adapter, SourceHolder sourceHolder, boolean pin, List threads) {
		this.adapter = adapter;
		this.sourceHolder = sourceHolder;
		this.pin = pin;
		this.threads = threads;
	}

	@Override
	public void onConfirm() {
		PinUnpinThreadTask task = new PinUnpinThreadTask(adapter.contextRef.get(), sourceHolder.source, pin, new HausPostsAdapter$PinListener$PinResultCallback(this));
    	task.setThreads(threads);
    	task.start();
	}

	@Override
	public void onSecondaryConfirm() {}

	@Override
	public void onCancel() {}
	
	
}

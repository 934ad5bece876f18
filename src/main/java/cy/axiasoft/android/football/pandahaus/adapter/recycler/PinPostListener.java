/*
 * Starts a pin or unpin request once the user confirms a dialog: onConfirm builds a
 * PinUnpinThreadTask for the source post with the pin flag and this listener's threads, and hands
 * results to a PinResultListener that reads this object's fields back.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment.ConfirmDeleteListener;

import java.util.List;

class PinPostListener implements ConfirmDeleteListener {
  final List threads;
  final boolean pin;
  final TeamForumPostsAdapter adapter;
  final SourceHolder source;

  PinPostListener(TeamForumPostsAdapter adapter, SourceHolder source, boolean pin,
      List threads) {
    this.adapter = adapter;
    this.source = source;
    this.pin = pin;
    this.threads = threads;
  }

  @Override
  public void onConfirm() {
    PinUnpinThreadTask task = new PinUnpinThreadTask(
        adapter.activityRef.get(),
        source.source,
        pin,
        new PinResultListener(this));
    task.setThreads(threads);
    task.start();
  }

  /**
   * Only the main confirmation starts a request; the other two callbacks do nothing.
   */
  @Override
  public void onSecondaryConfirm() {
  }

  @Override
  public void onCancel() {
  }
}

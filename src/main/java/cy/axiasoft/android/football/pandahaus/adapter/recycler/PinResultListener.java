/*
 * Shows the result of a pin or unpin request as a toast and, only on success, updates the
 * adapter's pinned state.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.PinUnpinThreadTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.List;

class PinResultListener implements PinUnpinThreadTask.PinCallback {
  final PinPostListener listener;
  PinResultListener(PinPostListener listener) {
    this.listener = listener;
  }

  @Override
  public void onPinned(Post2 post, boolean success, List<Post2> posts) {
    int successInt;
    // For example, pin false picks unpin_success here and unpin_fail below; pin true picks the pin
    // strings.
    successInt = !listener.pin ? R.string.unpin_success : R.string.pin_success;
    if (!success) {
      int failInt;
      failInt = !listener.pin ? R.string.unpin_fail : R.string.pin_fail;
      ToastUtil.showLongResource(
          listener.adapter.activityRef.get(),
          failInt);
      return;
    }
    ToastUtil.showLongResource(listener.adapter.activityRef.get(), successInt);

    // The confirmed source post is toggled first, then every post the task returns, so a null or
    // empty list toggles just the source.
    listener.adapter.togglePinned(listener.source.source);
    if (posts != null && posts.size() > 0) {
      for (Post2 pinned : posts) {
        listener.adapter.togglePinned(pinned);
      }
    }
  }
}

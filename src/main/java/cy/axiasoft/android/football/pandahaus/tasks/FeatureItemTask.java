/*
 * Asks the server to set or clear the featured state of a marketplace listing. The change is
 * copied onto the local Post2 listing only when the server does not report failure. The listener
 * then gets the same item on success or null on failure, and a loading dialog is shown around the
 * work.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeatureItemTask extends ApiTask {

  public interface ItemListener {
    void onResult(Post2 item);
  }

  private static final String TAG = FeatureItemTask.class.getSimpleName();
  private final Post2 item;
  private boolean featured;
  private final ItemListener listener;
  private boolean quiet;
  private boolean failed = false;

  public FeatureItemTask(AbstractActivity activity, Post2 item, boolean featured, ItemListener listener) {
    super(activity);
    this.listener = listener;
    this.item = item;
    this.featured = featured;
  }

  @Override
  protected void runInBackground() {
    // item.getListing() must be non-null, because its id is read here and its featured flag is set
    // later.
    Long postId = item.getListing().getId();
    List params = new ArrayList();
    params.add(new Pair("action", "feature"));
    params.add(new Pair("id", ""+postId));
    params.add(new Pair("featured", ""+featured));
    try {
      JSONObject json = getService().postFormObject("intranet/marketplace/" + item.getGroupId(), params, false);
      // optBoolean treats a missing success key as false, so that also counts as failure. A null
      // reply is not treated as failure, and the local featured flag is still updated.
      if (json != null && !json.optBoolean("success")) {
        failed = true;
      }
      if (!failed) {
        item.getListing().setFeatured(featured);
      }
    } catch (Exception e) {
      Logger.logWarning(TAG, "error", e);
      failed = true;
    }
  }

  @Override
  protected void onComplete() {
    dismissDialog();
  }

  @Override
  protected void onSuccess() {
    // With no listener the result is dropped, but the local flag has already been changed in the
    // background step.
    if (listener == null) return;

    if (!failed) {
      listener.onResult(item);
    } else {
      listener.onResult(null);
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if (!quiet) {
      showLoadingDialog(0, R.string.please_wait_message);
    }
  }

}

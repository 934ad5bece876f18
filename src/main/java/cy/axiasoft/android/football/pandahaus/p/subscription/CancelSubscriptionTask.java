/*
 * Posts an empty form to the subscription cancel endpoint. When the JSON reply has a "status" key,
 * it parses the reply into a Subscription2 and saves the raw reply through AppPreferences. The
 * parsed value is kept in a field so that onSuccess can hand it to the CancelResultListener.
 * onPreExecute shows a loading dialog registered under TAG, and onComplete hides it by the same
 * tag.
 */
package cy.axiasoft.android.football.pandahaus.p.subscription;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Subscription2;

import java.util.ArrayList;

import org.json.JSONObject;

public class CancelSubscriptionTask extends ApiTask<Void, Void, Void> {
  private static final String TAG = CancelSubscriptionTask.class.getSimpleName();
  private CancelResultListener listener;
  /**
   * Stays null unless a reply with "status" arrives, so null is what the listener sees after any
   * failure.
   */
  Subscription2 subscription = null;

  public CancelSubscriptionTask(AbstractActivity activity, CancelResultListener listener) {
    super(activity);
    this.listener = listener;
  }

  @Override
  protected void runInBackground() {
    // The form body is empty; this task adds no parameters of its own.
    ArrayList<Pair<String, String>> params = new ArrayList<>();
    try {
      JSONObject response = getService().postFormObject("payments/stripe/subscription/cancel", params, false);
      // A reply without "status" counts as no subscription, and the stored preferences are left as
      // they were.
      if (response != null && response.has("status")) {
        subscription = CoreEntityFactory.parseSubscription(response);
        // The raw JSON reply is saved rather than the parsed object, so the stored copy keeps the
        // server's shape.
        AppPreferences.saveStripeSubscription(response, getActivity());
      }
    } catch (AuthenticationException e) {
      // Failures are only printed, and the listener then receives null.
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onComplete() {
    hideDialog(TAG);
  }

  @Override
  protected void onSuccess() {
    if (listener != null)
      listener.onResult(subscription);
  }

  @Override
  protected void onServiceError() {

  }

  @Override
  protected void onPreExecute() {
    // With no current user the method returns before the dialog is presented.
    if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) return;
    presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
  }

  /**
   * Receives the parsed subscription, or null when the request failed or the reply had no status.
   */
  public interface CancelResultListener {
    public void onResult(Subscription2 subscription);
  }
}

/*
 * Posts an empty form to the subscription nocancel endpoint and handles the reply exactly as the
 * cancel task does. A reply with "status" is parsed into a Subscription2 and saved raw through
 * AppPreferences. A reply without "status", or any caught exception, leaves the subscription null.
 * onSuccess hands the field to NoCancelResultListener. A loading dialog registered under TAG is
 * shown in onPreExecute and hidden by tag in onComplete.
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

public class NoCancelSubscriptionTask extends ApiTask<Void, Void, Void> {
  private static final String TAG = NoCancelSubscriptionTask.class.getSimpleName();
  private NoCancelResultListener listener;
  /**
   * The result passed from runInBackground to onSuccess; it stays null on failure.
   */
  Subscription2 subscription = null;

  public NoCancelSubscriptionTask(AbstractActivity activity, NoCancelResultListener listener) {
    super(activity);
    this.listener = listener;
  }

  @Override
  protected void runInBackground() {
    ArrayList<Pair<String, String>> params = new ArrayList<>();
    try {
      // No form fields are added, so the request body is empty.
      JSONObject response = getService().postFormObject("payments/stripe/subscription/nocancel", params, false);
      if (response != null && response.has("status")) {
        subscription = CoreEntityFactory.parseSubscription(response);
        // Only a reply with "status" reaches this save, so stored data is replaced only by a
        // parsable subscription.
        AppPreferences.saveStripeSubscription(response, getActivity());
      }
    } catch (AuthenticationException e) {
      // Exceptions are printed and otherwise ignored; the listener then gets null.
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
    // Without a current user the dialog is skipped.
    if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) return;
    presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
  }

  /**
   * Receives the updated subscription, or null if the request failed or the reply had no status.
   */
  public interface NoCancelResultListener {
    public void onResult(Subscription2 subscription);
  }
}

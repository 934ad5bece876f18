/*
 * Posts an empty form to the credit-subscribe endpoint and parses a reply carrying "status" into a
 * Subscription2. A ServiceException whose error data holds an "error" entry supplies errorMessage
 * instead. onSuccess passes the subscription and the message together to the
 * CreditSubscribeListener. Unlike the cancel tasks, the reply is not saved to AppPreferences. A
 * dialog registered under TAG is shown in onPreExecute when a user exists and hidden by tag in
 * onComplete.
 */
package cy.axiasoft.android.football.pandahaus.p.subscription;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Subscription2;

import java.util.ArrayList;

import org.json.JSONObject;

public class CreditSubscribeTask extends ApiTask<Void, Void, Void> {
  public static String TAG = CreditSubscribeTask.class.getSimpleName();
  private CreditSubscribeListener listener;
  Subscription2 subscription;
  /**
   * Holds the server's error text when one was sent; otherwise it stays null.
   */
  String errorMessage = null;

  public CreditSubscribeTask(AbstractActivity activity, CreditSubscribeListener listener) {
    super(activity);
    this.listener = listener;
  }

  @Override
  protected void runInBackground() {
    ArrayList<Pair<String, String>> params = new ArrayList<>();
    try {
      JSONObject response = getService().postFormObject("payments/stripe/creditsubscribe", params, false);
      if (response != null && response.has("status")) {
        // The parsed result is only handed to the listener, never stored locally.
        subscription = CoreEntityFactory.parseSubscription(response);
      }
    } catch (AuthenticationException e) {
      // Authentication failures are only printed, leaving both result fields null.
      e.printStackTrace();
    } catch (ServiceException e) {
      e.printStackTrace();
      // Both checks guard the lookup: error data may be null, and without an "error" key the
      // message stays null.
      if (e.getErrorData() != null && e.getErrorData().containsKey("error")) {
        errorMessage = e.getErrorData().get("error");
      }
    } catch (Exception e) {
      // Any other exception is printed without setting a message, so the listener receives null
      // for both values.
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
      listener.onResult(subscription, errorMessage);
  }

  @Override
  protected void onServiceError() {

  }

  @Override
  protected void onPreExecute() {
    if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) return;
    presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
  }

  /**
   * Receives a subscription when the reply had a status, the server's error text when one was
   * given, or null for both.
   */
  public interface CreditSubscribeListener {
    public void onResult(Subscription2 subscription, String errorMessage);
  }
}

/*
 * Sends a payment token and the chosen plan's code as form fields to the subscribe endpoint. A
 * reply with "status" is parsed into a Subscription2, which onSuccess passes to SubscribeListener
 * together with any server error text. Token and plan are fixed at construction and read in
 * runInBackground. The reply is not saved to AppPreferences. No dialog is presented here, though
 * onComplete calls dismissDialog.
 */
package cy.axiasoft.android.football.pandahaus.p.subscription;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Plan;
import cy.axiasoft.android.r360.core.model.Subscription2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubscribeTask extends ApiTask<Void, Void, Void> {
  /**
   * Passed to the server as given; this task neither creates nor checks it.
   */
  String token = null;
  private SubscribeListener listener;
  Subscription2 subscription;
  String errorMessage = null;
  /**
   * Must be non-null: its code is read before the try block, so a null plan throws outside the
   * catch clauses.
   */
  Plan plan;

  public SubscribeTask(AbstractActivity activity, String token, Plan plan,
      SubscribeListener listener) {
    super(activity);
    this.token = token;
    this.plan = plan;
    this.listener = listener;
  }

  @Override
  protected void runInBackground() {
    List<Pair<String, String>> params = new ArrayList<>();
    // Fields go out in list order: the token first, then the plan code.
    params.add(new Pair<>("token", token));
    params.add(new Pair<>("plan", plan.getCode()));
    try {
      JSONObject response = getService().postFormObject("payments/stripe/subscribe", params, false);
      if (response != null && response.has("status")) {
        // Only a reply with a "status" key produces a subscription; otherwise it stays null.
        subscription = CoreEntityFactory.parseSubscription(response);
      }
    } catch (AuthenticationException e) {
      // Authentication failures are printed, leaving both result fields null.
      e.printStackTrace();
    } catch (ServiceException e) {
      e.printStackTrace();
      // Takes the server's "error" text when present; otherwise errorMessage stays null.
      if (e.getErrorData() != null && e.getErrorData().containsKey("error")) {
        errorMessage = e.getErrorData().get("error");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onComplete() {
    dismissDialog();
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
  }

  /**
   * Receives the new subscription or the server's error text; both are null after an unexplained
   * failure.
   */
  public interface SubscribeListener {
    public void onResult(Subscription2 subscription, String errorMessage);
  }
}

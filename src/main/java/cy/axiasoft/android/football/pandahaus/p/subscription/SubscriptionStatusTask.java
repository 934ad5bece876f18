/*
 * Reads the current subscription from the session endpoint and brings the stored copy into line. A
 * reply with "status" is parsed and saved. A reply without it clears the stored subscription. A
 * null reply or an exception leaves storage unchanged. After the try block,
 * clearStellarSubscription runs on every call, whatever the outcome. The listener receives the
 * parsed subscription, or null, together with the details field.
 */
package cy.axiasoft.android.football.pandahaus.p.subscription;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Subscription;
import cy.axiasoft.android.r360.core.model.Subscription2;

import org.json.JSONObject;

public class SubscriptionStatusTask extends ApiTask<Void, Void, Void> {
  private SubscriptionStatusListener listener;
  Subscription2 subscription;
  Subscription details;

  public SubscriptionStatusTask(AbstractActivity activity, SubscriptionStatusListener listener) {
    super(activity);
    this.listener = listener;
  }

  @Override
  protected void runInBackground() {
    try {
      JSONObject response = getService().getSessionObject("payments/stripe/subscription", false);
      if (response != null) {
        // The presence of "status" decides between saving and clearing the stored subscription.
        if (response.has("status")) {
          subscription = CoreEntityFactory.parseSubscription(response);
          AppPreferences.saveStripeSubscription(response, getActivity());
        } else {
          // A reply object without "status" is taken to mean no subscription, so the stored copy
          // is removed.
          AppPreferences.clearStripeSubscription(getActivity());
        }
      }
    } catch (AuthenticationException e) {
      e.printStackTrace();
    } catch (Exception e) {
      // On failure the stored subscription is kept as it was and the listener gets null.
      e.printStackTrace();
    }

    // This sits outside the try block, so it runs even when the request throws.
    AppPreferences.clearStellarSubscription(getActivity());
  }

  @Override
  protected void onComplete() {
    dismissDialog();
  }

  @Override
  protected void onSuccess() {
    if (listener != null)
      listener.onResult(subscription, details);
  }

  @Override
  protected void onServiceError() {

  }

  @Override
  protected void onPreExecute() {
    if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) return;
  }

  /**
   * Receives the parsed subscription or null, plus the details value.
   */
  public interface SubscriptionStatusListener {
    public void onResult(Subscription2 subscription, Subscription details);
  }
}

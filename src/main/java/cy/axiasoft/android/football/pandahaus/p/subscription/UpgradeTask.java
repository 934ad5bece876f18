/*
 * Posts the given plan's code to the upgrade endpoint. A reply with "status" is parsed into a
 * Subscription2 and saved raw through AppPreferences. A ServiceException sets errorMessage from
 * the "error" value in its error data, while other failures are only printed. onSuccess passes the
 * subscription and the message together to UpgradeListener. A dialog registered under TAG covers
 * the request when a current user exists and is hidden by tag in onComplete.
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
import cy.axiasoft.android.r360.core.model.Plan;
import cy.axiasoft.android.r360.core.model.Subscription2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UpgradeTask extends ApiTask<Void, Void, Void> {
  private static final String TAG = UpgradeTask.class.getSimpleName();
  private UpgradeListener listener;
  Subscription2 subscription = null;
  String errorMessage = null;
  /**
   * Must be non-null: getCode is called on it outside the try block.
   */
  Plan plan;

  public UpgradeTask(AbstractActivity activity, Plan plan, UpgradeListener listener) {
    super(activity);
    this.listener = listener;
    this.plan = plan;
  }

  @Override
  protected void runInBackground() {
    List<Pair<String, String>> params = new ArrayList<>();
    // The plan code is the only form field sent.
    params.add(new Pair<>("plan", plan.getCode()));
    try {
      JSONObject response = getService().postFormObject("payments/stripe/upgrade", params, false);
      if (response != null && response.has("status")) {
        subscription = CoreEntityFactory.parseSubscription(response);
        // Only a reply with "status" replaces the stored subscription.
        AppPreferences.saveStripeSubscription(response, getActivity());
      }
    } catch (AuthenticationException e) {
      e.printStackTrace();
    } catch (ServiceException e) {
      e.printStackTrace();
      // Only the error data is checked for null, so errorMessage takes whatever get("error")
      // yields.
      if (e.getErrorData() != null) errorMessage = e.getErrorData().get("error");
    } catch (Exception e) {
      // Unexpected exceptions set no message, so both values reach the listener as null.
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
   * Receives the upgraded subscription or an error text, either of which may be null.
   */
  public interface UpgradeListener {
    public void onResult(Subscription2 subscription, String errorMessage);
  }
}

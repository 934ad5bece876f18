/*
 * Posts an empty form to the hodlBoost endpoint and reduces the outcome to one error string passed
 * to HodlBoostListener. A null reply, or one whose "success" flag is false or missing, sets a
 * fixed message. A ServiceException with an "error" entry sets the server's text, and any other
 * exception sets its own message. Null reaches the listener on success, on an authentication
 * failure, and on a ServiceException without an "error" entry. A dialog registered under TAG wraps
 * the request.
 */
package cy.axiasoft.android.football.pandahaus.p.subscription;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.ServiceException;

import java.util.ArrayList;

import org.json.JSONObject;

public class HodlBoostTask extends ApiTask<Void, Void, Void> {
  public static String TAG = HodlBoostTask.class.getSimpleName();
  private HodlBoostListener listener;
  /**
   * Null until one of the failure branches in runInBackground sets it.
   */
  String errorMessage = null;

  public HodlBoostTask(AbstractActivity activity, HodlBoostListener listener) {
    super(activity);
    this.listener = listener;
  }

  @Override
  protected void runInBackground() {
    ArrayList<Pair<String, String>> params = new ArrayList<>();
    try {
      JSONObject response = getService().postFormObject("payments/stripe/hodlBoost", params, false);
      // optBoolean gives false for an absent key, so a reply without "success" fails the same way
      // as a null reply.
      if (response == null || !response.optBoolean("success")) {
        errorMessage = "There was an error with HODL boost";
      }
    } catch (AuthenticationException e) {
      // An authentication failure sets no message, so the listener sees the same null as on
      // success.
      e.printStackTrace();
    } catch (ServiceException e) {
      e.printStackTrace();
      if (e.getErrorData() != null && e.getErrorData().containsKey("error")) {
        errorMessage = e.getErrorData().get("error");
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Passes on the exception's own message, which may itself be null.
      errorMessage = e.getMessage();
    }
  }

  @Override
  protected void onComplete() {
    hideDialog(TAG);
  }

  @Override
  protected void onSuccess() {
    if (listener != null)
      listener.onResult(errorMessage);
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
   * Receives null or an error text; no reply data is passed on.
   */
  public interface HodlBoostListener {
    public void onResult(String errorMessage);
  }
}

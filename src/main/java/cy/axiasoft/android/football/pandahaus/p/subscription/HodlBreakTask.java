/*
 * Posts an empty form to the hodlBreak endpoint and reports the outcome to HodlBreakListener as a
 * single error string. A missing reply, or one without a true "success" flag, gives a fixed
 * message. Server error data with an "error" key gives that text, and an unexpected exception
 * gives its message. Success, an authentication failure, and a ServiceException without an "error"
 * entry all leave the string null. onPreExecute and onComplete show and hide a dialog by TAG when
 * a user is signed in.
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

public class HodlBreakTask extends ApiTask<Void, Void, Void> {
  public static String TAG = HodlBreakTask.class.getSimpleName();
  private HodlBreakListener listener;
  /**
   * Set only by the failure branches, so it is null unless something went wrong.
   */
  String errorMessage = null;

  public HodlBreakTask(AbstractActivity activity, HodlBreakListener listener) {
    super(activity);
    this.listener = listener;
  }

  @Override
  protected void runInBackground() {
    ArrayList<Pair<String, String>> params = new ArrayList<>();
    try {
      JSONObject response = getService().postFormObject("payments/stripe/hodlBreak", params, false);
      // Both a null reply and a false or absent "success" value give the same fixed text, so the
      // listener cannot tell them apart.
      if (response == null || !response.optBoolean("success")) {
        errorMessage = "There was an error with HODL break";
      }
    } catch (AuthenticationException e) {
      // Only printed; errorMessage stays null here.
      e.printStackTrace();
    } catch (ServiceException e) {
      e.printStackTrace();
      // If the error data lacks "error", the message stays null even though the call failed.
      if (e.getErrorData() != null && e.getErrorData().containsKey("error")) {
        errorMessage = e.getErrorData().get("error");
      }
    } catch (Exception e) {
      e.printStackTrace();
      // This may be null when the exception carries no message.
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
   * Receives the error text, or null as described for runInBackground.
   */
  public interface HodlBreakListener {
    public void onResult(String errorMessage);
  }
}

/*
 * Requests the payment public key from the publickey session endpoint and hands it to
 * PublicKeyListener. publicKey stays null when the request throws or the reply is null. A reply
 * lacking the "publicKey" key still yields the non-null default of optString. No dialog is
 * presented here, though onComplete calls dismissDialog.
 */
package cy.axiasoft.android.football.pandahaus.p.subscription;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.AuthenticationException;

import org.json.JSONObject;

public class PublicKeyTask extends ApiTask<Void, Void, Void> {
  private PublicKeyListener listener;
  /**
   * Null unless a reply object arrived.
   */
  String publicKey = null;

  public PublicKeyTask(AbstractActivity activity, PublicKeyListener listener) {
    super(activity);
    this.listener = listener;
  }

  @Override
  protected void runInBackground() {
    try {
      JSONObject response = getService().getSessionObject("payments/stripe/publickey", false);
      // optString never returns null, so a null key in onSuccess means the request failed or
      // returned nothing.
      if (response != null)
        publicKey = response.optString("publicKey");
    } catch (AuthenticationException e) {
      e.printStackTrace();
    } catch (Exception e) {
      // Errors are only printed; the listener is still called, with null.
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
      listener.onResult(publicKey);
  }

  @Override
  protected void onServiceError() {

  }

  @Override
  protected void onPreExecute() {
    if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) return;
  }

  /**
   * Receives the key text, or null as described above.
   */
  public interface PublicKeyListener {
    public void onResult(String publicKey);
  }
}

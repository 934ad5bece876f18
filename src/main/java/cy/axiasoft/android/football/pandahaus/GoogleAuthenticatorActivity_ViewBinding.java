/*
 * Binds four views from a layout into fields of the target activity and clears them again. The
 * constructor looks up each view by id under the given source view, using Butterknife's required
 * lookups. unbind nulls those fields and may run only once per binding.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class GoogleAuthenticatorActivity_ViewBinding implements Unbinder {
  private GoogleAuthenticatorActivity target;

  public GoogleAuthenticatorActivity_ViewBinding(GoogleAuthenticatorActivity target, View source) {
    this.target = target;

    target.auth_token = Utils.findRequiredViewAsType(source, R.id.auth_token, "field 'auth_token'", TextView.class);
    target.warning = Utils.findRequiredViewAsType(source, R.id.warning, "field 'warning'", TextView.class);
    target.copy_token = Utils.findRequiredView(source, R.id.copy_token, "field 'copy_token'");
    target.confirm_code = Utils.findRequiredView(source, R.id.confirm_code, "field 'confirm_code'");
  }

  @Override
  public void unbind() {
    GoogleAuthenticatorActivity target = this.target;
    // target is nulled right after this check, so a second unbind call throws here instead of
    // clearing the activity's fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.auth_token = null;
    target.warning = null;
    target.copy_token = null;
    target.confirm_code = null;
  }
}

/*
 * Binds WalletConfirmActivity's terms text and its two answer buttons from the source view,
 * throwing if any id is missing. unbind nulls those fields and clears the target, so a second call
 * throws.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WalletConfirmActivity_ViewBinding implements Unbinder {

	private WalletConfirmActivity target;

	public WalletConfirmActivity_ViewBinding( WalletConfirmActivity target, View source ) {
		this.target = target;

		target.wallet_text = Utils.findRequiredViewAsType( source, R.id.wallet_text, "field 'wallet_text'", TextView.class );
		target.i_agree = Utils.findRequiredView( source, R.id.i_agree, "field 'i_agree'" );
		target.not_agree = Utils.findRequiredView( source, R.id.not_agree, "field 'not_agree'" );
	}

	@Override
	public void unbind() {
		WalletConfirmActivity target = this.target;
		// Guards against a second unbind after the target has been cleared.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.wallet_text = null;
		target.i_agree = null;
		target.not_agree = null;
	}
}

/*
 * Binds the dismissable holder's message TextView and dismiss view from its layout, then clears
 * both and the holder reference in unbind(). A second unbind() does nothing because the stored
 * holder is already null.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridMass$ViewHolderDismissable_ViewBinding implements Unbinder {
	private RecyclerConversationAdapterHybridMass.ViewHolderDismissable target;

	public RecyclerConversationAdapterHybridMass$ViewHolderDismissable_ViewBinding(RecyclerConversationAdapterHybridMass.ViewHolderDismissable target, View source) {
		this.target = target;
		target.message = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_message, "field 'message'", TextView.class);
		// The dismiss view is looked up without a type requirement; the message must be a
		// TextView.
		target.dismiss = butterknife.internal.Utils.findRequiredView(source, R.id.id_dismiss, "field 'dismiss'");
	}

	@Override
	public void unbind() {
		RecyclerConversationAdapterHybridMass.ViewHolderDismissable target = this.target;
		if (target == null) return;
		this.target = null;
		target.message = null;
		target.dismiss = null;
	}
}

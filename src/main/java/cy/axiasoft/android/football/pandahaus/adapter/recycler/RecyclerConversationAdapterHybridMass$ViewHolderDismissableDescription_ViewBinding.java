/*
 * Attaches the dismissable-description holder's message, dismiss control, dismiss text and
 * sub-message views from its layout, and detaches them in unbind(). Butter Knife throws on a
 * missing id, so the layout must contain all four views.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridMass$ViewHolderDismissableDescription_ViewBinding implements Unbinder {
	private RecyclerConversationAdapterHybridMass.ViewHolderDismissableDescription target;

	public RecyclerConversationAdapterHybridMass$ViewHolderDismissableDescription_ViewBinding(RecyclerConversationAdapterHybridMass.ViewHolderDismissableDescription target, View source) {
		this.target = target;
		target.message = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_message, "field 'message'", TextView.class);
		// dismiss is taken as a plain View with no type check, unlike the three TextViews.
		target.dismiss = butterknife.internal.Utils.findRequiredView(source, R.id.id_dismiss, "field 'dismiss'");
		target.id_dismiss_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_dismiss_text, "field 'id_dismiss_text'", TextView.class);
		target.id_message_sub = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_message_sub, "field 'id_message_sub'", TextView.class);
	}

	@Override
	public void unbind() {
		RecyclerConversationAdapterHybridMass.ViewHolderDismissableDescription target = this.target;
		// Returns early when the holder is already unbound, so repeated unbind() calls are a
		// no-op.
		if (target == null) return;
		this.target = null;
		target.message = null;
		target.dismiss = null;
		target.id_dismiss_text = null;
		target.id_message_sub = null;
	}
}

/*
 * Binds the info holder's single text view from its layout, and clears it together with the holder
 * reference in unbind().
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridMass$ViewHolderInfo_ViewBinding implements Unbinder {
	private RecyclerConversationAdapterHybridMass.ViewHolderInfo target;

	public RecyclerConversationAdapterHybridMass$ViewHolderInfo_ViewBinding(RecyclerConversationAdapterHybridMass.ViewHolderInfo target, View source) {
		this.target = target;
		target.text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
	}

	@Override
	public void unbind() {
		RecyclerConversationAdapterHybridMass.ViewHolderInfo target = this.target;
		// A null stored holder means unbind() already ran, so later calls return without touching
		// any field.
		if (target == null) return;
		this.target = null;
		target.text = null;
	}
}

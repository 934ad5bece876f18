/*
 * Binds the group members card holder's 'more' TextView and its content layout, and clears both in
 * unbind(). A repeated unbind() is a no-op because the holder reference is nulled first.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridMass$ViewHolderGroupMembers_ViewBinding implements Unbinder {
	private RecyclerConversationAdapterHybridMass.ViewHolderGroupMembers target;

	public RecyclerConversationAdapterHybridMass$ViewHolderGroupMembers_ViewBinding(RecyclerConversationAdapterHybridMass.ViewHolderGroupMembers target, View source) {
		this.target = target;
		target.more = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", TextView.class);
		// card_content must be a LinearLayoutCompat, not a plain LinearLayout; any other type
		// makes the lookup throw.
		target.card_content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.card_content, "field 'card_content'", LinearLayoutCompat.class);
	}

	@Override
	public void unbind() {
		RecyclerConversationAdapterHybridMass.ViewHolderGroupMembers target = this.target;
		if (target == null) return;
		this.target = null;
		target.more = null;
		target.card_content = null;
	}
}

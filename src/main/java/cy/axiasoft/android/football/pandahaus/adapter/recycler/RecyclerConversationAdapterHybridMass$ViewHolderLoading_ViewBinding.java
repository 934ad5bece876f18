/*
 * Binds the loading-row holder's loading, load-more, empty, empty-text and error views from the
 * layout, and clears all five in unbind(). Each lookup is required, so the layout must define
 * every one of these ids.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridMass$ViewHolderLoading_ViewBinding implements Unbinder {
	private RecyclerConversationAdapterHybridMass.ViewHolderLoading target;

	public RecyclerConversationAdapterHybridMass$ViewHolderLoading_ViewBinding(RecyclerConversationAdapterHybridMass.ViewHolderLoading target, View source) {
		this.target = target;
		// Four of the views are fetched as plain Views with no type check; only empty_text must be
		// a TextView.
		target.loading = butterknife.internal.Utils.findRequiredView(source, R.id.loading, "field 'loading'");
		target.load_more = butterknife.internal.Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
		target.empty = butterknife.internal.Utils.findRequiredView(source, R.id.empty, "field 'empty'");
		target.empty_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
		target.error = butterknife.internal.Utils.findRequiredView(source, R.id.error, "field 'error'");
	}

	@Override
	public void unbind() {
		RecyclerConversationAdapterHybridMass.ViewHolderLoading target = this.target;
		if (target == null) return;
		this.target = null;
		target.loading = null;
		target.load_more = null;
		target.empty = null;
		target.empty_text = null;
		target.error = null;
	}
}

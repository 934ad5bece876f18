package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class FixturesByDateAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
	private FixturesByDateAdapter.ViewHolderLoading target;

	public FixturesByDateAdapter$ViewHolderLoading_ViewBinding(FixturesByDateAdapter.ViewHolderLoading target,
															   View source) {
		this.target = target;

		// Untyped lookups return a plain View, which is enough for views that only change
		// visibility or take clicks. Only the empty message needs TextView, because setText is
		// called on it.
		target.loading = butterknife.internal.Utils.findRequiredView(source, R.id.loading, "field 'loading'");
		target.load_more = butterknife.internal.Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
		target.empty = butterknife.internal.Utils.findRequiredView(source, R.id.empty, "field 'empty'");
		target.empty_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
		target.error = butterknife.internal.Utils.findRequiredView(source, R.id.error, "field 'error'");
	}

	@Override
	public void unbind() {
		FixturesByDateAdapter.ViewHolderLoading target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.loading = null;
		target.load_more = null;
		target.empty = null;
		target.empty_text = null;
		target.error = null;

	}
}

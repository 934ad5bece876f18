package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class FixturesByDateAdapter$ViewHolderPredictionInfo_ViewBinding implements Unbinder {
	private FixturesByDateAdapter.ViewHolderPredictionInfo target;

	public FixturesByDateAdapter$ViewHolderPredictionInfo_ViewBinding(
			FixturesByDateAdapter.ViewHolderPredictionInfo target, View source) {
		this.target = target;

		// pc_click is the area that the adapter gives a listener, which opens the predictions of
		// the first match in the list.
		target.pc_click = butterknife.internal.Utils.findRequiredView(source, R.id.pc_click, "field 'pc_click'");
		// The two texts are typed as TextView so their copy can be set, although the adapter's
		// onBind leaves them as inflated.
		target.pc_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pc_text, "field 'pc_text'", TextView.class);
		target.pc_click_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pc_click_text, "field 'pc_click_text'", TextView.class);
	}

	@Override
	public void unbind() {
		FixturesByDateAdapter.ViewHolderPredictionInfo target = this.target;
		// This throws on a second unbind because the first one already nulled target.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.pc_click = null;
		target.pc_text = null;
		target.pc_click_text = null;

	}
}

package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class FixturesByDateAdapter$ViewHolderUpgradePrompt_ViewBinding implements Unbinder {
	private FixturesByDateAdapter.ViewHolderUpgradePrompt target;

	public FixturesByDateAdapter$ViewHolderUpgradePrompt_ViewBinding(
			FixturesByDateAdapter.ViewHolderUpgradePrompt target, View source) {
		this.target = target;

		target.pc_click = butterknife.internal.Utils.findRequiredView(source, R.id.pc_click, "field 'pc_click'");
	}

	@Override
	public void unbind() {
		FixturesByDateAdapter.ViewHolderUpgradePrompt target = this.target;
		// A repeated unbind throws because target is already null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.pc_click = null;

	}
}

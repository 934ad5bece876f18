package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class FixturesByDateAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
	private FixturesByDateAdapter.ViewHolderInfo target;

	public FixturesByDateAdapter$ViewHolderInfo_ViewBinding(FixturesByDateAdapter.ViewHolderInfo target,
															View source) {
		this.target = target;

		// The typed lookup also checks the view's class, here TextView, before it is stored.
		target.info_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info_text'", TextView.class);
		target.country_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.country_image, "field 'country_image'", ImageView.class);
		target.country_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.country_text, "field 'country_text'", TextView.class);
		target.info_text_right = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.info_text_right, "field 'info_text_right'", TextView.class);
	}

	@Override
	public void unbind() {
		FixturesByDateAdapter.ViewHolderInfo target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target before the fields makes a second unbind throw instead of running the
		// clears twice.
		this.target = null;

		target.info_text = null;
		target.country_image = null;
		target.country_text = null;
		target.info_text_right = null;

	}
}

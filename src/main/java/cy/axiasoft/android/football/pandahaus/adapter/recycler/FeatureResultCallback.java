package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.tasks2.FeatureGameTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

class FeatureResultCallback implements FeatureGameTask.FeatureCallback {
	final FeatureDialogListener dialogListener;

	FeatureResultCallback(FeatureDialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	@Override
	public void onResult(boolean result) {
		if (result) {
			// The flip is taken from the state before the dialog, so a match with featured true
			// becomes false.
			dialogListener.match.setFeatured(!dialogListener.featured);
			if (dialogListener.match.isFeatured()) {
				dialogListener.holder.featured.setVisibility(View.VISIBLE);
			} else {
				dialogListener.holder.featured.setVisibility(View.GONE);
			}
		} else {
			ToastUtil.showShortText(dialogListener.holder.itemView.getContext(),
					"Feature / Unfeature action failed");
		}
	}
}

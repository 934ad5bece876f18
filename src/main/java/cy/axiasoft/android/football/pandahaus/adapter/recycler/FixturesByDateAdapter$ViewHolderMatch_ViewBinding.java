package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class FixturesByDateAdapter$ViewHolderMatch_ViewBinding implements Unbinder {
	private FixturesByDateAdapter.ViewHolderMatch target;

	public FixturesByDateAdapter$ViewHolderMatch_ViewBinding(FixturesByDateAdapter.ViewHolderMatch target,
															 View source) {
		this.target = target;

		// separator, click_wrapper and the other plain View lookups back views that the adapter
		// only shows, hides or wires clicks on, so no cast is needed.
		target.separator = butterknife.internal.Utils.findRequiredView(source, R.id.separator, "field 'separator'");
		target.click_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
		// The team image and name pairs are cast to ImageView and TextView because the adapter
		// loads logos into them and sets text on them.
		target.home_team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'",
				ImageView.class);
		target.home_team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'",
				TextView.class);
		target.away_team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'",
				ImageView.class);
		target.away_team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'",
				TextView.class);
		// The prediction scores and points take text and text colours from the user's prediction,
		// so they must be TextViews.
		target.home_prediction_score = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_prediction_score,
				"field 'home_prediction_score'", TextView.class);
		target.away_prediction_score = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_prediction_score,
				"field 'away_prediction_score'", TextView.class);
		target.points = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points, "field 'points'", TextView.class);
		target.home_score = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_score, "field 'home_score'", TextView.class);
		target.away_score = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_score, "field 'away_score'", TextView.class);
		target.match_date = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.match_date, "field 'match_date'", TextView.class);
		// lapse_time shows FT, Pen, HT or the live status. Its wrapper, extra-time marker and
		// progress view are plain Views that are toggled around it.
		target.lapse_time = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lapse_time, "field 'lapse_time'", TextView.class);
		target.lapse_time_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.lapse_time_wrapper, "field 'lapse_time_wrapper'");
		target.lapse_extra_time = butterknife.internal.Utils.findRequiredView(source, R.id.lapse_extra_time, "field 'lapse_extra_time'");
		target.lapse_time_progress = butterknife.internal.Utils.findRequiredView(source, R.id.lapse_time_progress, "field 'lapse_time_progress'");
		// right_icon and notification_icon take image resources and tinted drawables, so they are
		// looked up as ImageView.
		target.right_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'right_icon'", ImageView.class);
		target.notification_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.notification_icon, "field 'notification_icon'",
				ImageView.class);
		// featured is the badge that FeatureResultCallback shows or hides after a feature toggle.
		target.featured = butterknife.internal.Utils.findRequiredView(source, R.id.featured, "field 'featured'");
		target.tournament = butterknife.internal.Utils.findRequiredView(source, R.id.tournament, "field 'tournament'");
	}

	@Override
	public void unbind() {
		// target is read into a local before the field is nulled, so the clears below still reach
		// the holder while a repeated unbind throws.
		FixturesByDateAdapter.ViewHolderMatch target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.separator = null;
		target.click_wrapper = null;
		target.home_team_image = null;
		target.home_team_name = null;
		target.away_team_image = null;
		target.away_team_name = null;
		target.home_prediction_score = null;
		target.away_prediction_score = null;
		target.points = null;
		target.home_score = null;
		target.away_score = null;
		target.match_date = null;
		target.lapse_time = null;
		target.lapse_time_wrapper = null;
		target.lapse_extra_time = null;
		target.lapse_time_progress = null;
		target.right_icon = null;
		target.notification_icon = null;
		target.featured = null;
		target.tournament = null;

	}
}

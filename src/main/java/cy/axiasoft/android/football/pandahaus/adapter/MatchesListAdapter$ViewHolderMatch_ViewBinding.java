/*
 * Connects each view field of a MatchesListAdapter.ViewHolderMatch to its view in the inflated
 * row. The constructor looks up every required view by id in source and assigns it to the holder,
 * and unbind later sets the same fields back to null. The lookups use ButterKnife helpers that
 * fail when a required view is absent or of the wrong type, so the row layout must contain all
 * eleven ids. unbind may run only once per binding.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;

public class MatchesListAdapter$ViewHolderMatch_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled here. unbind sets it to null, and that null is how a second
     * unbind call is detected.
     */
    private MatchesListAdapter.ViewHolderMatch target;

    public MatchesListAdapter$ViewHolderMatch_ViewBinding(MatchesListAdapter.ViewHolderMatch target, View source) {
        this.target = target;

        target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
        target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
        target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
        target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
        // match_wrapper, discuss_match_wrapper and video_icon are looked up as plain View, so no
        // type is checked for them.
        target.match_wrapper = Utils.findRequiredView(source, R.id.match_wrapper, "field 'match_wrapper'");
        target.match_score = Utils.findRequiredViewAsType(source, R.id.match_score, "field 'match_score'", TextView.class);
        target.match_status = Utils.findRequiredViewAsType(source, R.id.match_status, "field 'match_status'", TextView.class);
        target.match_progress = Utils.findRequiredViewAsType(source, R.id.match_progress, "field 'match_progress'", ArcProgress.class);
        target.discuss_match = Utils.findRequiredViewAsType(source, R.id.discuss_match, "field 'discuss_match'", TextView.class);
        target.discuss_match_wrapper = Utils.findRequiredView(source, R.id.discuss_match_wrapper, "field 'discuss_match_wrapper'");
        target.video_icon = Utils.findRequiredView(source, R.id.video_icon, "field 'video_icon'");
    }

    @Override
    public void unbind() {
        MatchesListAdapter.ViewHolderMatch target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that this binding no longer references the holder, even
        // though the fields are nulled afterwards.
        this.target = null;

        target.home_team_image = null;
        target.home_team_name = null;
        target.away_team_image = null;
        target.away_team_name = null;
        target.match_wrapper = null;
        target.match_score = null;
        target.match_status = null;
        target.match_progress = null;
        target.discuss_match = null;
        target.discuss_match_wrapper = null;
        target.video_icon = null;
    }
}

/*
 * Wires the views of MatchDetailsActivity's layout into the activity's fields through ButterKnife.
 * The constructor resolves all twenty-eight ids in the given root view in one pass, so the layout
 * must contain each of them or binding stops at the first one missing. Unbind then nulls the same
 * twenty-eight fields and drops the target, so the activity no longer holds the view tree.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;

public class MatchDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
     */
    private MatchDetailsActivity target;

    /**
     * Lookups run in the order written, so if one id fails, the fields assigned before it are
     * already set on the activity.
     */
    public MatchDetailsActivity_ViewBinding(MatchDetailsActivity target, View source) {
        this.target = target;

        // Typed lookups both find and cast. A view whose class differs from the requested one
        // makes the call throw rather than store a wrong type.
        target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
        target.home_team_name = Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
        target.away_team_image = Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
        target.away_team_name = Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
        // Plain findRequiredView stores a bare View with no cast, so only the id has to match and
        // the element may be any View subclass.
        target.match_wrapper = Utils.findRequiredView(source, R.id.match_wrapper, "field 'match_wrapper'");
        target.match_score = Utils.findRequiredViewAsType(source, R.id.match_score, "field 'match_score'", TextView.class);
        target.match_status = Utils.findRequiredViewAsType(source, R.id.match_status, "field 'match_status'", TextView.class);
        // match_progress must be the ArcProgress class from the points package, not a stock
        // progress view.
        target.match_progress = Utils.findRequiredViewAsType(source, R.id.match_progress, "field 'match_progress'", ArcProgress.class);
        target.discuss_match = Utils.findRequiredViewAsType(source, R.id.discuss_match, "field 'discuss_match'", TextView.class);
        target.discuss_match_wrapper = Utils.findRequiredView(source, R.id.discuss_match_wrapper, "field 'discuss_match_wrapper'");
        target.video_icon = Utils.findRequiredView(source, R.id.video_icon, "field 'video_icon'");
        target.match_overview_sliding_tabs = Utils.findRequiredViewAsType(source, R.id.match_overview_sliding_tabs, "field 'match_overview_sliding_tabs'", SlidingTabLayout.class);
        target.match_overview_pager = Utils.findRequiredViewAsType(source, R.id.match_overview_pager, "field 'match_overview_pager'", ViewPager.class);
        target.start_the_match_wrapper = Utils.findRequiredView(source, R.id.start_the_match_wrapper, "field 'start_the_match_wrapper'");
        target.add_video_highlights_wrapper = Utils.findRequiredView(source, R.id.add_video_highlights_wrapper, "field 'add_video_highlights_wrapper'");
        target.add_highlights = Utils.findRequiredView(source, R.id.add_highlights, "field 'add_highlights'");
        target.uploading_highlights = Utils.findRequiredView(source, R.id.uploading_highlights, "field 'uploading_highlights'");
        target.cancel_upload = Utils.findRequiredView(source, R.id.cancel_upload, "field 'cancel_upload'");
        // uploading_progress is the only field typed as the framework ProgressBar.
        target.uploading_progress = Utils.findRequiredViewAsType(source, R.id.uploading_progress, "field 'uploading_progress'", ProgressBar.class);
        target.highlight_text = Utils.findRequiredViewAsType(source, R.id.highlight_text, "field 'highlight_text'", TextView.class);
        target.change_score_wrapper = Utils.findRequiredView(source, R.id.change_score_wrapper, "field 'change_score_wrapper'");
        target.video_highlights_text = Utils.findRequiredViewAsType(source, R.id.video_highlights_text, "field 'video_highlights_text'", TextView.class);
        target.prev_match_wrapper = Utils.findRequiredView(source, R.id.prev_match_wrapper, "field 'prev_match_wrapper'");
        target.prev_match = Utils.findRequiredViewAsType(source, R.id.prev_match, "field 'prev_match'", ImageView.class);
        target.next_match_wrapper = Utils.findRequiredView(source, R.id.next_match_wrapper, "field 'next_match_wrapper'");
        target.next_match = Utils.findRequiredViewAsType(source, R.id.next_match, "field 'next_match'", ImageView.class);
        target.loading_next_match = Utils.findRequiredView(source, R.id.loading_next_match, "field 'loading_next_match'");
        // ad_view_container must be a FrameLayout, so changing that container to another type in
        // the layout fails here.
        target.ad_view_container = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'ad_view_container'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied into a local first, so the field can be cleared before the view
        // fields are nulled.
        MatchDetailsActivity target = this.target;
        // A second unbind finds the target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field lets the views be reclaimed while the activity object lives on. Each
        // field set in the constructor has a matching line here, so a field added above needs one
        // here too.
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
        target.match_overview_sliding_tabs = null;
        target.match_overview_pager = null;
        target.start_the_match_wrapper = null;
        target.add_video_highlights_wrapper = null;
        target.add_highlights = null;
        target.uploading_highlights = null;
        target.cancel_upload = null;
        target.uploading_progress = null;
        target.highlight_text = null;
        target.change_score_wrapper = null;
        target.video_highlights_text = null;
        target.prev_match_wrapper = null;
        target.prev_match = null;
        target.next_match_wrapper = null;
        target.next_match = null;
        target.loading_next_match = null;
        target.ad_view_container = null;
    }
}

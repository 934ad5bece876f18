/*
 * Connects a ViewHolderThreadMatch to the sixteen views of a match row: each team's name, image
 * and wrapper, a match wrapper, score, status, details text, comments text, a highlights view, an
 * ArcProgress, and wrappers for the last event, a substitution and a goal. The constructor fills
 * the holder's fields from the item view, and unbind sets each back to null; unbind works only
 * once.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.RecyclerForumCloudThreadRepliesListAdapter.ViewHolderThreadMatch;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;

public class RecyclerForumCloudThreadRepliesListAdapter$ViewHolderThreadMatch_ViewBinding implements Unbinder {
    private ViewHolderThreadMatch target;

    /**
     * Lookups run in the order listed; if any ID is absent, ButterKnife throws and the fields
     * after it stay unset, so the holder cannot be used.
     */
    public RecyclerForumCloudThreadRepliesListAdapter$ViewHolderThreadMatch_ViewBinding(ViewHolderThreadMatch target, View source) {
        this.target = target;

        target.comments_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'comments_text'", TextView.class);
        target.home_team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
        target.home_team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team_name, "field 'home_team_name'", TextView.class);
        target.away_team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team_image, "field 'away_team_image'", ImageView.class);
        target.away_team_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team_name, "field 'away_team_name'", TextView.class);
        // The three wrappers are kept as plain Views, so only View methods such as visibility
        // changes apply to them without a cast.
        target.match_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.match_wrapper, "field 'match_wrapper'");
        target.home_team_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.home_team_wrapper, "field 'home_team_wrapper'");
        target.away_team_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.away_team_wrapper, "field 'away_team_wrapper'");
        target.match_score = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.match_score, "field 'match_score'", TextView.class);
        target.match_status = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.match_status, "field 'match_status'", TextView.class);
        target.match_details_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.match_details_text, "field 'match_details_text'", TextView.class);
        target.video_hightlights = butterknife.internal.Utils.findRequiredView(source, R.id.video_hightlights, "field 'video_hightlights'");
        // match_progress is cast to the project's ArcProgress class, so the layout element at this
        // ID must be an ArcProgress or a subclass of it.
        target.match_progress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.match_progress, "field 'match_progress'", ArcProgress.class);
        // The last event, substitution and goal wrappers are also plain Views, and the layout must
        // include all three IDs.
        target.last_event_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.last_event_wrapper, "field 'last_event_wrapper'");
        target.match_substitution_item_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.match_substitution_item_wrapper, "field 'match_substitution_item_wrapper'");
        target.match_goal_item_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.match_goal_item_wrapper, "field 'match_goal_item_wrapper'");
    }

    @Override
    public void unbind() {
        ViewHolderThreadMatch target = this.target;
        // A repeated unbind finds target already null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are cleared in the same order they were bound, releasing every view the holder
        // got in the constructor.
        target.comments_text = null;
        target.home_team_image = null;
        target.home_team_name = null;
        target.away_team_image = null;
        target.away_team_name = null;
        target.match_wrapper = null;
        target.home_team_wrapper = null;
        target.away_team_wrapper = null;
        target.match_score = null;
        target.match_status = null;
        target.match_details_text = null;
        target.video_hightlights = null;
        target.match_progress = null;
        target.last_event_wrapper = null;
        target.match_substitution_item_wrapper = null;
        target.match_goal_item_wrapper = null;
    }
}

/*
 * Binds the views of the who-will-score-next row to the fields of
 * MatchDetailsOverviewAdapter.ViewHolderWhoWillScoreNext, and later releases them. The constructor
 * finds each view by its resource id inside the given row view and stores it on the holder. unbind
 * clears those same fields and drops the holder reference. The constructor expects a row view that
 * contains every listed id.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsOverviewAdapter$ViewHolderWhoWillScoreNext_ViewBinding implements Unbinder {
    /**
     * Holder whose fields were filled in; null once unbind has run, which marks the binding as
     * released.
     */
    private MatchDetailsOverviewAdapter.ViewHolderWhoWillScoreNext target;

    /**
     * Runs once per holder with its inflated row view, before any of the holder's view fields are
     * read.
     */
    public MatchDetailsOverviewAdapter$ViewHolderWhoWillScoreNext_ViewBinding(MatchDetailsOverviewAdapter.ViewHolderWhoWillScoreNext viewHolderWhoWillScoreNext, View view) {
        this.target = viewHolderWhoWillScoreNext;
        // findRequiredViewAsType throws an exception that names the quoted field when the id is
        // missing or the view is not a TextView, so a layout without one of these ids fails while
        // the holder is being created.
        viewHolderWhoWillScoreNext.score_next_home = Utils.findRequiredViewAsType(view, R.id.score_next_home, "field 'score_next_home'", TextView.class);
        viewHolderWhoWillScoreNext.score_next_away = Utils.findRequiredViewAsType(view, R.id.score_next_away, "field 'score_next_away'", TextView.class);
        viewHolderWhoWillScoreNext.who_will_score_next_text = Utils.findRequiredViewAsType(view, R.id.who_will_score_next_text, "field 'who_will_score_next_text'", TextView.class);
        viewHolderWhoWillScoreNext.who_will_score_next_subtext = Utils.findRequiredViewAsType(view, R.id.who_will_score_next_subtext, "field 'who_will_score_next_subtext'", TextView.class);
        // The wrapper views are looked up as plain View, so only their presence is checked, not
        // their type.
        viewHolderWhoWillScoreNext.who_will_score_next_wrapper = Utils.findRequiredView(view, R.id.who_will_score_next_wrapper, "field 'who_will_score_next_wrapper'");
        viewHolderWhoWillScoreNext.prev_scorer_prediction_wrapper = Utils.findRequiredView(view, R.id.prev_scorer_prediction_wrapper, "field 'prev_scorer_prediction_wrapper'");
        viewHolderWhoWillScoreNext.prev_scorer_prediction_title = Utils.findRequiredViewAsType(view, R.id.prev_scorer_prediction_title, "field 'prev_scorer_prediction_title'", TextView.class);
        viewHolderWhoWillScoreNext.prev_scorer_prediction_text = Utils.findRequiredViewAsType(view, R.id.prev_scorer_prediction_text, "field 'prev_scorer_prediction_text'", TextView.class);
        viewHolderWhoWillScoreNext.prev_scorer_prediction_date_result = Utils.findRequiredViewAsType(view, R.id.prev_scorer_prediction_date_result, "field 'prev_scorer_prediction_date_result'", TextView.class);
        viewHolderWhoWillScoreNext.view_all = Utils.findRequiredViewAsType(view, R.id.view_all, "field 'view_all'", TextView.class);
        viewHolderWhoWillScoreNext.line = Utils.findRequiredView(view, R.id.line, "field 'line'");
    }

    // Releases the bound views
    @Override
    public void unbind() {
        // Copying target into a local and returning on null makes a second unbind call do nothing.
        MatchDetailsOverviewAdapter.ViewHolderWhoWillScoreNext target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        // Each field assigned in the constructor is cleared here, so the holder keeps no
        // references to the row's views after unbinding.
        target.score_next_home = null;
        target.score_next_away = null;
        target.who_will_score_next_text = null;
        target.who_will_score_next_subtext = null;
        target.who_will_score_next_wrapper = null;
        target.prev_scorer_prediction_wrapper = null;
        target.prev_scorer_prediction_title = null;
        target.prev_scorer_prediction_text = null;
        target.prev_scorer_prediction_date_result = null;
        target.view_all = null;
        target.line = null;
    }
}

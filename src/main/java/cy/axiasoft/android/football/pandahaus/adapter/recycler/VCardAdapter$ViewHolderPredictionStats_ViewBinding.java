/*
 * Binds the prediction stats holder's six TextViews, three value fields each paired with a _text
 * field, to views found by id in the item view. unbind nulls them once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class VCardAdapter$ViewHolderPredictionStats_ViewBinding implements Unbinder {
    private VCardAdapter.ViewHolderPredictionStats target;

    public VCardAdapter$ViewHolderPredictionStats_ViewBinding(VCardAdapter.ViewHolderPredictionStats target, View source) {
        this.target = target;

        // Each lookup is findRequiredViewAsType with TextView.class, so a missing id, or a view
        // that is not a TextView, throws when the holder is built.
        target.total_predicted = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.total_predicted, "field 'total_predicted'", TextView.class);
        target.total_predicted_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.total_predicted_text, "field 'total_predicted_text'", TextView.class);
        target.outcome_percent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.outcome_percent, "field 'outcome_percent'", TextView.class);
        target.outcome_percent_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.outcome_percent_text, "field 'outcome_percent_text'", TextView.class);
        target.score_percent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.score_percent, "field 'score_percent'", TextView.class);
        target.score_percent_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.score_percent_text, "field 'score_percent_text'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VCardAdapter.ViewHolderPredictionStats target = this.target;
        // target is null after the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The six fields nulled here match the six bound above, one for one.
        target.total_predicted = null;
        target.total_predicted_text = null;
        target.outcome_percent = null;
        target.outcome_percent_text = null;
        target.score_percent = null;
        target.score_percent_text = null;
    }
}

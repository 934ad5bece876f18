/*
 * Assigns PtsActivity's view fields from a root view: the constructor looks up each id, requiring
 * the view to exist and, for every field except exit, to have the stated type. The quoted field
 * names appear in the error raised when a lookup fails. unbind sets those fields to null and
 * forgets the target.
 */
package cy.axiasoft.android.football.pandahaus.ptgame;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class PtsActivity_ViewBinding implements Unbinder {
    private PtsActivity target;

    public PtsActivity_ViewBinding(PtsActivity target, View source) {
        this.target = target;

        target.scoreLabel = Utils.findRequiredViewAsType(source, R.id.scoreLabel, "field 'scoreLabel'", TextView.class);
        target.startLabel = Utils.findRequiredViewAsType(source, R.id.startLabel, "field 'startLabel'", TextView.class);
        target.box = Utils.findRequiredViewAsType(source, R.id.box, "field 'box'", ImageView.class);
        target.orange = Utils.findRequiredViewAsType(source, R.id.orange, "field 'orange'", ImageView.class);
        target.pink = Utils.findRequiredViewAsType(source, R.id.pink, "field 'pink'", ImageView.class);
        target.black = Utils.findRequiredViewAsType(source, R.id.black, "field 'black'", ImageView.class);
        target.seconds = Utils.findRequiredViewAsType(source, R.id.seconds, "field 'seconds'", TextView.class);
        target.exit = Utils.findRequiredView(source, R.id.exit, "field 'exit'");
    }

    @Override
    public void unbind() {
        PtsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes a second unbind call fail the null check above
        // with IllegalStateException.
        this.target = null;

        target.scoreLabel = null;
        target.startLabel = null;
        target.box = null;
        target.orange = null;
        target.pink = null;
        target.black = null;
        target.seconds = null;
        target.exit = null;
    }
}

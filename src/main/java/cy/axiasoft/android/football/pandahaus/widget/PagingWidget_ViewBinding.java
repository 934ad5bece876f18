/*
 * Binding helper that finds PagingWidget's six control views by id and type in the inflated view,
 * assigns them to its fields, and sets all six back to null on unbind.
 */
package cy.axiasoft.android.football.pandahaus.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class PagingWidget_ViewBinding implements Unbinder {
    private PagingWidget target;

    public PagingWidget_ViewBinding(PagingWidget target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or has the wrong type, so the layout must
        // contain all six.
        target.vpwPrevButton = Utils.findRequiredViewAsType(source, R.id.vpwPrevButton, "field 'vpwPrevButton'", TextView.class);
        target.vpwPageFirstSep = Utils.findRequiredViewAsType(source, R.id.vpwPageFirstSep, "field 'vpwPageFirstSep'", TextView.class);
        target.vpwPageRecycler = Utils.findRequiredViewAsType(source, R.id.vpwPageRecycler, "field 'vpwPageRecycler'", RecyclerView.class);
        target.vpwPageLastSep = Utils.findRequiredViewAsType(source, R.id.vpwPageLastSep, "field 'vpwPageLastSep'", TextView.class);
        target.vpwPageLast = Utils.findRequiredViewAsType(source, R.id.vpwPageLast, "field 'vpwPageLast'", TextView.class);
        target.vpwNextButton = Utils.findRequiredViewAsType(source, R.id.vpwNextButton, "field 'vpwNextButton'", TextView.class);
    }

    @Override
    public void unbind() {
        PagingWidget target = this.target;
        // Only the first unbind succeeds; later calls throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vpwPrevButton = null;
        target.vpwPageFirstSep = null;
        target.vpwPageRecycler = null;
        target.vpwPageLastSep = null;
        target.vpwPageLast = null;
        target.vpwNextButton = null;
    }
}

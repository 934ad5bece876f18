/*
 * Connects the five state views of the loading row in RoomDataAdapter to its holder, and later
 * releases them. The constructor finds each view by id under the row's root. unbind clears them
 * and refuses a second call, using the nulled target field as its marker.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RoomDataAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
    private RoomDataAdapter.ViewHolderLoading target;

    public RoomDataAdapter$ViewHolderLoading_ViewBinding(RoomDataAdapter.ViewHolderLoading target,
                                                          View source) {
        this.target = target;

        // loading, load_more, empty and error stay untyped View because the holder only toggles
        // their visibility and click listener. empty_text alone is cast to TextView, since onBind
        // calls setText on it.
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
        target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
        target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
        target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
    }

    @Override
    public void unbind() {
        RoomDataAdapter.ViewHolderLoading target = this.target;
        // Without this guard, a second unbind would hit the target fields through a holder that
        // was already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loading = null;
        target.load_more = null;
        target.empty = null;
        target.empty_text = null;
        target.error = null;
    }
}

/*
 * Fills the public view fields of a LikeMindedAdapter.ViewHolderLoading from its inflated layout,
 * one field for each placeholder state view. unbind later nulls those same fields so the holder no
 * longer references them. Each instance serves one holder. A second unbind call fails instead of
 * silently doing nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class LikeMindedAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
    private LikeMindedAdapter.ViewHolderLoading target;

    @UiThread
    public LikeMindedAdapter$ViewHolderLoading_ViewBinding(LikeMindedAdapter.ViewHolderLoading target, View source) {
        this.target = target;

        // Utils.findRequiredView throws if the id is missing from source, so the layout must
        // contain all five ids.
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
        target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
        // The typed lookup also checks that empty_text is a TextView.
        target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
        target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
    }

    @CallSuper
    @Override
    public void unbind() {
        LikeMindedAdapter.ViewHolderLoading target = this.target;
        // Clearing target before the fields makes a repeated unbind throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.loading = null;
        target.load_more = null;
        target.empty = null;
        target.empty_text = null;
        target.error = null;
    }
}

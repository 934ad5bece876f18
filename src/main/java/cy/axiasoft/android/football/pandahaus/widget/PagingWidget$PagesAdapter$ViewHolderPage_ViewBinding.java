/*
 * Binding helper that finds the page item's TextView by id in the inflated item view and assigns
 * it to the holder's vpwPageItem, then clears it on unbind.
 */
package cy.axiasoft.android.football.pandahaus.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class PagingWidget$PagesAdapter$ViewHolderPage_ViewBinding implements Unbinder {
    private PagingWidget.PagesAdapter.ViewHolderPage target;

    public PagingWidget$PagesAdapter$ViewHolderPage_ViewBinding(PagingWidget.PagesAdapter.ViewHolderPage target, View source) {
        this.target = target;

        // Throws if the view is missing or not a TextView.
        target.vpwPageItem = Utils.findRequiredViewAsType(source, R.id.vpwPageItem, "field 'vpwPageItem'", TextView.class);
    }

    @Override
    public void unbind() {
        PagingWidget.PagesAdapter.ViewHolderPage target = this.target;
        // A second unbind fails because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vpwPageItem = null;
    }
}

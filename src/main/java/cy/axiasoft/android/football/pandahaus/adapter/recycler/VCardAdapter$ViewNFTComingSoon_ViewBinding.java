/*
 * Binds the coming-soon NFT holder's text, arrow image and two wrapper views by id in the item
 * view. unbind clears all four fields once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class VCardAdapter$ViewNFTComingSoon_ViewBinding implements Unbinder {
    private VCardAdapter.ViewNFTComingSoon target;

    public VCardAdapter$ViewNFTComingSoon_ViewBinding(VCardAdapter.ViewNFTComingSoon target, View source) {
        this.target = target;

        target.top_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.top_text, "field 'top_text'", TextView.class);
        target.id_arrow = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_arrow, "field 'id_arrow'", ImageView.class);
        // top_view and arrow_wrapper are plain View, so any view type under those ids is accepted.
        target.top_view = butterknife.internal.Utils.findRequiredView(source, R.id.top_view, "field 'top_view'");
        target.arrow_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.arrow_wrapper, "field 'arrow_wrapper'");
    }

    @Override
    @CallSuper
    public void unbind() {
        VCardAdapter.ViewNFTComingSoon target = this.target;
        // A second unbind throws here, since the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // These four nulls match the four lookups in the constructor.
        target.top_text = null;
        target.id_arrow = null;
        target.top_view = null;
        target.arrow_wrapper = null;
    }
}

/*
 * Binds the square media holder's thumbnail and play-button ImageViews by id, and unbind() clears
 * both references; calling unbind() twice throws.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class PopularAdapter$ViewHolderSquareMedia_ViewBinding implements Unbinder {
    private PopularAdapter.ViewHolderSquareMedia target;

    public PopularAdapter$ViewHolderSquareMedia_ViewBinding(PopularAdapter.ViewHolderSquareMedia target, View source) {
        this.target = target;

        // findRequiredViewAsType also checks that the view is an ImageView, and fails with the
        // field name in the message otherwise.
        target.bigImage = Utils.findRequiredViewAsType(source, R.id.id_image_thumbnail, "field 'bigImage'", ImageView.class);
        target.playView = Utils.findRequiredViewAsType(source, R.id.id_play_button, "field 'playView'", ImageView.class);
    }

    @Override
    public void unbind() {
        PopularAdapter.ViewHolderSquareMedia target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bigImage = null;
        target.playView = null;
    }
}

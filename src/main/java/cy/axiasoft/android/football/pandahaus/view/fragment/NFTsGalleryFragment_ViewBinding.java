/*
 * Binds the gallery fragment's two view fields by id with ButterKnife and clears them again on
 * unbind. Each lookup requires the view to exist with the expected type, or binding fails. unbind
 * nulls both fields and can be called only once.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTsGalleryFragment_ViewBinding implements Unbinder {
    private NFTsGalleryFragment target;

    @UiThread
    public NFTsGalleryFragment_ViewBinding(NFTsGalleryFragment target, View source) {
        this.target = target;

        target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipyrefreshlayout'", SwipeRefreshLayout.class);
        target.team_nfts_recycler = Utils.findRequiredViewAsType(source, R.id.team_nfts_recycler, "field 'team_nfts_recycler'", RecyclerView.class);
    }


    @CallSuper
    public void unbind() {
        NFTsGalleryFragment target = this.target;
        // target is cleared before the fields, so a second unbind finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipyrefreshlayout = null;
        target.team_nfts_recycler = null;
    }
}

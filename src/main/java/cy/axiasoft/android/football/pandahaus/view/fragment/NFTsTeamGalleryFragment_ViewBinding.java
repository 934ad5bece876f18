/*
 * Binds six view fields of the team gallery fragment by id with ButterKnife: the refresh layout,
 * the recycler, two wrapper views, the image slider and the tab layout. The constructor fills them
 * all from the source view, and each lookup fails if its view is missing. unbind clears the target
 * reference and every field, and it can run only once per binding.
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
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;

public class NFTsTeamGalleryFragment_ViewBinding implements Unbinder {
    private NFTsTeamGalleryFragment target;

    @UiThread
    public NFTsTeamGalleryFragment_ViewBinding(NFTsTeamGalleryFragment target, View source) {
        this.target = target;

        target.swipyrefreshlayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipyrefreshlayout'", SwipeRefreshLayout.class);
        target.team_nfts_recycler = Utils.findRequiredViewAsType(source, R.id.team_nfts_recycler, "field 'team_nfts_recycler'", RecyclerView.class);
        // The two wrappers are looked up as plain View with no type check, so any view type under
        // those ids is accepted.
        target.sliding_images_wrapper = Utils.findRequiredView(source, R.id.sliding_images_wrapper, "field 'sliding_images_wrapper'");
        target.banners_wrapper = Utils.findRequiredView(source, R.id.banners_wrapper, "field 'banners_wrapper'");
        target.mDemoSlider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'mDemoSlider'", SliderLayout.class);
        target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", MyTabLayout.class);
    }


    @CallSuper
    public void unbind() {
        NFTsTeamGalleryFragment target = this.target;
        // The reference is dropped first, so a repeated unbind throws, not clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All six fields are nulled, so the fragment holds no views from the destroyed layout
        // after unbind.
        target.swipyrefreshlayout = null;
        target.team_nfts_recycler = null;
        target.sliding_images_wrapper = null;
        target.banners_wrapper = null;
        target.mDemoSlider = null;
        target.tabs = null;
    }
}

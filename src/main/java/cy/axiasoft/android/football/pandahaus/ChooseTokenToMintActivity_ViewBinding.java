/*
 * Binds the activity's view fields by id from a root view, and clears them again, in the form
 * ButterKnife uses. The constructor stops with an error naming the field if any view is missing or
 * of the wrong type. unbind nulls every bound field and drops its activity reference, so it works
 * once.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

public class ChooseTokenToMintActivity_ViewBinding implements Unbinder {

    private ChooseTokenToMintActivity activity;

    public ChooseTokenToMintActivity_ViewBinding(ChooseTokenToMintActivity activity, View view) {
        this.activity = activity;

        activity.scrollView = Utils.findRequiredViewAsType(view, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        activity.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);

        activity.coreimageslider_slider_image = Utils.findRequiredViewAsType(view, R.id.coreimageslider_slider_image, "field 'coreimageslider_slider_image'", SimpleDraweeView.class);

        activity.ad_container = Utils.findRequiredView(view, R.id.ad_container, "field 'ad_container'");
        activity.ad_card_view = Utils.findRequiredView(view, R.id.ad_card_view, "field 'ad_card_view'");
        activity.system_ad = Utils.findRequiredView(view, R.id.system_ad, "field 'system_ad'");
        activity.container = Utils.findRequiredViewAsType(view, R.id.container, "field 'container'", LinearLayoutCompat.class);
    }

    @Override
    public void unbind() {
        ChooseTokenToMintActivity activity = this.activity;
        // A second unbind throws. After unbind, the activity's checks for a null
        // swipeRefreshLayout make refresh and ad binding return without touching views.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        activity.scrollView = null;
        activity.swipeRefreshLayout = null;
        activity.coreimageslider_slider_image = null;
        activity.ad_container = null;
        activity.ad_card_view = null;
        activity.system_ad = null;
        activity.container = null;
    }
}

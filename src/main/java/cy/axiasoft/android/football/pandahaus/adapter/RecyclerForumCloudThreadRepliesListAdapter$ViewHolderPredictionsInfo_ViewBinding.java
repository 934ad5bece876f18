/*
 * Wires the fourteen views of a ViewHolderPredictionsInfo: a top and a bottom area with their
 * texts and an arrow, and a store area holding two entries, each with an image, a description and
 * a price. The constructor finds each view by ID in the item view and assigns it to the holder.
 * unbind nulls the same fields so the holder stops referencing the views.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.RecyclerForumCloudThreadRepliesListAdapter.ViewHolderPredictionsInfo;

public class RecyclerForumCloudThreadRepliesListAdapter$ViewHolderPredictionsInfo_ViewBinding implements Unbinder {
    private ViewHolderPredictionsInfo target;

    /**
     * source must be the inflated item view; the first missing or mistyped view throws and leaves
     * the fields after it unset.
     */
    public RecyclerForumCloudThreadRepliesListAdapter$ViewHolderPredictionsInfo_ViewBinding(ViewHolderPredictionsInfo target, View source) {
        this.target = target;

        // Wrappers are bound as plain Views, while texts and images are cast to TextView and
        // ImageView.
        target.top_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.top_wrapper, "field 'top_wrapper'");
        target.bottom_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.bottom_wrapper, "field 'bottom_wrapper'");
        target.bottom_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bottom_text, "field 'bottom_text'", TextView.class);
        target.top_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.top_text, "field 'top_text'", TextView.class);
        target.id_arrow = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_arrow, "field 'id_arrow'", ImageView.class);
        target.store_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.store_wrapper, "field 'store_wrapper'");
        // Both store entries follow the same pattern (wrapper, image, description and price) under
        // distinct IDs, so the layout must supply all eight views.
        target.store1_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.store1_wrapper, "field 'store1_wrapper'");
        target.img_store_1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_store_1, "field 'img_store_1'", ImageView.class);
        target.tv_store_desc_1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_store_desc_1, "field 'tv_store_desc_1'", TextView.class);
        target.tv_store_price_1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_store_price_1, "field 'tv_store_price_1'", TextView.class);
        target.store2_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.store2_wrapper, "field 'store2_wrapper'");
        target.img_store_2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.img_store_2, "field 'img_store_2'", ImageView.class);
        target.tv_store_desc_2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_store_desc_2, "field 'tv_store_desc_2'", TextView.class);
        target.tv_store_price_2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_store_price_2, "field 'tv_store_price_2'", TextView.class);
    }

    @Override
    public void unbind() {
        ViewHolderPredictionsInfo target = this.target;
        // Unbinding twice throws, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set in the constructor is reset here; a field added to one list must be
        // added to the other as well.
        target.top_wrapper = null;
        target.bottom_wrapper = null;
        target.bottom_text = null;
        target.top_text = null;
        target.id_arrow = null;
        target.store_wrapper = null;
        target.store1_wrapper = null;
        target.img_store_1 = null;
        target.tv_store_desc_1 = null;
        target.tv_store_price_1 = null;
        target.store2_wrapper = null;
        target.img_store_2 = null;
        target.tv_store_desc_2 = null;
        target.tv_store_price_2 = null;
    }
}

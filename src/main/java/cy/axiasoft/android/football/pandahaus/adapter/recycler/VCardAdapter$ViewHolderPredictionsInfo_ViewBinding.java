/*
 * Binds the predictions info holder's fields to views found by id in the item view: top and bottom
 * wrappers with their texts, an arrow image, and a store wrapper holding two store entries, each
 * with a wrapper, image, description and price. unbind nulls every field once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class VCardAdapter$ViewHolderPredictionsInfo_ViewBinding implements Unbinder {
    private VCardAdapter.ViewHolderPredictionsInfo target;

    public VCardAdapter$ViewHolderPredictionsInfo_ViewBinding(VCardAdapter.ViewHolderPredictionsInfo target, View source) {
        this.target = target;

        // Wrappers are bound as plain View, so only the id's presence is checked; texts and images
        // are cast to TextView and ImageView and throw on a type mismatch.
        target.top_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.top_wrapper, "field 'top_wrapper'");
        target.bottom_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.bottom_wrapper, "field 'bottom_wrapper'");
        target.bottom_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bottom_text, "field 'bottom_text'", TextView.class);
        target.top_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.top_text, "field 'top_text'", TextView.class);
        // id_arrow and top_text are also ids in the coming-soon holder's binding; each binding
        // looks only inside its own source view.
        target.id_arrow = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_arrow, "field 'id_arrow'", ImageView.class);
        target.store_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.store_wrapper, "field 'store_wrapper'");
        // The two store entries use parallel ids ending in 1 and 2, bound in the same order.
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
    @CallSuper
    public void unbind() {
        VCardAdapter.ViewHolderPredictionsInfo target = this.target;
        // target being null means unbind already ran, so a second call throws instead of clearing
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All fourteen fields from the constructor are nulled; a view added above needs a matching
        // line here.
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

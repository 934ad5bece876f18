/*
 * Wires the views of one featured-NFT row into the holder's fields and clears them again. The
 * constructor looks up each field's view by id inside the inflated row, and unbind nulls the same
 * fields so the holder stops referencing those views.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataAdapter$ViewHolderFeaturedNFT_ViewBinding implements Unbinder {
    /**
     * Holder being bound; it is set to null by unbind, which marks the binding as cleared.
     */
    private NFTMetaDataAdapter.ViewHolderFeaturedNFT target;

    /**
     * Each lookup is required, so a row layout missing one of these ids, or holding a view of
     * another type, fails here instead of leaving a null field.
     */
    public NFTMetaDataAdapter$ViewHolderFeaturedNFT_ViewBinding(NFTMetaDataAdapter.ViewHolderFeaturedNFT target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.collection = Utils.findRequiredViewAsType(source, R.id.collection, "field 'collection'", TextView.class);
        target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
        target.offer = Utils.findRequiredViewAsType(source, R.id.offer, "field 'offer'", TextView.class);
        target.collection_wrapper = Utils.findRequiredView(source, R.id.collection_wrapper, "field 'collection_wrapper'");
        target.verified = Utils.findRequiredView(source, R.id.verified, "field 'verified'");

        target.like_image = Utils.findRequiredViewAsType(source, R.id.like_image, "field 'like_image'", ImageView.class);
        target.likes = Utils.findRequiredViewAsType(source, R.id.likes, "field 'likes'", TextView.class);
    }

    @Override
    public void unbind() {
        NFTMetaDataAdapter.ViewHolderFeaturedNFT target = this.target;
        // A second unbind call finds target already null and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.name = null;
        target.collection = null;
        target.price = null;
        target.offer = null;
        target.collection_wrapper = null;
        target.verified = null;
        target.like_image = null;
        target.likes = null;
    }
}

/*
 * Fills the views of an NFTCollectionsAdapter.ViewHolderNFTCollection from its inflated row and
 * clears them again on unbind. The constructor looks up each view by id with ButterKnife helpers
 * that fail on a missing or wrongly typed view, so the layout must contain all seven ids. unbind
 * nulls the same fields and refuses to run a second time.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTCollectionsAdapter$ViewHolderNFTCollection_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a second call is detected.
     */
    private NFTCollectionsAdapter.ViewHolderNFTCollection target;

    public NFTCollectionsAdapter$ViewHolderNFTCollection_ViewBinding(NFTCollectionsAdapter.ViewHolderNFTCollection target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
        target.single_multiple = Utils.findRequiredViewAsType(source, R.id.single_multiple, "field 'single_multiple'", TextView.class);
        target.contract = Utils.findRequiredViewAsType(source, R.id.contract, "field 'contract'", TextView.class);
        // background and collection_verified_wrapper are plain View lookups, so no type is checked
        // for them.
        target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
        target.collection_verified_wrapper = Utils.findRequiredView(source, R.id.collection_verified_wrapper, "field 'collection_verified_wrapper'");
    }

    @Override
    public void unbind() {
        NFTCollectionsAdapter.ViewHolderNFTCollection target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.name = null;
        target.desc = null;
        target.single_multiple = null;
        target.contract = null;
        target.background = null;
        target.collection_verified_wrapper = null;
    }
}

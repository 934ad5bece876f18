/*
 * Binds the NFT detail holder's fields to views found by id in the item view: name, description,
 * token id, royalties, supply and ownership texts, the image, a properties list, bid and
 * sell-order parts, and the action buttons. Every lookup is required, so the layout must hold all
 * of these ids. unbind nulls each field once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.R;

public class VCardAdapter$ViewHolderNFT_ViewBinding implements Unbinder {
    private VCardAdapter.ViewHolderNFT target;

    public VCardAdapter$ViewHolderNFT_ViewBinding(VCardAdapter.ViewHolderNFT target, View source) {
        this.target = target;

        // The image is bound as Fresco's SimpleDraweeView, so the view under nft_image must be
        // that class or a subclass, or binding throws.
        target.nft_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nft_image, "field 'nft_image'", SimpleDraweeView.class);
        target.nft_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nft_name, "field 'nft_name'", TextView.class);
        target.nft_description = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nft_description, "field 'nft_description'", TextView.class);
        target.nft_token_id = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nft_token_id, "field 'nft_token_id'", TextView.class);
        target.nft_royalties = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nft_royalties, "field 'nft_royalties'", TextView.class);
        // royalties_wrapper and properties_wrapper are plain View, so only their presence is
        // checked, not their type.
        target.royalties_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.royalties_wrapper, "field 'royalties_wrapper'");
        target.properties_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.properties_wrapper, "field 'properties_wrapper'");
        // The error id is also used by the loading holder; each binding searches only its own
        // source view, so the two do not clash.
        target.error = butterknife.internal.Utils.findRequiredView(source, R.id.error, "field 'error'");
        // properties_recycler is typed as RecyclerView, so the caller can give it an adapter and
        // layout manager through this field.
        target.properties_recycler = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.properties_recycler, "field 'properties_recycler'", RecyclerView.class);
        target.nft_supply = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nft_supply, "field 'nft_supply'", TextView.class);
        target.nft_supply_desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nft_supply_desc, "field 'nft_supply_desc'", TextView.class);
        target.nft_owns_desc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nft_owns_desc, "field 'nft_owns_desc'", TextView.class);
        target.nft_owns = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.nft_owns, "field 'nft_owns'", TextView.class);
        // contract is an ImageView, unlike the text-holding ids bound around it.
        target.contract = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.contract, "field 'contract'", ImageView.class);
        // The highest-bid and best-sell-order wrappers are plain View; their amount, from and
        // editions texts are TextView.
        target.highest_bid_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.highest_bid_wrapper, "field 'highest_bid_wrapper'");
        target.highest_bidder_amount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.highest_bidder_amount, "field 'highest_bidder_amount'", TextView.class);
        target.best_sell_order_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.best_sell_order_wrapper, "field 'best_sell_order_wrapper'");
        target.best_sell_order_from = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.best_sell_order_from, "field 'best_sell_order_from'", TextView.class);
        target.best_sell_order_amount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.best_sell_order_amount, "field 'best_sell_order_amount'", TextView.class);
        target.best_sell_order_editions = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.best_sell_order_editions, "field 'best_sell_order_editions'", TextView.class);
        target.action_buttons_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.action_buttons_wrapper, "field 'action_buttons_wrapper'");
        // buy_now is typed as Button, which is narrower than the TextView fields, so a plain
        // TextView under that id makes binding throw.
        target.buy_now = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.buy_now, "field 'buy_now'", Button.class);
        // not_for_sale and highest_bidder_self_wrapper below are plain View; more_details is a
        // TextView.
        target.not_for_sale = butterknife.internal.Utils.findRequiredView(source, R.id.not_for_sale, "field 'not_for_sale'");
        target.highest_bidder_self_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.highest_bidder_self_wrapper, "field 'highest_bidder_self_wrapper'");
        target.more_details = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.more_details, "field 'more_details'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VCardAdapter.ViewHolderNFT target = this.target;
        // A repeat unbind throws, since target is null after the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All twenty-five fields set in the constructor are nulled; keep both lists in step when
        // adding a view.
        target.nft_image = null;
        target.nft_name = null;
        target.nft_description = null;
        target.nft_token_id = null;
        target.nft_royalties = null;
        target.royalties_wrapper = null;
        target.properties_wrapper = null;
        target.error = null;
        target.properties_recycler = null;
        target.nft_supply = null;
        target.nft_supply_desc = null;
        target.nft_owns_desc = null;
        target.nft_owns = null;
        target.contract = null;
        target.highest_bid_wrapper = null;
        target.highest_bidder_amount = null;
        target.best_sell_order_wrapper = null;
        target.best_sell_order_from = null;
        target.best_sell_order_amount = null;
        target.best_sell_order_editions = null;
        target.action_buttons_wrapper = null;
        target.buy_now = null;
        target.not_for_sale = null;
        target.highest_bidder_self_wrapper = null;
        target.more_details = null;
    }
}

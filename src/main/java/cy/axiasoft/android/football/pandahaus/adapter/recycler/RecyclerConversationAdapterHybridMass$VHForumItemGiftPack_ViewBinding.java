/*
 * Wires the gift-pack item holder's view fields to the children of its inflated layout and later
 * releases them. The constructor fills seven fields through Butter Knife lookups against the root
 * view. unbind() drops the holder reference and nulls those same fields, so the holder no longer
 * keeps the layout's views.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridMass$VHForumItemGiftPack_ViewBinding implements Unbinder {
	/**
	 * Kept only so unbind() can reach the holder; it is null after the first unbind.
	 */
	private RecyclerConversationAdapterHybridMass.VHForumItemGiftPack target;

	public RecyclerConversationAdapterHybridMass$VHForumItemGiftPack_ViewBinding(RecyclerConversationAdapterHybridMass.VHForumItemGiftPack target, View source) {
		this.target = target;
		target.threadTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'threadTitle'", TextView.class);
		target.news_source = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.news_source, "field 'news_source'", TextView.class);
		// The two wrappers are fetched as plain Views, so any view type under those ids is
		// accepted; the other lookups also require a TextView or an ImageView.
		target.image_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.image_wrapper, "field 'image_wrapper'");
		target.main_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.main_image, "field 'main_image'", ImageView.class);
		target.id_play_button = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_play_button, "field 'id_play_button'", ImageView.class);
		target.merchant_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.merchant_image, "field 'merchant_image'", ImageView.class);
		target.id_go_to_shop_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.id_go_to_shop_wrapper, "field 'id_go_to_shop_wrapper'");
	}

	@Override
	public void unbind() {
		RecyclerConversationAdapterHybridMass.VHForumItemGiftPack target = this.target;
		if (target == null) return;
		this.target = null;
		target.threadTitle = null;
		target.news_source = null;
		target.image_wrapper = null;
		target.main_image = null;
		target.id_play_button = null;
		target.merchant_image = null;
		target.id_go_to_shop_wrapper = null;
	}
}

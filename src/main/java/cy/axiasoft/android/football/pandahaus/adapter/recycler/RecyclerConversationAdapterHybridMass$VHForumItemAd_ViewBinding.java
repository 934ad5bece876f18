/*
 * Looks up the required thread title TextView inside the ad item's root view for its holder;
 * Butter Knife's lookup throws an exception naming 'threadTitle' if that id is missing or is not a
 * TextView.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridMass$VHForumItemAd_ViewBinding implements Unbinder {
	public RecyclerConversationAdapterHybridMass$VHForumItemAd_ViewBinding(RecyclerConversationAdapterHybridMass.VHForumItemAd target, View source) {
		TextView threadTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'threadTitle'", TextView.class);
		throw null;
	}

	@Override
	public void unbind() {
		throw null;
	}
}

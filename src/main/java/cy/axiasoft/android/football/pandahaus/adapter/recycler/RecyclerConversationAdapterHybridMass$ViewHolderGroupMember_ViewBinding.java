/*
 * Wires the group member row holder to its avatar, team badge, name, bio, username, role and
 * country views, and releases them in unbind(). The constructor requires every id to be present,
 * so the layout must contain all eight. unbind() drops the holder and nulls each field, and a
 * second call returns at once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridMass$ViewHolderGroupMember_ViewBinding implements Unbinder {
	private RecyclerConversationAdapterHybridMass.ViewHolderGroupMember target;

	public RecyclerConversationAdapterHybridMass$ViewHolderGroupMember_ViewBinding(RecyclerConversationAdapterHybridMass.ViewHolderGroupMember target, View source) {
		this.target = target;
		target.member_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.member_image, "field 'member_image'", ImageView.class);
		target.team_badge = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.team_badge, "field 'team_badge'", ImageView.class);
		target.member_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.member_name, "field 'member_name'", TextView.class);
		target.bio = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bio, "field 'bio'", TextView.class);
		target.username = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
		target.role = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.role, "field 'role'", TextView.class);
		// country_wrapper is the only lookup with no type check; any View under that id is
		// accepted.
		target.country_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.country_wrapper, "field 'country_wrapper'");
		target.country_icon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.country_icon, "field 'country_icon'", ImageView.class);
	}

	@Override
	public void unbind() {
		RecyclerConversationAdapterHybridMass.ViewHolderGroupMember target = this.target;
		if (target == null) return;
		// Clearing the stored holder first means a later unbind() sees null and exits before
		// touching the fields.
		this.target = null;
		target.member_image = null;
		target.team_badge = null;
		target.member_name = null;
		target.bio = null;
		target.username = null;
		target.role = null;
		target.country_wrapper = null;
		target.country_icon = null;
	}
}

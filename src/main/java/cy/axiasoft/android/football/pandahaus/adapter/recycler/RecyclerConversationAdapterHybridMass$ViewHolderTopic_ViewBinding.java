/*
 * Butter Knife binding for the ViewHolderTopic holder. The constructor looks up a required
 * TextView with id title in the given view. That lookup throws an IllegalStateException if the
 * layout lacks the id or the view there is not a TextView.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridMass$ViewHolderTopic_ViewBinding implements Unbinder {
    public RecyclerConversationAdapterHybridMass$ViewHolderTopic_ViewBinding(RecyclerConversationAdapterHybridMass.ViewHolderTopic viewHolderTopic, View view) {
        TextView title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw null;
    }
}

/*
 * Wires an info row's views into its holder. Title, body, a media grid and a pending progress bar
 * are required, while name and date may be missing from the layout. unbind clears all six, so the
 * holder no longer references the row.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;

public class RecyclerConversationAdapterHybridChat$ViewHolderInfo_ViewBinding implements Unbinder {
    private RecyclerConversationAdapterHybridChat.ViewHolderInfo holder;

    public RecyclerConversationAdapterHybridChat$ViewHolderInfo_ViewBinding(RecyclerConversationAdapterHybridChat.ViewHolderInfo holder, View view) {
        this.holder = holder;
        // This is an optional lookup: if the layout has no R.id.id_name, holder.name is set to
        // null instead of throwing. Code that fills the row must therefore null-check name, and
        // date likewise.
        holder.name = butterknife.internal.Utils.findOptionalViewAsType(view, R.id.id_name, "field 'name'", TextView.class);
        holder.id_title = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_title, "field 'id_title'", TextView.class);
        holder.id_body = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_body, "field 'id_body'", TextView.class);
        holder.date = butterknife.internal.Utils.findOptionalViewAsType(view, R.id.date, "field 'date'", TextView.class);
        holder.media_post_content = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.media_post_content, "field 'media_post_content'", ExpandableHeightGridView.class);
        // A missing R.id.id_pending, or a view there that is not a ProgressBar, raises
        // IllegalStateException here.
        holder.pending = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_pending, "field 'pending'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        RecyclerConversationAdapterHybridChat.ViewHolderInfo holder = this.holder;
        if (holder == null) return;
        this.holder = null;
        holder.name = null;
        holder.id_title = null;
        holder.id_body = null;
        holder.date = null;
        holder.media_post_content = null;
        holder.pending = null;
    }
}

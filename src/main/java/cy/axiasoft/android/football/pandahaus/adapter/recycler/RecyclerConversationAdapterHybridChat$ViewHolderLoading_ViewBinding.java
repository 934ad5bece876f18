/*
 * Gives a loading row's holder its state views, found by id in the row view: loading, load_more,
 * empty and error, plus the empty-state text. unbind clears them in the same order.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridChat$ViewHolderLoading_ViewBinding implements Unbinder {
    private RecyclerConversationAdapterHybridChat.ViewHolderLoading holder;

    public RecyclerConversationAdapterHybridChat$ViewHolderLoading_ViewBinding(RecyclerConversationAdapterHybridChat.ViewHolderLoading holder, View view) {
        this.holder = holder;
        // Four of the five are kept as plain View, so their lookup only checks that the id exists.
        // empty_text is the one cast to TextView.
        holder.loading = butterknife.internal.Utils.findRequiredView(view, R.id.loading, "field 'loading'");
        holder.load_more = butterknife.internal.Utils.findRequiredView(view, R.id.load_more, "field 'load_more'");
        holder.empty = butterknife.internal.Utils.findRequiredView(view, R.id.empty, "field 'empty'");
        holder.empty_text = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.empty_text, "field 'empty_text'", TextView.class);
        holder.error = butterknife.internal.Utils.findRequiredView(view, R.id.error, "field 'error'");
    }

    @Override
    public void unbind() {
        RecyclerConversationAdapterHybridChat.ViewHolderLoading holder = this.holder;
        if (holder == null) return;
        // Because this.holder is nulled before the fields, a repeated unbind stops at the null
        // check above.
        this.holder = null;
        holder.loading = null;
        holder.load_more = null;
        holder.empty = null;
        holder.empty_text = null;
        holder.error = null;
    }
}

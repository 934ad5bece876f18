/*
 * Attaches the four views of a dismissable description row to its holder's fields, and detaches
 * them again. The constructor finds each view by id inside the row view and stores it on the
 * holder. unbind nulls the same fields, so the holder stops pointing at the row's views.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridChat$ViewHolderDismissableDescription_ViewBinding implements Unbinder {
    private RecyclerConversationAdapterHybridChat.ViewHolderDismissableDescription holder;

    public RecyclerConversationAdapterHybridChat$ViewHolderDismissableDescription_ViewBinding(RecyclerConversationAdapterHybridChat.ViewHolderDismissableDescription holder, View view) {
        this.holder = holder;
        // Each required lookup throws IllegalStateException naming the quoted field if the id is
        // absent. A typed lookup also throws if the view there is not a TextView, so a layout
        // mismatch surfaces when the holder is built.
        holder.message = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_message, "field 'message'", TextView.class);
        holder.dismiss = butterknife.internal.Utils.findRequiredView(view, R.id.id_dismiss, "field 'dismiss'");
        holder.id_dismiss_text = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_dismiss_text, "field 'id_dismiss_text'", TextView.class);
        holder.id_message_sub = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_message_sub, "field 'id_message_sub'", TextView.class);
    }

    @Override
    public void unbind() {
        RecyclerConversationAdapterHybridChat.ViewHolderDismissableDescription holder = this.holder;
        if (holder == null) return;
        this.holder = null;
        holder.message = null;
        holder.dismiss = null;
        holder.id_dismiss_text = null;
        holder.id_message_sub = null;
    }
}

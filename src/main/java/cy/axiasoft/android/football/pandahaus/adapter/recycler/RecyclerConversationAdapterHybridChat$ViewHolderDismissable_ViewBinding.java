/*
 * Looks up a dismissable row's message text and dismiss view once, when the holder is built, and
 * drops both references in unbind.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapterHybridChat$ViewHolderDismissable_ViewBinding implements Unbinder {
    private RecyclerConversationAdapterHybridChat.ViewHolderDismissable holder;

    public RecyclerConversationAdapterHybridChat$ViewHolderDismissable_ViewBinding(RecyclerConversationAdapterHybridChat.ViewHolderDismissable holder, View view) {
        this.holder = holder;
        holder.message = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_message, "field 'message'", TextView.class);
        holder.dismiss = butterknife.internal.Utils.findRequiredView(view, R.id.id_dismiss, "field 'dismiss'");
    }

    @Override
    public void unbind() {
        RecyclerConversationAdapterHybridChat.ViewHolderDismissable holder = this.holder;
        // The holder is read into a local and this.holder is cleared next. Because of that, a
        // second unbind returns here and does nothing instead of failing.
        if (holder == null) return;
        this.holder = null;
        holder.message = null;
        holder.dismiss = null;
    }
}

/*
 * Binds the message text and the dismiss view of a ViewHolderDismissable by id. Both lookups are
 * required, so construction throws if the layout lacks either; unbind drops both references and
 * throws if called a second time.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SupportConversationAdapter.ViewHolderDismissable;

public class SupportConversationAdapter$ViewHolderDismissable_ViewBinding implements Unbinder {
    private ViewHolderDismissable target;

    public SupportConversationAdapter$ViewHolderDismissable_ViewBinding(ViewHolderDismissable target, View source) {
        this.target = target;
        target.message = Utils.findRequiredViewAsType(source, R.id.id_message, "field 'message'", TextView.class);
        target.dismiss = Utils.findRequiredView(source, R.id.id_dismiss, "field 'dismiss'");
    }

    public void unbind() {
        ViewHolderDismissable target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields is what marks the binding as released for the check
        // above.
        this.target = null;
        target.message = null;
        target.dismiss = null;
    }
}

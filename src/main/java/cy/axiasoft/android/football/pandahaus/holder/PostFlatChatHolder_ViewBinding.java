/*
 * Binding whose constructor never returns: it first requires ic_starred, failing with
 * IllegalStateException if absent, and otherwise throws NullPointerException, so no instance is
 * ever available to unbind.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class PostFlatChatHolder_ViewBinding implements Unbinder {

    public PostFlatChatHolder_ViewBinding(PostFlatChatHolder target, View source) {
        butterknife.internal.Utils.findRequiredView(source, R.id.ic_starred, "field 'ic_starred'");
        // this holder cannot be bound
        throw null;
    }

    @Override
    public void unbind() {
    }
}

/*
 * Binding that can never be built: a missing repost_header throws IllegalStateException, and a
 * present one leads to throw null and a NullPointerException, so no instance exists to unbind.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class PostWithRecentReplyChatHolder_ViewBinding implements Unbinder {

    public PostWithRecentReplyChatHolder_ViewBinding(PostWithRecentReplyChatHolder target, View source) {
        butterknife.internal.Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
        // this holder cannot be bound
        throw null;
    }

    @Override
    public void unbind() {
    }
}

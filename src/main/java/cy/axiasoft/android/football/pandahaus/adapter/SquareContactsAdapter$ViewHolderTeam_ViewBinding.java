/*
 * Wires a contact row holder to its views: the constructor finds the image, name, follower count,
 * follow button and close view inside source by id and stores them in the holder's fields, and
 * unbind sets them all back to null. Utils.findRequiredViewAsType fails with an exception naming
 * the field when a view is absent or of the wrong type.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class SquareContactsAdapter$ViewHolderTeam_ViewBinding
        implements Unbinder {

    private SquareContactsAdapter.ViewHolderTeam target;

    public SquareContactsAdapter$ViewHolderTeam_ViewBinding(
            SquareContactsAdapter.ViewHolderTeam target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.id_followers_count = Utils.findRequiredViewAsType(source, R.id.id_followers_count, "field 'id_followers_count'", TextView.class);
        target.follow_unfollow = Utils.findRequiredViewAsType(source, R.id.follow_unfollow, "field 'follow_unfollow'", Button.class);
        target.close = Utils.findRequiredView(source, R.id.close, "field 'close'");
    }

    @Override
    public void unbind() {
        SquareContactsAdapter.ViewHolderTeam target = this.target;
        // unbind may run once per binding; a second call throws because target was already set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.name = null;
        target.id_followers_count = null;
        target.follow_unfollow = null;
        target.close = null;
    }
}

/*
 * Connects the image, name and info views of a link row in RoomDataAdapter to its holder's fields,
 * and later releases them. The constructor finds them by id under the row's root. unbind nulls
 * them out so the holder drops its view references.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RoomDataAdapter$ViewHolderGroupLink_ViewBinding implements Unbinder {
    private RoomDataAdapter.ViewHolderGroupLink target;

    public RoomDataAdapter$ViewHolderGroupLink_ViewBinding(RoomDataAdapter.ViewHolderGroupLink target,
                                             View source) {
        this.target = target;

        // These ids are the same ones the file row uses, because both holders inflate
        // group_data_item.
        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    }

    @Override
    public void unbind() {
        RoomDataAdapter.ViewHolderGroupLink target = this.target;
        // target is set to null once per binding, so this check makes a repeated unbind throw
        // instead of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.name = null;
        target.info = null;
    }
}

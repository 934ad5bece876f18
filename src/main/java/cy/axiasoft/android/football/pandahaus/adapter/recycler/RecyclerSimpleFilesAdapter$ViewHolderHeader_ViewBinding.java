/*
 * Binds a file-row holder's three views by resource id. The lookups run in the constructor, and
 * unbinding drops the reference to the holder.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerSimpleFilesAdapter$ViewHolderHeader_ViewBinding implements Unbinder {
    private RecyclerSimpleFilesAdapter.ViewHolderHeader target;

    public RecyclerSimpleFilesAdapter$ViewHolderHeader_ViewBinding(RecyclerSimpleFilesAdapter.ViewHolderHeader target, View source) {
        this.target = target;

        // Each lookup throws an error naming the field if the id is missing from the inflated
        // layout or the view has the wrong type.
        target.name_field = Utils.findRequiredViewAsType(source, R.id.name_field, "field 'name_field'", TextView.class);
        target.id_image_thumbnail = Utils.findRequiredViewAsType(source, R.id.id_image_thumbnail, "field 'id_image_thumbnail'", ImageView.class);
        target.id_play_button = Utils.findRequiredViewAsType(source, R.id.id_play_button, "field 'id_play_button'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Only the holder reference is cleared; views already assigned to its fields stay set.
        this.target = null;
    }
}

/*
 * Butter Knife binding for RecyclerFilesAdapterChat$ViewHolderDoc. The constructor requires a
 * TextView with id name_field in the given view. The lookup throws an IllegalStateException when
 * the layout lacks that id or the view has another type.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerFilesAdapterChat$ViewHolderDoc_ViewBinding implements Unbinder {
    public RecyclerFilesAdapterChat$ViewHolderDoc_ViewBinding(RecyclerFilesAdapterChat$ViewHolderDoc viewHolderDoc, View view) {
        TextView name_field;
        name_field = Utils.findRequiredViewAsType(view, R.id.name_field, "field 'name_field'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw null;
    }
}

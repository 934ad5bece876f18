/*
 * Butter Knife binding for RecyclerFilesAdapterChat$ViewHolderHeader. The constructor requires a
 * TextView with id name_field in the given view. The lookup throws an IllegalStateException when
 * the id is absent or the view is not a TextView.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerFilesAdapterChat$ViewHolderHeader_ViewBinding implements Unbinder {
    public RecyclerFilesAdapterChat$ViewHolderHeader_ViewBinding(RecyclerFilesAdapterChat$ViewHolderHeader viewHolderHeader, View view) {
        TextView name_field = Utils.findRequiredViewAsType(view, R.id.name_field, "field 'name_field'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw null;
    }
}

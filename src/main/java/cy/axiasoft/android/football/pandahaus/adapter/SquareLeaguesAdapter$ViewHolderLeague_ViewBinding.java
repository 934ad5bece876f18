/*
 * Connects a league row holder to its views: the constructor finds the image, name and selected
 * marker in source by id, failing with an exception that names the field when one is missing or of
 * the wrong type, and unbind sets those fields back to null.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class SquareLeaguesAdapter$ViewHolderLeague_ViewBinding
        implements Unbinder {

    private SquareLeaguesAdapter.ViewHolderLeague target;

    public SquareLeaguesAdapter$ViewHolderLeague_ViewBinding(
            SquareLeaguesAdapter.ViewHolderLeague target, View source) {
        this.target = target;

        target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.selected = Utils.findRequiredView(source, R.id.selected, "field 'selected'");
    }

    @Override
    public void unbind() {
        SquareLeaguesAdapter.ViewHolderLeague target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.name = null;
        target.selected = null;
    }
}

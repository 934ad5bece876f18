/*
 * Binding for SquarePropertiesAdapter$ViewHolderTeam: the constructor looks up the key TextView in
 * source by id, failing when it is absent or not a TextView, and keeps no target, so unbind has
 * nothing to clear.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class SquarePropertiesAdapter$ViewHolderTeam_ViewBinding
        implements Unbinder {

    public SquarePropertiesAdapter$ViewHolderTeam_ViewBinding(
            SquarePropertiesAdapter$ViewHolderTeam target,
            View source) {
        TextView key = Utils.findRequiredViewAsType(source, R.id.key, "field 'key'", TextView.class);
        throw null;
    }

    @Override
    public void unbind() {
    }
}

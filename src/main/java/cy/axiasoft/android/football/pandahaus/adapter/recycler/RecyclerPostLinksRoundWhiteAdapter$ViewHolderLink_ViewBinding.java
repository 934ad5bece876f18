/*
 * Looks up the required link_field under the given view, which throws if it is absent, and then
 * throws a NullPointerException through throw null, so the constructor never completes; unbind
 * does nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerPostLinksRoundWhiteAdapter$ViewHolderLink_ViewBinding implements Unbinder {
  public RecyclerPostLinksRoundWhiteAdapter$ViewHolderLink_ViewBinding(
      RecyclerPostLinksRoundWhiteAdapter$ViewHolderLink target, View view) {
    TextView link_field = Utils.findRequiredViewAsType(view, R.id.link_field, "field 'link_field'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
  }
}

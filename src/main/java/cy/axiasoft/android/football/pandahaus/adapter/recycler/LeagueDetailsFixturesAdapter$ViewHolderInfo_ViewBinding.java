package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

/**
 * Assigns ViewHolderInfo's info_text field from the row view by its id, as the Unbinder for that
 * holder.
 */
public class LeagueDetailsFixturesAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  private LeagueDetailsFixturesAdapter.ViewHolderInfo target;

  public LeagueDetailsFixturesAdapter$ViewHolderInfo_ViewBinding(
      LeagueDetailsFixturesAdapter.ViewHolderInfo target, View source) {
    this.target = target;

    target.info_text = butterknife.b.a.d(source, R.id.info_text, "field 'info_text'", TextView.class);
  }
}

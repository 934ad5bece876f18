/*
 * Binds a top-scorer row holder to the views of its layout. The constructor fills seven holder
 * fields from the source view: a click area, player image, number, name, position, goal count and
 * team logo. Images and texts are cast to ImageView or TextView, while the click area stays a
 * plain View because only its click listener is used. The adapter's player holder writes player
 * data into these fields on every bind. Unbind clears the target first and then every field, so
 * any later use of the holder's views sees null, and a repeated unbind throws.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class LeagueTopScorersAdapter$ViewHolderPlayer_ViewBinding implements Unbinder {
    private LeagueTopScorersAdapter.ViewHolderPlayer target;

    public LeagueTopScorersAdapter$ViewHolderPlayer_ViewBinding(LeagueTopScorersAdapter.ViewHolderPlayer target, View source) {
        this.target = target;

        // A view missing from the row layout, or one of the wrong type, makes the lookup fail here
        // rather than at bind time.
        target.click_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
        target.player_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_image, "field 'player_image'", ImageView.class);
        target.player_number = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_number, "field 'player_number'", TextView.class);
        target.player_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_name, "field 'player_name'", TextView.class);
        target.player_position = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_position, "field 'player_position'", TextView.class);
        target.player_goals = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.player_goals, "field 'player_goals'", TextView.class);
        target.team_image = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.team_image, "field 'team_image'", ImageView.class);
    }

    public void unbind() {
        LeagueTopScorersAdapter.ViewHolderPlayer target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.click_wrapper = null;
        target.player_image = null;
        target.player_number = null;
        target.player_name = null;
        target.player_position = null;
        target.player_goals = null;
        target.team_image = null;
    }
}

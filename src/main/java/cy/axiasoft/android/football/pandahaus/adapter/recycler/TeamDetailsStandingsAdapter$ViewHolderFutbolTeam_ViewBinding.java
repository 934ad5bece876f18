/*
 * Connects a ViewHolderFutbolTeam's view fields to the child views of its inflated row, looked up
 * by resource id, and clears them again in unbind. The constructor must run on the inflated row
 * before the holder reads any field. unbind works only once, because a second call finds target
 * already null and throws.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamDetailsStandingsAdapter$ViewHolderFutbolTeam_ViewBinding implements Unbinder {
    /**
     * The holder whose fields were filled in; it is set to null by unbind, which is how a repeated
     * unbind is detected.
     */
    private TeamDetailsStandingsAdapter.ViewHolderFutbolTeam target;

    public TeamDetailsStandingsAdapter$ViewHolderFutbolTeam_ViewBinding(TeamDetailsStandingsAdapter.ViewHolderFutbolTeam target, View source) {
        this.target = target;

        // Utils.findRequiredView throws if source has no view with the id, so the row layout must
        // contain every id listed here, and the string names the field in that error. team_header
        // and click_wrapper stay plain Views, while the rest are cast to the widget type they are
        // declared as.
        target.team_header = Utils.findRequiredView(source, R.id.team_header, "field 'team_header'");
        target.click_wrapper = Utils.findRequiredView(source, R.id.click_wrapper, "field 'click_wrapper'");
        target.tv_position = Utils.findRequiredViewAsType(source, R.id.position, "field 'tv_position'", TextView.class);
        target.team_image = Utils.findRequiredViewAsType(source, R.id.team_image, "field 'team_image'", ImageView.class);
        target.team_name = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'team_name'", TextView.class);
        target.pl = Utils.findRequiredViewAsType(source, R.id.pl, "field 'pl'", TextView.class);
        target.w = Utils.findRequiredViewAsType(source, R.id.w, "field 'w'", TextView.class);
        target.d = Utils.findRequiredViewAsType(source, R.id.d, "field 'd'", TextView.class);
        target.l = Utils.findRequiredViewAsType(source, R.id.l, "field 'l'", TextView.class);
        target.plus_minus = Utils.findRequiredViewAsType(source, R.id.plus_minus, "field 'plus_minus'", TextView.class);
        target.gd = Utils.findRequiredViewAsType(source, R.id.gd, "field 'gd'", TextView.class);
        target.pts = Utils.findRequiredViewAsType(source, R.id.pts, "field 'pts'", TextView.class);
    }

    @Override
    public void unbind() {
        TeamDetailsStandingsAdapter.ViewHolderFutbolTeam target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind fail at the check above instead
        // of nulling the fields a second time.
        this.target = null;

        // Nulling every view field drops the holder's references to the row's child views.
        target.team_header = null;
        target.click_wrapper = null;
        target.tv_position = null;
        target.team_image = null;
        target.team_name = null;
        target.pl = null;
        target.w = null;
        target.d = null;
        target.l = null;
        target.plus_minus = null;
        target.gd = null;
        target.pts = null;
    }
}

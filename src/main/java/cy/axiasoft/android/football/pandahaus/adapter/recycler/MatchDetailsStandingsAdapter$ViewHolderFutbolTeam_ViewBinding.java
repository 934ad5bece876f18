/*
 * Connects the standings row views to the fields of
 * MatchDetailsStandingsAdapter.ViewHolderFutbolTeam, and clears them again. The constructor looks
 * up each view by id in the row, and the adapter's onBind then writes the team's name, logo,
 * numbers and highlight color into these fields. unbind nulls every field it assigned and forgets
 * the holder.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsStandingsAdapter$ViewHolderFutbolTeam_ViewBinding implements Unbinder {
    /**
     * Holder being filled; set to null by unbind so a later unbind call returns at once.
     */
    private MatchDetailsStandingsAdapter.ViewHolderFutbolTeam target;

    public MatchDetailsStandingsAdapter$ViewHolderFutbolTeam_ViewBinding(MatchDetailsStandingsAdapter.ViewHolderFutbolTeam viewHolderFutbolTeam, View view) {
        this.target = viewHolderFutbolTeam;
        // team_header is the view whose background the adapter recolors to highlight the match's
        // two teams, so it stays a plain View.
        viewHolderFutbolTeam.team_header = Utils.findRequiredView(view, R.id.team_header, "field 'team_header'");
        viewHolderFutbolTeam.click_wrapper = Utils.findRequiredView(view, R.id.click_wrapper, "field 'click_wrapper'");
        // The field is named tv_position while the layout id is position; the quoted name in the
        // error message follows the field.
        viewHolderFutbolTeam.tv_position = Utils.findRequiredViewAsType(view, R.id.position, "field 'tv_position'", TextView.class);
        // A missing id or a view of the wrong class makes this call throw, and the message names
        // the field.
        viewHolderFutbolTeam.team_image = Utils.findRequiredViewAsType(view, R.id.team_image, "field 'team_image'", ImageView.class);
        viewHolderFutbolTeam.team_name = Utils.findRequiredViewAsType(view, R.id.team_name, "field 'team_name'", TextView.class);
        viewHolderFutbolTeam.pl = Utils.findRequiredViewAsType(view, R.id.pl, "field 'pl'", TextView.class);
        viewHolderFutbolTeam.w = Utils.findRequiredViewAsType(view, R.id.w, "field 'w'", TextView.class);
        viewHolderFutbolTeam.d = Utils.findRequiredViewAsType(view, R.id.d, "field 'd'", TextView.class);
        viewHolderFutbolTeam.l = Utils.findRequiredViewAsType(view, R.id.l, "field 'l'", TextView.class);
        viewHolderFutbolTeam.plus_minus = Utils.findRequiredViewAsType(view, R.id.plus_minus, "field 'plus_minus'", TextView.class);
        viewHolderFutbolTeam.gd = Utils.findRequiredViewAsType(view, R.id.gd, "field 'gd'", TextView.class);
        viewHolderFutbolTeam.pts = Utils.findRequiredViewAsType(view, R.id.pts, "field 'pts'", TextView.class);
    }

    // Releases the bound views
    @Override
    public void unbind() {
        // The null check on the local copy makes unbind idempotent.
        MatchDetailsStandingsAdapter.ViewHolderFutbolTeam target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        // Clears the same fields, in the same order, as the constructor assigned them.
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

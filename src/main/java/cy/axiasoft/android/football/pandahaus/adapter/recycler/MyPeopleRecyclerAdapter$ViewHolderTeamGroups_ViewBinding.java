/*
 * Binds the team-groups holder's error container, error text, teams list and search view from the
 * item view, and clears them on unbind. The error text must be a TextView and the list a
 * RecyclerView, or binding throws; error and search accept any View.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class MyPeopleRecyclerAdapter$ViewHolderTeamGroups_ViewBinding implements Unbinder {
    private MyPeopleRecyclerAdapter.ViewHolderTeamGroups holder;

    public MyPeopleRecyclerAdapter$ViewHolderTeamGroups_ViewBinding(MyPeopleRecyclerAdapter.ViewHolderTeamGroups viewHolderTeamGroups, View view) {
        this.holder = viewHolderTeamGroups;
        viewHolderTeamGroups.error = Utils.findRequiredView(view, R.id.error, "field 'error'");
        viewHolderTeamGroups.id_error_text = Utils.findRequiredViewAsType(view, R.id.id_error_text, "field 'id_error_text'", TextView.class);
        // Only the reference is stored; no adapter or layout manager is set on the list here.
        viewHolderTeamGroups.teams_recycler = Utils.findRequiredViewAsType(view, R.id.teams_recycler, "field 'teams_recycler'", RecyclerView.class);
        viewHolderTeamGroups.search = Utils.findRequiredView(view, R.id.search, "field 'search'");
    }

    @Override
    public void unbind() {
        MyPeopleRecyclerAdapter.ViewHolderTeamGroups holder = this.holder;
        if (holder == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this first makes a second unbind throw at the check above.
        this.holder = null;

        holder.error = null;
        holder.id_error_text = null;
        holder.teams_recycler = null;
        holder.search = null;
    }
}

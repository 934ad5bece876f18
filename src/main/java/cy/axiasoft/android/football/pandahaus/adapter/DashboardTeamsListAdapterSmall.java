/*
 * Feeds a RecyclerView with the user's teams as small dashboard cards: the main team first, the
 * others after it, and an optional trailing add-team card. Teams arrive either from stored
 * preferences through setSelectedTeam or from a LeagueTeamsTask started by loadTeams. Both paths
 * go through rebuildRows into allRows, and applyFilter then copies the rows that pass the current
 * text filter into filteredRows, which is all the adapter displays. selectedTeam is shared by the
 * team holders, which highlight it, and by selection clicks, which change it.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.TeamsActivity;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.LeagueTeamsTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

public class DashboardTeamsListAdapterSmall extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LoadFinishedListener loadFinishedListener;
    private TeamSelectedListener teamSelectedListener;
    /**
     * Rows actually shown; the positions used by getRow, getItemViewType, onBindViewHolder and the
     * delete action index this list, not allRows.
     */
    List<Post> filteredRows = new ArrayList<Post>();
    private AbstractActivity activity;
    /**
     * Team drawn with the green background; it is compared by id in ViewHolderTeam.onBind, so a
     * change shows only after a rebind.
     */
    FutbolBaseTeam selectedTeam;
    RecyclerView recyclerView;
    private Contact currentUser;
    /**
     * Unfiltered rows from the last rebuild, including the add-team row; applyFilter derives
     * filteredRows from it.
     */
    List<Post> allRows = new ArrayList<>();
    /**
     * Last filter given to applyFilter, kept so a rebuild reapplies it; null or blank means no
     * filtering.
     */
    String filterText = null;
    /**
     * Non-null only while a load runs; loadTeams uses it to allow one load at a time, and both
     * listener callbacks reset it.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<FutbolBaseTeam>>> loadTask = null;

    public DashboardTeamsListAdapterSmall(AbstractActivity activity, List<FutbolLeague> leagues,
                                          RecyclerView recyclerView) {
        super();
        this.activity = activity;
        this.recyclerView = recyclerView;
        // Current user and selected team are read once here; currentUser is then passed to every
        // bind.
        this.currentUser = AppPreferences.getCurrentUserFromContext(activity);
        this.selectedTeam = AppPreferences.getSelectedTeam(activity);
    }

    /**
     * Card for one followed team (view type 0); its row's source must be a FutbolBaseTeam, because
     * onBind and onItemClick cast it without a check.
     */
    public class ViewHolderTeam extends MediaHolder<Post> {
        @BindView(R.id.team_image)
        ImageView team_image;

        @BindView(R.id.team_name)
        TextView team_name;

        @BindView(R.id.container)
        View container;

        public ViewHolderTeam(ViewGroup root) {
            super(root, R.layout.dashboard_team_small);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post row, int position, Contact contact, Room room) {
            // Registers the holder itself as click listener so taps on the card reach onItemClick.
            itemView.setOnClickListener(ViewHolderTeam.this);

            final FutbolBaseTeam team = (FutbolBaseTeam) row.getSource();
            Long externalLeagueId = team.getExternalLeagueIds() != null && !team.getExternalLeagueIds().isEmpty() ? team.getExternalLeagueIds().get(0) : null;
            if (externalLeagueId == null) {
                externalLeagueId = team.getExternalLeagueId();
            }

            AppUtils.loadTeamLogo(itemView.getContext(), team, team_image, false);

            team_name.setText(team.getName());

            // Only the card whose team id equals selectedTeam's id turns green; the explicit else
            // is needed because a recycled holder may still carry green from an earlier team.
            Entity stateTeam = selectedTeam;
            if (stateTeam != null && stateTeam.getId().equals(team.getId())) {
                container.setBackgroundResource(R.drawable.gradient_green_round);
            } else {
                container.setBackgroundResource(R.drawable.gradient_white_round);
            }
        }

        @Override
        public void onItemClick(View v, Post row) {
            final FutbolBaseTeam team = (FutbolBaseTeam) row.getSource();
            // The branch is chosen by the id of the clicked view; a tap on the card itself matches
            // none of edit, delete or info and falls to the last branch, which selects the team.
            if (v.getId() == R.id.edit) {
                final ConfirmDeleteDialogFragment confirmDeleteDialogFragment = ConfirmDeleteDialogFragment
                        .newInstance(R.string.change_team_title,
                                R.string.change_team_message,
                                R.string.button_change,
                                R.string.button_cancel);
                confirmDeleteDialogFragment.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                    @Override
                    public void onConfirm() {
                        // Opens the team picker to replace this team, excluding it from the
                        // choices and keeping its main flag; the result returns to the activity
                        // under request code 57.
                        Intent teamsIntent = new Intent(activity, TeamsActivity.class);
                        teamsIntent.putExtra("fromRegister", false);
                        teamsIntent.putExtra("forPrimaryTeam", team.isMain());
                        teamsIntent.putExtra("ignoreTeamId", team.getId());
                        activity.startActivityForResult(teamsIntent, 57);
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSecondaryConfirm() {

                    }
                });
                confirmDeleteDialogFragment.showDialog(activity.getSupportFragmentManager());
            } else if (v.getId() == R.id.delete) {
                ConfirmDeleteDialogFragment confirmDeleteDialogFragment = ConfirmDeleteDialogFragment
                        .newInstance(R.string.unfollow_this_team,
                                R.string.change_team_message,
                                R.string.button_remove,
                                R.string.button_cancel);
                confirmDeleteDialogFragment.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                    @Override
                    public void onConfirm() {
                        // Removes the team from the full list by Post equality and from the shown
                        // list by this holder's adapter position, so the two lists stay in step.
                        allRows.remove(new Post(team));
                        int pos = getAdapterPosition();
                        filteredRows.remove(pos);
                        notifyItemRemoved(pos);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onSecondaryConfirm() {

                    }
                });
                confirmDeleteDialogFragment.showDialog(activity.getSupportFragmentManager());
            } else if (v.getId() == R.id.info) {
                if (team != null) {
                    // Puts the team in the application cache under "team_" plus its available id,
                    // the same id sent as the extra; results come back under request code 59.
                    R360Application.putCached("team_"+team.getAvailebleId(), team);
                    final Intent detailsIntent = new Intent(activity, TeamDetailsActivity.class);
                    detailsIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                    activity.startActivityForResult(detailsIntent, 59);
                }
            } else {
                // Selection needs a team, an activity and a registered TeamSelectedListener;
                // without the listener a tap on the card does nothing.
                if (team != null && activity != null && teamSelectedListener != null) {
                    selectedTeam = team;
                    // Full refresh, because the previously selected card must lose its green
                    // background as well as this one gaining it.
                    notifyDataSetChanged();

                    // Persists the selection, broadcasts a team fetch and sets the SCROLL_HOME_TOP
                    // flag before the listener is told.
                    AppPreferences.selectTeam(itemView.getContext(), team);
                    AppUtils.sendFetchTeamsBroadcast(activity);
                    AppPreferences.saveUserFlag("SCROLL_HOME_TOP", true);
                    teamSelectedListener.onTeamSelected(team);
                }
            }
        }
    }

    /**
     * Trailing card (view type 1) that opens the team picker for an extra, non-primary team under
     * request code 57.
     */
    public class ViewHolderAddTeam extends MediaHolder<Post> {
        public ViewHolderAddTeam(ViewGroup root) {
            super(root, R.layout.dashboard_team_add_small);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post row, int position, Contact contact, Room room) {
            itemView.setOnClickListener(ViewHolderAddTeam.this);
        }

        @Override
        public void onItemClick(View v, Post row) {
            Intent teamsIntent;
            teamsIntent = new Intent(activity, TeamsActivity.class);
            teamsIntent.putExtra("fromRegister", false);
            teamsIntent.putExtra("forPrimaryTeam", false);
            activity.startActivityForResult(teamsIntent, 57);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Placeholder card (view type 2) for a filter with no matches; it reuses the team card layout,
     * hides info, shows the no-results text and ignores taps.
     */
    public class ViewHolderEmptyTeam extends MediaHolder<Post> {
        @BindView(R.id.team_name)
        TextView team_name;

        @BindView(R.id.info)
        View info;

        public ViewHolderEmptyTeam(ViewGroup root) {
            super(root, R.layout.dashboard_team_small);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post row, int position, Contact contact, Room room) {
            info.setVisibility(View.GONE);
            team_name.setText(R.string.filter_no_results);
        }

        @Override
        public void onItemClick(View v, Post row) {

        }
    }

    /**
     * Rebuilds allRows from teams. The first team flagged main goes first and the rest keep their
     * order. An add-team row is then appended when fewer than three teams are listed or the user
     * is privileged. For example, two teams give three rows, the last being the add-team row;
     * three teams give three rows with no add row for a normal user. A null or empty list leaves
     * allRows empty and does not reach applyFilter.
     */
    private void rebuildRows(List<FutbolBaseTeam> teams, boolean notify) {

        allRows.clear();
        notifyDataSetChanged();

        if (teams != null && teams.size() > 0) {
            FutbolBaseTeam mainLeagueTeam = null;

            for (final FutbolBaseTeam team : teams) {
                if (team.isMain()) {
                    mainLeagueTeam = team;
                    break;
                }
            }

            if (mainLeagueTeam != null) {
                final Post mainTeamLineItem = new Post(mainLeagueTeam);

                allRows.add(mainTeamLineItem);
            }

            for (FutbolBaseTeam team : teams) {
                // Skips the main team already placed first; with no main team, equals(null) is
                // false for each team, so all are added.
                if (team.equals(mainLeagueTeam)) {
                    continue;
                }
                final Post lineItem = new Post(team);
                allRows.add(lineItem);
            }

            // trailing "add team" row
            if (allRows.size() < 3 || AppUtils.isPrivilegedUser(activity, AppPreferences.getCurrentUserFromContext(activity))) {
                // The add-team row is a Post with no source and the visible flag set, which
                // getItemViewType maps to type 1.
                final Post lineItem = new Post();
                lineItem.setVisible(true);
                allRows.add(lineItem);
            }

            applyFilter(filterText, notify);
        }
    }

    /**
     * Fills filteredRows from allRows. A null or blank filter shows every row, including the
     * add-team row. Otherwise only team rows matched by containsChars are kept, so the sourceless
     * add-team row is dropped. When none match, a single sourceless Post is added so the
     * no-results card shows. Both paths notify a full change and rebuild the options menu.
     */
    public void applyFilter(String filterText, boolean notify) {
        this.filterText = filterText;
        if (filterText == null || "".equals(filterText.trim())) {
            filteredRows.clear();
            filteredRows.addAll(allRows);
            notifyDataSetChanged();
            activity.invalidateOptionsMenu();
            return;
        }

        boolean hasMatches = false;
        filteredRows.clear();
        for (Post row : allRows) {
            if (row.getSource() == null) {
                continue;
            }
            if (row.getSource() instanceof FutbolBaseTeam && ((FutbolBaseTeam) row.getSource())
                    .containsChars(filterText)) {
                filteredRows.add(row);
                hasMatches = true;
            }

        }

        if (!hasMatches) {
            filteredRows.add(new Post());
        }

        notifyDataSetChanged();
        activity.invalidateOptionsMenu();
    }

    /**
     * Returns null for positions outside filteredRows rather than throwing.
     */
    public Post getRow(int realPosition) {
        if (realPosition >= 0 && realPosition < filteredRows.size()) {
            return filteredRows.get(realPosition);
        }
        return null;
    }

    /**
     * Position in the shown list, found by Post equality with a fresh wrapper for the team; -1
     * when the team is null, the list is empty or the team is filtered out.
     */
    public int indexOfTeam(final FutbolBaseTeam team) {
        if (team == null || filteredRows == null || filteredRows.size() <= 0) {
            return -1;
        }
        return filteredRows.indexOf(new Post(team));
    }

    /**
     * Marks team as selected, then fetches all of the user's teams in one page (page 1, page size
     * Integer.MAX_VALUE) on the thread pool and rebuilds the rows from the result. If a load is
     * already running, it returns after storing the selection, so that call's scroll request is
     * lost.
     */
    public void loadTeams(final FutbolBaseTeam team, final boolean scrollTo) {
        selectedTeam = team;
        if (loadTask != null) {
            return;
        }

        loadTask = new LeagueTeamsTask(activity, null, "my", new LeagueTeamsTask.TeamsListener() {
            @Override
            public void onLoaded(final Pair<Boolean, List<FutbolBaseTeam>> pair, final int nextPage) {
                try {
                    rebuildRows(pair.second, true);

                    // Scrolling waits for the rebuild so the index refers to the new filteredRows.
                    if (scrollTo) {
                        final int pos = indexOfTeam(team);
                        if (pos >= 0) {
                            recyclerView.scrollToPosition(pos);
                        }
                    }
                } finally {
                    // Reset in finally so a failing rebuild still frees loadTask for later loads
                    // and the listener still hears that loading ended.
                    loadTask = null;
                    if (loadFinishedListener != null) {
                        loadFinishedListener.onLoadFinished();
                    }
                }
            }

            @Override
            public void onFailure() {
                // Failure gets the same reset and notification as success and leaves the current
                // rows in place.
                loadTask = null;
                if (loadFinishedListener != null) {
                    loadFinishedListener.onLoadFinished();
                }
            }
        });
        ((LeagueTeamsTask) loadTask).setPageSize(Integer.MAX_VALUE);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
    }

    /**
     * Ignores null. Shows the stored team list at once and scrolls to the selected team; when
     * notify is set it also starts a network load, which does not scroll again.
     */
    public void setSelectedTeam(final FutbolBaseTeam selectedTeam, final boolean notify) {
        if (selectedTeam == null) {
            return;
        }

        this.selectedTeam = selectedTeam;

        rebuildRows(AppPreferences.getMyTeamsForContext(activity), notify);

        int pos = indexOfTeam(selectedTeam);
        if (pos >= 0) {
            recyclerView.scrollToPosition(pos);
        }

        if (notify) {
            loadTeams(selectedTeam, false);
        }
    }

    public void setLoadFinishedListener(LoadFinishedListener loadFinishedListener) {
        this.loadFinishedListener = loadFinishedListener;
    }

    public void setTeamSelectedListener(TeamSelectedListener teamSelectedListener) {
        this.teamSelectedListener = teamSelectedListener;
    }


    @Override
    public int getItemCount() {
        return filteredRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the add-team row (visible flag), type 2 a row without a source (the no-results
        // placeholder), and type 0 any team row. The visible check must come first because the
        // add-team row also has no source.
        if (position == 0 && filteredRows.size() <= 0) {
            return 2;
        }
        Post row = getRow(position);
        if (row.isVisible()) {
            return 1;
        }

        if (row.getSource() == null) {
            return 2;
        }

        // FOOTBALL TEAMS

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes the user read at construction along with the row.
        Post row = getRow(position);
        ((MediaHolder) holder).bind(row, position, currentUser);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // FOOTBALL TEAMS

        if (viewType == 2) {
            return new DashboardTeamsListAdapterSmall.ViewHolderEmptyTeam(parent);
        }
        if (viewType == 0) {
            return new DashboardTeamsListAdapterSmall.ViewHolderTeam(parent);
        }
        if (viewType == 1) {
            return new DashboardTeamsListAdapterSmall.ViewHolderAddTeam(parent);
        }

        // Unknown view types fall back to EmptyHolder.
        return new EmptyHolder(parent);
    }

    /**
     * Told about a team picked by tapping its card, after the selection has been saved and
     * broadcast.
     */
    public interface TeamSelectedListener {
        void onTeamSelected(FutbolBaseTeam team);
    }


    /**
     * Told when a load started by loadTeams ends, whether it succeeded or failed.
     */
    public interface LoadFinishedListener {
        void onLoadFinished();
    }
}

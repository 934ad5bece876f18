/*
 * Shows the user's followed football teams in a RecyclerView, with the main team first, an
 * optional add-team row, and a no-results row when a filter matches nothing. Teams come either
 * from the copy stored in AppPreferences (refreshTeams) or from a LeagueTeamsTask fetch
 * (loadTeams). Both go through buildTeamList, which fills allItems, and then through applyFilter,
 * which copies the matching rows into filteredItems, the list the RecyclerView reads. Row holders
 * handle taps to select, replace, unfollow or open a team, mostly by calling back into the hosting
 * activity.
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
import cy.axiasoft.android.football.pandahaus.TeamDashboardDetailsActivity;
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
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

public class DashboardTeamsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Every position, count and view type refers to this list, never to allItems.
     */
    List<Post> filteredItems = new ArrayList<>();
    /**
     * Holds all rows from the last team data: the main team first, then the others, then the add
     * row when it is allowed.
     */
    List<Post> allItems = new ArrayList<>();
    private AbstractActivity activity;

    /**
     * Used only to find a team's league for its description line. When it is null, every
     * description stays hidden.
     */
    List<FutbolLeague> leagues;

    /**
     * Holds the last text given to applyFilter. buildTeamList reapplies it, so a reload keeps the
     * user's search.
     */
    String filter = null;
    RecyclerView recyclerView;
    /**
     * The row whose id matches this team shows the selected label, and tapping another row
     * replaces it.
     */
    FutbolBaseTeam selectedTeam;
    /**
     * The current user, read once at construction and handed to every holder's bind.
     */
    private Contact selectionState;

    /**
     * Non-null while a fetch runs. loadTeams starts nothing new until onLoaded or onFailure resets
     * it.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<FutbolBaseTeam>>> loadTask = null;

    public DashboardTeamsListAdapter(AbstractActivity activity, List<FutbolLeague> leagues, RecyclerView recyclerView) {
        super();
        this.activity = activity;
        this.leagues = leagues;
        this.recyclerView = recyclerView;
        this.selectionState = AppPreferences.getCurrentUserFromContext(activity);
        this.selectedTeam = AppPreferences.getSelectedTeam(activity);
    }

    /**
     * Rebuilds allItems from data and, when data holds at least one team, reapplies the stored
     * filter. With null or empty data only allItems is cleared, and filteredItems is left
     * untouched.
     */
    private void buildTeamList(List<FutbolBaseTeam> data, boolean updateSelection) {
        allItems.clear();
        notifyDataSetChanged();
        if (data != null && data.size() > 0) {
            FutbolBaseTeam main = null;
            //adding main team first
            for (FutbolBaseTeam team : data) {
                if (team.isMain()) {
                    main = team;
                    break;
                }
            }
            if (main != null) {
                Post p = new Post(main);
                allItems.add(p);
            }
            for (FutbolBaseTeam team : data) {
                // Skips the main team that was already added. When there is no main team, main is
                // null and equals(null) is false under the equals contract, so every team is
                // added.
                if (team.equals(main)) continue;
                Post p = new Post(team);
                allItems.add(p);
            }

            // The count here covers team rows only. For example, two teams give size 2 < 3, so any
            // user gets the add row; three or more teams need a privileged user.
            boolean canCreate = (allItems.size() < 3)
                    || AppUtils.isPrivilegedUser(activity, AppPreferences.getCurrentUserFromContext(activity));
            if (canCreate) {
                Post addPost = new Post();
                addPost.setVisible(true);
                allItems.add(addPost);
            }
            applyFilter(filter, updateSelection);
        }
    }

    /**
     * A null or blank filter shows every row of allItems, the add row included. Any other text
     * keeps, in allItems order, only the rows backed by a FutbolBaseTeam whose containsChars
     * accepts it. In both cases the filter is stored, the adapter is refreshed, a
     * TeamDashboardDetailsActivity may update its selection, and the options menu is rebuilt.
     */
    public void applyFilter(String filter, boolean updateSelection) {
        this.filter = filter;
        if (filter == null || "".equals(filter.trim())) {
            filteredItems.clear();
            filteredItems.addAll(allItems);
            notifyDataSetChanged();
            if (updateSelection
                    && activity != null
                    && activity instanceof TeamDashboardDetailsActivity) {
                ((TeamDashboardDetailsActivity) activity).updateSelectedTeam();
            }
            activity.invalidateOptionsMenu();
        } else {
            filteredItems.clear();
            boolean hasEntry = false;
            for (Post item : allItems) {
                // Rows whose source is not a FutbolBaseTeam never match, whatever the text.
                if (item.getSource() != null && item.getSource() instanceof FutbolBaseTeam) {
                    if (((FutbolBaseTeam) item.getSource()).containsChars(filter)) {
                        filteredItems.add(item);
                        hasEntry = true;
                    }
                }
            }
            // Keeps one row on screen when nothing matches. A bare Post stands in for it, and
            // getItemViewType gives type 2 to a Post that is not visible and has no source.
            if (!hasEntry) {
                Post post = new Post();
                filteredItems.add(post);
            }
            notifyDataSetChanged();
            if (updateSelection
                && activity != null
                && activity instanceof TeamDashboardDetailsActivity) {
                ((TeamDashboardDetailsActivity) activity).updateSelectedTeam();
            }
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Returns null outside 0..size-1 instead of throwing, and getTeam checks for that null.
     */
    public Post getItem(int position) {
        if (position >= 0 && position < filteredItems.size()) {
            return filteredItems.get(position);
        }
        return null;
    }

    /**
     * Returns null for an out-of-range position and for any row whose source is not a
     * FutbolBaseTeam.
     */
    public FutbolBaseTeam getTeam(int position) {
        Post item = getItem(position);
        if (item != null && item.getSource() != null
                && item.getSource() instanceof FutbolBaseTeam) {
            return (FutbolBaseTeam) item.getSource();
        }
        return null;
    }

    /**
     * Finds the row by wrapping team in a new Post, so it relies on Post equality matching Posts
     * built from the same team. Returns -1 for a null team, an empty list, or a team the filter
     * hides.
     */
    public int indexOfTeam(FutbolBaseTeam team) {
        if (team != null && filteredItems != null && filteredItems.size() > 0) {
            return filteredItems.indexOf(new Post(team));
        }
        return -1;
    }

    /**
     * Fetches the user's teams in the background, rebuilds the list and can scroll to selected.
     * Calls made while a fetch is running are ignored, so their selected and scrollToTeam values
     * are dropped.
     */
    public void loadTeams(final FutbolBaseTeam selected, final boolean scrollToTeam) {
        if (loadTask == null) {
            loadTask = new LeagueTeamsTask(activity, null, "my", new LeagueTeamsTask.TeamsListener() {
                @Override
                public void onFailure() {
                    loadTask = null;
                }

                @Override
                public void onLoaded(Pair<Boolean, List<FutbolBaseTeam>> data, int pagingKey) {
                    try {
                        // Passing true lets the dashboard activity refresh its selection against
                        // the fetched list.
                        buildTeamList(data.second, true);
                        if (scrollToTeam) {
                            int index = indexOfTeam(selected);
                            if (index >= 0) {
                                recyclerView.scrollToPosition(index);
                            }
                        }
                    } finally {
                        // Reset in finally so that an exception while rebuilding still lets the
                        // next loadTeams start.
                        loadTask = null;
                    }
                }
            });
            ((LeagueTeamsTask) loadTask).setPageSize(Integer.MAX_VALUE);
            // The thread pool executor keeps this fetch from queuing behind other AsyncTasks on
            // the default serial executor.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
        }
    }

    /**
     * Shows the teams stored in AppPreferences at once and scrolls to team, then, when clearFilter
     * is true, fetches fresh data without scrolling again. clearFilter only sets updateSelection
     * and starts the fetch; the stored filter is reapplied, not cleared.
     */
    public void refreshTeams(FutbolBaseTeam team, boolean clearFilter) {
        List<FutbolBaseTeam> teams =
                AppPreferences.getMyTeamsForContext(activity);
        buildTeamList(teams, clearFilter);
        int index = indexOfTeam(team);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
        if (clearFilter) {
            loadTeams(team, false);
        }
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    // 0 = team row, 1 = "add team" row, 2 = no results row
    @Override
    public int getItemViewType(int position) {
        // On an empty list getItem would return null, so position 0 is answered before the item is
        // read.
        if (position == 0 && filteredItems.size() <= 0) {
            return 2;
        }

        Post item = getItem(position);
        // The visible flag marks the add row and is checked before the source.
        if (item.isVisible()) {
            return 1;
        } else if (item.getSource() == null) {
            return 2;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes the user read at construction as the Contact that reaches each holder's onBind.
        Post data = getItem(position);
        ((MediaHolder) holder).bind(data, position, selectionState);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new ViewHolderEmptyTeam(parent);
        } else if (viewType == 0) {
            return new ViewHolderTeam(parent);
        } else if (viewType == 1) {
            return new ViewHolderAddTeam(parent);
        }
        // Any other type gets a plain EmptyHolder, though getItemViewType only returns 0, 1 or 2.
        return new EmptyHolder(parent);
    }

    /**
     * Row for one followed team, built from dashboard_team with its annotated fields bound to
     * views. The holder is the click listener for the row and for its edit, delete and info
     * buttons, and onItemClick branches on the view id.
     */
    public class ViewHolderTeam extends MediaHolder<Post> {
        @BindView(R.id.main_team)
        View main_team;
        @BindView(R.id.support_team)
        View support_team;
        @BindView(R.id.team_image)
        ImageView team_image;
        @BindView(R.id.team_name)
        TextView team_name;
        @BindView(R.id.team_desc)
        TextView team_desc;
        @BindView(R.id.edit)
        View edit;
        @BindView(R.id.delete)
        View delete;
        @BindView(R.id.info)
        View info;

        /**
         * Shows whether this row is the selected team; see the end of onBind.
         */
        @BindView(R.id.select_check)
        View select_check;
        @BindView(R.id.select_text)
        TextView select_text;

        public ViewHolderTeam(ViewGroup parent) {
            super(parent, R.layout.dashboard_team);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post data, int position, Contact user, Room room) {
            // Listeners are set again on every bind because holders are reused for other rows.
            itemView.setOnClickListener(this);
            edit.setOnClickListener(this);
            delete.setOnClickListener(this);
            info.setOnClickListener(this);
            info.setVisibility(View.GONE);

            // Only rows with a non-null source get type 0, and buildTeamList builds those rows
            // only from FutbolBaseTeam, so the cast holds.
            final FutbolBaseTeam item = (FutbolBaseTeam) data.getSource();

            // Uses the first external league id, falling back to the single id when the list is
            // missing or empty.
            Long leagueId = null;
            if (item.getExternalLeagueIds() != null && !item.getExternalLeagueIds().isEmpty())
                leagueId = item.getExternalLeagueIds().get(0);
            if (leagueId == null) leagueId = item.getExternalLeagueId();
            FutbolLeague league = null;
            if (leagueId != null && leagues != null) {
                // There is no break, so if two leagues share the id the last one wins. No match
                // leaves league null.
                for (FutbolLeague l : leagues) {
                    if (l.getId().equals(leagueId)) {
                        league = l;
                    }
                }
            }

            // The main team cannot be unfollowed from here: its delete button is hidden and
            // main_team is shown in place of support_team.
            if(item.isMain()) {
                delete.setVisibility(View.GONE);
                main_team.setVisibility(View.VISIBLE);
                support_team.setVisibility(View.GONE);

            }else {
                delete.setVisibility(View.VISIBLE);
                support_team.setVisibility(View.VISIBLE);
                main_team.setVisibility(View.GONE);
            }
            AppUtils.loadTeamLogo(itemView.getContext(), item, team_image, false);
            team_name.setText(item.getName());
            if (league != null) {
                team_desc.setVisibility(View.VISIBLE);
                team_desc.setText(league.getCountryAndName());
            } else {
                // INVISIBLE rather than GONE keeps the description's space in the layout.
                team_desc.setVisibility(View.INVISIBLE);
            }

            // Compares ids rather than objects, so a reloaded team still matches the saved
            // selection. The selected row's check is disabled.
            if (selectedTeam != null && selectedTeam.getId().equals(item.getId())) {
                select_check.setEnabled(false);
                select_text.setText(R.string.selected);
            } else {
                select_check.setEnabled(true);
                select_text.setText(R.string.select);
            }
        }

        @Override
        public void onItemClick(View view, final Post data) {
            final FutbolBaseTeam team = (FutbolBaseTeam) data.getSource();
            if (view.getId() == R.id.edit) {
                //let the user pick another team in place of this one
                final ConfirmDeleteDialogFragment confirmationDialog =
                        ConfirmDeleteDialogFragment.newInstance(
                                R.string.change_team_title,
                                R.string.change_team_message,
                                R.string.button_change,
                                R.string.button_cancel);
                confirmationDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                    @Override
                    public void onConfirm() {
                        // Uses request code 57, the same code as the add row, and passes whether
                        // the replacement is for the main team along with this team's id as
                        // ignoreTeamId.
                        Intent go = new Intent(activity, TeamsActivity.class);
                        go.putExtra("fromRegister", false);
                        go.putExtra("forPrimaryTeam", team.isMain());
                        go.putExtra("ignoreTeamId", team.getId());
                        activity.startActivityForResult(go, 57);
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSecondaryConfirm() {
                    }
                });
                confirmationDialog.showDialog(activity.getSupportFragmentManager());
            } else if (view.getId() == R.id.delete) {
                //unfollow the team after confirmation
                final ConfirmDeleteDialogFragment confirmationDialog =
                        ConfirmDeleteDialogFragment.newInstance(
                                R.string.unfollow_this_team,
                                R.string.change_team_message,
                                R.string.button_remove,
                                R.string.button_cancel);
                confirmationDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                    @Override
                    public void onConfirm() {
                        // Removes the row from both lists: allItems through Post equality,
                        // filteredItems at the team's current row when it is shown. Only that row
                        // is notified before the activity unfollows the team.
                        allItems.remove(new Post(team));
                        int index = indexOfTeam(team);
                        if (index >= 0) {
                            filteredItems.remove(index);
                            notifyItemRemoved(index);
                        }
                        if (activity != null
                                && activity instanceof TeamDashboardDetailsActivity) {
                            ((TeamDashboardDetailsActivity) activity).unfollowTeam(team);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onSecondaryConfirm() {
                    }
                });
                confirmationDialog.showDialog(activity.getSupportFragmentManager());
            } else if (view.getId() == R.id.info) {
                if (team != null) {
                    // Caches the team under "team_" plus the same id the intent carries, then
                    // starts TeamDetailsActivity with request code 59.
                    R360Application.putCached("team_" + team.getAvailebleId(), team);
                    Intent i = new Intent(activity, TeamDetailsActivity.class);
                    i.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                    activity.startActivityForResult(i, 59);
                }
            } else {
                // A tap on the row itself saves the team as selected, sets the SCROLL_HOME_TOP
                // flag, broadcasts a teams fetch, updates selectedTeam and closes the activity
                // with OK. Nothing happens outside a TeamDashboardDetailsActivity.
                if (team != null
                        && activity != null
                        && activity instanceof TeamDashboardDetailsActivity) {
                    AppPreferences.saveUserFlag("SCROLL_HOME_TOP", true);
                    AppPreferences.selectTeam(itemView.getContext(), team);
                    AppUtils.sendFetchTeamsBroadcast(activity);
                    selectedTeam = team;
                    ((TeamDashboardDetailsActivity) activity).finishWithOk();
                }
            }
        }
    }

    /**
     * The add row. A tap anywhere on it opens TeamsActivity for a non-primary team with request
     * code 57, the same code the edit flow uses.
     */
    public class ViewHolderAddTeam extends MediaHolder<Post> {

        public ViewHolderAddTeam(ViewGroup parent) {
            super(parent, R.layout.dashboard_team_add);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post data, int position, Contact user, Room room) {
            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post data) {
            Intent go = new Intent(activity, TeamsActivity.class);
            go.putExtra("fromRegister", false);
            go.putExtra("forPrimaryTeam", false);
            activity.startActivityForResult(go, 57);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * The no-results row. It reuses the dashboard_team layout with its controls hidden and the
     * name line showing filter_no_results.
     */
    public class ViewHolderEmptyTeam extends MediaHolder<Post> {

        @BindView(R.id.main_team)
        View main_team;
        @BindView(R.id.support_team)
        View support_team;
        @BindView(R.id.team_image)
        ImageView team_image;
        @BindView(R.id.team_name)
        TextView team_name;
        @BindView(R.id.team_desc)
        TextView team_desc;
        @BindView(R.id.edit)
        View edit;
        @BindView(R.id.delete)
        View delete;
        @BindView(R.id.info)
        View info;

        public ViewHolderEmptyTeam(ViewGroup parent) {
            super(parent, R.layout.dashboard_team);
        }

        @Override
        protected void prepareBinding() {

        }

        /**
         * onBind sets no click listener, and onItemClick is empty, so the row ignores taps here.
         */
        @Override
        protected void onBind(Post data, int position, Contact user, Room room) {
            delete.setVisibility(View.GONE);
            edit.setVisibility(View.GONE);
            info.setVisibility(View.GONE);
            // INVISIBLE keeps the main_team view's space, while support_team is removed with GONE.
            main_team.setVisibility(View.INVISIBLE);
            support_team.setVisibility(View.GONE);

            team_name.setText(R.string.filter_no_results);
            team_desc.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onItemClick(View view, Post data) {

        }
    }
}

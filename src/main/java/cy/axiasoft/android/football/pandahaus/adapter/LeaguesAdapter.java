/*
 * Builds and shows a searchable list of football leagues and teams in a RecyclerView, backed by
 * one mutable list of Post rows whose view type comes from flags on each Post. updateLeagues
 * rebuilds the list from three league sections. It caps each country at three visible rows and
 * folds the rest into expandable group rows. For queries longer than two characters it also starts
 * a team search, whose results arrive later through the listener callbacks and are spliced in
 * after the search status row. The holders read shared adapter state at bind time, so that state
 * must be set before rows are notified: followed teams, current user, search count, list state and
 * excluded team.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnRefreshListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.GroupItem;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.LeagueTeamsTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.WorldCupLeague;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaguesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, LeagueTeamsTask.TeamsListener {
    /**
     * The rows in display order. Every notify call and every holder position index into this list,
     * and both the team-search callback and the group expansion lock it while they splice rows in.
     */
    private final List<Post> items = new ArrayList<>();
    /**
     * Receives taps on league and team rows, 100 ms after the tap, with the row's Post and the
     * position captured at bind time.
     */
    OnItemRangeListener itemClickListener;
    Contact currentUser = null;
    /**
     * The row with view type 0 that shows the list state; reload replaces it, and the
     * Handler-posted helpers find it again with indexOf.
     */
    Post placeholderItem;
    boolean searchEnabled = true;
    List<FutbolLeague> allLeagues = null;
    List<FutbolBaseTeam> followedTeams;
    Long headerId = -300L;
    /**
     * Id that marks the search status row; getItemViewType compares row ids against it to choose
     * view type 5.
     */
    Long searchTeamId = -400L;
    private AbstractActivity activity;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Decides what the placeholder row shows; in this class only updateLeagues changes it, to
     * STATE_EMPTY when no row was built.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    /**
     * Team-search status read by the search row: -1 while running, -2 after an error, 0 for no
     * match, otherwise the number of teams found.
     */
    private int searchResultCount = -1;
    /**
     * This team never counts as followed when league rows decide their check mark, and its own row
     * always ends with the grey check.
     */
    Long excludedTeamId = 0L;
    /**
     * The running team search, kept so that cancelSearch can stop it before a new list is built.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<FutbolBaseTeam>>> searchTask;
    /**
     * When true, team rows show only the selection check, and onLoaded preselects one main team
     * while none is selected.
     */
    boolean selectMode;
    private OnRefreshListener listChangeListener;

    /**
     * reload() runs here, so currentUser and followed teams are read before any bind. Rows stay empty
     * until updateLeagues.
     */
    public LeaguesAdapter(AbstractActivity activity, SwipeRefreshLayout refreshLayout, boolean selectMode, Long excludedTeamId, OnRefreshListener listChangeListener, OnItemRangeListener itemClickListener) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.itemClickListener = itemClickListener;
        this.excludedTeamId = excludedTeamId;
        this.selectMode = selectMode;
        this.listChangeListener = listChangeListener;
        reload();
    }

    /**
     * The work is posted to a Handler on the calling thread's Looper, so the list change happens
     * on a later turn. An existing placeholder is only rebound; otherwise it is appended and the
     * insert is notified at the new last index.
     */
    private void insertOrUpdateHeader() {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                int pos = items.indexOf(placeholderItem);
                if (pos >= 0) {
                    notifyItemChanged(pos);
                } else {
                    items.add(placeholderItem);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Removes the placeholder on a later Handler turn, if it is still in the list. Runnables on
     * one Handler run in posting order, so an insertOrUpdateHeader posted afterwards takes effect
     * after this removal.
     */
    private void removeHeader() {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                int pos = items.indexOf(placeholderItem);
                if (pos >= 0) {
                    items.remove(pos);
                    notifyItemRemoved(pos);
                }
            }
        });
    }

    /**
     * Asks a started team search to stop, interrupting it if it is running; does nothing when no
     * search was ever started.
     */
    public void cancelSearch() {
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }

    /**
     * LoadListener completion without a payload: a count of 0 makes the search row read as no
     * match, and the refresh spinner is stopped 100 ms later.
     */
    @Override
    public void onLoaded() {
        searchResultCount = 0;
        // The search status row is at index 0 because updateLeagues adds it first after clearing
        // the list.
        notifyItemChanged(0);
        if (refreshLayout != null) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Sets the flag only on team rows, leaving league, title and separator rows alone. It then
     * rebinds every row and tells the change listener, which is told even when the list is empty.
     */
    public void selectAll(boolean selected) {
        if (items != null) {
            for (Post post : items) {
                if (post.getSource() != null && post.getSource() instanceof FutbolBaseTeam) {
                    post.setSelected(selected);
                }
            }
            notifyDataSetChanged();
        }
        if (listChangeListener != null) {
            listChangeListener.onListChanged();
        }
    }

    public List<Post> getItems() {
        return items;
    }

    /**
     * Returns null for any index outside the list, which getItemViewType turns into view type -1.
     */
    public Post getItem(int i) {
        if (i >= 0 && i < items.size()) {
            return items.get(i);
        }
        return null;
    }

    /**
     * True as soon as one row with a team source is selected. onLoaded depends on this scan to
     * avoid preselecting a second team.
     */
    public boolean hasSelectedTeam() {
        if (items != null) {
            for (Post post : items) {
                if (post.getSource() != null && post.getSource() instanceof FutbolBaseTeam && post.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Rereads the current user and followed teams and replaces the placeholder object. Rows are left
     * untouched, so an older placeholder still in the list is no longer found by
     * indexOf(placeholderItem).
     */
    public void reload() {
        currentUser = AppPreferences.getCurrentUserFromContext(activity);
        followedTeams = AppPreferences.getMyTeamsForContext(activity);
        placeholderItem = new Post();
        placeholderItem.setPlaceholder(true);
        placeholderItem.setId(headerId);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Picks the holder by checking flags in a fixed order. The placeholder comes first. Rows with
     * a url are then matched against three markers, and any other url falls to 1. For rows without
     * a url, the checks run in this order: visible flag (section title), GroupItem, team source,
     * then the search id. Because isVisible is tested before instanceof GroupItem, a group row
     * must not be marked visible, or it renders as a title. League rows end at 1, which
     * onCreateViewHolder builds as the league holder.
     */
    @Override
    public int getItemViewType(int position) {
        final Post item = getItem(position);
        if (item == null) {
            return -1;
        }
        if (item.isPlaceholder()) {
            return 0;
        }
        if (item.hasUrl()) {
            if (item.getItemUrl().equals("pent_haus")) {
                return 2;
            }
            if ("TYPE_LEAGUE_TEAM_SEPARATOR".equals(item.getItemUrl())) {
                return 7;
            }
            if ("TYPE_LARGE_SEPARATOR".equals(item.getItemUrl())) {
                return 8;
            }
        } else {
            if (item.isVisible()) {
                return 3;
            }
            if (item instanceof GroupItem) {
                return 4;
            }
            if (item.getSource() != null && item.getSource() instanceof FutbolBaseTeam) {
                return 6;
            }
            if (item.getId() == searchTeamId) {
                return 5;
            }
        }
        return 1;
    }

    /**
     * Rebuilds every row from scratch. It creates Handlers, so it must run on a thread with a
     * Looper. Null lists count as empty, and leagues also becomes allLeagues, which team rows
     * later use to look up a league name.
     */
    public void updateLeagues(String search, List<FutbolLeague> leagues, List<FutbolLeague> countryLeagues, List<FutbolLeague> topLeagues) {
        // Asks any earlier team search to stop before the list it would splice into is rebuilt.
        cancelSearch();
        followedTeams = AppPreferences.getMyTeamsForContext(activity);
        removeHeader();
        if (leagues == null) {
            leagues = new ArrayList<>();
        }
        allLeagues = leagues;
        if (countryLeagues == null) {
            countryLeagues = new ArrayList<>();
        }
        if (topLeagues == null) {
            topLeagues = new ArrayList<>();
        }
        activity.invalidateOptionsMenu();
        items.clear();
        Post tempItem;
        // The team search runs only for a trimmed query of at least three characters; for example,
        // " ab " trims to two characters and starts none.
        if (searchEnabled && search != null && search.trim().length() > 2) {
            // The adapter is passed both as the TeamsListener and as the task listener, so its
            // onLoaded and onResult callbacks receive the outcome.
            searchTask = (new LeagueTeamsTask(activity, search, null, this));
            ((BaseTask) searchTask).setListener(this);
            ((LeagueTeamsTask) searchTask).setPageSize(10);
            // Resets the search row to its loading text before the task can report anything.
            searchResultCount = -1;
            // Runs on the shared thread pool and asks for page 1.
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
            // The status row is added right after the clear, so it sits at index 0, where the
            // team-search callbacks expect it.
            tempItem = new Post();
            tempItem.setId(searchTeamId);
            items.add(tempItem);
        }
        // Per country the first three leagues are listed, further ones are collapsed into a group item
        String tempValue;
        // header records whether the current section has already emitted its title row. The three
        // maps count the visible rows per country key, one map per section, so a country's cap of
        // three starts fresh in each section.
        boolean header = false;
        Map<String, Integer> countryCounts = new HashMap<>();
        Map<String, Integer> topCounts = new HashMap<>();
        Map<String, Integer> allCounts = new HashMap<>();
        // pendingSeparator holds back the separator after a country's third row until it is known
        // whether a group row follows. pendingItem collects that country's further leagues until
        // the key changes.
        boolean pendingSeparator = false;
        GroupItem pendingItem = null;
        String oldCountryCode = null;
        if (countryLeagues.size() > 0) {
            for (FutbolLeague league : countryLeagues) {
                // Leagues that don't match the query are skipped completely, so a section with no
                // match gets no title either.
                if (league.containsChars(search)) {
                    if (!header) {
                        Post headerItem = new Post();
                        headerItem.setVisible(true);
                        headerItem.setTooltip(activity.getResources().getString(R.string.your_country_leagues));
                        items.add(headerItem);
                        header = true;
                    }
                    // The country key is the country code followed by the extra part, each used
                    // only when it is not blank.
                    tempValue = "";
                    if (league.getCountryCode() != null && league.getCountryCode().trim().length() > 0) {
                        tempValue += league.getCountryCode();
                    }
                    if (league.getCountryExtra() != null && league.getCountryExtra().trim().length() > 0) {
                        tempValue += league.getCountryExtra();
                    }
                    if (tempValue.trim().length() > 0) {
                        // This league follows one with the same key; the comparison ignores case.
                        if (tempValue.equalsIgnoreCase(oldCountryCode)) {
                            if (countryCounts.containsKey(tempValue)) {
                                int count = countryCounts.get(tempValue);
                                // The country already shows three rows, so this league becomes a
                                // child of the group row instead of a visible row.
                                if (count >= 3) {
                                    if (pendingItem == null) {
                                        pendingItem = new GroupItem(league);
                                        pendingItem.setId(System.nanoTime());
                                        pendingItem.addChild(new Post(league));
                                    } else {
                                        pendingItem.addChild(new Post(league));
                                    }
                                } else {
                                    count++;
                                    countryCounts.put(tempValue, count);
                                    items.add(new Post(league));
                                    // Example with keys A,A,A,A,A,B: the rows become A, sep, A,
                                    // sep, A, group(A4, A5), B, sep. The third A sets
                                    // pendingSeparator instead of adding a separator, because the
                                    // group row may follow it directly.
                                    if (count < 3) {
                                        Post separator = new Post();
                                        separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                        items.add(separator);
                                    } else if (count == 3) {
                                        pendingSeparator = true;
                                    }
                                }
                            } else {
                                countryCounts.put(tempValue, 1);
                                items.add(new Post(league));
                                Post separator = new Post();
                                separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                items.add(separator);
                            }
                        } else {
                            // The key changed, so the finished country's group is flushed. Its
                            // held-back separator is dropped, because the dropdown row takes its
                            // place and expanding it adds a leading separator.
                            if (pendingItem != null) {
                                items.add(pendingItem);
                                pendingItem = null;
                                pendingSeparator = false;
                            }
                            // No group followed the third row, as with keys A,A,A,B, so the
                            // held-back separator goes in before B.
                            if (pendingSeparator) {
                                Post separator = new Post();
                                separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                items.add(separator);
                                pendingSeparator = false;
                            }
                            // The country was seen earlier but not just before; its count carries
                            // on, so it gets more visible rows only until its total reaches three.
                            if (countryCounts.containsKey(tempValue)) {
                                int count = countryCounts.get(tempValue);
                                if (count >= 3) {
                                    if (pendingItem == null) {
                                        pendingItem = new GroupItem(league);
                                        pendingItem.setId(System.nanoTime());
                                        pendingItem.addChild(new Post(league));
                                    } else {
                                        pendingItem.addChild(new Post(league));
                                    }
                                } else {
                                    count++;
                                    countryCounts.put(tempValue, count);
                                    items.add(new Post(league));
                                    Post separator = new Post();
                                    separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                    items.add(separator);
                                }
                            } else {
                                countryCounts.put(tempValue, 1);
                                items.add(new Post(league));
                                Post separator = new Post();
                                separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                items.add(separator);
                            }
                        }
                    } else {
                        // A league without a country key closes any open group and always gets its
                        // own row and separator.
                        if (pendingItem != null) {
                            items.add(pendingItem);
                            pendingItem = null;
                        }
                        items.add(new Post(league));
                        Post separator = new Post();
                        separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                        items.add(separator);
                    }
                    // The key is remembered even when blank, so the next league compares against
                    // it.
                    oldCountryCode = tempValue;
                }
            }
        }
        // Flushes a group, or a held-back separator, still open at the end of the country section.
        if (pendingItem != null) {
            items.add(pendingItem);
            pendingSeparator = false;
            pendingItem = null;
        }
        if (pendingSeparator) {
            Post separator = new Post();
            separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
            items.add(separator);
        }
        pendingSeparator = false;
        // countryHeader and topHeader decide whether a later section title gets a large separator
        // above it.
        boolean countryHeader = header;
        header = false;
        oldCountryCode = null;
        pendingItem = null;
        // Same grouping as the country section, counted in topCounts and placed under the
        // top_leagues title.
        if (topLeagues.size() > 0) {
            for (FutbolLeague league : topLeagues) {
                if (league.containsChars(search)) {
                    if (!header) {
                        // The large separator appears only when the section before it printed a
                        // title.
                        if (countryHeader) {
                            Post separator = new Post();
                            separator.setUrl("TYPE_LARGE_SEPARATOR");
                            items.add(separator);
                        }
                        Post headerItem = new Post();
                        headerItem.setVisible(true);
                        headerItem.setTooltip(activity.getResources().getString(R.string.top_leagues));
                        items.add(headerItem);
                        header = true;
                    }
                    tempValue = "";
                    if (league.getCountryCode() != null && league.getCountryCode().trim().length() > 0) {
                        tempValue += league.getCountryCode();
                    }
                    if (league.getCountryExtra() != null && league.getCountryExtra().trim().length() > 0) {
                        tempValue += league.getCountryExtra();
                    }
                    if (tempValue.trim().length() > 0) {
                        if (tempValue.equalsIgnoreCase(oldCountryCode)) {
                            if (topCounts.containsKey(tempValue)) {
                                int count = topCounts.get(tempValue);
                                if (count >= 3) {
                                    if (pendingItem == null) {
                                        pendingItem = new GroupItem(league);
                                        pendingItem.setId(System.nanoTime());
                                        pendingItem.addChild(new Post(league));
                                    } else {
                                        pendingItem.addChild(new Post(league));
                                    }
                                } else {
                                    count++;
                                    topCounts.put(tempValue, count);
                                    items.add(new Post(league));
                                    if (count < 3) {
                                        Post separator = new Post();
                                        separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                        items.add(separator);
                                    } else if (count == 3) {
                                        pendingSeparator = true;
                                    }
                                }
                            } else {
                                topCounts.put(tempValue, 1);
                                items.add(new Post(league));
                                Post separator = new Post();
                                separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                items.add(separator);
                            }
                        } else {
                            if (pendingItem != null) {
                                items.add(pendingItem);
                                pendingItem = null;
                                pendingSeparator = false;
                            }
                            if (pendingSeparator) {
                                Post separator = new Post();
                                separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                items.add(separator);
                                pendingSeparator = false;
                            }
                            if (topCounts.containsKey(tempValue)) {
                                int count = topCounts.get(tempValue);
                                if (count >= 3) {
                                    if (pendingItem == null) {
                                        pendingItem = new GroupItem(league);
                                        pendingItem.setId(System.nanoTime());
                                        pendingItem.addChild(new Post(league));
                                    } else {
                                        pendingItem.addChild(new Post(league));
                                    }
                                } else {
                                    count++;
                                    topCounts.put(tempValue, count);
                                    items.add(new Post(league));
                                    Post separator = new Post();
                                    separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                    items.add(separator);
                                }
                            } else {
                                topCounts.put(tempValue, 1);
                                items.add(new Post(league));
                                Post separator = new Post();
                                separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                items.add(separator);
                            }
                        }
                    } else {
                        if (pendingItem != null) {
                            items.add(pendingItem);
                            pendingItem = null;
                        }
                        items.add(new Post(league));
                        Post separator = new Post();
                        separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                        items.add(separator);
                    }
                    oldCountryCode = tempValue;
                }
            }
        }
        if (pendingItem != null) {
            items.add(pendingItem);
            pendingSeparator = false;
            pendingItem = null;
        }
        if (pendingSeparator) {
            Post separator = new Post();
            separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
            items.add(separator);
        }
        pendingSeparator = false;
        boolean topHeader = header;
        header = false;
        oldCountryCode = null;
        pendingItem = null;
        // Same grouping again for all leagues, under the all_leagues title and counted in
        // allCounts.
        if (leagues.size() > 0) {
            for (FutbolLeague league : leagues) {
                if (league.containsChars(search)) {
                    if (!header) {
                        // A large separator goes before the all-leagues title whenever either
                        // earlier section printed a title.
                        if (countryHeader || topHeader) {
                            Post separator = new Post();
                            separator.setUrl("TYPE_LARGE_SEPARATOR");
                            items.add(separator);
                        }
                        Post headerItem = new Post();
                        headerItem.setVisible(true);
                        headerItem.setTooltip(activity.getResources().getString(R.string.all_leagues));
                        items.add(headerItem);
                        header = true;
                    }
                    tempValue = "";
                    if (league.getCountryCode() != null && league.getCountryCode().trim().length() > 0) {
                        tempValue += league.getCountryCode();
                    }
                    if (league.getCountryExtra() != null && league.getCountryExtra().trim().length() > 0) {
                        tempValue += league.getCountryExtra();
                    }
                    if (tempValue.trim().length() > 0) {
                        if (tempValue.equalsIgnoreCase(oldCountryCode)) {
                            if (allCounts.containsKey(tempValue)) {
                                int count = allCounts.get(tempValue);
                                if (count >= 3) {
                                    if (pendingItem == null) {
                                        pendingItem = new GroupItem(league);
                                        pendingItem.setId(System.nanoTime());
                                        pendingItem.addChild(new Post(league));
                                    } else {
                                        pendingItem.addChild(new Post(league));
                                    }
                                } else {
                                    count++;
                                    allCounts.put(tempValue, count);
                                    items.add(new Post(league));
                                    if (count < 3) {
                                        Post separator = new Post();
                                        separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                        items.add(separator);
                                    } else if (count == 3) {
                                        pendingSeparator = true;
                                    }
                                }
                            } else {
                                allCounts.put(tempValue, 1);
                                items.add(new Post(league));
                                Post separator = new Post();
                                separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                items.add(separator);
                            }
                        } else {
                            if (pendingItem != null) {
                                items.add(pendingItem);
                                pendingItem = null;
                                pendingSeparator = false;
                            }
                            if (pendingSeparator) {
                                Post separator = new Post();
                                separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                items.add(separator);
                                pendingSeparator = false;
                            }
                            if (allCounts.containsKey(tempValue)) {
                                int count = allCounts.get(tempValue);
                                if (count >= 3) {
                                    if (pendingItem == null) {
                                        pendingItem = new GroupItem(league);
                                        pendingItem.setId(System.nanoTime());
                                        pendingItem.addChild(new Post(league));
                                    } else {
                                        pendingItem.addChild(new Post(league));
                                    }
                                } else {
                                    count++;
                                    allCounts.put(tempValue, count);
                                    items.add(new Post(league));
                                    Post separator = new Post();
                                    separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                    items.add(separator);
                                }
                            } else {
                                allCounts.put(tempValue, 1);
                                items.add(new Post(league));
                                Post separator = new Post();
                                separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                items.add(separator);
                            }
                        }
                    } else {
                        if (pendingItem != null) {
                            items.add(pendingItem);
                            pendingItem = null;
                        }
                        items.add(new Post(league));
                        Post separator = new Post();
                        separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                        items.add(separator);
                    }
                    oldCountryCode = tempValue;
                }
            }
        }
        if (pendingItem != null) {
            items.add(pendingItem);
            pendingSeparator = false;
            pendingItem = null;
        }
        if (pendingSeparator) {
            Post separator = new Post();
            separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
            items.add(separator);
        }
        // No row was built, meaning no search row and no matching league. The state switches to
        // empty, and the placeholder is appended on a later Handler turn, where it shows
        // no_leagues_found.
        if (items.size() <= 0) {
            state = ListItemState.STATE_EMPTY;
            insertOrUpdateHeader();
        }
        // Full rebind of the rebuilt list; the posted placeholder insert notifies its own
        // insertion afterwards.
        notifyDataSetChanged();
        // The refresh spinner is stopped on the Handler 100 ms after the rebuild.
        if (refreshLayout != null) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * A failed load only stops the refresh spinner; the rows and the state stay as they were.
     */
    @Override
    public void onFailure() {
        if (refreshLayout != null) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Loads leagues through LeaguesLoadTask and rebuilds the list with the query when they arrive.
     * The callback posts the rebuild to a Handler created on the callback's thread. When the load
     * returns no leagues list, the previous allLeagues is filtered by the new query instead.
     * Country and top lists are passed through as they come, and updateLeagues treats null as
     * empty.
     */
    public void search(final String search) {
        LeaguesLoadTask task = new LeaguesLoadTask(activity, true, new LeaguesLoadTask.LeaguesCallback() {
            @Override
            public void onLeaguesLoaded(final List<FutbolLeague> leagues, final List<FutbolLeague> countryLeagues, final List<FutbolLeague> topLeagues) {
                (new Handler()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (leagues != null) {
                            updateLeagues(search, leagues, countryLeagues, topLeagues);
                        } else {
                            updateLeagues(search, allLeagues, countryLeagues, topLeagues);
                        }
                    }
                });
            }
        });
        task.setQuiet(false);
        task.start();
    }

    /**
     * Every holder built here extends MediaHolder, so the cast holds for every view type; the
     * current user is passed along to the holder's bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Post lecture = getItem(position);
        ((MediaHolder) holder).bind(lecture, position, currentUser);
    }

    /**
     * Maps the view types from getItemViewType to holders. Types 1 and 2, the -1 given for a
     * missing row and any unknown value all get the league holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ViewHolderLoading(parent);
        } else if (viewType == 2) {
            return new ViewHolderNormal(parent);
        } else if (viewType == 3) {
            return new ViewHolderInfo(parent);
        } else if (viewType == 4) {
            return new ViewHolderDropdown(parent);
        } else if (viewType == 6) {
            return new ViewHolderTeam(parent);
        } else if (viewType == 5) {
            return new ViewHolderSearchTeam(parent);
        } else if (viewType == 7) {
            return new ViewHolderLeagueSeparator(parent);
        } else if (viewType == 8) {
            return new ViewHolderLargeSeparator(parent);
        }
        return new ViewHolderNormal(parent);
    }

    /**
     * The team search reported an error: -2 switches the search row to its error text, and the
     * spinner stops 100 ms later.
     */
    @Override
    public void onResult(final String errorTitle, final String errorMessage) {
        searchResultCount = -2;
        notifyItemChanged(0);
        if (refreshLayout != null) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Receives a page of team results. The rebind of row 0 is requested before the count is set,
     * but RecyclerView rebinds on its next layout pass, so the row shows the new count.
     * result.second is dereferenced and must not be null.
     */
    @Override
    public void onLoaded(final Pair<Boolean, List<FutbolBaseTeam>> result, int page) {
        notifyItemChanged(0);
        searchResultCount = result.second.size();
        // The change listener is told once before the teams are spliced in and once after.
        if (listChangeListener != null) {
            listChangeListener.onListChanged();
        }
        // Locks the same list that the dropdown expansion locks while it splices rows.
        synchronized (items) {
            // At most ten found teams are inserted right after the search status item
            boolean separator = false;
            int index = 1;
            int size = result.second.size();
            int count = 0;
            int inserted = 0;
            for (int i = 0; i < size; i++) {
                Entity item = result.second.get(i);
                if (item instanceof FutbolBaseTeam) {
                    FutbolBaseTeam team = (FutbolBaseTeam) item;
                    Post post = new Post();
                    post.setSource(team);
                    post.setId(team.getId());
                    // A main team is preselected in select mode only while no team row is
                    // selected, and never when it is the excluded team. The post is inserted
                    // before the next iteration, so hasSelectedTeam then finds it, and at most one
                    // inserted team is preselected this way.
                    if (selectMode && !hasSelectedTeam() && team.isMain() && !team.getId().equals(excludedTeamId)) {
                        post.setSelected(true);
                    }
                    if (count < 10) {
                        items.add(index, post);
                        count++;
                        inserted++;
                        index++;
                        // Separators go only between the first min(count, 10) results. For
                        // example, 3 teams give team, sep, team, sep, team, and 12 teams give 10
                        // teams with 9 separators. i counts every result, not just teams.
                        if (i < Math.min(searchResultCount, 10) - 1) {
                            Post leagueTeamSeparator = new Post();
                            leagueTeamSeparator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                            items.add(index, leagueTeamSeparator);
                            inserted++;
                            index++;
                        }
                    }
                    separator = true;
                }
            }
            // One large separator closes the inserted block. The notified range starts at index 1
            // and covers everything inserted plus that separator: for 3 teams it is 5 rows plus 1,
            // so (1, 6).
            if (separator) {
                Post largeSeparator = new Post();
                largeSeparator.setUrl("TYPE_LARGE_SEPARATOR");
                items.add(index, largeSeparator);
                notifyItemRangeInserted(1, inserted + 1);
            }
        }
        if (listChangeListener != null) {
            listChangeListener.onListChanged();
        }
    }

    /**
     * The placeholder row (view type 0); it shows one of its empty, load-more, loading or warning
     * views according to the adapter's state field.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {
        @BindView(R.id.loading) public View loading; @BindView(R.id.load_more) public View load_more; @BindView(R.id.empty) public View empty; @BindView(R.id.error) public View error;
        @BindView(R.id.empty_text)
        public TextView empty_text;

        public ViewHolderLoading(ViewGroup root) {
            super(root, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View rootItem, Post item) {

        }

        /**
         * All four are hidden first because a recycled holder may still show an earlier state's
         * view; a state outside the four listed leaves every view hidden.
         */
        @Override
        protected void onBind(Post listItem, int position, Contact currentUser, Room room) {
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(state)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_leagues_found);
            } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(state)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(state)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }
    }

    /**
     * League row for view types 1 and 2 and the fallback; it shows flag, name and country, and a
     * check mark when the league is already followed.
     */
    public class ViewHolderNormal extends MediaHolder<Post> {
        @BindView(R.id.room_image)
        public ImageView imageView;
        @BindView(R.id.click_area)
        public View click_area;
        @BindView(R.id.room_name) public TextView textView; @BindView(R.id.room_desc) public TextView textDesc; @BindView(R.id.room_sub_title) public TextView room_sub_title;
        @BindView(R.id.id_check)
        public ImageView id_check;

        public ViewHolderNormal(ViewGroup root) {
            super(root, R.layout.league_team_select_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View rootItem, final Post item) {

        }

        /**
         * Requires getSource to be a FutbolLeague; the cast below throws for any other source.
         */
        @Override
        protected void onBind(final Post listItem, final int position, Contact currentUser, Room room) {
            FutbolLeague league = (FutbolLeague) listItem.getSource();
            // The check mark and subtitle are reset on each bind because holders are recycled
            // between rows.
            id_check.setVisibility(View.GONE);
            ColorUtils.tintDrawable(id_check.getDrawable(), 0xFFA8A8A8);
            textView.setText(league.getName());
            room_sub_title.setVisibility(View.GONE);
            textDesc.setVisibility(View.VISIBLE);
            if (league.getCountry() != null && league.getCountry().trim().length() > 0) {
                textDesc.setText(league.getCountry());
            } else {
                textDesc.setText("");
            }
            // The league counts as followed when any followed team other than excludedTeamId has
            // it as its external league.
            boolean followed = false;
            List<FutbolBaseTeam> myTeams = followedTeams;
            if (myTeams != null) {
                for (FutbolBaseTeam team : myTeams) {
                    if (team.getExternalLeagueId() != null && team.getExternalLeagueId().equals(league.getId()) && !team.getId().equals(excludedTeamId)) {
                        followed = true;
                        break;
                    }
                }
            }
            AppUtils.loadFlagImage(activity, imageView, league.getImageCode(), null, true);
            boolean worldCup = WorldCupLeague.isWorldCupLeague(league.getId());
            // The row is clickable unless the league is followed, is not a World Cup league, and
            // the user is not premium. Followed World Cup leagues stay clickable but show the
            // check. A premium user's followed ordinary league is clickable and shows no check.
            if (!followed || worldCup || AppPreferences.getCurrentUserFromContext(activity).isPremium()) {
                if (followed && worldCup) {
                    id_check.setVisibility(View.VISIBLE);
                }
                // A tap reaches itemClickListener 100 ms later, with the Post and the position
                // captured at this bind.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            (new Handler()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    itemClickListener.onItemRangeChanged(listItem, position, 0);
                                }
                            }, 100);
                        }
                    }
                });
            } else {
                id_check.setVisibility(View.VISIBLE);
                // Clearing the listener matters because a recycled holder may still carry one from
                // an earlier clickable row.
                itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Type 8 row: a static large divider with no bound data.
     */
    public class ViewHolderLargeSeparator extends MediaHolder<Post> {
        public ViewHolderLargeSeparator(ViewGroup root) {
            super(root, R.layout.league_team_large_separator_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onItemClick(View rootItem, final Post item) {

        }

        @Override
        protected void onBind(final Post listItem, final int position, Contact currentUser, Room room) {

        }
    }

    /**
     * Type 7 row: a static divider between league or team rows, with no bound data.
     */
    public class ViewHolderLeagueSeparator extends MediaHolder<Post> {
        public ViewHolderLeagueSeparator(ViewGroup root) {
            super(root, R.layout.league_team_separator_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onItemClick(View rootItem, final Post item) {

        }

        @Override
        protected void onBind(final Post listItem, final int position, Contact currentUser, Room room) {

        }
    }

    /**
     * Team row (view type 6) showing logo, name, league name and a check mark whose tint tells a
     * selected team apart from a followed, excluded or blocked one.
     */
    public class ViewHolderTeam extends MediaHolder<Post> {
        @BindView(R.id.room_image)
        public ImageView imageView;
        @BindView(R.id.click_area)
        public View click_area;
        @BindView(R.id.room_name) public TextView textView; @BindView(R.id.room_desc) public TextView textDesc; @BindView(R.id.room_sub_title) public TextView room_sub_title;
        @BindView(R.id.id_check)
        public ImageView id_check;

        public ViewHolderTeam(ViewGroup root) {
            super(root, R.layout.league_team_select_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View rootItem, final Post item) {

        }

        @Override
        protected void onBind(final Post listItem, final int position, Contact currentUser, Room room) {
            // Selection is read from the list entry at this position, not from listItem.
            Post item = items.get(position);
            // A row without a source shows the launcher icon, the post's name and only the
            // selection check, and it is always clickable.
            if (listItem.getSource() == null) {
                imageView.setImageResource(R.drawable.ic_launcher);
                id_check.setVisibility(View.INVISIBLE);
                textView.setText(listItem.getName());
                textDesc.setVisibility(View.GONE);
                room_sub_title.setVisibility(View.GONE);
                if (item.isSelected()) {
                    ColorUtils.tintDrawable(id_check.getDrawable(), 0xFF779EB3);
                    id_check.setVisibility(View.VISIBLE);
                } else {
                    ColorUtils.tintDrawable(id_check.getDrawable(), 0xFFA8A8A8);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            (new Handler()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    itemClickListener.onItemRangeChanged(listItem, position, 0);
                                }
                            }, 100);
                        }
                    }
                });
                return;
            }
            FutbolBaseTeam team = (FutbolBaseTeam) listItem.getSource();
            id_check.setVisibility(View.INVISIBLE);
            // In select mode only the selection shows. Otherwise a followed team gets the grey
            // check, and a selection then overrides it with the selection tint.
            if (selectMode) {
                if (item.isSelected()) {
                    ColorUtils.tintDrawable(id_check.getDrawable(), 0xFF779EB3);
                    id_check.setVisibility(View.VISIBLE);
                }
            } else {
                if (team.isFollows()) {
                    ColorUtils.tintDrawable(id_check.getDrawable(), 0xFFA8A8A8);
                    id_check.setVisibility(View.VISIBLE);
                }
                if (item.isSelected()) {
                    ColorUtils.tintDrawable(id_check.getDrawable(), 0xFF779EB3);
                    id_check.setVisibility(View.VISIBLE);
                }
            }
            // The excluded team always ends with the grey check, overriding any selection tint set
            // above.
            if (team.getId().equals(excludedTeamId)) {
                ColorUtils.tintDrawable(id_check.getDrawable(), 0xFFA8A8A8);
                id_check.setVisibility(View.VISIBLE);
            }
            textView.setText(team.getName());
            textDesc.setVisibility(View.GONE);
            room_sub_title.setVisibility(View.GONE);
            AppUtils.loadTeamLogo(activity, team, imageView, false);
            // The league id is the first entry of getExternalLeagueIds when that list is non-empty,
            // otherwise getExternalLeagueId.
            Long leagueId = null;
            if (team.getExternalLeagueIds() != null && !team.getExternalLeagueIds().isEmpty()) {
                leagueId = team.getExternalLeagueIds().get(0);
            }
            if (leagueId == null) {
                leagueId = team.getExternalLeagueId();
            }
            // The lookup uses FutbolLeague equality against a key that carries only the id; if no
            // league matches, the description stays hidden.
            if (allLeagues != null && leagueId != null) {
                FutbolLeague key = new FutbolLeague();
                key.setId(leagueId);
                int pos = allLeagues.indexOf(key);
                if (pos >= 0) {
                    FutbolLeague league = allLeagues.get(pos);
                    textDesc.setVisibility(View.VISIBLE);
                    textDesc.setText(league.getName());
                }
            }
            // For non-premium users, a team is blocked when its league already holds another
            // followed team other than the excluded one. Blocking means a grey check, no click
            // listener, and an early return.
            if (followedTeams != null && leagueId != null && !AppPreferences.getCurrentUserFromContext(activity).isPremium()) {
                for (FutbolBaseTeam team1 : followedTeams) {
                    if (team1.getExternalLeagueId() != null && team1.getExternalLeagueId().equals(leagueId) && !team1.getId().equals(excludedTeamId)) {
                        id_check.setVisibility(View.VISIBLE);
                        ColorUtils.tintDrawable(id_check.getDrawable(), 0xFFA8A8A8);
                        itemView.setOnClickListener(null);
                        return;
                    }
                }
            }
            // Otherwise the row is clickable and delivers its post and bound position after 100
            // ms.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                itemClickListener.onItemRangeChanged(listItem, position, 0);
                            }
                        }, 100);
                    }
                }
            });
        }
    }

    /**
     * Group row (view type 4) that stands for one country's leagues beyond its first three;
     * tapping it replaces the row with those leagues.
     */
    public class ViewHolderDropdown extends MediaHolder<Post> {
        @BindView(R.id.info_text) public TextView info_text; @BindView(R.id.info_text_right) public TextView info_text_right;

        public ViewHolderDropdown(ViewGroup root) {
            super(root, R.layout.recycler_more_leagues_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View rootItem, final Post item) {

        }

        @Override
        protected void onBind(final Post listItem, final int pos, Contact currentUser, Room room) {
            // The cast requires the row to be a GroupItem, which getItemViewType ensures for type
            // 4.
            final GroupItem groupItem = (GroupItem) listItem;
            if (listItem.getSource() instanceof FutbolLeague) {
                FutbolLeague league = (FutbolLeague) listItem.getSource();
                // When the country is not blank, the left text is replaced by the country, and the
                // right text reads country, a dash, then the more-leagues label.
                info_text.setText(league.getName());
                if (league.getCountry() != null && league.getCountry().trim().length() > 0) {
                    info_text.setText(league.getCountry());
                    info_text_right.setText(league.getCountry() + " - " + itemView.getResources().getString(R.string.more_leagues));
                }
            } else if (listItem.getSource() instanceof FutbolBaseTeam) {

            }
            // Expands the group in place of the dropdown item
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    synchronized (items) {
                        // The group is found by object rather than by the bound position, since
                        // rows above it may have been inserted after binding. An expanded group is
                        // no longer in the list, so a second tap does nothing.
                        int pos = items.indexOf(groupItem);
                        if (pos < 0) {
                            return;
                        }
                        if (pos >= 0) {
                            items.remove(pos);
                            notifyItemRemoved(pos);
                        }
                        // Inserts a leading separator, then each child followed by a separator.
                        // With two children that gives sep, L4, sep, L5, sep: total 5, notified as
                        // one range starting where the group was.
                        if (groupItem.getChildren() != null && groupItem.getChildren().size() > 0) {
                            int index = pos;
                            int total = 0;
                            Post separator = new Post();
                            separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                            items.add(pos, separator);
                            index++;
                            total++;
                            for (Post child : groupItem.getChildren()) {
                                items.add(index, child);
                                index++;
                                total++;
                                separator = new Post();
                                separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
                                items.add(index, separator);
                                index++;
                                total++;
                            }
                            notifyItemRangeInserted(pos, total);
                        }
                    }
                }
            });
        }
    }

    /**
     * Search status row (view type 5) whose text and spinner follow searchResultCount.
     */
    public class ViewHolderSearchTeam extends MediaHolder<Post> {
        @BindView(R.id.info_text)
        TextView info_text;
        @BindView(R.id.underline) View underline; @BindView(R.id.progress) View progress;

        public ViewHolderSearchTeam(ViewGroup root) {
            super(root, R.layout.simple_loading_text_list_item_margin);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onItemClick(View rootItem, Post item) {

        }

        @Override
        protected void onBind(Post listItem, int position, Contact currentUser, Room room) {
            info_text.setTextColor(Color.BLACK);
            underline.setVisibility(View.GONE);
            // -1 shows the spinner with the loading text, and any other negative value shows the
            // error text. 0 reads no match, and a positive count shows the clubs label.
            if (searchResultCount < 0) {
                if (searchResultCount == -1) {
                    progress.setVisibility(View.VISIBLE);
                    info_text.setText(R.string.loading_clubs);
                } else {
                    progress.setVisibility(View.GONE);
                    info_text.setText(R.string.loading_clubs_error);
                }
            } else {
                progress.setVisibility(View.GONE);
                if (searchResultCount == 0) {
                    info_text.setText(R.string.loading_clubs_no_match);
                } else {
                    info_text.setText(R.string.clubs);
                }
            }
        }
    }

    /**
     * Section title row (view type 3), used for the country, top and all-leagues headings.
     */
    public class ViewHolderInfo extends MediaHolder<Post> {
        @BindView(R.id.info_text)
        TextView info_text;
        @BindView(R.id.underline)
        View underline;

        public ViewHolderInfo(ViewGroup root) {
            super(root, R.layout.simple_text_list_item_margin);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onItemClick(View rootItem, Post item) {

        }

        @Override
        protected void onBind(Post listItem, int position, Contact currentUser, Room room) {
            // A non-zero resource id wins over the tooltip string. Either one is rendered as HTML,
            // so markup in the text is interpreted.
            if (listItem.getTooltipRes() != 0) {
                info_text.setText(Html.fromHtml(activity.getResources().getString(listItem.getTooltipRes())));
            } else {
                info_text.setText(Html.fromHtml(listItem.getTooltip()));
            }
            info_text.setTextColor(Color.BLACK);
            underline.setVisibility(View.GONE);
        }
    }
}

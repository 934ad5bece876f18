/*
 * Lets the user pick a league, then a team from it, and saves that team as followed or as the
 * primary team. Three league lists are stored through putExtra under keys built from TAG, read
 * back by getLeagues and passed to the LeaguesAdapter together with the trimmed search text.
 * Tapping a league hands it to the host activity and moves to page 1; tapping an eligible team
 * selects only that team and shows the select button. Clicking the button runs
 * UpdateTeamFollowTask, then restarts or finishes the host depending on fromRegister. Text changes
 * and view creation go through hideProgress, which sets a fixed refresh flag so that
 * showEmptyState reloads, and loadLeagues then clears it.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.adapter.LeaguesAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnRefreshListener;
import cy.axiasoft.android.football.pandahaus.listeners.SavedStateHandler;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.tasks.UpdateTeamFollowTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.MyGridLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;

import java.util.ArrayList;
import java.util.List;

public class SelectLeagueFragment extends AbstractSerializableFragment
                            implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, OnRefreshListener {
    public static final String TAG = SelectLeagueFragment.class.getSimpleName();

    LeaguesAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyGridLayoutManager gridLayoutManager;
    private View selectTeamButton;
    private TextView titleView;
    FontImageAutoCompleteEditTextUnderline searchBox;
    /**
     * The text field inside searchBox; getSearchText and the text watcher read from it.
     */
    private AutoCompleteTextView searchInput;
    /**
     * Stays null until the first text change, so that first change always triggers a reload.
     */
    private String lastQuery = null;
    /**
     * Picks the "setPrimary" action, and lets any team other than ignoreTeamId be selected, even
     * one already followed.
     */
    boolean forPrimaryTeam;
    /**
     * Defaults to true and is overwritten from the arguments only in onCreateView; after a
     * successful save it decides between restarting ShareActivity and simply finishing the host.
     */
    boolean fromRegister = true;
    /**
     * Team id that can never be selected. A nonzero value is also looked up as the old team passed
     * to UpdateTeamFollowTask; 0 means there is none.
     */
    Long ignoreTeamId = 0L;

    public static SelectLeagueFragment newInstance(Long ignoreTeamId, ArrayList<FutbolLeague> leagues,
                                                   ArrayList<FutbolLeague> countryLeagues, ArrayList<FutbolLeague> topLeagues,
                                                   boolean forPrimaryTeam, boolean fromRegister) {
        // The league lists go through putExtra rather than the arguments, under keys such as
        // "SelectLeagueFragment_leagues_topLeagues", while the flags and ignoreTeamId go into the
        // arguments. putLong unboxes ignoreTeamId, so it must not be null.
        SelectLeagueFragment fragment = new SelectLeagueFragment();
        Bundle args = new Bundle();
        fragment.putLeagueList(leagues, "leagues");
        fragment.putLeagueList(countryLeagues, "countryLeagues");
        fragment.putLeagueList(topLeagues, "topLeagues");
        args.putBoolean("forPrimaryTeam", forPrimaryTeam);
        args.putBoolean("fromRegister", fromRegister);
        args.putLong("ignoreTeamId", ignoreTeamId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With a team, runs UpdateTeamFollowTask with the chosen action and the old team, if any; the
     * result arrives in the listener. A null team never reaches the task: during registration the
     * user is asked to pick one, otherwise the host is cancelled and backed out.
     */
    private void saveSelectedTeam(FutbolBaseTeam model) {
        if (model != null) {
            String action = forPrimaryTeam
                    ? "setPrimary"
                    : "select";
            FutbolBaseTeam oldTeam = null;
            // The Long is unboxed before the comparison with 0; a null or 0 id leaves oldTeam
            // null, so nothing is replaced.
            if (ignoreTeamId != null && ignoreTeamId != 0) {
                oldTeam = AppPreferences.findTeamById(getContext(), ignoreTeamId);
            }
            UpdateTeamFollowTask updateTeamFollowTask = new
                    UpdateTeamFollowTask(getHostActivity(), model, oldTeam,
                    action,
                    null, new UpdateTeamFollowTask.TeamsListener() {
                @Override
                public void onTeamsUpdated(boolean success, List<FutbolBaseTeam> results) {
                    if (success) {
                        // Registration path: ShareActivity is started with FLAG_ACTIVITY_CLEAR_TOP
                        // and a "fromRegister" extra, RESULT_OK is set, and the host finishes with
                        // a fade. The local selectTeam call and the teams broadcast of the other
                        // branch are not made here.
                        if (fromRegister) {
                            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
                            Intent intent = new Intent(getHostActivity(), ShareActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("fromRegister", true);
                            startActivity(intent);
                            getHostActivity().setResult(Activity.RESULT_OK);
                            getHostActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            getHostActivity().finish();
                        }
                        else {
                            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
                            // Outside registration, the team is stored locally and a fetch-teams
                            // broadcast is sent before the host finishes with RESULT_OK.
                            AppPreferences.selectTeam(getHostActivity(), model);
                            AppUtils.sendFetchTeamsBroadcast(getHostActivity());
                            getHostActivity().setResult(Activity.RESULT_OK);
                            getHostActivity().finish();
                        }
                    } else {
                        // On failure the host stays open and only a toast is shown.
                        ToastUtil.showShortResource(getHostActivity(), R.string.error_selecting_discipline);
                    }
                }
            });
            updateTeamFollowTask.start();
        }
        else {

            if (fromRegister) {
                ToastUtil.showShortResource(getHostActivity(), R.string.please_select_a_discipline);
            }
            else {
                getHostActivity().setResult(Activity.RESULT_CANCELED);
                getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
                getHostActivity().onBackPressed();
            }
        }

    }

    /**
     * Reads all three lists again from the extras on each call and filters them with the current
     * search text, or with null when the box is blank. It hides the select button, which comes
     * back only through a later team tap or onSelectionChanged, and then clears the refresh flag.
     */
    private void loadLeagues() {
        ArrayList<FutbolLeague> leagues = getLeagues("leagues");
        ArrayList<FutbolLeague> countryLeagues = getLeagues("countryLeagues");
        ArrayList<FutbolLeague> topLeagues = getLeagues("topLeagues");
        selectTeamButton.setVisibility(View.GONE);
        adapter.updateLeagues(getSearchText(), leagues, countryLeagues, topLeagues);
        notifySelectLeagueTabRefresh(false);

    }

    private String getSearchText() {
        // For example, "  ar " gives "ar" and "   " gives null, which is passed on to the adapter.
        String text = searchInput.getText().toString().trim();
        return (text.length() > 0) ? text : null;
    }


    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Public hook that keeps the select button in step with the adapter's selection; the null
     * check covers calls made before onCreateView has built the adapter.
     */
    public void onSelectionChanged() {
        if (adapter == null) {
            return;
        }
        if (adapter.hasSelectedTeam()) {
            selectTeamButton.setVisibility(View.VISIBLE);
            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        }
        else {
            selectTeamButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        // Flags and lists are not written here; onCreateView reads the flags again from the
        // arguments, and loadLeagues reads the lists from the extras.
        super.onSaveInstanceState(state);
    }

    /**
     * One fixed key for the whole screen, unlike the per-section keys of the search tab.
     */
    private void notifySelectLeagueTabRefresh(boolean value) {
        RefreshFlags.setRefreshState(getHostActivity(), value,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_SELECT_LEAGUE_TAB");
    }

    @Override
    public void onRefresh() {
        // Sets the flag, then asks the adapter to search with the current text; the flag stays set
        // until a later loadLeagues call clears it.
        notifySelectLeagueTabRefresh(true);
        adapter.search(getSearchText());

    }

    @Override
    public void onListChanged() {
        // Sends the adapter's list-change callback down the pull-to-refresh path.
        onRefresh();
    }

    @Override
    public void showEmptyState() {
        // Without the flag, only a repaint is queued 300 ms later; with it, the lists are rebuilt
        // from the extras at once.
        if (!isEditing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 300);

        }
        else {
            loadLeagues();
        }
    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onClick(View v) {
        // Goes through every adapter item and saves each selected Post whose source is a team. The
        // item listener clears all selections before marking a team, so a tap leaves a single
        // selection. Other click targets are ignored.
        if (v.getId() == R.id.select_team) {
            List<Post> items = adapter.getItems();
            for (Post post : items) {
                if (post.isSelected() && post.getSource() != null && post.getSource() instanceof FutbolBaseTeam) {
                    saveSelectedTeam((FutbolBaseTeam) post.getSource());
                }
            }

        }

    }

    @Override
    public void hideProgress() {
        // Setting the flag and then calling showEmptyState works as "reload now"; the text watcher
        // and onCreateView both use it this way.
        notifySelectLeagueTabRefresh(true);
        showEmptyState();
    }

    @Override
    public boolean isEditing() {
        // Reports the screen's refresh flag; showEmptyState uses it to choose between a reload and
        // a repaint.
        return RefreshFlags.isRefreshMarked(getHostActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_SELECT_LEAGUE_TAB");

    }

    @Override
    public void onResult(String s, String result) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void putLeagueList(ArrayList<FutbolLeague> leagues, String name) {
        putExtra(TAG + "_leagues_" + name, leagues);
    }

    /**
     * Returns a new empty list when the extra is missing or is not an ArrayList, so callers never
     * get null; the cast does not check the element type.
     */
    public ArrayList<FutbolLeague> getLeagues(String name) {
        ArrayList<FutbolLeague> leagues = new ArrayList<>();
        Object extra = getExtra(TAG + "_leagues_" + name, Object.class);
        if (extra != null && extra instanceof ArrayList) {
            leagues = (ArrayList<FutbolLeague>) extra;
        }
        return leagues;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_select_league, null, false);

        // The flags are read here, not in onCreate, so until the view exists forPrimaryTeam is
        // false, fromRegister is true and ignoreTeamId is 0. Without arguments those defaults
        // remain.
        if (getArguments() != null) {
            forPrimaryTeam = getArguments().getBoolean("forPrimaryTeam");
            this.ignoreTeamId = getArguments().getLong("ignoreTeamId");
            fromRegister = getArguments().getBoolean("fromRegister");
        }

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        titleView = (TextView) v.findViewById(R.id.title);
        // The title from the layout stays as it is unless a primary team is being chosen.
        if (forPrimaryTeam) {
            titleView.setText(R.string.select_your_primary_interest);
        }
        selectTeamButton = v.findViewById(R.id.select_team);
        selectTeamButton.setOnClickListener(this);
        // Hidden from the start; only a team selection shows it.
        selectTeamButton.setVisibility(View.GONE);
        recyclerView = (RecyclerView) v.findViewById(R.id.follow_recycler_view);
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0L);
        animator.setMoveDuration(0L);
        recyclerView.setItemAnimator(animator);

        // A span count of 1, with every item taking the full span, turns the grid into a
        // single-column list.
        gridLayoutManager = new MyGridLayoutManager(getContext(), 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return gridLayoutManager.getSpanCount();
            }
        });
        // instantiate adapter
        adapter = new LeaguesAdapter(getHostActivity(), swipeRefreshLayout,
                forPrimaryTeam, ignoreTeamId, this,
            new OnItemRangeListener() {
                @Override
                public void onItemRangeChanged(Object item, int layoutPosition, int adapterPosition) {
                    // A tapped league is put into a Bundle under "league" and given to the host if
                    // it is a SavedStateHandler. A host that is an OnPageSelectedListener then
                    // moves to page 1; each step is skipped when the host lacks that interface.
                    if (!(item instanceof Post)) {
                        return;
                    }
                    Post post = (Post) item;
                    if (post.getSource() != null) {
                        if (post.getSource() instanceof FutbolLeague) {
                            FutbolLeague league = (FutbolLeague) post.getSource();
                            if (getHostActivity() instanceof SavedStateHandler) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("league", league);
                                ((SavedStateHandler) getHostActivity()).restoreState(bundle);
                            }

                            if (getHostActivity() instanceof OnPageSelectedListener) {
                                ((OnPageSelectedListener) getHostActivity()).goToPage(1);
                            }
                            return;
                        }
                        if (post.getSource() instanceof FutbolBaseTeam) {
                            FutbolBaseTeam team = (FutbolBaseTeam) post.getSource();
                            // Eligibility rule: with forPrimaryTeam, any team except ignoreTeamId
                            // can be chosen; otherwise the team must also not be followed yet. For
                            // example, with ignoreTeamId 7, team 7 is never selectable, and an
                            // already followed team 9 is selectable only for a primary choice.
                            // Taps that fail the rule change nothing.
                            if (forPrimaryTeam && !team.getId().equals(ignoreTeamId)) {
                                // Clears every selection, marks this post and redraws only its
                                // row; the button then follows hasSelectedTeam.
                                adapter.selectAll(false);
                                post.setSelected(true);
                                adapter.notifyItemChanged(layoutPosition);
                                if (adapter.hasSelectedTeam()) {
                                    selectTeamButton.setVisibility(View.VISIBLE);
                                    getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
                                }
                                else {
                                    selectTeamButton.setVisibility(View.GONE);
                                }
                            }
                            else if (!team.isFollows() && !team.getId().equals(ignoreTeamId)){
                                adapter.selectAll(false);
                                post.setSelected(true);
                                adapter.notifyItemChanged(layoutPosition);
                                if (adapter.hasSelectedTeam()) {
                                    selectTeamButton.setVisibility(View.VISIBLE);
                                    getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
                                }
                                else {
                                    selectTeamButton.setVisibility(View.GONE);
                                }
                            }

                        }
                    }

                }
            });

        // Adds no space between rows.
        SpaceItemDecoration dec = new SpaceItemDecoration(0);
        recyclerView.addItemDecoration(dec);

        recyclerView.setLayoutManager(gridLayoutManager);
        // Setup adapter with models
        recyclerView.setAdapter(adapter);

        searchBox =
                (FontImageAutoCompleteEditTextUnderline) v
                        .findViewById(R.id.searchContactsCtrl);
        searchBox.getLeftIv().setVisibility(View.VISIBLE);
        searchInput = searchBox.getCenterEt();
        // The autocomplete dropdown appears only after two typed characters.
        searchInput.setThreshold(2);
        searchBox.getRightIv().setImageResource(R.drawable.ic_check_unselected);
        // The right icon clears the box; the resulting text change runs the watcher, which reloads
        // the full lists and hides the icon again.
        searchBox.getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchBox.getRightIv().setVisibility(View.GONE);
        searchInput
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        String newQuery = searchInput.getText().toString().trim();
                        // Reloads only when the new query differs from the earlier one, after
                        // trimming. Typing a trailing space reloads nothing.
                        if (!newQuery.equals(lastQuery)) {
                            hideProgress();
                        }
                        // lastQuery is updated on every change; the clear icon is shown only while
                        // the trimmed text is non-empty.
                        lastQuery = newQuery;
                        if (lastQuery.length() > 0) {
                            searchBox.getRightIv().setVisibility(View.VISIBLE);
                        }
                        else {
                            searchBox.getRightIv().setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });
        // The initial load must come after searchInput and selectTeamButton are assigned, since
        // the reload path reads both. lastQuery is still null here, so the first edit also
        // triggers a reload.
        hideProgress();
        return v;
    }
}

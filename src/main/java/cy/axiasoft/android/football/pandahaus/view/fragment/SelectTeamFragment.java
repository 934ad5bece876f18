/*
 * Lets the user pick one team, or one special row, from a searchable single-column list and
 * commits that choice through UpdateTeamFollowTask before finishing the host activity. Options
 * from newInstance are read back in onCreateView, which also builds the list, the search box and
 * the hidden select button. Search edits, pull-to-refresh and hideProgress all mark a refresh flag
 * kept through RefreshFlags on the host activity and then call showEmptyState. When isEditing
 * reports that flag, populateLeague reapplies the adapter filter from the query and the host's
 * saved league and country, and then clears the flag. Tapping a row makes it the only selected
 * row, and onClick then follows the chosen team, unfollows the main team, or cancels.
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
import cy.axiasoft.android.football.pandahaus.adapter.TeamsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.SavedStateHandler;
import cy.axiasoft.android.football.pandahaus.listeners.OnRefreshListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.UpdateTeamFollowTask;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.MyGridLayoutManager;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;

import java.util.List;

/**
 * Serves as the click listener for the select button and as both the swipe-refresh and the app
 * refresh listener; the adapter is also handed this instance.
 */
public class SelectTeamFragment extends AbstractSerializableFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        OnRefreshListener {
    public static final String TAG = SelectTeamFragment.class.getSimpleName();

    private SwipeRefreshLayout swipeRefresh;
    private MyGridLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Created in onCreateView; onListChanged returns early while it is still null, but the other
     * methods expect it to exist.
     */
    TeamsAdapter adapter;
    private View selectTeamButton;
    private TextView title;
    private TextView subtitle;
    /**
     * Passed unchanged to the adapter filter in populateLeague.
     */
    String scope;
    /**
     * Picks the subtitle text, the follow action sent to the task ("setPrimary" or "select") and
     * whether teams that are already followed can still be tapped.
     */
    boolean forPrimaryTeam = true;
    /**
     * When true, a successful choice restarts ShareActivity instead of storing the team locally,
     * and pressing select with nothing chosen shows a toast instead of cancelling.
     */
    boolean fromRegister = true;
    /**
     * Preference key that is set to false for the current user when skip is pressed; a null key
     * skips that write.
     */
    String dismissKey = null;
    /**
     * This team can never be selected, and when non-zero it is passed to the task as the old team;
     * 0 means there is no such team.
     */
    Long ignoreTeamId = 0L;
    /**
     * The query seen by the previous afterTextChanged. It is null until the first edit, so the
     * first change after the view is created always refilters.
     */
    private String lastQuery = null;
    private AutoCompleteTextView searchInput;
    FontImageAutoCompleteEditTextUnderline searchBox;
    /***
     *Constructor
     */
    public SelectTeamFragment() {

    }

    /**
     * Reads country and league from the host's saved state, but only when the host is a
     * SavedStateHandler. Both may be null. A null league shows the launcher logo and leaves the
     * title untouched. The select button is hidden here and only shown again by a selection
     * callback or onListChanged.
     */
    private void populateLeague() {
        Bundle bundle = null;
        if (getHostActivity() instanceof SavedStateHandler) {
            bundle = ((SavedStateHandler) getHostActivity()).getSavedState();
        }
        FutbolLeague league = null;
        String country = null;
        if (bundle != null) {
            country = bundle.getString("country");
            league = (FutbolLeague) bundle.getSerializable("league");
        }
        if(league != null){
            getHostActivity().setToolbarLogoResource(AppUtils.getFlagDrawableIdSimple(getContext(), league.getImageCode(), null));
            title.setText(league.getName());
        }else {
            getHostActivity().setToolbarLogoResource(R.drawable.ic_launcher);
        }
        selectTeamButton.setVisibility(View.GONE);
        // getSearchQuery returns null for an empty or blank box, so the adapter gets null rather
        // than an empty string.
        adapter.applyFilter(getSearchQuery(), scope, league, country);
        // Clearing the flag means later showEmptyState calls only post a redraw, until something
        // marks the flag again.
        setRefreshTabFlag(false);
    }

    /**
     * Trims the search text and maps an empty result to null: "  ab " gives "ab", and "   " gives
     * null.
     */
    private String getSearchQuery() {
        String query = searchInput.getText().toString().trim();
        if (query.length() <= 0) {
            return null;
        }
        return query;
    }

    /**
     * Stores the flag on the host activity under a fixed key that isEditing reads back, which is
     * how hideProgress, onRefresh and the search box reach populateLeague.
     */
    private void setRefreshTabFlag(boolean b) {
        RefreshFlags.setRefreshState(getHostActivity(), b,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_SELECT_TEAM_TAB");
    }


    /**
     * Packs the options into arguments that onCreateView reads back; putLong unboxes ignoreTeamId,
     * so it must not be null.
     */
    public static SelectTeamFragment newInstance(Long ignoreTeamId, String scope, boolean forPrimaryTeam, boolean fromRegister, String dismissKey) {
        SelectTeamFragment fragment = new SelectTeamFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromRegister", fromRegister);
        args.putString("scope", scope);
        args.putBoolean("forPrimaryTeam", forPrimaryTeam);
        args.putString("dismissKey", dismissKey);
        args.putLong("ignoreTeamId", ignoreTeamId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the select button only while the adapter reports a selected team, and hides the
     * keyboard when the button appears; the row callback in onCreateView repeats this same check
     * after each tap.
     */
    public void onListChanged() {
        if (adapter == null) {
            return;
        }
        if (adapter.hasSelectedTeam()) {
            selectTeamButton.setVisibility(View.VISIBLE);
            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
        } else {
            selectTeamButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped after 100 ms whatever the refresh does; the list itself is
        // refiltered by marking the flag and calling showEmptyState.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 100L);
        setRefreshTabFlag(true);
        showEmptyState();
    }

    @Override
    public void showEmptyState() {
        // With the flag marked, the filter is rebuilt at once; without it, only
        // notifyDataSetChanged is posted 300 ms later on the calling thread's looper.
        if (!isEditing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 300L);
        } else {
            populateLeague();
        }
    }

    @Override
    public boolean isEditing() {
        // Reads the same key that setRefreshTabFlag writes and that populateLeague clears.
        return RefreshFlags.isRefreshMarked(getHostActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_SELECT_TEAM_TAB");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The select button resolves the choice in three steps: first a selected team, then a
        // selected special row, then nothing.
        if (v.getId() == R.id.select_team) {
            List<Post> list = adapter.getItems();
            FutbolBaseTeam seletedTeam = null;
            // There is no break, so if several rows are selected the last team-backed one wins.
            for (Post p : list) {
                if (p.isSelected()) {
                    if (p.getSource() != null) {
                        if (p.getSource() instanceof FutbolBaseTeam) {
                            seletedTeam = (FutbolBaseTeam) p.getSource();
                        }
                    }
                }
            }
            boolean withEmptyState = false;
            if (seletedTeam == null) {
                // Checked only when no team is selected; a selected row whose URL is "pent_haus"
                // leads to the unfollow branch below.
                for (Post p : list) {
                    if (p.isSelected()) {
                        if (p.hasUrl()) {
                            if (p.getItemUrl().equals("pent_haus")) {
                                withEmptyState = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (seletedTeam != null) {
                String action = forPrimaryTeam ? "setPrimary" : "select";


                FutbolBaseTeam oldTeam = null;
                // A non-zero ignoreTeamId is looked up in the stored preferences and handed to the
                // task as the team being replaced.
                if (ignoreTeamId != null && ignoreTeamId != 0L) {
                    oldTeam = AppPreferences.findTeamById(getContext(), ignoreTeamId);
                }
                // seletedTeam is reassigned in the loop above, so the anonymous listener needs
                // this final copy.
                final FutbolBaseTeam chosenTeam = seletedTeam;
                new UpdateTeamFollowTask(getHostActivity(), seletedTeam, oldTeam, action, null, new UpdateTeamFollowTask.TeamsListener() {
                    @Override
                    public void onTeamsUpdated(boolean success, List<FutbolBaseTeam> teams) {
                        if (success) {
                            // From registration, ShareActivity is started with CLEAR_TOP and a
                            // fromRegister extra, and this activity then finishes with a fade;
                            // otherwise the team is stored in preferences and a fetch-teams
                            // broadcast is sent before finishing.
                            if (fromRegister) {
                                Intent intent = new Intent(getHostActivity(), ShareActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("fromRegister", true);
                                startActivity(intent);
                                getHostActivity().setResult(Activity.RESULT_OK);
                                getHostActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                getHostActivity().finish();
                            } else {
                                AppPreferences.selectTeam(getHostActivity(), chosenTeam);
                                AppUtils.sendFetchTeamsBroadcast(getHostActivity());
                                getHostActivity().setResult(Activity.RESULT_OK);
                                getHostActivity().finish();
                            }
                        } else {
                            // On failure the activity stays open, and the selection stays in place
                            // for another try.
                            ToastUtil.showShortResource(getHostActivity(), R.string.error_selecting_discipline);
                        }
                    }
                }).start();
            } else if (withEmptyState) {
                // If a main team is stored, it is unfollowed first and the current user is
                // reloaded on success; if none is stored, the activity simply finishes with
                // RESULT_OK.
                if (AppPreferences.getMainTeam(getHostActivity()) != null) {
                    new UpdateTeamFollowTask(getHostActivity(), AppPreferences.getMainTeam(getHostActivity()), null, "unfollow", null, new UpdateTeamFollowTask.TeamsListener() {
                        @Override
                        public void onTeamsUpdated(boolean success, List<FutbolBaseTeam> pair) {
                            if (success) {
                                new CurrentUserTask(getHostActivity(), true, null).start();
                                getHostActivity().setResult(Activity.RESULT_OK);
                                getHostActivity().finish();
                            } else {
                                ToastUtil.showShortResource(getHostActivity(), R.string.error_selecting_discipline);
                            }
                        }
                    }).start();
                } else {
                    getHostActivity().setResult(Activity.RESULT_OK);
                    getHostActivity().finish();
                }

            } else {
                // With nothing selected, registration insists on a choice, while other flows
                // cancel and go back.
                if (fromRegister) {
                    ToastUtil.showShortResource(getHostActivity(), R.string.please_select_a_discipline);
                } else {
                    getHostActivity().setResult(Activity.RESULT_CANCELED);
                    getHostActivity().onBackPressed();
                }
            }
        } else if (v.getId() == R.id.id_skip) {
            // The value is written under a store name built from the current user's nickname2; the
            // write is skipped when there is no stored user.
            if (dismissKey != null) {
                Contact user = AppPreferences.getCurrentUserFromContext(getHostActivity());
                if (user != null) {
                    PrefsStore.putBooleanWithContext(dismissKey, false,
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(), getHostActivity());
                }
            }
            getHostActivity().setResult(Activity.RESULT_CANCELED);
            getHostActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void hideProgress() {
        // Marks the flag before showEmptyState so that isEditing can report it, the same sequence
        // onRefresh uses.
        setRefreshTabFlag(true);
        showEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_team, null, false);
        // Arguments are read here rather than in onCreate, so these fields only hold the passed
        // values once the view exists; a missing boolean reads as false, which overrides the field
        // defaults of true.
        if (getArguments() != null) {
            fromRegister = getArguments().getBoolean("fromRegister");
            scope = getArguments().getString("scope");
            dismissKey = getArguments().getString("dismissKey");
            forPrimaryTeam = getArguments().getBoolean("forPrimaryTeam");
            ignoreTeamId = getArguments().getLong("ignoreTeamId");
        }
        title = (TextView) view.findViewById(R.id.title);
        subtitle = (TextView) view.findViewById(R.id.subtitle);
        if (forPrimaryTeam) {
            subtitle.setText(R.string.select_your_primary_interest);
        } else {
            subtitle.setText(R.string.select_your_interests);
        }

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.default_green_color);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.follow_recycler_view);
        // Change and move animations are turned off, so selection changes redraw rows without
        // animating.
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0L);
        animator.setMoveDuration(0L);
        recyclerView.setItemAnimator(animator);


        layoutManager = new MyGridLayoutManager(getContext(), 1);
        // Every row spans all columns, so with a span count of 1 the grid behaves as a
        // single-column list.
        GridLayoutManager.SpanSizeLookup ssl = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return layoutManager.getSpanCount();
            }
        };
        layoutManager.setSpanSizeLookup(ssl);
        adapter = new TeamsAdapter(getHostActivity(), recyclerView, layoutManager, swipeRefresh, this, forPrimaryTeam, ignoreTeamId, new OnItemRangeListener() {
            @Override
            public void onItemRangeChanged(Object o, int d, int i2) {
                // A tapped row becomes the only selected row in two cases. It may be a team other
                // than ignoreTeamId that is either being picked as primary or not yet followed. It
                // may also have no source but have a URL. Any other tap leaves the selection
                // unchanged.
                if (o instanceof Post) {
                    Post post = (Post) o;
                    if (post.getSource() != null) {
                        if (post.getSource() instanceof FutbolBaseTeam) {
                            FutbolBaseTeam team = (FutbolBaseTeam) post.getSource();
                            if (forPrimaryTeam && !team.getId().equals(ignoreTeamId)) {
                                adapter.setAllSelected(false);
                                post.setSelected(true);
                                adapter.notifyItemChanged(d);
                                if (adapter.hasSelectedTeam()) {
                                    selectTeamButton.setVisibility(View.VISIBLE);
                                    getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
                                } else {
                                    selectTeamButton.setVisibility(View.GONE);
                                }
                            } else if (!team.isFollows() && !team.getId().equals(ignoreTeamId)) {
                                adapter.setAllSelected(false);
                                post.setSelected(true);
                                adapter.notifyItemChanged(d);
                                if (adapter.hasSelectedTeam()) {
                                    selectTeamButton.setVisibility(View.VISIBLE);
                                    getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
                                } else {
                                    selectTeamButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else if (post.hasUrl()) {
                        adapter.setAllSelected(false);
                        post.setSelected(true);
                        adapter.notifyItemChanged(d);
                        if (adapter.hasSelectedTeam()) {
                            selectTeamButton.setVisibility(View.VISIBLE);
                            getHostActivity().hideKeyboard(getHostActivity().getCurrentFocus());
                        } else {
                            selectTeamButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        SpaceItemDecoration decoration = new SpaceItemDecoration(0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        selectTeamButton = view.findViewById(R.id.select_team);
        selectTeamButton.setOnClickListener(this);

        selectTeamButton.setVisibility(View.GONE);
        searchBox = (FontImageAutoCompleteEditTextUnderline) view.findViewById(R.id.searchContactsCtrl);
        searchBox.getLeftIv().setVisibility(View.VISIBLE);
        searchInput = searchBox.getCenterEt();
        // AutoCompleteTextView offers its dropdown only after two characters have been typed.
        searchInput.setThreshold(2);
        searchBox.getRightIv().setImageResource(R.drawable.ic_close_box_outline);
        // Emptying the box triggers afterTextChanged, which refilters the list and hides this icon
        // again.
        searchBox.getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        searchBox.getRightIv().setVisibility(View.GONE);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the trimmed text, so changing only the surrounding spaces, such as
                // going from "ab" to "ab ", does not refilter; any real change calls hideProgress,
                // which marks the flag and refilters.
                String query = searchInput.getText().toString().trim();
                if (query.equals(lastQuery)) {
                } else {
                    hideProgress();
                }
                lastQuery = query;
                // lastQuery was just assigned a trimmed, non-null string, so the clear icon shows
                // only for non-blank text.
                if (lastQuery.length() <= 0) {
                    searchBox.getRightIv().setVisibility(View.GONE);
                } else {
                    searchBox.getRightIv().setVisibility(View.VISIBLE);
                }
            }
        });

        return view;
    }


    @Override
    public void onLoaded() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onResult(String query, String scope) {

    }
}

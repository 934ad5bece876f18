/*
 * Shows a team's followers in a searchable list and reloads it only when a per-section
 * pending-refresh flag, kept through RefreshFlags on the host activity, is set. Swipe-to-refresh,
 * hideProgress, refresh and each change to the trimmed search text set that flag, then call
 * showEmptyState, which runs setLoading. setLoading finds the current user's role in the team's
 * news room, either from AppPreferences or from a MembershipTask. It then reloads the adapter with
 * role, filter, team and section, clears the flag and rebuilds the options menu. The team object
 * is kept as an extra keyed by TAG and team id, and getTeam reads it back through teamId.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.TeamManagementFollowersAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.MembershipTask;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.MyGridLayoutManager;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

public class TeamManagementFollowersFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Besides naming the class, it is the prefix of the extras key under which saveTeam stores the
     * team and getTeam finds it.
     */
    public final static String TAG = TeamManagementFollowersFragment.class.getSimpleName();
    TeamManagementFollowersAdapter adapter;
    /**
     * Filled in onCreate from saved state or arguments; getTeam uses it as the extras key suffix,
     * so it must be set before any reload.
     */
    private Long teamId;
    @BindView(R.id.searchContactsCtrl)
    FontImageAutoCompleteEditTextUnderline searchContactsCtrl;
    @BindView(R.id.participants_list)
    RecyclerView participants_list;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The last trimmed search text that started a reload; it starts null, so the first text change
     * always counts as new.
     */
    private String query = null;

    /**
     * Inner text field of searchContactsCtrl, assigned in onCreateView; setLoading reads it, and
     * the adapter null check there stops that read before the view exists.
     */
    private AutoCompleteTextView searchText;

    public TeamManagementFollowersFragment() {
    }

    private MyGridLayoutManager layoutManager;

    /**
     * The key ends with the section number, so section 2 uses a key ending in "_TAB_2". isEditing
     * reads the same key, and the overview fragment's fixed "_TAB_0" key matches section 0.
     */
    private void setRefreshPending(boolean value) {
        RefreshFlags.setRefreshState(getHostActivity(), value,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_MANAGEMENT_TAB_" + getSection());
    }

    /**
     * Puts the team id and section into the arguments and stores the team object as an extra under
     * the key that getTeam later builds from teamId.
     */
    public static TeamManagementFollowersFragment newInstance(FutbolBaseTeam team, int section) {
        TeamManagementFollowersFragment instance = new TeamManagementFollowersFragment();
        instance.saveTeam(team);
        Bundle args = new Bundle();
        args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
        args.putInt("section", section);
        instance.setArguments(args);
        return instance;
    }

    private void saveTeam(FutbolBaseTeam team) {
        putExtra(TAG + "_team_" + team.getAvailebleId(), team);
    }

    /**
     * Needs arguments carrying "section"; newInstance sets them, but a fragment built with the
     * bare constructor has no arguments.
     */
    private int getSection() {
        return getArguments().getInt("section");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate and onActivityCreated can rebuild the extras key after the
        // fragment is recreated.
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setLoading(boolean loading) {
        // The loading argument is ignored; work happens only when the adapter exists and this
        // section's refresh flag is pending.
        if (adapter != null && isEditing()) {
            final FutbolBaseTeam team = getTeam();
            String filter = searchText.getText().toString().trim();
            // A blank filter becomes null, and "  ab " is sent as "ab".
            final String newValue = (filter.length() > 0) ? filter : null;
            Entity newsRoom = team.getNewsRoom(R360Application.getLanguage());
            MemberRole memberRole = null;
            if (newsRoom != null) {
                // Cached role of the signed-in user for this news room; null means it must be
                // fetched.
                memberRole = AppPreferences.getRoleForUser(AppPreferences.getCurrentUserFromContext(getHostActivity()), newsRoom.getId());
            }
            // With no cached role, the membership is fetched asynchronously. A null membership or
            // a failure leaves the flag set, so the next trigger tries again.
            if (memberRole == null && newsRoom != null) {
                new MembershipTask(getHostActivity(), newsRoom.getId(), new MembershipTask.MembershipListener() {
                    @Override
                    public void onMembershipLoaded(final Subscription3 membership) {
                        if (membership != null) {
                            final MemberRole memberRole = membership.getType();
                            adapter.reload(memberRole, newValue, team, getSection());
                            // reset the pending refresh flag
                            setRefreshPending(false);
                            // Clearing the flag first means the rebuilt menu sees isEditing as
                            // false.
                            getHostActivity().invalidateOptionsMenu();

                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                }).start();
            } else if (memberRole != null) {
                adapter.reload(memberRole, newValue, team, getSection());
                // reset the pending refresh flag
                setRefreshPending(false);
                getHostActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden after 100 ms whatever the reload does, because the reload may
        // finish later through MembershipTask.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);
        setRefreshPending(true);
        showEmptyState();
    }

    @Override
    public void showEmptyState() {
        // The pending-reload check is in setLoading, so every trigger that sets the flag and calls
        // this method performs the reload.
        setLoading(false);
    }

    /** The host's refresh (TeamManagementActivity) goes the same way: a pending reload runs. */
    @Override
    public void refresh() {
        showEmptyState();
    }

    @Override
    public boolean isEmpty() {
        // Reports the fragment as never empty, whatever the adapter holds.
        return false;
    }

    @Override
    public boolean isEditing() {
        // Here "editing" means this section's reload is still pending.
        return RefreshFlags.isRefreshSet(getHostActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_MANAGEMENT_TAB_" + getSection());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads teamId again from saved state, as onCreate already does.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    public FutbolBaseTeam getTeam() {
        // For a team id of 42 the key is TAG + "_team_42", the same key saveTeam wrote.
        return getExtra(TAG + "_team_" + teamId, FutbolBaseTeam.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments from newInstance.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        } else if (getArguments() != null) {

            teamId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    @Override
    public void hideProgress() {
        // Used as a forced reload, in the same way as swipe-to-refresh but without the spinner
        // timer.
        setRefreshPending(true);
        showEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_team_management_followers, null, false);
        ButterKnife.bind(this, view);
        // A span count of 1 makes the grid a single column.
        layoutManager = new MyGridLayoutManager(getActivity(), 1);

        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Change animations are off and durations are zero, so reloaded rows replace the old ones
        // at once without animating.
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0l);
        animator.setMoveDuration(0l);
        participants_list.setItemAnimator(animator);

        SpaceItemDecoration decoration = new SpaceItemDecoration(getActivity(), R.dimen.custom_dim_1dp);

        participants_list.addItemDecoration(decoration);
        participants_list.setLayoutManager(layoutManager);
        adapter = new TeamManagementFollowersAdapter(getHostActivity(), participants_list, layoutManager, swipeRefreshLayout);
        // Only Post items whose source is a Member open contact details; any other click is
        // ignored.
        adapter.setItemClickListener(new OnItemRangeListener() {
            @Override
            public void onItemRangeChanged(Object object, int from, int to) {
                if (object != null && object instanceof Post) {
                    Post post = (Post) object;
                    // open member details
                    if (post.getSource() == null) {
                        return;
                    }
                    Entity contact = post.getSource();
                    if (contact != null && contact instanceof Member) {
                        AppUtils.openContactDetails(getHostActivity(), (Member) contact, null);
                    }
                }
            }
        });
        participants_list.setAdapter(adapter);
        searchContactsCtrl.getLeftIv().setVisibility(View.VISIBLE);
        searchText = searchContactsCtrl.getCenterEt();
        // Autocomplete suggestions appear after 2 typed characters.
        searchText.setThreshold(2);
        searchContactsCtrl.getRightIv().setImageResource(R.drawable.ic_check_unselected);
        searchContactsCtrl.getRightIv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires afterTextChanged, which reloads with a null filter and
                // hides this button.
                searchText.setText("");
            }
        });
        // The clear button starts hidden; afterTextChanged shows it only while there is text.
        searchContactsCtrl.getRightIv().setVisibility(View.GONE);


        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String text = searchText.getText().toString().trim();

                // query starts null, so the first change always reloads. After that, a reload
                // happens only when the trimmed text differs, so adding trailing spaces does
                // nothing.
                if (!text.equals(query)) {
                    query = text;
                    setRefreshPending(true);
                    showEmptyState();
                }
                query = text;
                // After trimming, text made only of spaces counts as empty and keeps the clear
                // button hidden.
                if (query.length() <= 0) {
                    searchContactsCtrl.getRightIv().setVisibility(View.GONE);

                } else {
                    searchContactsCtrl.getRightIv().setVisibility(View.VISIBLE);

                }
            }
        });


        // Does nothing in this fragment.
        onDominantColorChanged();
        return view;
    }

    @Override
    protected void onDominantColorChanged() {

    }


    @Override
    public void onResult(final String key, String value) {

    }

    @Override
    public void onDestroy() {
        // Closes the soft keyboard that the search field may still have open.
        hideKeyboard(getHostActivity(), searchText);
        super.onDestroy();
    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onClick(View v) {
    }


}

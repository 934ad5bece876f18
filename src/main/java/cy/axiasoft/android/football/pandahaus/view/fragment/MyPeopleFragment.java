/*
 * Shows one section of a people pager as a swipe-to-refresh list backed by
 * MyPeopleRecyclerAdapter, and turns taps on its rows into conversations, contact views, group or
 * team creation and invites. Each instance keeps a section number, and most methods compare it
 * with the PeoplePagerFragment positions to pick a refresh key: conversations, groups, requests or
 * my team. Reloads run through those keys: refreshPeople or onCreate mark them, showEmptyState
 * calls setLoading(false), isEditing reads the section's key, and when it is set loadAdapterData
 * reapplies the filter and clears it; otherwise the adapter just reloads its items. A local
 * broadcast receiver is registered on resume and removed on destroy, and it refreshes the
 * adapter's new counts.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.ActivityRoomPeopleCode;
import cy.axiasoft.android.football.pandahaus.ActivityTeamCode;
import cy.axiasoft.android.football.pandahaus.CreateGroupActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.MyPeopleRecyclerAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRemoveListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.SaveGroupTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.ItemLink;
import cy.axiasoft.android.r360.core.model.JoinPolicy;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyPeopleFragment extends AbstractSerializableFragment
                implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

        /**
         * Tag for the warnings logged when registering or unregistering the broadcast receiver
         * fails.
         */
        public static final String TAG = MyPeopleFragment.class.getSimpleName();
        /**
         * The Swipe to Refresh layout for this Fragment
         */
        private SwipeRefreshLayout swipeRefreshLayout;

        /**
         * Created in onCreateView and null before that, which is why onResume, setLoading,
         * onNetworkReceived, onGroupChanged and the receiver check it first; showSearchResults
         * assumes the view already exists.
         */
        private MyPeopleRecyclerAdapter adapter;

        private RecyclerView recyclerView;

        /**
         * Shared with the recycler view and the adapter; setLoading asks it to jump to the top
         * when a reload is requested with loading set to true.
         */
        private FastScrollLinearLayoutManager layoutManager;

        /**
         * Row that holds the filter label and the clear button; it stays null until onCreateView,
         * and updateFilterLabel treats that null as a signal to do nothing.
         */
        private View filterWrapper;

        private TextView filterText;

        private Button clearFilterButton;

        /**
         * Pager position this list shows, read from saved state or arguments in onCreateView and
         * written back in onSaveInstanceState; a value matching none of the four
         * PeoplePagerFragment positions gets no per-section behaviour.
         */
        private int section;

        /**
         * Listens for new-count broadcasts sent through LocalBroadcastManager; onResume registers
         * it and onDestroy removes it.
         */
        public BroadcastReceiver receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                        // Broadcasts can still arrive once the fragment has no host activity, and
                        // they are dropped then.
                        if (getHostActivity() == null) {
                                return;
                        }
                        // Only the conversation and group sections show new counts
                        int eventSection = MyPeopleFragment.this.getSection();
                        if (eventSection == PeoplePagerFragment
                                        .getRequestCodeLow()
                                        || eventSection == PeoplePagerFragment
                                                        .getCompactSectionPos()) {
                                // The adapter exists only after onCreateView, so a broadcast
                                // delivered before the view is built has no effect.
                                if (MyPeopleFragment.this.adapter != null) {
                                        MyPeopleFragment.this.adapter.updateNewCounts();
                                }
                        }
                }

        };

        /**
         * Keeps onResume from registering the receiver again on every resume; onDestroy sets it
         * back to false.
         */
        private boolean receiverRegistered = false;

        private int getFilterPeopleMode() {
                // Filter mode stored in the preference bundle. Any stored value of zero or below
                // becomes 1, so 0 gives 1, -2 gives 1 and 3 stays 3; loadAdapterData passes the
                // result to applyFilter.
                final int filterPeopleMode = AppPreferences.getBundleP()
                                .getInt("filterPeopleMode");
                return filterPeopleMode <= 0 ? 1 : filterPeopleMode;
        }

        /**
         *
         * @param section
         */
        private void refreshPeople(int section, boolean flag) {
                // Maps the section to its refresh key and hands flag to RefreshFlags for it:
                // getRequestCodeLow uses the conversations key, getCompactSectionPos the groups
                // key, getRequestCodeHigh the requests key and getExpandedSectionPos the my team
                // key. A section matching none of these sets all four keys at once. Passing true
                // makes isEditing report a pending reload, and loadAdapterData passes false once
                // it has reloaded.
                final int subSection = section;
                if (subSection == PeoplePagerFragment.getRequestCodeLow()) {
                        RefreshFlags
                                        .setRefreshState(
                                                        getHostActivity(),
                                                        flag,
                                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS");
                } else if (subSection == PeoplePagerFragment
                                .getCompactSectionPos()) {
                        RefreshFlags.setRefreshState(getHostActivity(), flag,
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS");
                } else if (subSection == PeoplePagerFragment
                                .getRequestCodeHigh()) {
                        RefreshFlags.setRefreshState(getHostActivity(), flag,
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                } else if (subSection == PeoplePagerFragment
                                .getExpandedSectionPos()) {
                        RefreshFlags.setRefreshState(getHostActivity(), flag,
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");
                } else {
                        RefreshFlags.setRefreshState(getHostActivity(), flag,
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                }
        }

        /**
         * Creates a new instance of this Fragment.
         *
         * @param section
         * @return A new fragment instance with the given parameters
         */
        public static MyPeopleFragment newInstance(int section) {
                // The section goes into the arguments bundle so onCreateView can read it when
                // there is no saved state.
                final MyPeopleFragment fragment = new MyPeopleFragment();
                final Bundle args = new Bundle();
                args.putInt("section", section);
                fragment.setArguments(args);
                return fragment;
        }

        private void updateFilterLabel() {
                // setLoading can call this before the view is built, and then the method returns
                // here.
                if (filterWrapper == null) {
                        return;
                }
                // Any non-null filter string, even an empty one, shows the filter row.
                String filterPeople = getFilterText();
                if (filterPeople != null) {
                        String labelText = getResources().getString(
                                        R.string.filter_title);
                        // The title resource holds a {filter} placeholder; with filter text ab, a
                        // title of the form Label {filter} becomes Label ab.
                        filterText.setText(labelText.replace("{filter}",
                                        filterPeople));
                        filterWrapper.setVisibility(View.VISIBLE);
                } else if (filterPeople == null) {
                        String labelText = getResources().getString(
                                        R.string.filter_title);
                        // With no filter the placeholder is blanked and the whole row is hidden,
                        // and the clear button goes with it.
                        filterText.setText(labelText.replace("{filter}", ""));
                        filterWrapper.setVisibility(View.GONE);
                }
        }

        @Override
        public void onResume() {
                super.onResume();

                // Lets the adapter resume its own work; the adapter is null if the view was never
                // created.
                if (adapter != null) {
                        adapter.resume();
                }

                // When AppPreferences reports a resume refresh stored under this class's simple
                // name, the list reloads through showEmptyState; otherwise true is saved under
                // that name and this resume does no reload. Every section shares this key, because
                // the key is the class name and not the section.
                if (AppPreferences.isResumeRefresh(getHostActivity(), this
                                .getClass().getSimpleName())) {
                        this.showEmptyState();
                } else {
                        AppPreferences.saveResumeRefresh(getHostActivity(), this
                                        .getClass().getSimpleName(), true);
                }

                if (!receiverRegistered) {
                        try {
                                // The filter matches the NEW_COUNT_UPDATE_RECEIVER action with the
                                // default category. A failure is logged and leaves
                                // receiverRegistered false, so the next onResume tries again.
                                IntentFilter filter = new IntentFilter(
                                                "cy.axiasoft.android.football.pandahaus.service.NEW_COUNT_UPDATE_RECEIVER");
                                filter.addCategory(Intent.CATEGORY_DEFAULT);
                                LocalBroadcastManager.getInstance(getContext())
                                                .registerReceiver(receiver,
                                                                filter);
                                receiverRegistered = true;
                        } catch (Exception e) {
                                Logger.logWarning(
                                                TAG,
                                                "ERROR",
                                                e);
                        }
                }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
                // Stored before the superclass call so that onCreateView takes the section from
                // savedInstanceState rather than from the arguments.
                outState.putInt("section", section);
                super.onSaveInstanceState(outState);
        }

        /**
         * @param loading
         */
        @Override
        public void setLoading(boolean loading) {
                // Picks between a full reload and an in-place refresh. When isEditing reports the
                // section's key as set, loadAdapterData re-filters the adapter and clears that
                // key; otherwise, once the adapter exists, its items reload in place. The finally
                // block notifies the listener on every path, even when a step throws.
                try {
                        if (isEditing()) {
                                this.loadAdapterData();
                                this.updateFilterLabel();
                        } else if (this.adapter != null) {
                                this.updateFilterLabel();
                                // loading true scrolls the list back to the top first;
                                // showEmptyState always passes false, so the scroll position stays
                                // where it is.
                                final boolean refresh = loading;
                                if (refresh) {
                                        this.layoutManager.jumpToTop();
                                }
                                // reloadItems refreshes the data before notifyDataSetChanged
                                // redraws the rows; the my team section then also loads its team
                                // rows, and the conversations and groups sections refresh their
                                // new counts.
                                this.adapter.reloadItems();
                                this.adapter.notifyDataSetChanged();
                                if (section == PeoplePagerFragment
                                                .getExpandedSectionPos()) {
                                        adapter.loadTeamItems();
                                }
                                if (section == PeoplePagerFragment
                                                .getRequestCodeLow()
                                                || section == PeoplePagerFragment
                                                                .getCompactSectionPos()) {
                                        if (adapter != null) {
                                                adapter.updateNewCounts();
                                        }
                                }
                        }
                } finally {
                        this.notifyListener();
                }
        }

        @Override
        public void onRefresh() {
                // The spinner is cleared 100 milliseconds later, however the reload goes.
                new Handler().postDelayed(new Runnable() {

                        public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                        }
                }, 100);
                // Marks the section's key and the general people key, then showEmptyState runs
                // setLoading(false); isEditing now sees the key, so loadAdapterData reapplies the
                // filter. For a section matching none of the four positions the keys are still
                // marked, but isEditing returns false and the adapter only reloads its items.
                refreshPeople(section, true);

                RefreshFlags.markRefresh(getHostActivity(),
                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");

                this.showEmptyState();
        }

        @Override
        public boolean isEmpty() {
                // Always false, so callers never treat this list as empty.
                return false;
        }

        @Override
        public void showEmptyState() {
                // Reloads the list instead of showing an empty view, through setLoading(false),
                // which keeps the scroll position.
                this.setLoading(false);
        }

        @Override
        public boolean isEditing() {
                // Reports whether this section's refresh key is marked, using the same
                // section-to-key mapping as refreshPeople; a section matching none of the four
                // positions gives false. setLoading takes true as the signal for a full reload
                // through loadAdapterData.
                boolean refreshFlag = false;
                if (section == PeoplePagerFragment.getRequestCodeLow()) {
                        refreshFlag = RefreshFlags.isRefreshMarked(
                                        getHostActivity(),
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS");
                } else if (section == PeoplePagerFragment.getRequestCodeHigh()) {
                        refreshFlag = RefreshFlags.isRefreshMarked(
                                        getHostActivity(),
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                } else if (section == PeoplePagerFragment
                                .getCompactSectionPos()) {
                        refreshFlag = RefreshFlags.isRefreshMarked(
                                        getHostActivity(),
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS");
                } else if (section == PeoplePagerFragment
                                .getExpandedSectionPos()) {
                        refreshFlag = RefreshFlags.isRefreshMarked(
                                        getHostActivity(),
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");
                }
                return refreshFlag;
        }

        @Override
        public void onNetworkReceived() {
                // Only marks the section when the adapter says it needs a reload; the data itself
                // reloads the next time setLoading runs.
                if (adapter != null && adapter.needsReload()) {
                        refreshPeople(section, true);
                }
        }

        protected String getFilterText() {
                // Read by updateFilterLabel and loadAdapterData; null means no filter and hides
                // the filter row.
                return AppPreferences.getBundleP().getString("filterPeople");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode,
                        Intent data) {
                // Results other than RESULT_OK are ignored and never reach the superclass. Request
                // 23 comes from the code entry and group creation screens started in onCreateView,
                // and request 55 comes from the team creation and team code screens.
                if (Activity.RESULT_OK == resultCode) {
                        switch (requestCode) {
                        case 23:
                                // The list reloads first, then the extras decide what follows: a
                                // returned contact opens a short menu, a returned group opens its
                                // conversation, and with neither only the reload happens.
                                refreshPeople(section, true);
                                this.showEmptyState();
                                if (data != null && data.getExtras() != null
                                                && data.getExtras()
                                                                .containsKey(
                                                                                "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT")) {
                                        // The contact is read back as a Member from its
                                        // serializable extra.
                                        final Member contact = (Member) data
                                                        .getExtras()
                                                        .getSerializable(
                                                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT");
                                        QuickOptionsDialogFragment.ItemClickListener listener = new QuickOptionsDialogFragment.ItemClickListener() {

                                                @Override
                                                public void onItemClick(
                                                                QuickAction item) {
                                                        // Only two keys act: viewProfile passes the contact
                                                        // to the host's onContactLongClick, and
                                                        // startConversation opens a direct conversation;
                                                        // null, empty or other keys are ignored.
                                                        if (item.getKey() != null
                                                                        && item.getKey()
                                                                                        .length() > 0) {
                                                                if (item.getKey().equals(
                                                                                "viewProfile")) {
                                                                        getHostActivity()
                                                                                        .onContactLongClick(
                                                                                                        contact,
                                                                                                        null);
                                                                } else if (item.getKey().equals(
                                                                                "startConversation")) {
                                                                        AppUtils.openConversation(
                                                                                        getHostActivity(),
                                                                                        null,
                                                                                        contact);
                                                                }
                                                        }
                                                }
                                        };
                                        // The menu is built from the current user and the returned
                                        // contact, closes on a touch outside it, and is shown in
                                        // the child fragment manager.
                                        Contact me = AppPreferences
                                                        .getCurrentUserFromContext(getHostActivity());
                                        final QuickOptionsDialogFragment dialogFragment = ActionMenus
                                                        .profileSimpleMenu(
                                                                        getHostActivity(),
                                                                        me,
                                                                        contact,
                                                                        listener);
                                        dialogFragment.setTouchOutsideCancelable(true);
                                        dialogFragment.showDialog(getChildFragmentManager());
                                } else if (data != null
                                                && data.getExtras() != null
                                                && data.getExtras()
                                                                .containsKey(
                                                                                "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
                                        // Opens the returned group's conversation with no contact.
                                        Room group = (Room) data.getExtras()
                                                        .getSerializable(
                                                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
                                        AppUtils.openConversation(
                                                        getHostActivity(),
                                                        group, null);
                                }
                                break;
                        case 55:
                                // Team results reload the list the same way a pull-to-refresh
                                // does.
                                refreshPeople(section, true);
                                RefreshFlags
                                                .markRefresh(getHostActivity(),
                                                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
                                this.showEmptyState();
                                break;
                        default:
                                super.onActivityResult(requestCode, resultCode,
                                                data);
                                break;
                        }
                }
        }

        /**
         *
         * @param contact
         */
        public void onContactSelected(Member contact) {
                // A null contact is ignored, with no change to preferences and no call to the
                // listener.
                if (contact == null) {
                        return;
                }
                // Stores the chosen contact in the preference bundle, marks the section and the
                // general people key, then hands the contact to the listener's onMatchSelected.
                // Here the general key is written straight into the bundle and not through
                // RefreshFlags.
                AppPreferences
                                .getBundleP()
                                .putSerializable(
                                                "cy.axiasoft.android.football.pandahaus.RSuiteActivity.EXTRA_PEOPLE_SELECTED_CONTACT",
                                                contact);

                refreshPeople(section, true);
                AppPreferences.getBundleP().putBoolean(
                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE", true);
                getListener().onMatchSelected(contact, null);
        }

        /**
         *
         * @param group
         */
        public void onGroupChanged(Room group) {
                // Swaps in the updated group so its row shows the new state; before the view
                // exists nothing happens.
                if (adapter != null) {
                        adapter.replaceItem(group);
                }
        }

        @Override
        public void onClick(View v) {
                // Clearing the filter is left to the listener, which gets a null value for the
                // people tab with -1; the label is not touched here, and setLoading updates it.
                if (v.getId() == R.id.id_clear_filter) {
                                getListener().onValueChanged(null, MenuTab.PEOPLE, -1);
                }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                // Marks this section's key and every people key, the general one included, so that
                // the first load is a full one.
                super.onCreate(savedInstanceState);
                refreshPeople(section, true);
                RefreshFlags.markRefresh(getHostActivity(),
                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                // recyclerView is assigned only in onCreateView, so on first creation this call
                // finds no list and returns; the keys marked above are what make later
                // showEmptyState calls reload.
                loadAdapterData();
        }

        public void loadAdapterData() {
                // recyclerView and adapter are both assigned in onCreateView, so this check also
                // covers the adapter use below.
                if (recyclerView != null) {
                        int subSection = this.getSection();
                        // First apply the filters
                        adapter.applyFilter(getFilterText(),
                                        getFilterPeopleMode(),
                                        "lastConversationActivity", "desc",
                                        subSection);
                        // The filter is applied with the stored text and mode, sorted by
                        // lastConversationActivity in descending order, for this section. The
                        // section's key is then set to false and the general people key reset, so
                        // isEditing reports false until something marks them again.
                        refreshPeople(subSection, false);
                        RefreshFlags.resetRefresh(getHostActivity(),
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
                }
        }

    @Override
    public void showSearchResults(List<Entity> results) {
        // Each result replaces the adapter's matching entry in place; a null list changes nothing.
        if (results != null) {
            for (Iterator<Entity> iterator = results.iterator(); iterator
                            .hasNext();) {
                adapter.replaceItem(iterator.next());
            }
        }
    }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                final View view = inflater.inflate(
                                R.layout.fragment_my_people, container, false);

                // Saved state takes priority over the arguments, so the section stored by
                // onSaveInstanceState is kept when the fragment is re-created.
                if (savedInstanceState != null) {
                        this.section = savedInstanceState.getInt("section");
                } else {
                        this.section = getArguments().getInt("section");
                }
                // Only the my team section gets the light grey background.
                if (this.section == PeoplePagerFragment.getExpandedSectionPos()) {
                        view.setBackgroundColor(getResources().getColor(R.color.light_grey));
                }
                layoutManager = new FastScrollLinearLayoutManager(getActivity());
                // Sets the fast-scroll layout manager's scroll multiplier to 12; the manager is
                // linked to the recycler view further down.
                layoutManager.setScrollMultiplier(12);
                // Obtain the Swipe to Refresh layout
                swipeRefreshLayout = (SwipeRefreshLayout) view
                                .findViewById(R.id.swipeRefreshLayout);
                // Pull-to-refresh uses the default green color and calls onRefresh on this
                // fragment.
                swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
                swipeRefreshLayout.setOnRefreshListener(this);
                recyclerView = (RecyclerView) view
                                .findViewById(R.id.id_people_list_view);
                // Change animations are off and adds and removes take no time, so reloaded rows
                // swap in at once.
                QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
                itemAnimator.setSupportsChangeAnimations(false);
                itemAnimator.setAddDuration(0);
                itemAnimator.setRemoveDuration(0);
                recyclerView.setItemAnimator(itemAnimator);
                layoutManager.setRecyclerView(recyclerView);
                final SpacingItemDecoration2 spacingDecoration = new SpacingItemDecoration2(
                                0);
                recyclerView.addItemDecoration(spacingDecoration);
                recyclerView.setLayoutManager(layoutManager);

                // The adapter receives the list, the layout manager and the swipe layout. Row
                // clicks go straight to the listener, while the action listener below handles
                // removed rows and action effects.
                adapter = new MyPeopleRecyclerAdapter(getHostActivity(),
                                recyclerView, layoutManager, swipeRefreshLayout);
                adapter.setItemClickListener(getListener());
                adapter.setActionListener(new OnItemRemoveListener() {
                        @Override
                        public void onItemRemoved(Object item, int position,
                                        int effect) {
                                // Only a removed Post whose source is a Member, in the
                                // getRequestCodeLow section, is reported, through
                                // onAttachmentChanged(true, adapter).
                                if (item == null) { return; }
                                if (item instanceof Post) {
                                        Post activityPost = (Post) item;
                                        if (activityPost.getSource() != null
                                                        && activityPost
                                                                        .getSource() instanceof Member
                                                        && section == PeoplePagerFragment
                                                                        .getRequestCodeLow()) {
                                                getListener().onAttachmentChanged(true, adapter);
                                        }
                                }
                        }

                        @Override
                        public void onItemRangeChanged(Object item, int position,
                                        int effect) {
                                // Enabled posts act as action rows whose meaning depends on the
                                // section and the effect id; disabled posts with a source open the
                                // person, group or linked item behind them.
                                if (item == null) {
                                        return;
                                }
                                if (item instanceof Post) {
                                        Post activityPost = (Post) item;
                                        if (activityPost.isEnabled()) {
                                                // A Room source comes before any section check and
                                                // opens that room's conversation.
                                                if (activityPost.getSource() != null
                                                                && activityPost
                                                                                .getSource() instanceof Room) {
                                                        Room group = ((Room) activityPost
                                                                        .getSource());
                                                        AppUtils.openConversation(
                                                                        getHostActivity(),
                                                                        group,
                                                                        null);
                                                } else if (section == PeoplePagerFragment
                                                                .getRequestCodeLow()) {
                                                        // Clears the stored search filter before the invite
                                                        // flow starts.
                                                        AppPreferences
                                                                        .getBundleV()
                                                                        .putString(
                                                                                        "EXTRA_SEARCH_FILTER",
                                                                                        "");
                                                        InviteSharer.inviteFriends(getHostActivity());
                                                } else if (section == PeoplePagerFragment
                                                                .getCompactSectionPos()) {
                                                        // Builds a private, invitation-only room whose only
                                                        // member is the selected team, then saves it with a
                                                        // join code. Nothing happens when no team is
                                                        // selected or no current user is stored.
                                                        if (effect == R.id.pc_click) {
                                                                FutbolBaseTeam team = AppPreferences
                                                                                .getSelectedTeam(getHostActivity());
                                                                Contact me = AppPreferences
                                                                                .getCurrentUserFromContext(getHostActivity());
                                                                if (team != null && me != null) {
                                                                        final Room teamRoom = new Room();
                                                                        List<BaseTeam> teams = new ArrayList<BaseTeam>();
                                                                        teams.add(team);
                                                                        teamRoom.setMembers(teams);
                                                                        teamRoom.setRoomType(ForumType.PRIVATE);
                                                                        teamRoom.setUserRole(MemberRole.ADVANCED_MEMBER);
                                                                        teamRoom.setStarred(false);
                                                                        teamRoom.setBaseRole(MemberRole.READ_ONLY);
                                                                        teamRoom.setPinned(false);
                                                                        teamRoom.setSubscribed(false);
                                                                        teamRoom.setPrivacy(JoinPolicy.byInvitations);
                                                                        // For nickname Ana and team Lions the name becomes
                                                                        // Ana Lions team chat; it is used as both name and
                                                                        // alias, and the duplicate-name toast quotes it.
                                                                        String name = me.getNickname2() + " " + team.getName() + " team chat";
                                                                        teamRoom.setName(name);
                                                                        teamRoom.setAlias(name);
                                                                        // Saved with a join code and not silently. On
                                                                        // success the conversation opens and the list is
                                                                        // marked and reloaded 500 milliseconds later; a
                                                                        // message containing owned.group.with.same.name
                                                                        // shows the name-taken toast; any other failure
                                                                        // shows the generic save failure toast.
                                                                        SaveGroupTask getTask = new SaveGroupTask(
                                                                                getHostActivity(),
                                                                                teamRoom,
                                                                                new SaveGroupTask.SaveCallback() {
                                                                                        @Override
                                                                                        public void onSaveResult(
                                                                                                        Room entity,
                                                                                                        String message) {
                                                                                                if (entity != null) {
                                                                                                        AppUtils.openConversation(getHostActivity(), entity, null);
                                                                                                        new Handler().postDelayed(new Runnable() {
                                                                                                                public void run() {
                                                                                                                        MyPeopleFragment.this.refreshPeople(section, true);
                                                                        
                                                                                                                        RefreshFlags
                                                                                                                                        .markRefresh(getHostActivity(),
                                                                                                                                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
                                                                        
                                                                                                                        MyPeopleFragment.this.showEmptyState();
                                                                                                                }
                                                                                                        }, 500);
                                                                                                } else if (message != null && message.indexOf("owned.group.with.same.name") >= 0) {
                                                                                                        // The toast is posted to a Handler, and the {name}
                                                                                                        // placeholder is filled with the room's name.
                                                                                                        new Handler().post(new Runnable() {
                                                                                                                public void run() {
                                                                                                                        String msg = getResources().getString(R.string.group_save_name_exists_error);
                                                                                                                        msg = msg.replace("{name}", teamRoom.getName());
                                                                                                                        ToastUtil.showLongText(getHostActivity(), msg);
                                                                                                                }
                                                                                                        });
                                                                                                } else {
                                                                                                        ToastUtil.showLongResource(getHostActivity(), R.string.cloud_edit_save_fail_message);
                                                                                                }
                                                                                        }
                                                                                });
                                                                        getTask.setJoinCodeEnabled(true);
                                                                        getTask.setSilent(false);
                                                                        getTask.start();
                                                                }
                                                        } else if (effect == R.id.have_code) {
                                                                // Opens code entry with fromRegister false and a
                                                                // fade transition; request 23 returns to
                                                                // onActivityResult, which reloads and opens any
                                                                // returned contact or group.
                                                                Intent intent = new Intent(getHostActivity(), ActivityRoomPeopleCode.class);
                                                                intent.putExtra("fromRegister", false);
                                                                startActivityForResult(intent, 23);
                                                                getHostActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                                        } else if (effect == R.id.new_group) {
                                                                // The new_group effect and an effect of 0 both open
                                                                // group creation with request 23.
                                                                Intent intent = new Intent(getHostActivity(), CreateGroupActivity.class);
                                                                startActivityForResult(intent, 23);
                                                        } else if (effect == 0) {
                                                                Intent intent = new Intent(getHostActivity(), CreateGroupActivity.class);
                                                                startActivityForResult(intent, 23);
                                                        }
                                                } else if (section == PeoplePagerFragment
                                                                .getExpandedSectionPos()) {
                                                        if (effect == R.id.id_create_team) {
                                                                // Asks for confirmation first. Only onConfirm acts:
                                                                // it starts group creation with setAsTeam and the
                                                                // post's name as teamName, using request 55. Cancel
                                                                // and the secondary button do nothing.
                                                                ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(
                                                                                R.string.create_team_title,
                                                                                R.string.create_team_message,
                                                                                R.string.i_am_a_coach, R.string.button_cancel);
                                                                dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                                                        @Override
                                                                        public void onSecondaryConfirm() {}
                                                                        @Override
                                                                        public void onConfirm() {
                                                                                Intent intent = new Intent(getHostActivity(),
                                                                                                CreateGroupActivity.class);
                                                                                intent.putExtra("setAsTeam",true);
                                                                                intent.putExtra("teamName",activityPost.getName());
                                                                                startActivityForResult(intent, 55);
                                                                        }
                                                                        @Override
                                                                        public void onCancel() {}
                                                                });
                                                                // Shown in getFragmentManager, whereas the result
                                                                // menu in onActivityResult uses the child manager.
                                                                dialog.showDialog(getFragmentManager());
                                                        } else if (effect == R.id.invite_coach) {
                                                                // The coach invite needs the current user; if none
                                                                // is stored, nothing is shared.
                                                                Contact me = AppPreferences.getCurrentUserFromContext(getHostActivity());
                                                                if (me != null) {
                                                                        InviteSharer.shareCoachInvite(me, getHostActivity());
                                                                }
                                                        } else if (effect == R.id.athletes_click) {
                                                                // Team code entry comes back through request 55,
                                                                // which reloads the list.
                                                                Intent intent = new Intent(getHostActivity(), ActivityTeamCode.class);
                                                                intent.putExtra("fromRegister", false);
                                                                startActivityForResult(intent, 55);
                                                        }
                                                }
                                        } else if (activityPost.getSource() != null) {
                                                // Taps are ignored while the host activity is in
                                                // action mode.
                                                if (getHostActivity().isActionModeActive()) {
                                                        return;
                                                }
                                                if (activityPost
                                                                .getSource() instanceof Member) {
                                                        Member selectedPerson = ((Member) activityPost
                                                                        .getSource());
                                                        // Reads the same value as the field; the local name
                                                        // shadows it in this branch.
                                                        final int section = getSection();
                                                        // The requests section selects the contact; the
                                                        // getRequestCodeLow section opens a direct
                                                        // conversation unless no user is stored or the
                                                        // person is the current user; any other section
                                                        // hands the person to onContactLongClick.
                                                        if (section == PeoplePagerFragment
                                                                        .getRequestCodeHigh()) {
                                                                MyPeopleFragment.this
                                                                                .onContactSelected(selectedPerson);
                                                        } else if (section == PeoplePagerFragment
                                                                        .getRequestCodeLow()) {
                                                                Entity me = AppPreferences
                                                                                .getCurrentUserFromContext(getHostActivity());
                                                                // Ids are compared: when the current user and the
                                                                // selected person both have id 7, onContactLongClick
                                                                // runs and no conversation opens.
                                                                if (me == null || me.getId()
                                                                                .equals(selectedPerson
                                                                                                .getId())) {
                                                                        getListener()
                                                                                        .onContactLongClick(
                                                                                                        selectedPerson,
                                                                                                        null);
                                                                } else {
                                                                        AppUtils.openConversation(
                                                                                        getHostActivity(),
                                                                                        null,
                                                                                        selectedPerson);
                                                                }
                                                        } else {
                                                                getListener()
                                                                                .onContactLongClick(
                                                                                                selectedPerson,
                                                                                                null);
                                                        }
                                                } else if (activityPost
                                                                .getSource() instanceof Room) {
                                                        Room group = ((Room) activityPost
                                                                        .getSource());
                                                        AppUtils.openConversation(
                                                                        getHostActivity(),
                                                                        group, null);
                                                } else if (activityPost
                                                                .getSource() instanceof ItemLink) {
                                                        // Only links that carry an item open a conversation;
                                                        // a link with no item is ignored.
                                                        ItemLink link = ((ItemLink) activityPost.getSource());
                                                        if (link.getItem() != null) {
                                                                AppUtils.openConversation(
                                                                                getHostActivity(),
                                                                                link.getItem(),
                                                                                null);
                                                        }
                                                }
                                        }
                                }
                        }
                });
                recyclerView.setAdapter(adapter);

                // The filter views are found last, and updateFilterLabel runs once so the row
                // matches the stored filter from the start.
                this.filterWrapper = view.findViewById(R.id.id_people_filter_wrapper);
                this.filterText = (TextView) view
                                .findViewById(R.id.id_filter);
                this.clearFilterButton = (Button) view
                                .findViewById(R.id.id_clear_filter);
                // The clear button reports to onClick, which acts on its id.
                this.clearFilterButton.setOnClickListener(this);
                this.updateFilterLabel();

                return view;
        }

        @Override
        public void onDestroy() {
                try {
                        // Runs even if the receiver was never registered; any exception is logged,
                        // and the finally block clears receiverRegistered either way.
                        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
                } catch (Exception e) {
                        Logger.logWarning(
                                        TAG,
                                        "ERROR",
                                        e);
                } finally {
                        receiverRegistered = false;
                }
                super.onDestroy();
        }

        protected int getSection() {
                // Used by the receiver, loadAdapterData and the click handlers in place of reading
                // the field directly.
                return this.section;
        }
}

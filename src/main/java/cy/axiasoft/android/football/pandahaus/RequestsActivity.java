/*
 * Shows the signed-in user's people requests in a RecyclerView, with pull-to-refresh, a search
 * filter and a clear-filter button. The filter text lives in the shared AppPreferences bundle
 * under "filterPeopleRequests". onValueChanged writes it, getFilterQuery reads it, and refreshList
 * hands it to the adapter. Reloads are gated by a RefreshFlags marker under the
 * REFRESH_PEOPLE_REQUESTS key: sendRefreshBroadcast sets it and shouldRefresh reads it. refresh
 * re-queries the adapter only when the marker is set and otherwise just redraws. Taps on rows open
 * contact, space or file screens.
 */
package cy.axiasoft.android.football.pandahaus;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.MyPeopleRecyclerAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDetailsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRemoveListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Invitation;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.io.File;

public class RequestsActivity extends SessionActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public final static String TAG = RequestsActivity.class.getSimpleName();

    /**
     * View and adapter fields are assigned in setupViews and stay null before it, which is why
     * refresh, refreshList and updateFilterText check for null.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private View filterWrapper;
    private TextView filterText;
    private Button clearFilterButton;

    private FastScrollLinearLayoutManager layoutManager;
    private MyPeopleRecyclerAdapter adapter;


    /**
     * Fills the filter_title template's "{filter}" token with the stored query and shows the bar.
     * For example, query "ann" puts "ann" in place of the token. With a null query the token is
     * emptied and the bar is hidden. A non-null empty string still counts as a filter and keeps
     * the bar visible. The method does nothing until setupViews has found filterWrapper.
     */
    private void updateFilterText() {
        if (filterWrapper == null) {
            return;
        }

        String title = getFilterQuery();

        if (title != null) {
            String temp = getResources().getString(R.string.filter_title);

            filterText.setText(temp.replace("{filter}", title));

            filterWrapper.setVisibility(View.VISIBLE);
        } else if (title == null) {
            String temp = getResources().getString(R.string.filter_title);

            filterText.setText(temp.replace("{filter}", ""));
            filterWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the requests list for reload in RefreshFlags under the same key shouldRefresh checks.
     * force is passed through unchanged.
     */
    private void sendRefreshBroadcast(boolean force) {
        RefreshFlags.setRefreshState(getActivity(), force, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
    }

    /**
     * Asks the adapter for the stored filter, the literal 1, ordering by
     * "lastConversationActivity" descending, and PeoplePagerFragment's request code. It then calls
     * sendRefreshBroadcast with force false.
     */
    public void refreshList() {
        if (recyclerView == null) {
            return;
        }

        String query = getFilterQuery();

        adapter.applyFilter(
                query, 1, "lastConversationActivity", "desc", PeoplePagerFragment.getRequestCodeHigh()
        );

        sendRefreshBroadcast(false);
    }

    /**
     * Ignores the adapter argument and does nothing for a null contact.
     */
    @Override
    public void onMatchSelected(Member contact, PeopleListAdapter adapter) {
        if (contact == null)
            return;

        AppUtils.openContactDetails(getActivity(), contact, null);
    }

    /**
     * The spinner is switched off 100 ms later on a Handler bound to the calling thread, whether
     * or not the reload has finished. The forced marker makes the following refresh re-query
     * instead of only redrawing.
     */
    public void onPullRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);

        sendRefreshBroadcast(true);
        refresh();
    }

    private void onRefreshFinished() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public boolean shouldRefresh() {
        return (RefreshFlags.isRefreshMarked(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS"));
    }

    /**
     * Sets the title, then takes one of two paths. When marked, it re-queries the list and then
     * updates the filter bar. Otherwise, if the adapter exists, it updates the bar and redraws the
     * current rows. The finally block always stops the spinner, even if a branch throws. Before
     * setupViews, with no marker, only the title changes.
     */
    @Override
    public void refresh() {
        setTitleFromRes();

        try {

            if (shouldRefresh()) {
                refreshList();
                updateFilterText();
            } else if (adapter != null) {
                updateFilterText();
                adapter.notifyDataSetChanged();
            }
        } finally {
            onRefreshFinished();
        }
    }

    /**
     * A Room with a member opens that member's contact details. A Room without one opens
     * SpaceDetailsActivity on its details tab for result, with request code 37. A Member opens
     * contact details, and a MediaFile opens PreviewFileActivity with the file as an extra. Null
     * and any other entity type are ignored.
     */
    public void onEntityClicked(Entity entity, View view) {
        if (entity != null) {
            if (entity instanceof Room) {
                Room room = (Room) entity;

                if (room.getMember() != null) {
                    AppUtils.openContactDetails(getActivity(), room.getMember(), null);
                } else {
                    Intent intent = new Intent(this, SpaceDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", entity);
                    intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);
                    startActivityForResult(intent, 37);

                    overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                }
            } else if (entity instanceof Member) {
                AppUtils.openContactDetails(getActivity(), (Member) entity, null);
            } else if (entity instanceof MediaFile) {
                MediaFile file = (MediaFile) entity;

                Intent intent = new Intent(this, PreviewFileActivity.class);

                // file types 1 and 2 open in the media previewer
                if (file.getMediaType() == 2 || file.getMediaType() == 1) {
                    intent = new Intent(this, PreviewFileActivity.class);
                }

                intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
                // REORDER_TO_FRONT brings an existing PreviewFileActivity in this task forward
                // rather than stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);

                overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }
        }
    }

    /**
     * Builds the list in this order: the layout manager is tied to the recycler view, the
     * decoration and manager are attached, and then the adapter is created with the recycler view,
     * manager and swipe layout and set last. The filter views are found only afterwards. The
     * forced marker at the end makes the next refresh, such as the one in onResume, do a full
     * re-query.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_requests);

        // Drops the window background, leaving the layout's own background as the one drawn.
        getWindow().setBackgroundDrawable(null);


        layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setScrollMultiplier(12);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.id_people_list_view);
        layoutManager.setRecyclerView(recyclerView);

        // Only the last argument to SpacingItemDecoration2 is non-zero: custom_dim_2dp converted
        // to pixels. The other three spacings are 0.
        int horizontalSpacing = 0;
        int verticalSpacing = 0;

        int largeTopSpacing = 0;

        int bottomSpacing = getResources().getDimensionPixelSize(R.dimen.custom_dim_2dp);

        SpacingItemDecoration2 spacingItemDecoration = new SpacingItemDecoration2(horizontalSpacing, verticalSpacing, largeTopSpacing, bottomSpacing);
        recyclerView.addItemDecoration(spacingItemDecoration);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new MyPeopleRecyclerAdapter(getActivity(), recyclerView, layoutManager, swipeRefreshLayout);
        adapter.setItemClickListener(this);
        // A range change carrying a Post acts only when the post is collapsed and has a source. A
        // Member source is selected, and a Room source opens its conversation. An Invitation
        // source selects its invitee, and is skipped when there is none. Other objects and source
        // types do nothing.
        adapter.setActionListener(new OnItemRemoveListener() {
            @Override
            public void onItemRangeChanged(Object object, int positionStart, int itemCount) {
                if (object == null) {
                    return;
                }

                if (object instanceof Post) {
                    Post post = (Post) object;

                    if (post.isExpanded()) {
                        return;
                    }

                    if (post.getSource() == null) {
                        return;
                    }

                    if (post.getSource() instanceof Member) {
                        Member contact = (Member) post.getSource();

                        selectContact(contact);
                    } else if (post.getSource() instanceof Room) {
                        Room room = (Room) post.getSource();

                        AppUtils.openConversation(RequestsActivity.this, room, null);
                    } else if (post.getSource() instanceof Invitation) {
                        Invitation invitation = (Invitation) post.getSource();

                        if (invitation.getInvitee() == null) {
                            return;
                        }

                        selectContact(invitation.getInvitee());
                    }
                }
            }

            @Override
            public void onItemRemoved(Object value, int startIndex, int size) {
                // Nothing to do here: the adapter updates its own rows.
            }
        });

        recyclerView.setAdapter(adapter);

        filterWrapper = findViewById(R.id.id_people_filter_wrapper);
        filterText = (TextView) findViewById(R.id.id_filter);

        clearFilterButton = (Button) findViewById(R.id.id_clear_filter);
        clearFilterButton.setOnClickListener(this);

        // Forces a re-query on the first refresh after setup, since the adapter starts with no
        // query applied.
        sendRefreshBroadcast(true);

        updateFilterText();
    }

    /**
     * Acts only for the REQUESTS tab and ignores id. The early return skips work when the incoming
     * query matches the stored one and no active letter is set. Otherwise it clears the selected
     * contact, stores the new query (null removes the filter) and resets the active letter. It
     * then marks the list and refreshes, which re-queries and updates the filter bar. For example,
     * the clear button passes null, so the bar is hidden.
     */
    @Override
    public void onValueChanged(final String query, Object object, int id) {
        if (object != null && object instanceof MenuTab) {
            MenuTab selectedTab = (MenuTab) object;

            if (MenuTab.REQUESTS.equals(selectedTab)) {
                String temp = AppPreferences.getBundleP().getString("filterPeopleRequests");
                String activeLetter = AppPreferences.getBundleP().getString("peopleActiveLetter");

                //if the query is the same as the people view's query and the active letter isn't filtered,
                //then do nothing:
                if (temp == query && activeLetter == null) {
                    return;
                }

                AppPreferences.getBundleP().remove("cy.axiasoft.android.football.pandahaus.RSuiteActivity.EXTRA_PEOPLE_SELECTED_CONTACT");
                AppPreferences.getBundleP().putString("filterPeopleRequests", query);
                AppPreferences.getBundleP().putString("peopleActiveLetter", null);

                sendRefreshBroadcast(true);

                refresh();
            }
        }
    }

    @Override
    public void onFileSaved(File file, boolean success) {

    }

    @Override
    protected int getToolbarColor() {
        return 0xf1f1f1;
    }

    /**
     * Returns RESULT_OK before finishing. The Up button in onOptionsItemSelected does the same,
     * with the same slide-right animation.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();

        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getInflater().inflate(R.menu.app_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every item, including ids not handled here, so nothing falls through to
        // the superclass. Search opens the filter dialog scoped to REQUESTS with the full-text
        // toggle hidden.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button

            case android.R.id.home:
                setResult(RESULT_OK);
                finish();

                overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
                return true;
            case R.id.MenuItemSearch:
                SearchFilterDialogFragment dialog = SearchFilterDialogFragment.newInstance(R.string.search_filter_title, MenuTab.REQUESTS);
                dialog.setHideFullTextToggle(true);
                dialog.showDialog(getSupportFragmentManager());
                return true;
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Requires app_menu to contain MenuItemSearch, since findItem's result is used without a
        // null check.
        menu.findItem(R.id.MenuItemSearch).setVisible(true);

        super.onPrepareOptionsMenu(menu);

        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);


    }

    /**
     * The adapter reloads its items first. The following refresh re-queries only if the marker is
     * set, and otherwise just redraws.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            adapter.reloadItems();
        }

        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setTitleFromRes() {
        setTitle(R.string.people_my_requests);
    }

    /**
     * Swipe-gesture entry point. Like onPullRefresh it forces a reload, but it leaves stopping the
     * spinner to refresh's finally block.
     */
    @Override
    public void onRefresh() {
        sendRefreshBroadcast(true);
        refresh();
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    protected void onTitleClicked() {
    }

    /**
     * Clearing goes through onValueChanged with a null query, so the stored filter is removed and
     * the list re-queried. The -1 id is not read there.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_clear_filter) {
            onValueChanged(null, MenuTab.REQUESTS, -1);
        }
    }

    protected String getFilterQuery() {
        return AppPreferences.getBundleP().getString("filterPeopleRequests");
    }

    /**
     * Ignores null. Otherwise it stores the contact as the selected contact in the shared bundle,
     * marks the requests list and sets the REFRESH_PEOPLE flag. Finally it opens the contact's
     * details through onMatchSelected.
     */
    public void selectContact(Member contact) {

        if (contact == null){
            return;
        }

        AppPreferences.getBundleP().putSerializable("cy.axiasoft.android.football.pandahaus.RSuiteActivity.EXTRA_PEOPLE_SELECTED_CONTACT", contact);

        sendRefreshBroadcast(true);

        AppPreferences.getBundleP().putBoolean("cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE", true);

        onMatchSelected(contact, null);

    }

}

/*
 * Shows one group (a Room) as a list and lets the user search its members, edit it, delete or
 * leave it, or invite contacts to it. The group comes from saved state or an intent extra, gets
 * the current user's role applied, and is then reloaded through GroupFetchTask. That task's
 * callback replaces the group field, refreshes the toolbar and menu, and hands the room to
 * RoomDetailsAdapter. The search filter lives in AppPreferences, not in a field: applySearch
 * writes it and then starts a full reload. The groupChanged flag decides whether leaving the
 * screen reports RESULT_OK with the current group attached to the returned intent.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDetailsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.CloudInviteTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupDeleteTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupListTask;
import cy.axiasoft.android.football.pandahaus.tasks.InvitationsTask;
import cy.axiasoft.android.football.pandahaus.tasks.LeaveGroupTask;
import cy.axiasoft.android.football.pandahaus.tasks.SaveGroupTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.model.JoinPolicy;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Room;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the RecyclerHost and the pull-to-refresh listener for its own list, so the adapter and
 * the SwipeRefreshLayout call back into this activity.
 */
public class SpaceDetailsActivity extends SessionActivity implements RecyclerHost,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both as the screen name and as the log tag.
     */
    public static final String TAG = SpaceDetailsActivity.class.getSimpleName();

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in setupViews and also handed back through getLayoutManager; it is null until
     * setupViews runs.
     */
    FastScrollLinearLayoutManager layoutManager;
    /**
     * Holds the count c from the last InvitationsTask result; it stays 0 if that task never
     * reports.
     */
    int totalCount = 0;
    /**
     * The shown group; it is null until setup reads it and is replaced by reload callbacks,
     * onActivityResult and state restores.
     */
    private Room group;
    private RoomDetailsAdapter adapter;
    /**
     * True while the banned-users view is chosen; it is passed as the third argument to
     * adapter.setRoom, and each change of it is followed by refreshGroup.
     */
    private boolean searchActive = false;
    /**
     * Once set, every exit path reports RESULT_OK and puts the group into the result intent.
     */
    private boolean groupChanged = false;
    /**
     * Closes this screen when a broadcast carrying CLOUD_LEAVE_DELETE_EVENT names the id of the
     * group shown here.
     */
    private BroadcastReceiver leaveDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null) return;
            if (intent.hasExtra("CLOUD_LEAVE_DELETE_EVENT")) {
                Long cloudId = intent.getExtras().getLong("CLOUD_LEAVE_DELETE_EVENT");
                // Broadcasts for other groups are ignored, and so is any broadcast while the group
                // or its id is still null.
                if (group == null || group.getId() == null || !group.getId().equals(cloudId))
                    return;
                // Uses RESULT_CANCELED so the caller receives no group for a group that is gone.
                SpaceDetailsActivity.this.setResult(RESULT_CANCELED);
                finish();
            }
        }
    };

    /**
     * Opens the search bar and the keyboard but does not prefill the stored filter.
     */
    public void showSearch(int typeRequest) {
        showSearchBar(typeRequest, true, false);
    }

    /**
     * Back and home go through here; when clearSearch is false and the search bar is open, the
     * first press only closes the search and keeps the screen open.
     */
    private void exitScreen(int result, boolean clearSearch) {
        if (!clearSearch && isSearchVisible()) {
            Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
            if (toolbar != null) {
                EditText editText = (EditText) toolbar.findViewById(R.id.toolbar_search_wrapper).findViewById(R.id.toolbar_search_text);
                // Leaving banned-users mode with an empty box reloads at once so normal members
                // return; non-empty text is cleared on the next line, which starts the debounce
                // timer, and that timer later calls applySearch("").
                if (searchActive) {
                    searchActive = false;
                    if (editText.getText().toString().trim().length() <= 0) {
                        refreshGroup();
                    }
                }
                editText.setText("");
                hideKeyboard(editText);
                showTitleMode();
                return;
            }
        }

        // The caller's code is overridden: a back press passes RESULT_CANCELED, yet after an edit
        // the caller gets RESULT_OK plus the group.
        if (groupChanged) {
            result = RESULT_OK;
            if (group != null) {
                getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
            }
        }
        // The launching intent is reused as the result, so its original extras, such as filter, go
        // back to the caller as well.
        setResult(result, getIntent());
        finish();
        // Called right after finish so the slide-right animation replaces the default transition.
        overridePendingTransition(
                R.anim.slide_right_reveal,
                R.anim.slide_right_hide);
    }

    /**
     * The rank is shown as the member count in the subtitle, and a rank of zero or less clears the
     * subtitle.
     */
    public void updateTitle() {
        if (group != null) {
            setToolbarTitleAndLogoUrl(group.getDisplayName(), group.getImageUrl());
            if (group.getRank() <= 0) {
                setToolbarSubtitle("");
            } else {
                setToolbarSubtitle(getResources().getString(R.string.conversation_actions_members)
                        .replace("{count}", FormatUtils.abbreviateNumber(group.getRank()) + ""));
            }
        }
    }

    /**
     * Restores the title view in place of the search box and rebuilds the title from the current
     * group.
     */
    private void showTitleMode() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        if (toolbar == null) return;

        View searchWrapper = toolbar.findViewById(R.id.toolbar_search_wrapper);
        searchWrapper.setVisibility(View.GONE);
        toolbar.findViewById(R.id.toolbar_title_wrapper).setVisibility(View.VISIBLE);
        updateTitle();

        // Needed because onPrepareOptionsMenu hides every item while the search bar is visible.
        invalidateOptionsMenu();
    }

    /**
     * Runs only for subscribed groups or groups whose join policy is byRequests, and only when the
     * current user's id equals the group's latest id.
     */
    private void fetchMemberCount() {
        if (group != null && (group.isSubscribed() || JoinPolicy.byRequests.equals(group.getPrivacy()))) {
            final Contact current = AppPreferences.getCurrentUserFromContext(getActivity());
            if (current.getId().equals(group.getLatestId())) {
                // Only the total c matters here, so the task asks for page 1 with a page size of
                // 1.
                InvitationsTask task = new InvitationsTask(getActivity(), group.getId(), new GroupListTask.GroupListListener() {
                    @Override
                    public void onResult(Pair<Boolean, List<Entity>> result, int p, int c) {
                        totalCount = c;
                        if (adapter != null) {
                            adapter.updateItem(group);
                        }
                    }

                    @Override
                    public void onEmpty() {

                    }
                });
                task.setPageSize(1);
                task.execute(new Integer[]{1});
            }
        }
    }

    /**
     * Every reader gets the value last saved by setupViews or applySearch, because nothing caches
     * it in a field.
     */
    protected String getSearchQuery() {
        return AppPreferences.getSpaceDetailsFilter(getActivity());
    }

    /**
     * The parameter shadows the field, so only the callback writes the field. With fullRefresh
     * true the adapter gets the whole room, the filter and the mode, and the member count is
     * fetched again; with false it only updates one item.
     */
    public void reloadGroup(final Room group, final boolean fullRefresh) {
        if (group == null || group.getId() == null) return;
        GroupFetchTask groupFetchTask = new GroupFetchTask(getActivity(), group.getId(), new GroupFetchTask.GroupListener() {
            @Override
            public void onGroupLoaded(Room loadedGroup) {
                // A null result, or an activity that has gone away, leaves the current state as it
                // is.
                if (loadedGroup == null || getActivity() == null) return;
                SpaceDetailsActivity.this.group = loadedGroup;

                Contact current = AppPreferences.getCurrentUserFromContext(getActivity());
                MemberRole currentRole = AppPreferences.getRoleForUser(current, loadedGroup.getId());
                // The role is applied to each freshly loaded room, as setupViews and setGroup also
                // do, so role-dependent checks see the current user.
                SpaceDetailsActivity.this.group.applyRole(current, currentRole);

                updateTitle();
                // The menu is rebuilt because the items it shows depend on the loaded group.
                invalidateOptionsMenu();

                if (adapter != null) {
                    if (fullRefresh) {
                        adapter.setRoom(SpaceDetailsActivity.this.group, getSearchQuery(), searchActive);
                        fetchMemberCount();
                    } else {
                        adapter.updateItem(group);
                    }
                }
            }
        });
        groupFetchTask.setSilent(false);
        groupFetchTask.start();
    }

    /**
     * Always finishes with RESULT_OK. It attaches the group only if it changed, and attaches
     * username only when it is not null.
     */
    public void finishWithUsername(String username) {
        if (groupChanged && group != null) {
            getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        }
        if (username != null) {
            getIntent().putExtra("username", username);
        }
        setResult(RESULT_OK, getIntent());
        finish();
        overridePendingTransition(
                R.anim.slide_right_reveal,
                R.anim.slide_right_hide);
    }

    /**
     * Lets other code make the eventual exit report RESULT_OK with the group.
     */
    public void markGroupChanged() {
        groupChanged = true;
    }

    /**
     * With prefillWithFilter the stored filter is put into the box. That happens before the
     * TextWatcher below is added, so the prefill does not start a search of its own.
     */
    public void showSearchBar(int typeRequest, boolean invokeKeyboard, boolean prefillWithFilter) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        if (toolbar == null) return;
        View searchWrapper = toolbar.findViewById(R.id.toolbar_search_wrapper);
        searchWrapper.setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.toolbar_title_wrapper).setVisibility(View.GONE);

        final EditText searchText = (EditText) searchWrapper.findViewById(R.id.toolbar_search_text);
        final View cancelButton = searchWrapper.findViewById(R.id.toolbar_search_cancel);
        // Each touch event consumed here clears the box, and each clear goes through the
        // TextWatcher added below.
        cancelButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchText.setText("");
                return true;
            }
        });
        cancelButton.setVisibility(View.GONE);

        // The cancel button is shown only when a non-blank filter is already stored.
        String filter = getSearchQuery();
        if (filter != null && filter.trim().length() > 0) {
            cancelButton.setVisibility(View.VISIBLE);
            if (prefillWithFilter)
                searchText.setText(filter);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        final EditText editRef = searchText;
        // Debounces typing. Each change cancels the pending Timer and schedules a new one 1000 ms
        // later, so typing "a" then "b" within a second gives a single applySearch("ab") one
        // second after the "b".
        searchText.addTextChangedListener(new TextWatcher() {
            private Timer timer;
            private final long DELAY_MS = 1000;

            {
                timer = new Timer();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cancelled Timer cannot accept new tasks, which is why a new one is created
                // each time.
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The Timer runs its task on a background thread, so the search is posted
                        // to the main looper before it touches views.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reads the box at the moment the timer fires rather than the
                                // Editable captured when it was scheduled.
                                String query = editRef.getText().toString().trim();
                                applySearch(query, null, 0);
                            }
                        });
                    }
                }, DELAY_MS);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the cancel button in step with whether the trimmed text is empty.
                if (editRef.getText().toString().trim().length() <= 0) {
                    cancelButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key or a done, search or send action searches at once. The debounce
                // timer still fires later with the same query, and applySearch ignores it because
                // the stored filter already matches.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND) {
                    String query = searchText.getText().toString().trim();
                    applySearch(query, null, 0);
                    hideKeyboard(searchText);
                    return true;
                }
                return false;
            }
        });

        // The keyboard request is posted 200 ms later through a Handler on the current thread.
        if (invokeKeyboard) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboardFor(getActivity(), searchText);
                }
            }, 200);
        }

        // Rebuilds the menu so onPrepareOptionsMenu can hide every item while searching.
        invalidateOptionsMenu();
    }

    /**
     * Needs a non-null group, since its id is read right away to look up the current user's role.
     */
    public void setGroup(Room group) {
        this.group = group;

        Contact current = AppPreferences.getCurrentUserFromContext(getActivity());
        MemberRole currentRole = AppPreferences.getRoleForUser(current, group.getId());
        this.group.applyRole(current, currentRole);

        updateTitle();
        invalidateOptionsMenu();
    }

    public void onFileReceived(File downloadedFile, boolean lightbox) {

    }

    public void onRetry() {
        refreshGroup();
    }

    /**
     * A full reload of whatever the group field holds; it returns at once if the group or its id
     * is null.
     */
    public void refreshGroup() {
        reloadGroup(group, true);
    }

    protected int getTitleOffset() {
        return -1000;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recycler_view;
    }

    public String getCustomTitle() {
        return null;
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void onTitleClicked() {
    }

    protected void onViewsReady() {

    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Reads the group from saved state if there is any, otherwise from the intent together with
     * the optional filter extra.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_room_details);
        ButterKnife.bind(this);

        String filter = null;
        if (savedInstanceState != null) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            if (getIntent().getExtras().containsKey("filter")) {
                filter = getIntent().getExtras().getString("filter");
            }
        }

        // Without a group the screen cannot work, so it cancels and returns before any view
        // wiring.
        if (group == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Contact current = AppPreferences.getCurrentUserFromContext(getActivity());
        MemberRole role = AppPreferences.getRoleForUser(current, group.getId());
        group.applyRole(current, role);

        swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new FastScrollLinearLayoutManager(getApplicationContext());
        layoutManager.setRecyclerView(recycler_view);
        recycler_view.setLayoutManager(layoutManager);

        SpacingItemDecoration2 spacingItemDecoration = new SpacingItemDecoration2(0, 0, 0, 0);
        recycler_view.addItemDecoration(spacingItemDecoration);

        // The current user is passed along so the adapter can tell which entries belong to this
        // user.
        adapter = new RoomDetailsAdapter(this, current, this);
        recycler_view.setAdapter(adapter);

        // This runs on every setup, so a missing filter extra, or a restore from saved state,
        // stores null and clears any filter kept from earlier.
        AppPreferences.saveSpaceDetailsFilter(filter, getApplicationContext());

        invalidateOptionsMenu();

        // The adapter is already attached here, so the full-refresh path of the reload fills it.
        refreshGroup();
    }

    /**
     * Sets the pull-to-refresh spinner to update after delay ms, posted through a Handler.
     */
    @Override
    public void onPageChanged(final boolean update, int delay) {
        if (swipeRefreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(update);
                }
            }, delay);
        }
    }

    /**
     * Unlike the subtitle, the toast shows the rank without abbreviation.
     */
    public void showMemberCount() {
        if (group != null) {
            String message = getResources().getString(R.string.conversation_actions_members)
                    .replace("{count}", group.getRank() + "");
            ToastUtil.showShortText(getActivity(), message);
        }
    }

    /**
     * A null query or a null stored value counts as "". With "ann" stored, a query of "ann" does
     * nothing, while "" saves "" and reloads. Only the query argument is read here.
     */
    public void applySearch(String query, Object o, int i) {
        String current = getSearchQuery();
        if (current == null) current = "";
        if (query == null) query = "";
        if (!current.equals(query)) {
            AppPreferences.saveSpaceDetailsFilter(query, getApplicationContext());
            refreshGroup();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode);
        // Any result other than RESULT_OK is dropped, even for request codes that would otherwise
        // reach super.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            // contacts picked for invitation
            case 14:
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Contact.list")) {
                    ArrayList<ContactInfo> contactInfos = (ArrayList<ContactInfo>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.Contact.list");

                    if (group == null) return;
                    if (contactInfos != null && contactInfos.size() > 0) {
                        List<String> emails = new ArrayList<>();
                        List<Long> ids = new ArrayList<>();
                        for (ContactInfo c : contactInfos) {
                            if (c.getDefaultMail() != null) {
                                emails.add(c.getDefaultMail().getAddress());
                            } else if (c.getUsername() != null && c.getId() != null && c.getId() > 0) {
                                ids.add(c.getId());
                            }
                        }

                        // The invite task starts only when at least one address or id was
                        // collected; on success it shows a toast naming the group and reloads.
                        if (emails.size() > 0 || ids.size() > 0) {
                            CloudInviteTask task = new CloudInviteTask(this, group, emails, null, ids, false, false, true, new CloudInviteTask.InviteCallback() {
                                @Override
                                public void onInviteSent(Room inviteGroup) {
                                    String success = getResources().getString(R.string.invite_success)
                                            .replace("{groupName}", inviteGroup.getDisplayName());
                                    ToastUtil.showShortText(SpaceDetailsActivity.this, success);
                                    refreshGroup();
                                }
                            });
                            task.setShowProgress(true);
                            task.start();
                        }
                    }
                }
                break;
            // returned from CreateGroupActivity
            case 23:
                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS"
                );
                if (data != null && data.getExtras() != null
                        && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
                    Room g = (Room) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
                    if (g != null) {
                        group = g;
                        reloadGroup(g, false);
                    }
                    if (data.getExtras().containsKey("EXTRA_REQUEST_REFRESH")) {
                        refreshGroup();
                    }
                } else {
                    refreshGroup();
                }
                break;
            // Reloads the group, marks it as changed, fetches the count again and gives the
            // adapter the group field as it is at this point.
            case 54:
                reloadGroup(group, false);
                groupChanged = true;
                fetchMemberCount();
                if (adapter != null) {
                    adapter.setRoom(group, getSearchQuery(), searchActive);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Passes RESULT_CANCELED, which becomes RESULT_OK if the group changed; if search is open,
     * this press only closes it.
     */
    @Override
    public void onBackPressed() {
        exitScreen(RESULT_CANCELED, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_v_arrow_thin, R.string.back_cap, true);

        // Registered here and unregistered in onDestroy, so the pair spans the whole life of the
        // activity.
        if (leaveDeleteReceiver != null) {
            IntentFilter filter2 = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
            registerReceiver(leaveDeleteReceiver, filter2);
        }

        // The filter extra is read again here only to choose the toolbar mode. A non-blank filter
        // opens the search bar prefilled and without the keyboard, while a restore from saved
        // state leaves filter null and shows the title.
        String filter = null;
        if (savedInstanceState != null) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("filter")) {
                filter = getIntent().getExtras().getString("filter");
            }
        }

        if (filter != null && filter.trim().length() > 0) {
            showSearchBar(0, false, true);
        } else {
            showTitleMode();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getInflater().inflate(R.menu.room_details_menu, menu);

        // MenuBuilder is cast only to make icons visible in the overflow menu.
        if (menu instanceof MenuBuilder) {
            MenuBuilder mi = (MenuBuilder) menu;
            mi.setOptionalIconsVisible(true);
        }

        // Every item starts hidden, and onPrepareOptionsMenu decides which ones appear.
        menu.findItem(R.id.MenuItemEdit).setVisible(false);
        menu.findItem(R.id.MenuItemSearch).setVisible(false);
        menu.findItem(R.id.MenuItemLeave).setVisible(false);
        menu.findItem(R.id.MenuItemDeleteLeave).setVisible(false);
        menu.findItem(R.id.MenuItemBannedUsers).setVisible(false);

        // The toolbar color is applied in a posted runnable, which is skipped if the activity has
        // gone away by then.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                applyToolbarColor(-8937805);
            }
        });

        tintToolbarMenu(Color.WHITE);

        return true;
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the registration in onCreate.
        super.onDestroy();
        unregisterReceiver(leaveDeleteReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Passes RESULT_OK, unlike back; with search open this only closes the search.
            case android.R.id.home:
                exitScreen(RESULT_OK, false);
                break;
            // The search item leaves banned-users mode, reloading if it was on, and then opens the
            // search bar.
            case R.id.MenuItemSearch:
                if (group != null) {
                    if (searchActive) {
                        searchActive = false;
                        refreshGroup();
                    }
                    showSearch(0);
                } else return false;
                break;
            // Switches to banned-users mode and reloads once, then opens the search bar so the
            // user can filter that list.
            case R.id.MenuItemBannedUsers:
                if (group != null) {
                    if (!searchActive) {
                        searchActive = true;
                        refreshGroup();
                    }
                    showSearch(0);
                } else return false;
                break;
            case R.id.MenuItemEdit:
                if (group == null) return false;
                Intent edit = new Intent(this, CreateGroupActivity.class);
                edit.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                // Set before launching, so the exit reports RESULT_OK even if the edit screen
                // returns without saving.
                groupChanged = true;
                startActivityForResult(edit, 23);
                break;
            // The delete runs only after the dialog's confirm. Its callback marks every people
            // list for refresh and sets groupChanged, and it exits with clearSearch true so an
            // open search bar cannot stop the exit.
            case R.id.MenuItemDeleteLeave:
                if (group == null) return false;
                final ConfirmDeleteDialogFragment deleteDialog = ConfirmDeleteDialogFragment.newInstanceWithReplacements(
                        R.string.cloud_delete_dialog_title, R.string.cloud_delete_dialog_message,
                        "{groupName}", group.getDisplayName(),
                        R.string.button_delete, R.string.button_cancel);
                deleteDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                    @Override
                    public void onConfirm() {
                        GroupDeleteTask task = new GroupDeleteTask(SpaceDetailsActivity.this, group, new SaveGroupTask.SaveCallback() {
                            @Override
                            public void onSaveResult(Room savedGroup, String error) {
                                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS"
                                );
                                groupChanged = true;
                                exitScreen(RESULT_OK, true);
                            }
                        });
                        task.start();
                    }

                    @Override
                    public void onSecondaryConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                deleteDialog.showDialog(getSupportFragmentManager());
                break;
            // The leave callback marks only the group and team lists for refresh and does not set
            // groupChanged, so the group is attached only if something changed it earlier.
            case R.id.MenuItemLeave:
                if (group == null) return false;
                final ConfirmDeleteDialogFragment leaveDialog = ConfirmDeleteDialogFragment.newInstanceWithReplacements(
                        R.string.cloud_leave_dialog_title, R.string.cloud_leave_dialog_message,
                        "{groupName}", group.getDisplayName(),
                        R.string.button_leave, R.string.button_cancel);
                leaveDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                    @Override
                    public void onConfirm() {
                        LeaveGroupTask task = new LeaveGroupTask(SpaceDetailsActivity.this, group, new SaveGroupTask.SaveCallback() {
                            @Override
                            public void onSaveResult(Room savedGroup, String error) {
                                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");
                                exitScreen(RESULT_OK, true);
                            }
                        });
                        task.start();
                    }

                    @Override
                    public void onSecondaryConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                leaveDialog.showDialog(getSupportFragmentManager());
                break;
        }

        // Any item id not handled above also reports true.
        return true;
    }

    /**
     * Starts with every item hidden. While the search bar is visible it returns false, so no menu
     * is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.MenuItemEdit).setVisible(false);
        menu.findItem(R.id.MenuItemSearch).setVisible(false);
        menu.findItem(R.id.MenuItemLeave).setVisible(false);
        menu.findItem(R.id.MenuItemDeleteLeave).setVisible(false);
        menu.findItem(R.id.MenuItemBannedUsers).setVisible(false);

        if (isSearchVisible()) return false;

        menu.findItem(R.id.MenuItemSearch).setVisible(true);

        if (group != null) {
            // Groups that AppPreferences ties to a team get neither edit, leave nor delete;
            // otherwise owners get edit and delete and everyone else gets leave.
            if (!AppPreferences.isTeamWithGroup(getApplicationContext(), group.getId())) {
                if (group.isOwner()) {
                    menu.findItem(R.id.MenuItemEdit).setVisible(true);
                    menu.findItem(R.id.MenuItemLeave).setVisible(false);
                    menu.findItem(R.id.MenuItemDeleteLeave).setVisible(true);
                } else {
                    menu.findItem(R.id.MenuItemEdit).setVisible(false);
                    menu.findItem(R.id.MenuItemLeave).setVisible(true);
                    menu.findItem(R.id.MenuItemDeleteLeave).setVisible(false);
                }
            }
        }

        if (group != null) {
            Contact current = AppPreferences.getCurrentUserFromContext(getActivity());
            MemberRole role = AppPreferences.getRoleForUser(current, group.getId());
            // Banned users is offered only when the stored role for the current user is an admin
            // role.
            if (role != null && role.isAdmin()) {
                menu.findItem(R.id.MenuItemBannedUsers).setVisible(true);
            }
        }

        return true;
    }

    /**
     * Reads the group back from the same key that onSaveInstanceState writes.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the member count again on each resume; fetchMemberCount checks its own
        // conditions and returns early if they fail.
        fetchMemberCount();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The group is stored before super is called, under the same key that both setup paths
        // read.
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        super.onSaveInstanceState(outState);
    }
}

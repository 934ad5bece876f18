/*
 * Shows a list of group rooms as swipeable tab pages, with the worldwide news room controlling
 * notification muting for all of them. setupViews reads the group list from saved state or the
 * intent, finishes on an empty list, and builds the pager and tabs. Once a page settles,
 * selectPage selects it and flags its room for refresh (once per room id). It then marks that room
 * read and calls refresh. reloadGroups fetches the list again in the background, replaces groups,
 * and resyncs the mute switch from the worldwide news room. The mute switch and the title menu
 * both run MuteGroupsTask over every room in groups.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kyleduo.switchbutton.SwitchButton;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.TeamNewsPagerAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDetailsAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.MarkerCallback;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.FetchWebringGroupsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarkAllReadTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarkMessagesReadTask;
import cy.axiasoft.android.football.pandahaus.tasks.MuteGroupsTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.ConversationFragment;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamNewsFragment;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.SelectableItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This displays the worldwide news
 *
 */
public class WorldNewsActivity extends OutsideActivity
        implements OnPageSelectedListener, MarkerCallback {

    /**
     * Also returned by getScreenName.
     */
    public static final String TAG = WorldNewsActivity.class.getSimpleName();

    private TeamNewsPagerAdapter pagerAdapter;

    private ViewPager viewPager;

    /**
     * Set to groups.size() in setupViews and used as the pager's offscreen page limit.
     */
    public int pageCount = 1;

    private SlidingTabLayout tabLayout;

    /**
     * Room ids already flagged for refresh while this activity lives, so setupPager and selectPage
     * flag each room at most once; setupViews resets the flags for all rooms first.
     */
    private List<Long> refreshedRoomIds = new ArrayList<>();

    /**
     * Pages of the pager in tab order; replaced from saved state, the intent extra, or a
     * reloadGroups result, and saved again in onSaveInstanceState.
     */
    ArrayList<SelectableItem> groups = new ArrayList<>();

    View muteToggleView;

    SwitchButton muteSwitch;

    /**
     * instantiateItem on a FragmentStatePagerAdapter returns the fragment already held for that
     * position, or creates one. Null comes back for a missing adapter or pager, or a non-Fragment
     * item.
     */
    private Fragment getPagerFragment(final FragmentStatePagerAdapter adapter, final ViewPager pager, final int position) {
        if (adapter == null || pager == null) return null;
        final Object fragment = adapter.instantiateItem(pager, position);
        if (fragment == null || !(fragment instanceof Fragment)) return null;
        return (Fragment) fragment;
    }

    /**
     * Uses the first worldwide news room in groups: the switch shows checked when that room is not
     * featured. setCheckedNoEvent keeps the listener from firing, so this sync does not open
     * showMuteDialog again.
     */
    private void updateMuteSwitch() {

        Room room = null;

        for (SelectableItem item : groups) {

            if (!(RoomPermissions.isWorldwideNewsRoom(item.getItem().getId()))) continue;

            room = item.getItem();

            break;

        }

        // Without a worldwide news room the switch keeps its current state.
        if (room == null) return;

        if (room.isFeatured()) muteSwitch.setCheckedNoEvent(false);
        else muteSwitch.setCheckedNoEvent(true);


    }

    /**
     * Collects every group room and finds the worldwide news room, which MuteGroupsTask receives
     * as the core room; the list is reloaded when the task finishes.
     */
    private void showMuteDialog() {

        Room room = groups.get(viewPager.getCurrentItem()).getItem();
        Room coreRoom = null;
        final List<Room> rooms = new ArrayList<>();

        for (SelectableItem item : groups) {

            if (RoomPermissions.isWorldwideNewsRoom(item.getItem().getId())) coreRoom = item.getItem();

            rooms.add(item.getItem());

        }

        // Nothing is muted or unmuted if no worldwide news room is in the list.
        if (coreRoom == null) return;

        // Not featured gives true, the value the title menu passes for turn_notifications_off.
        // Featured gives false, the value it passes for turn_notifications_on.
        boolean siteWide = !coreRoom.isFeatured();

        MuteGroupsTask task = new MuteGroupsTask(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), coreRoom, rooms,
                siteWide, new MuteGroupsTask.MuteListener() {
            @Override
            public void onMuteDone() {
                reloadGroups();
            }
        });

        task.setSilent(false);
        task.start();

    }

    /**
     * Called after reads, mutes, refreshes and on resume. It passes the current list to the task;
     * onNoResults leaves groups unchanged.
     */
    private void reloadGroups() {

        FetchWebringGroupsTask webringsTask = new FetchWebringGroupsTask(getActivity(), groups,
                new FetchWebringGroupsTask.WebringCallback() {

                    @Override
                    public void onGroupsLoaded(List<SelectableItem> results) {

                        // The callback's list must really be an ArrayList, or this cast throws.
                        groups = (ArrayList<SelectableItem>) results;
                        if (tabLayout != null) tabLayout.hideCountViews();

                        updateMuteSwitch();

                    }

                    @Override
                    public void onNoResults() {
                    }
                });

        webringsTask.setSilent(true);
        webringsTask.execute(1);

    }

    /**
     * Needs viewPager and tabLayout already assigned. It jumps to the selected item's position,
     * then flags only the first selected room not yet refreshed (the loop breaks after one). It
     * then refreshes the current page.
     */
    private void setupPager() {

        pagerAdapter = new TeamNewsPagerAdapter(getActivity(), groups,
                getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(getSelectedPosition());

        for (SelectableItem item : groups) {

            if (item.isSelected() && !refreshedRoomIds.contains(item.getItem().getId())) {

                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + item.getItem().getId());

                refreshedRoomIds.add(item.getItem().getId());

                break;

            }

        }

        refresh();

    }

    /**
     * Replaces the RESULT_CANCELED set in setupViews with RESULT_OK; used by both the home button
     * and back.
     */
    private void finishWithResult() {

        Intent resultIntent = new Intent();
        setResult(Activity.RESULT_OK, resultIntent);

        hideKeyboard(null);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_reply_left_white, R.string.back_cap, true);

    }

    /**
     * The isSelected argument is ignored; the title is always shown as selected.
     */
    @Override
    public void setToolbarTitle(CharSequence title, boolean isSelected) {

        super.setToolbarTitle(title, true);

    }

    /**
     * The action is the id of the bottom sheet item tapped. Each file action is forwarded only
     * when the current page is a ConversationFragment. Activities started from the fragment report
     * back to that fragment, with request codes 11 and 3.
     */
    void handleUploadMenuClick(int action) {

        switch (action) {

            case R.id.cancel_conversation_upload:

                // Closes the bottom sheet created for dialog id 0 in onCreateDialog.
                dismissDialog(0);

                break;

            case R.id.library_file:

                Fragment fragment = getPagerFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());

                if (fragment != null && fragment instanceof ConversationFragment) {

                    fragment.startActivityForResult(new Intent(getBaseContext(), SelectFileFromLibraryActivity.class), 11);

                }

                break;

            case R.id.gallery_file:

                fragment = getPagerFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());

                if (fragment != null && fragment instanceof ConversationFragment) {

                    ((ConversationFragment) fragment).openCamera(false);

                }

                break;

            case R.id.take_picture:

                fragment = getPagerFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());

                if (fragment != null && fragment instanceof ConversationFragment) {

                    ((ConversationFragment) fragment).openCamera(true);

                }

                break;

            case R.id.device_file:

                requestMediaPermissions(new CompositePermissionListener.GrantedListener() {

                    @Override
                    public void onAllGranted() {

                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);

                        // Looked up again once permissions are granted, so the page current at
                        // that moment gets the result.
                        Fragment fragment = getPagerFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());

                        if (fragment != null && fragment instanceof ConversationFragment) {

                            fragment.startActivityForResult(Intent.createChooser(intent, null), 3);

                        }

                    }

                });

                break;

        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Id 0 is the upload bottom sheet; each tapped item's id goes to handleUploadMenuClick.
        if (id == 0) {

            return new com.cocosw.bottomsheet.BottomSheet.Builder(this).
                    sheet(R.menu.conversation_upload_menu).
                    listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            handleUploadMenuClick(which);

                        }

                    }).
                    build();
        }

        return super.onCreateDialog(id);

    }

    /**
     * Runs from onPageScrolled each time scrolling settles, so it may repeat for the same page.
     * Matching is by item.getPosition(), not list index. Every item is deselected first, so at
     * most the matching one stays selected. If none matches, room stays null and is still passed
     * to MarkAllReadTask.
     */
    public void selectPage(int position) {

        // Makes onPrepareOptionsMenu recompute search visibility for the newly selected page.
        invalidateOptionsMenu();

        Room room = null;

        for (SelectableItem item : groups) {

            item.setSelected(false);

            if (item.getPosition() != position) continue;

            item.setSelected(true);

            room = item.getItem();

            if (refreshedRoomIds.contains(item.getItem().getId())) continue;

            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + item.getItem().getId());

            refreshedRoomIds.add(item.getItem().getId());

        }

        // Marks the selected room read in the "all" scope without feedback, then reloads groups
        // once the task reports back.
        MarkAllReadTask markAllReadTask = new MarkAllReadTask(getActivity(), room, null, MarkAllReadTask.MarkReadScope.all, new PostTask.OnPostListener() {
            @Override
            public void onPosted(Room room, PostDraft draft) {

                reloadGroups();

            }
        });

        markAllReadTask.setSilent(true);
        markAllReadTask.start();

        refresh();

    }

    /**
     * Runs after setupViews and replaces groups again with the list saved under the same key.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {

            groups = (ArrayList<SelectableItem>) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.Groups");

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // After 100 ms on the main thread, the current page and the group list are both refreshed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                refresh();
                reloadGroups();

            }
        }, 100);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Same key that setupViews and onRestoreInstanceState read back; the list and its items
        // must be serializable.
        savedInstanceState.putSerializable("cy.axiasoft.android.r360.core.model.Groups", groups);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Every item starts hidden; onPrepareOptionsMenu decides which to show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getInflater().inflate(R.menu.conversation_menu, menu);

        MenuItem add = menu.findItem(R.id.MenuItemAdd);
        MenuItem search = menu.findItem(R.id.MenuItemSearch);
        MenuItem starred = menu.findItem(R.id.MenuItemStarred);
        MenuItem info = menu.findItem(R.id.MenuItemInfo);

        info.setVisible(false);
        add.setVisible(false);
        search.setVisible(false);
        starred.setVisible(false);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // groups.get(viewPager.getCurrentItem()) below assumes the pager index matches the list
        // index.
        MenuItem add = menu.findItem(R.id.MenuItemAdd);
        MenuItem search = menu.findItem(R.id.MenuItemSearch);
        MenuItem starred = menu.findItem(R.id.MenuItemStarred);
        MenuItem info = menu.findItem(R.id.MenuItemInfo);

        info.setVisible(false);
        add.setVisible(false);
        search.setVisible(false);
        starred.setVisible(false);

        // Search is only offered when the current page has a room
        search.setVisible(groups.get(viewPager.getCurrentItem()).getItem() != null);

        return true;

    }

    /**
     * Always returns true, so every item counts as handled. Items other than search and home go to
     * the current page's fragment, and any exception there is ignored.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.MenuItemSearch:

                // The filter dialog targets TeamNewsFragment with its full-text toggle hidden.
                SearchFilterDialogFragment filterDialog = SearchFilterDialogFragment.newInstance(R.string.search_filter_title,
                        TeamNewsFragment.class);
                filterDialog.setHideFullTextToggle(true);
                filterDialog.showDialog(getSupportFragmentManager());

                break;

            case android.R.id.home:

                finishWithResult();

                break;

            default:

                try {

                    Fragment fragment = getPagerFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());

                    if (fragment != null) fragment.onOptionsItemSelected(item);

                } catch (Exception e) {

                }

                break;

        }

        return true;

    }

    /**
     * Opens the room menu for the worldwide news room, titled with the worldwide_news string. The
     * checks use the current page's room, but mute actions cover every room in groups.
     */
    @Override
    protected void onTitleClicked() {

        final Room room = groups.get(viewPager.getCurrentItem()).getItem();
        Room coreRoom = null;
        final List<Room> rooms = new ArrayList<>();

        for (SelectableItem item : groups) {

            if (RoomPermissions.isWorldwideNewsRoom(item.getItem().getId())) coreRoom = item.getItem();

            rooms.add(item.getItem());

        }

        // Stops only when the current page has no room; coreRoom may still be null and is passed
        // on as is.
        if (room == null) return;

        // coreRoom is reassigned in the loop, so the anonymous listener needs this final copy.
        final Room menuRoom = coreRoom;

        QuickOptionsDialogFragment messageOptDialog =
                ActionMenus.roomMenu(getActivity(),
                        coreRoom, getResources().getString(R.string.worldwide_news), new QuickOptionsDialogFragment.ItemClickListener() {

                            @Override
                            public void onItemClick(QuickAction item) {

                                // Null or empty keys, and keys matching no branch, do nothing.
                                if (item.getKey() != null && item.getKey().length() > 0) {

                                    if (item.getKey().equals("mark_all_read")) {

                                        List<Room> allRooms = new ArrayList<>();

                                        for (SelectableItem selectableItem : groups) allRooms.add(selectableItem.getItem());

                                        // One task marks every group room read; afterwards both
                                        // the current page and the group list reload.
                                        MarkMessagesReadTask task = new MarkMessagesReadTask(getActivity(), allRooms,
                                                MarkAllReadTask.MarkReadScope.all, new MarkMessagesReadTask.MarkReadListener() {
                                            @Override
                                            public void onMarkedRead() {
                                                reloadCurrentFragment();
                                                reloadGroups();
                                            }
                                        });

                                        task.setSilent(false);
                                        task.start();

                                    } else if (item.getKey().equals("filter_on_unread")) {

                                        // Filters are keyed by the current page's room id. Unread
                                        // is turned on and the person, starred, tag, text and
                                        // at-me filters are cleared, leaving only unread.
                                        AppPreferences.getBundleQ().putBoolean("filterUnreadConversation_" + room.getId(), true);
                                        AppPreferences.getBundleQ().putLong("filterPersonIdConversation_" + room.getId(), 0L);
                                        AppPreferences.getBundleQ().putBoolean("filterStarredConversation_" + room.getId(), false);
                                        AppPreferences.getBundleQ().putString("filterPersonConversation_" + room.getId(), null);
                                        AppPreferences.getBundleQ().putString("tagFilterConversation_" + room.getId(), null);
                                        AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_" + room.getId(), false);
                                        AppPreferences.getBundleQ().putString("filterConversation_" + room.getId(), null);

                                        reloadCurrentFragment();

                                        reloadGroups();

                                    } else if (item.getKey().equals("refresh")) {

                                        reloadCurrentFragment();

                                        reloadGroups();

                                    } else if (item.getKey().equals("turn_notifications_on")) {

                                        // "On" passes false as the fifth argument; the "off"
                                        // branch below passes true.
                                        MuteGroupsTask task = new MuteGroupsTask(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()),
                                                menuRoom, rooms, false, new MuteGroupsTask.MuteListener() {
                                            @Override
                                            public void onMuteDone() {
                                                reloadGroups();
                                            }
                                        });

                                        task.setSilent(false);
                                        task.start();

                                    } else if (item.getKey().equals("turn_notifications_off")) {

                                        MuteGroupsTask task = new MuteGroupsTask(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()),
                                                menuRoom, rooms, true, new MuteGroupsTask.MuteListener() {
                                            @Override
                                            public void onMuteDone() {
                                                reloadGroups();
                                            }
                                        });

                                        task.setSilent(false);
                                        task.start();

                                    }
                                }
                            }

                        });

        messageOptDialog.showDialog(getSupportFragmentManager());

    }

    /**
     * Order matters here. The result defaults to canceled and groups are loaded before any view
     * work. viewPager and tabLayout must be assigned before setupPager, which dereferences both.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        setResult(Activity.RESULT_CANCELED, getIntent());

        setContentView(R.layout.activity_world_news);

        if (savedInstanceState != null) {

            groups = (ArrayList<SelectableItem>) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.Groups");

        } else if (getIntent() != null && getIntent().getExtras() != null) {

            groups = (ArrayList<SelectableItem>) getIntent().getExtras().getSerializable("cy.axiasoft.android.r360.core.model.Groups");

        }

        // Returning right after finish keeps the code below from touching a null or empty list.
        if (groups == null || groups.size() <= 0) {

            finish();

            return;
        }

        // Clears every room's refresh flag, so refreshedRoomIds starts in step with RefreshFlags.
        for (SelectableItem item : groups) {

            RefreshFlags.resetRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + item.getItem().getId());

        }

        muteToggleView = findViewById(R.id.toggle_mute);

        muteSwitch = findViewById(R.id.sb_toggle_mute);
        // Both a user toggle and a tap on the surrounding row open the mute flow; programmatic
        // updates use setCheckedNoEvent and skip it.
        muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                showMuteDialog();

            }
        });

        muteToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showMuteDialog();

            }
        });

        pageCount = groups.size();

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                // Treat a page as selected once scrolling has fully settled on it
                if (positionOffset == 0f && positionOffsetPixels == 0) {

                    selectPage(position);

                }

            }

            // Left empty; selectPage is driven from onPageScrolled instead.
            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setTextTabLayout(R.layout.tab_strip_count, R.id.tab_text, R.id.tab_count);
        tabLayout.setIconTabLayout(R.layout.icon_tab_strip_count, R.id.tab_icon, R.id.tab_count);

        tabLayout.setIdleTextColor(Color.BLACK);
        tabLayout.setSelectedTextColors(Color.BLACK);
        // Opaque default indicator colour; applyTeamColor replaces it when a team colour exists.
        tabLayout.setSelectedIndicatorColors(0xff779eb3);
        tabLayout.setDividerColors(0xffffff);
        tabLayout.setPaddingAll(10);

        // With the limit equal to the page count, every page stays attached to the pager.
        viewPager.setOffscreenPageLimit(pageCount);

        setupPager();

        if (tabLayout != null) tabLayout.hideCountViews();

        applyTeamColor();

    }

    /**
     * Acts only when sender is a Class whose simple name is TeamNewsFragment's and the stored
     * string under that name is not tag. It then flags every room for refresh, stores tag, and
     * reloads the current page.
     */
    @Override
    public void onValueChanged(String tag, Object sender, int value) {

        if (sender != null && sender instanceof Class) {

            Class cls = (Class) sender;

            if (cls.getSimpleName().equals(TeamNewsFragment.class.getSimpleName()) &&
                    AppPreferences.getBundleU().getString(TeamNewsFragment.class.getSimpleName()) != tag) {

                for (SelectableItem item : groups) {

                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + item.getItem().getId());

                }

                AppPreferences.getBundleU().putString(cls.getSimpleName(), tag);

                reloadCurrentFragment();

            }

        }

    }

    @Override
    public void onBackPressed() {

        finishWithResult();

    }

    /**
     * Posted to the looper of the calling thread, so it runs after the current setup step returns.
     * A colour of 0 counts as none and keeps the defaults.
     */
    public void applyTeamColor() {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int teamColor =
                        AppPreferences.getTeamDominantColor(AppPreferences.getSelectedTeam(getActivity()),
                                getActivity());

                if (tabLayout != null && teamColor != 0) {

                    tabLayout.setSelectedIndicatorColors(teamColor);
                    tabLayout.setOutLineColor(teamColor);

                }

            }
        });

    }

    /**
     * Example: with no selected item it returns 1; ViewPager clamps a position past the last page
     * to the last page.
     */
    public int getSelectedPosition() {

        for (SelectableItem item : groups) {

            if (item.isSelected()) {

                return item.getPosition();

            }

        }

        return 1;

    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public void onMatchSelected(Member entity, PeopleListAdapter adapter) {

        AppUtils.openContactDetails(getActivity(), entity, null);

    }

    /**
     * Rooms open SpaceDetailsActivity on its details tab with request code 37, members open
     * contact details, and media files open a preview.
     */
    @Override
    public void onContactLongClick(Entity entity, View v) {

        if (entity == null) return;

        if (entity instanceof Room) {

            Room room = (Room) entity;

            int nextLevelLeft = R.anim.slide_left_reveal;
            int nextLevelRight = R.anim.slide_left_hide;

            Intent intent = new Intent(getActivity(), SpaceDetailsActivity.class);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", entity);
            intent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);

            startActivityForResult(intent, 37);

            overridePendingTransition(nextLevelLeft, nextLevelRight);

        } else if (entity instanceof Member) {

            Member member = (Member) entity;

            AppUtils.openContactDetails(getActivity(), member, null);

        } else if (entity instanceof MediaFile) {

            MediaFile conversation = (MediaFile) entity;

            Intent intent = new Intent(this, PreviewFileActivity.class);

            if (conversation.getMediaType() == 2 ||
                    conversation.getMediaType() == 1) {

                intent = new Intent(this, PreviewFileActivity.class);

            }

            intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", conversation);

            // REORDER_TO_FRONT brings an existing preview activity forward instead of stacking a
            // new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            startActivity(intent);

            overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

        }

    }

    @Override
    public void onFileSaved(File file, boolean exists) {
    }

    /**
     * Only ListingView pages are handled: the page shows its empty state and groups are reloaded.
     * The page also reloads its room when it is marked for refresh (refresh).
     * Exceptions are swallowed.
     */
    @Override
    public void refresh() {

        // After setupViews has finished for an empty list, viewPager was never assigned and this
        // returns.
        if (viewPager == null) return;

        if (pagerAdapter == null) return;

        try {

            Fragment fragment = getPagerFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());

            if (fragment != null && fragment instanceof ListingView) {

                ListingView listingView = (ListingView) fragment;

                listingView.showEmptyState();
                listingView.refresh();

                reloadGroups();

            }

        } catch (Exception e) {

        }

    }

    /**
     * The viewPagerId argument is ignored; the pager jumps to the selected item's position.
     */
    @Override
    public void goToPage(int viewPagerId) {

        if (viewPager != null) {

            viewPager.setCurrentItem(getSelectedPosition());

        }

    }

    /**
     * For a ListingView page this only hides its progress and reloads groups; other pages are left
     * alone, and exceptions are ignored.
     */
    public void reloadCurrentFragment() {

        if (viewPager == null) return;

        if (pagerAdapter == null) return;

        try {

            Fragment fragment = getPagerFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());

            if (fragment != null && fragment instanceof ListingView) {

                (((ListingView) fragment)).hideProgress();

                reloadGroups();

            }

        } catch (Exception e) {

        }

    }

}

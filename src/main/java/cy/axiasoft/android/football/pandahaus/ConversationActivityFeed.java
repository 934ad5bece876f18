/*
 * Shows the feed of one Room group in a tagged feed fragment, and lets the user post to it through
 * a camera screen. The group is read from the saved state or the launching intent under the
 * EXTRA_GROUP key, and is saved back under the same key. The floating button calls launchCamera,
 * and the camera's result (request code 46) becomes a PostService submission in onActivityResult.
 * Two receivers keep the screen current: a local one adds pending post drafts to the feed, and a
 * global one closes the screen when its group is left or deleted. Back, toolbar home and
 * finishWithResult all return RESULT_OK, attaching the group only when it is dirty.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.fragment.HausFeedFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.RoleUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivityFeed extends OutsideActivity {
    /**
     * Used both as the screen name and as the log tag for receiver errors.
     */
    public static final String TAG = ConversationActivityFeed.class.getSimpleName();

    /**
     * The room whose feed is shown; it stays null when the activity is started without the extra,
     * so menu, title and camera paths each check it.
     */
    private Room group;
    /**
     * Cached menu items; they are looked up again in onPrepareOptionsMenu each time the menu is
     * prepared.
     */
    private MenuItem addItem;
    private MenuItem searchItem;

    /**
     * Looks up the fragment added in onCreate by HausFeedFragment.TAG; it returns null when none
     * is attached or the lookup throws, so callers test the type before casting.
     */
    private Fragment findFeedFragment() {
        try {
            return this.getSupportFragmentManager().findFragmentByTag(HausFeedFragment.TAG);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Sets a cancelled result carrying the launch intent up front, so a finish that never
        // reaches a later setResult still reports RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_conversation_feed);
        // Removes the window's own background drawable, leaving all drawing to the inflated
        // layout.
        getWindow().setBackgroundDrawable(null);

        // Restore the group from saved state or from the launching intent.
        if (savedInstanceState != null) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
    }

    /**
     * Deliberately empty; this screen does not react to value-change callbacks.
     */
    @Override
    public void onValueChanged(String key, Object param, int id) { }

    /**
     * Nothing is launched unless every requested media permission is granted; only then is the
     * camera intent built and started.
     */
    public void launchCamera() {
        this.requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                // The camera gets the server host, port, scheme and session cookie, so it can talk
                // to the same backend with the current session.
                Session client = ApiClientHolder.getClient(getActivity());
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", client.getCookie());
                intent.putExtra("showPostAsText", false);

                // The mentions value defaults to an empty string; it is replaced only when the
                // current user has a stored value.
                String mentionsJSONArray = "";
                Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
                intent.putExtra("showPostInPromo", false);
                intent.putExtra("showPostInPitches", false);
                if (user != null) {
                    // Mentions are stored in a preferences file named per user nickname and copied
                    // into the camera's preference file under mentionsJSONArray.
                    String mentionsJson = PrefsStore.getStringWithContext("KEY_MENTIONS", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname(), getActivity());
                    if (mentionsJson != null) {
                        mentionsJSONArray = mentionsJson;
                    }
                    PrefsStore.putStringWithContext("mentionsJSONArray", mentionsJSONArray, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                } else {
                    // With no current user an empty string is still written, so any value left
                    // from an earlier user is overwritten.
                    PrefsStore.putStringWithContext("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                }

                intent.putExtra("showPostInForum", false);
                intent.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
                intent.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));
                intent.putExtra("checkPostInForum", false);
                intent.putExtra("isForForum", false);
                final int initialPage = 1;
                intent.putExtra("initialPage", initialPage);
                // The group id is sent only when a group is known; the result handler reads
                // hubGroupId back from the returned data and treats 0 or less as absent.
                if (group != null) {
                    intent.putExtra("hubGroupId", group.getId());
                }
                // A failed start is only printed, and the user stays on the feed.
                try {
                    startActivityForResult(intent, 46);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reuses the back-key branch of onKeyDown, which sets the result and finishes; only if that
     * reports the key as unhandled does it set RESULT_OK and finish here.
     */
    public boolean finishWithResult() {
        boolean result = onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        if (!result) {
            if (getIntent() != null) {
                if (group != null && group.isDirty()) {
                    getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                    setResult(Activity.RESULT_OK, getIntent());
                } else {
                    setResult(Activity.RESULT_OK, getIntent());
                }
            }
            finish();
        }
        return result;
    }

    @Override
    protected void onTitleClicked() { }

    // ============================================================
    // Lifecycle
    // ============================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);

        // Any result other than RESULT_OK is dropped before the switch, so the superclass never
        // sees cancelled results either.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Camera result: the defaults post to the feed only, and each flag is overridden only
            // when its key is present. Example: data holding just doPostInForum=true gives
            // forum=true, haus=true and promo=false.
            case 46: {
                boolean doPostInForum = false;
                boolean doPostInHaus = true;
                boolean doPostInPromo = false;
                // With no data or no extras, nothing is posted and the switch simply breaks.
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("doPostInForum")) {
                        doPostInForum = data.getBooleanExtra("doPostInForum", false);
                    }
                    if (data.getExtras().containsKey("doPostInHAUS")) {
                        doPostInHaus = data.getBooleanExtra("doPostInHAUS", false);
                    }
                    if (data.getExtras().containsKey("doPostInPromo")) {
                        doPostInPromo = data.getBooleanExtra("doPostInPromo", false);
                    }
                    Long hubGroupId = null;
                    if (data.getExtras().containsKey("hubGroupId")) {
                        // Example: a returned hubGroupId of 0 becomes null, so PostService gets a
                        // null group id rather than zero.
                        hubGroupId = data.getLongExtra("hubGroupId", 0);
                        if (hubGroupId <= 0)
                            hubGroupId = null;
                    }
                    // Caption and title fall back to empty strings when the camera did not return
                    // them.
                    String caption = "";
                    if (data.getExtras().containsKey("text")) {
                        caption = data.getStringExtra("text");
                    }
                    String thumbText = "";
                    if (data.getExtras().containsKey("title")) {
                        thumbText = data.getStringExtra("title");
                    }
                    MediaClip newMedia = null;
                    if (data.getExtras().containsKey("selectedItem")) {
                        newMedia = (MediaClip) data.getSerializableExtra("selectedItem");
                    }
                    // All collected values go to PostService in one intent; cloudLink is copied
                    // only when present and the media clip only when it is non-null.
                    Intent composePostIntent = new Intent(getActivity(), PostService.class);
                    composePostIntent.putExtra("text", caption);
                    composePostIntent.putExtra("title", thumbText);
                    composePostIntent.putExtra("doPostInForum", doPostInForum);
                    composePostIntent.putExtra("doPostInHAUS", doPostInHaus);
                    composePostIntent.putExtra("doPostInPromo", doPostInPromo);
                    composePostIntent.putExtra("hubGroupId", hubGroupId);
                    if (data.getExtras().containsKey("cloudLink")) {
                        composePostIntent.putExtra("cloudLink", (LinkPreview) data.getSerializableExtra("cloudLink"));
                    }
                    if (newMedia != null) {
                        composePostIntent.putExtra("selectedItem", newMedia);
                    }
                    PostService.submitPost(getActivity(), composePostIntent);
                }
                break;
            }
            // A returned thread with a positive id is loaded again and shown in the feed as a
            // one-item search result; an id of zero or less only hides the feed's progress
            // indicator.
            case 47: {
                Fragment fragment = findFeedFragment();
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    final Entity thread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (thread != null && fragment instanceof ListingView) {
                        Long threadId = thread.getId();
                        if (threadId > 0) {
                            ThreadLoadTask task = new ThreadLoadTask(getActivity(), true, threadId, null, null, new ThreadLoadTask.ThreadLoadListener() {
                                @Override
                                public void onThreadLoaded(Post2 loadedThread, Room group) {
                                    // The load result is discarded when getActivity() returns
                                    // null, so a closed screen is never touched.
                                    if (getActivity() == null)
                                        return;
                                    if (loadedThread != null) {
                                        List<Entity> results = new ArrayList<Entity>();
                                        results.add(loadedThread);
                                        ((ListingView) fragment).showSearchResults(results);
                                    }
                                }
                            });
                            if (requestCode == 83) {
                                task.setWithoutLikes(true);
                            } else {
                                task.setWithoutLikes(false);
                            }
                            task.setQuiet(true);
                            task.start();
                        } else {
                            ((ListingView) fragment).hideProgress();
                        }
                    }
                }
            }
            // falls through
            default: {
                // Request codes other than 46 end up here, including 47 after its handling and 49
                // from the invite screen, so the superclass can process them too.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back action through the same result-setting path as the back key.
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The toolbar gets a back button before the receivers and the fragment are set up.
        super.onCreate(savedInstanceState);
        this.setToolbarBackButton(R.drawable.ic_v_back, R.string.back_cap, true);

        // cloudLeaveReceiver is registered globally, not through LocalBroadcastManager, and
        // onDestroy unregisters it.
        if (cloudLeaveReceiver != null) {
            IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
            registerReceiver(cloudLeaveReceiver, filter);
        }

        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing tagged fragment, so adding another would duplicate it.
        if (savedInstanceState != null) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            // The hub group, matched by equality with the stored hub group, gets the moments
            // variant of the feed; every other group gets the standard one.
            if (group != null && group.equals(AppPreferences.getHubGroup(getActivity()))) {
                HausFeedFragment feedFragment = HausFeedFragment.newMomentsInstance(group, 1);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, feedFragment, HausFeedFragment.TAG).commit();
            } else {
                HausFeedFragment feedFragment = HausFeedFragment.newInstance(group, 1);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, feedFragment, HausFeedFragment.TAG).commit();
            }
        }

        // The post button is always shown and opens the camera flow.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_post);
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
            }
        });

        // Set the toolbar title shortly after creation; the hub group also gets the moments logo
        if (group != null) {
            // The title is set 100 ms after creation, and the runnable checks the group field
            // again because it reads the field when it runs, not when it was posted.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (group != null && group.equals(AppPreferences.getHubGroup(getActivity()))) {
                        setToolbarLogoResource(R.drawable.ic_v_moments);
                        setToolbarTitleWithTouch(group.getDisplayName(), false, false);
                    } else {
                        setTitle(group.getDisplayName());
                    }
                    // refresh runs after the title is set, inside the same delayed runnable.
                    refresh();
                }
            }, 100);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getInflater().inflate(R.menu.conversation_menu, menu);
        searchItem = menu.findItem(R.id.MenuItemSearch);
        searchItem.setVisible(true);
        addItem = menu.findItem(R.id.MenuItemAdd);
        addItem.setVisible(false);

        return true;
    }

    @Override
    public void onDestroy() {
        // Unregisters the local receiver only if onResumeFragments registered it; the flag is
        // cleared in finally even when unregistering throws.
        if (receiverRegistered) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(pendingItemReceiver);
            } catch (Exception e) {
                Logger.logWarning(TAG, "ERROR", e);
            } finally {
                receiverRegistered = false;
            }
        }

        super.onDestroy();
        // The global receiver is unregistered after the superclass's onDestroy has run.
        unregisterReceiver(cloudLeaveReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (getIntent() != null) {
                    if (group != null && group.isDirty()) {
                        getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                        setResult(Activity.RESULT_OK, getIntent());
                    } else {
                        setResult(Activity.RESULT_OK, getIntent());
                    }
                }
                finish();
                return true;
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.MenuItemAdd) {
            addItem = item;
            if (group == null) {
                return false;
            }

            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                hideKeyboard(currentFocus);
            }

            Intent addIntent = new Intent(this, InviteGroupMembersActivity.class);
            addIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
            startActivityForResult(addIntent, 49);
            return true;
        } else if (itemId == android.R.id.home) {
            if (getIntent() != null) {
                if (group != null && group.isDirty()) {
                    getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                    setResult(Activity.RESULT_OK, getIntent());
                } else {
                    setResult(Activity.RESULT_OK, getIntent());
                }
            }
            finish();
        } else if (itemId == R.id.MenuItemSearch) {
            searchItem = item;
            if (group == null) {
                return false;
            }
            AppPreferences.getBundleV().putString("EXTRA_SEARCH_FILTER", ""); // reset
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("firstSection", 11);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            return true;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        searchItem = menu.findItem(R.id.MenuItemSearch);
        addItem = menu.findItem(R.id.MenuItemAdd);
        addItem.setVisible(false);

        MenuItem starredItem = menu.findItem(R.id.MenuItemStarred);
        starredItem.setVisible(false);

        if (group == null) {
            searchItem.setVisible(false);
            addItem.setVisible(false);
        } else {
            searchItem.setVisible(true);
            if (group != null && !group.equals(AppPreferences.getHubGroup(getActivity()))) {
                Contact me = AppPreferences.getCurrentUserFromContext(getApplicationContext());
                if (RoleUtils.hasInviteRole(me, group, AppPreferences.getRoleForUser(me, group.getId())) && !group.isLocked()) {
                    addItem.setVisible(true);
                }
            }
        }

        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (!receiverRegistered) {
            try {
                IntentFilter pendingFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.POST_REQUEST_UPDATES");
                pendingFilter.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager.getInstance(this).registerReceiver(pendingItemReceiver, pendingFilter);
                receiverRegistered = true;
            } catch (Exception e) {
                Logger.logWarning(TAG, "ERROR", e);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The group is written before the superclass saves its state, under the key that onCreate
        // and onRestoreInstanceState read.
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        super.onSaveInstanceState(outState);
    }

    // ============================================================
    // Receivers
    // ============================================================

    public BroadcastReceiver pendingItemReceiver = new BroadcastReceiver() {
        // Handles each local POST_REQUEST_UPDATES broadcast. A draft under the pending-item key is
        // given the broadcast's "what" value as its group name and shown in the feed; broadcasts
        // without extras, or arriving when no list fragment is attached, are ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null)
                return;
            if (intent.getExtras() != null) {
                String groupName = intent.getExtras().getString("what");
                if (intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM")) {
                    PostDraft item = (PostDraft) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM");
                    Fragment fragment = findFeedFragment();
                    if (fragment != null && fragment instanceof ListingView) {
                        item.setGroupName(groupName);
                        ((ListingView) fragment).showContact(item);
                    }
                }
            }
        }
    };

    /**
     * True between a successful local registration in onResumeFragments and its removal in
     * onDestroy.
     */
    private boolean receiverRegistered = false;

    /**
     * Closes the screen with RESULT_CANCELED when a leave/delete event carries the shown group's
     * id. Example: group id 12 with event id 12 finishes the activity, while event id 13 is
     * ignored. The Long values are compared by value through equals.
     */
    private BroadcastReceiver cloudLeaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null)
                return;
            if (intent.hasExtra("CLOUD_LEAVE_DELETE_EVENT")) {
                Long groupId = intent.getExtras().getLong("CLOUD_LEAVE_DELETE_EVENT");
                if (group != null && group.getId() != null && group.getId().equals(groupId)) {
                    ConversationActivityFeed.this.setResult(RESULT_CANCELED);
                    finish(); // exit
                }
            }
        }
    };

    // Flags the home feed for refresh and refreshes the feed fragment.
    @Override
    public void refresh() {
        // Returns without marking anything when no HausFeedFragment is found under the tag;
        // otherwise it sets the REFRESH_HOME_HAUS flag through RefreshFlags before telling the
        // fragment to show its empty state.
        final Fragment fragment = findFeedFragment();
        if (fragment != null && fragment instanceof HausFeedFragment) {
            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
            ((HausFeedFragment) fragment).showEmptyState();
        }
    }
}

/*
 * Shows the buy-and-sell listing for one group (a Room), hosted in a BuySellListFragment that is
 * looked up by its tag, and sends the user's actions on to other screens. The group comes from the
 * saved state or the launching intent under the EXTRA_GROUP key and is saved again, so it survives
 * recreation. The right toolbar action opens BuySellPostActivity with request 37, and openCamera
 * opens CameraActivity with request 46. onActivityResult refreshes the list for 37 and turns a
 * camera result into a PostService submission for 46. postUpdateReceiver, a local receiver kept
 * registered from onResumeFragments until onDestroy, passes pending drafts to the fragment, while
 * leaveDeleteReceiver, registered in onCreate, closes the screen when its group is left or
 * deleted.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.BuySellListFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Room;

public class ActivityBuySell extends OutsideActivity {
    /**
     * Also returned as the screen name by getScreenName.
     */
    public static final String TAG = ActivityBuySell.class.getSimpleName();

    /**
     * Stays null when neither the saved state nor the intent extras carry the group, which is why
     * the menu, filter and back handlers check it before use.
     */
    private Room group;

    private MenuItem searchMenuItem;
    /**
     * Records whether postUpdateReceiver is registered with LocalBroadcastManager, so
     * onResumeFragments registers it once and onDestroy unregisters it only when it was
     * registered.
     */
    private boolean receiverRegistered2 = false;

    /**
     * Returns the list fragment added in onCreate, found by BuySellListFragment.TAG, or null when
     * it has not been added or the lookup throws.
     */
    private Fragment getCurrentFragment() {
        try {

            return getSupportFragmentManager().findFragmentByTag(BuySellListFragment.TAG);
        } catch (Exception e) {
            e.printStackTrace();
            //don't care
        }
        return null;
    }

    /**
     * Reads the filter saved for this group under "filterConversation_<groupId>" in the
     * AppPreferences bundle, for example "filterConversation_12" for id 12, and returns null when
     * there is no group.
     */
    private String getSavedFilter() {
        if (group == null) {
            return null;
        }
        return AppPreferences.getBundleQ().getString("filterConversation_" + group.getId());
    }

    /**
     * Does nothing unless the current fragment exists and implements ListingView, in which case
     * that fragment shows its empty state.
     */
    @Override
    public void refresh() {
        Fragment frag = getCurrentFragment();
        if (frag != null && frag instanceof ListingView) {
            ((ListingView) frag).showEmptyState();
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Sets the result to canceled by default, with the launching intent, so a caller sees a
        // cancel unless an exit path replaces it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_buy_sell);

        // Clears the window's background drawable, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);


        // Saved state takes precedence over the launching intent, so a recreated screen keeps the
        // group it had before.
        if (savedInstanceState != null) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        } else if ((getIntent() != null && getIntent().getExtras() != null)) {
            group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
    }


    /**
     * Opens the post screen for this group. Request code 37 is the one onActivityResult answers by
     * refreshing the list.
     */
    @Override
    public void onRightClicked() {
        Intent postIntent = new Intent(getActivity(), BuySellPostActivity.class);
        postIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        startActivityForResult(postIntent, 37);
        // Applies the slide animations to the transition into the post screen.
        getActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

    }

    @Override
    protected void onTitleClicked() {

    }

    // Opens the camera to post into this group's forum once permissions are granted
    public void openCamera() {

        // The camera intent is built and started only inside onAllGranted, so nothing happens
        // until the media permissions are granted.
        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                // The camera screen receives the API client's host, port and scheme, along with
                // the current session cookie, as extras.
                Session session = ApiClientHolder.getClient(getActivity());
                Intent captureIntent = new Intent(getActivity(), CameraActivity.class);

                captureIntent.putExtra("folderName", "futbolApp");
                captureIntent.putExtra("host",
                        ApiClientHolder.getHost());
                captureIntent.putExtra("port",
                        ApiClientHolder.getPort());
                captureIntent.putExtra("scheme",
                        ApiClientHolder.getScheme());
                captureIntent.putExtra("cookie",
                        session.getCookie());
                captureIntent.putExtra("showPostAsText",
                        true);
                Contact contact = AppPreferences.getCurrentUserFromContext(getActivity());


                // "!true" evaluates to false, so the promo and pitches options are both switched
                // off, while post-as-text is switched on.
                captureIntent.putExtra("showPostInPromo",
                        !true);
                captureIntent.putExtra("showPostInPitches",
                        !true);
                if (contact != null) {

                    // Reads the stored mentions from a preference store keyed by the current
                    // user's nickname.
                    String mentionKey = PrefsStore.getStringWithContext(
                            "KEY_MENTIONS",
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" +
                                    contact.getNickname2(), getActivity()
                    );

                    // Copies the mentions into the camera module's shared preferences under
                    // "mentionsJSONArray". An empty string is written when nothing is stored or
                    // there is no current user, so an earlier value is always overwritten.
                    SharedPrefs.putString("mentionsJSONArray", mentionKey != null ? mentionKey : "", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                } else {
                    SharedPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());

                }

                // The forum option is shown with its title and description, pre-checked and tied
                // to this group's id, and the camera starts on page 1.
                captureIntent.putExtra("showPostInForum",
                        true);

                captureIntent.putExtra("showPostInForumText",
                        getResources().getString(R.string.repost_in_forum_title));
                captureIntent.putExtra("showPostInForumDescr",
                        getResources().getString(R.string.repost_in_forum_desc));

                captureIntent.putExtra("checkPostInForum",
                        true);
                captureIntent.putExtra("isForForum", true);
                captureIntent.putExtra("initialPage", 1);
                captureIntent.putExtra("forumGroupId", group.getId());

                try {
                    // Request code 46 is the one onActivityResult turns into a post. If starting
                    // the camera fails, the stack trace is printed and the failure is otherwise
                    // ignored.
                    startActivityForResult(captureIntent, 46);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }


    /**
     * Stores the chosen filter under the same "filterConversation_<groupId>" key that
     * getSavedFilter reads and that the search dialog is given, then refreshes the list.
     */
    @Override
    public void onValueChanged(String key, Object o, int source) {
        // Only act when the value changed
        if (getSavedFilter() != key) {
            AppPreferences.getBundleQ().putString("filterConversation_" + group.getId(), key);

            // filter the messages
            refreshConversation();
        }
    }


    /**
     * Sends a synthetic back key-down to onKeyDown. That method handles KEYCODE_BACK by setting
     * the result and finishing, then returns true, so the branch below runs only when onKeyDown
     * returns false.
     */
    public boolean handleBack() {
        boolean result = onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        if (!result) {
            if (getIntent() != null) {
                if (group != null && group.isHighlighted()) {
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

    /**
     * Handles results from the post screen (37) and the camera (46). Any result that is not
     * RESULT_OK is dropped here, even for request codes the superclass would handle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);

        // Skip when not OK
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 37:
                refreshConversation();
                break;
            // Builds a PostService request from the camera result. If the result has no extras,
            // nothing is posted.
            case 46:

                // Defaults: forum off, HAUS on, promo off. Each one changes only when the result
                // carries its key.
                boolean doPostInForum = false;
                boolean doPostInHAUS = true;
                boolean doPostInPromo = false;


                if (data != null && data.getExtras() != null) {
                    // Forward to the PostService for forwarding
                    if (data.getExtras().containsKey("doPostInForum")) {
                        doPostInForum = data.getBooleanExtra("doPostInForum", false);
                    }

                    if (data.getExtras().containsKey("doPostInHAUS")) {
                        doPostInHAUS = data.getBooleanExtra("doPostInHAUS", false);
                    }
                    if (data.getExtras().containsKey("doPostInPromo")) {
                        doPostInPromo = data.getBooleanExtra("doPostInPromo", false);
                    }
                    Long forumGroupId = null;
                    // A forum group id of zero or below counts as absent. For example, the
                    // fallback value 0 becomes null, so the service receives no forum group.
                    if (data.getExtras().containsKey("forumGroupId") && (forumGroupId = data.getLongExtra("forumGroupId", 0)) <= 0) {
                        forumGroupId = null;
                    }
                    // Title and text stay empty strings unless the result supplies them. The clip
                    // and the cloud link are forwarded only when present.
                    String postText = "";
                    String postTitle = "";
                    MediaClip myClip = null;

                    if(data.getExtras().containsKey("text")){
                        postText = data.getStringExtra("text");
                    }
                    if(data.getExtras().containsKey("title")){
                        postTitle = data.getStringExtra("title");
                    }
                    if(data.getExtras().containsKey("selectedItem")){
                        myClip = (MediaClip) data.getSerializableExtra("selectedItem");
                    }
                    Intent postIntent = new Intent(getActivity(), PostService.class);

                    postIntent.putExtra("text", postText);
                    postIntent.putExtra("title", postTitle);
                    postIntent.putExtra("doPostInForum", doPostInForum);
                    postIntent.putExtra("doPostInHAUS", doPostInHAUS);
                    postIntent.putExtra("doPostInPromo", doPostInPromo);
                    postIntent.putExtra("forumGroupId", forumGroupId);
                    if (data.getExtras().containsKey("cloudLink")) {
                        postIntent.putExtra("cloudLink",
                                (LinkPreview) data.getSerializableExtra("cloudLink"));

                    }
                    if(myClip != null){
                        postIntent.putExtra("selectedItem", myClip);
                    }

                    // Hands the assembled intent to PostService, which does the actual submission.
                    PostService.submitPost(getActivity(), postIntent);
                }
                break;
            default:
                // Request codes other than 37 and 46 go to the superclass, but only for OK
                // results.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Sends back presses through handleBack, so they set the same result as the back key and
        // the home item.
        handleBack();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The back arrow, the cart icon and an orange "sell" text are set on the toolbar. The
        // right action leads to onRightClicked.
        setToolbarBackButton(R.drawable.fpl_back_arrow_icon, R.string.back_cap, true);
        setToolbarRightIcon(R.drawable.ic_shopping_cart_white_24dp);
        setToolbarRightTextEnabled(R.string.button_sell,
                ContextCompat.getColor(getApplicationContext(), R.color.default_orange_color), true, true);


        // leaveDeleteReceiver is a final field set when the activity is constructed, so it is
        // always non-null here. It is registered on the activity context for this action, and
        // onDestroy unregisters it.
        if (leaveDeleteReceiver != null) {
            IntentFilter intentFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");

            registerReceiver(leaveDeleteReceiver, intentFilter);
        }
        // The fragment is added only on a fresh launch with extras. On recreation the fragment
        // manager restores the existing fragment under the same tag, so adding it again would
        // create a duplicate.
        if (savedInstanceState != null) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        } else if ((getIntent() != null && getIntent().getExtras() != null)) {
            group = (Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            BuySellListFragment buySellFragment = BuySellListFragment.newInstance(group);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, buySellFragment, BuySellListFragment.TAG)
                    .commit();
        }

        setTitle(R.string.buy_sell_title);

    }

    /**
     * Inflates the shared conversation menu, keeps a reference to its search item and shows that
     * item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getInflater().inflate(R.menu.conversation_menu, menu);

        searchMenuItem = menu.findItem(R.id.MenuItemSearch);

        searchMenuItem.setVisible(true);

        return true;
    }

    /**
     * Unregisters the local receiver only if it was registered. The flag is cleared in finally, so
     * it is reset even when unregistering throws.
     */
    @Override
    public void onDestroy() {
        if (receiverRegistered2) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(postUpdateReceiver);
            } catch (Exception e) {
                Logger.logWarning(TAG, "ERROR", e);
            } finally {
                receiverRegistered2 = false;
            }
        }
        super.onDestroy();

        // Removes the receiver registered in onCreate.
        unregisterReceiver(leaveDeleteReceiver);

    }

    /**
     * Back sets RESULT_OK with the launching intent, adds the group to it only when the group is
     * highlighted, finishes, and returns true to consume the key. Every other key goes to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getIntent() != null) {
                    if (group != null && group.isHighlighted()) {
                        getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                        setResult(Activity.RESULT_OK, getIntent());
                    } else {
                        setResult(Activity.RESULT_OK, getIntent());
                    }
                }
                finish();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * The home item ends the screen in the same way as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                if (getIntent() != null) {
                    if (group != null && group.isHighlighted()) {
                        getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                        setResult(Activity.RESULT_OK, getIntent());
                    } else {
                        setResult(Activity.RESULT_OK, getIntent());
                    }
                }
                finish();
                break;
            // Opens the filter dialog bound to this group's filter key, with the full-text toggle
            // hidden. Without a group it returns false and shows nothing.
            case R.id.MenuItemSearch:

                searchMenuItem = item;

                if (group == null) {
                    return false;
                }
                //Show search filter options
                SearchFilterDialogFragment fragment = SearchFilterDialogFragment.newInstance(R.string.search_filter_title,
                        "filterConversation_" + group.getId());
                fragment.setHideFullTextToggle(true);
                fragment.showDialog(getSupportFragmentManager());

                break;
        }
        // Returns true for any item id, including ids not handled above. The only exception is the
        // search item when there is no group.
        return true;
    }

    /**
     * Hides the add and starred items that come from the shared menu. Search is visible only when
     * a group exists, which matches the null check in onOptionsItemSelected.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        searchMenuItem = menu.findItem(R.id.MenuItemSearch);
        menu.findItem(R.id.MenuItemAdd)
                .setVisible(false);
        menu.findItem(R.id.MenuItemStarred).setVisible(false);


        if (group == null) {
            searchMenuItem.setVisible(false);
        } else {
            searchMenuItem.setVisible(true);
        }

        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        if (savedInstanceState != null) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
    }


    /**
     * Registers the local receiver for post update broadcasts in the default category. If
     * registration throws, the error is logged and the flag stays false, so the next resume tries
     * again.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (!receiverRegistered2) {
            try {
                IntentFilter intentFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.POST_REQUEST_UPDATES");
                intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager.getInstance(this).registerReceiver(postUpdateReceiver,
                        intentFilter);

                receiverRegistered2 = true;
            } catch (Exception e) {
                Logger.logWarning(TAG, "ERROR", e);
            }
        }
    }

    /**
     * Saves the group under the same key that setupViews, onCreate and onRestoreInstanceState
     * read.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.

        savedInstanceState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Does nothing unless the fragment implements ListingView. In that case it only hides that
     * fragment's progress indicator.
     */
    public void refreshConversation() {
        Fragment frag = getCurrentFragment();
        if (frag != null && frag instanceof ListingView) {
            ((ListingView) frag).hideProgress();
        }
    }

    /**
     * Broadcasts without extras, or received after the activity is gone, are ignored. When a
     * broadcast carries EXTRA_PENDING_ITEM, the draft's group name is set from the "what" extra
     * and the draft is passed to the fragment's showContact.
     */
    public final BroadcastReceiver postUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            if (getActivity() == null) {
                return;
            }
            if (i.getExtras() != null) {
                String message = i.getExtras().getString("what");

                // Get extra data included in the Intent
                if (i.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM")) {

                    PostDraft pendingDraft = (PostDraft) i.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM");

                    Fragment frag = getCurrentFragment();
                    if (frag != null && frag instanceof ListingView) {
                        pendingDraft.setGroupName(message);
                        ((ListingView) frag).showContact(pendingDraft);
                    }

                }
            }
        }
    };
    /**
     * Finishes with RESULT_CANCELED when a leave/delete event names this group. For example, with
     * group id 12 an event value of 12 closes the screen, while 7 is ignored.
     */
    private final BroadcastReceiver leaveDeleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent i) {
            if (getActivity() == null) {
                return;
            }
            if (i.hasExtra("CLOUD_LEAVE_DELETE_EVENT")) {

                Bundle bundle = i.getExtras();

                Long groupId = bundle.getLong("CLOUD_LEAVE_DELETE_EVENT");
                if(group != null && group.getId() != null && group.getId().equals(groupId)) {
                    ActivityBuySell.this.setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        }
    };
}

/*
 * Screen that hosts a ConversationFragment for one group room and player, reading the group id,
 * group name and player id from intent extras or saved state. On first creation it adds the
 * fragment under its TAG, and later looks it up by that tag to pass activity results and pending
 * drafts to it. A local broadcast receiver, registered once in onResumeFragments and removed in
 * onDestroy, hands pending drafts to the fragment. A second receiver, registered in onCreate,
 * closes the screen when a broadcast names this screen's group as left or deleted. Back key, back
 * press and toolbar home all end in finishActivity.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.fragment.ConversationFragment;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Room;

public class PlayerHighLightsActivity extends OutsideActivity {
    public static final String TAG = PlayerHighLightsActivity.class.getSimpleName();

    /**
     * The add item is looked up and hidden on each menu creation and preparation.
     */
    private MenuItem addMenuItem;
    private String groupName;
    /**
     * getLong returns 0 for a missing key, so when extras or saved state exist these ids are never
     * null; they are null only when neither was present.
     */
    private Long groupId;
    private Long playerId;

    /**
     * Registered through LocalBroadcastManager for the post-request-updates action; it only acts
     * while the activity is attached.
     */
    public BroadcastReceiver pendingItemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null)
                return;

            if (intent.getExtras() != null) {
                String groupName = intent.getExtras().getString("what");

                // Only broadcasts carrying a pending draft are used; the draft takes its group
                // name from the "what" extra and is dropped when the fragment cannot be found.
                if ((intent.getExtras()
                        .containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM"))) {
                    PostDraft item = (PostDraft) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM");

                    ListingView portfolio = getPortfolioFragment();
                    if (portfolio != null) {
                        item.setGroupName(groupName);
                        portfolio.showContact(item);
                    }
                }
            }
        }
    };
    /**
     * Tracks the local registration so that onResumeFragments registers only once and onDestroy
     * unregisters only after a successful registration.
     */
    private boolean receiverRegistered;
    /**
     * Registered with the global registerReceiver in onCreate and removed after super.onDestroy.
     */
    private BroadcastReceiver leaveDeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null)
                return;

            if (intent.hasExtra("CLOUD_LEAVE_DELETE_EVENT")) {
                Long deletedGroupId = intent.getExtras().getLong("CLOUD_LEAVE_DELETE_EVENT");
                // close this screen when its group was left or deleted
                if (groupId != null && groupId.equals(deletedGroupId)) {
                    // finishActivity then sets RESULT_OK whenever a launching intent is present,
                    // which replaces this cancelled result.
                    PlayerHighLightsActivity.this.setResult(RESULT_CANCELED);
                    finishActivity();
                }
            }
        }
    };

    /**
     * Returns the launching intent with RESULT_OK and plays the slide-right transition before
     * finishing.
     */
    private void finishActivity() {
        if (getIntent() != null) {
            setResult(RESULT_OK, getIntent());
        }
        overridePendingTransition(R.anim.slide_right_reveal, R.anim.slide_right_hide);
        finish();
    }

    /**
     * Any failure, including a fragment of another class under the tag, is printed and reported as
     * null, so callers must check for null.
     */
    private ConversationFragment getPortfolioFragment() {
        try {
            return (ConversationFragment) getSupportFragmentManager().findFragmentByTag(ConversationFragment.TAG);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * The default result is cancelled until finishActivity replaces it; the extras are read here
     * and again in onCreate with the same keys.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        setResult(RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_portfolio);
        // Clearing the window background leaves drawing to the layout.
        getWindow().setBackgroundDrawable(null);

        //mark the portfolio for refresh
        RefreshFlags.markRefresh(getActivity(), "REFRESH_PORTFOLIO");

        if (savedInstanceState != null) {
            this.groupId = savedInstanceState.getLong("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID");
            this.groupName = savedInstanceState.getString("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_STRING_NAME");
            this.playerId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID");

        } else if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            this.groupId = getIntent().getExtras().getLong("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID");
            this.groupName = getIntent().getExtras().getString("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_STRING_NAME");
            this.playerId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID");
        }
    }

    /**
     * onKeyDown in this class always handles the back key by calling finishActivity and returning
     * true, so the fallback finish runs only if that handling changes.
     */
    public boolean handleBackPress() {
        boolean handled = onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        if (!handled) {
            finishActivity();
        }
        return handled;
    }

    @Override
    public void onValueChanged(String type, Object value, int id) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped without reaching super; OK results go to the
        // hosted fragment when found, otherwise to the base class.
        if (resultCode != RESULT_OK)
            return;

        Fragment confFragment = getPortfolioFragment();

        if (confFragment != null) {
            confFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        this.handleBackPress();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);

        // The action string belongs to the broadcast that reports a left or deleted group; the
        // matching unregister is in onDestroy.
        if (leaveDeleteReceiver != null) {
            IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
            this.registerReceiver(leaveDeleteReceiver, filter);
        }

        if (savedInstanceState != null) {
            this.groupId = savedInstanceState.getLong("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID");
            this.groupName = savedInstanceState.getString("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_STRING_NAME");
            this.playerId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID");
        } else if ((getIntent() != null) && (getIntent().getExtras() != null)) {
            this.groupId = getIntent().getExtras().getLong("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID");
            this.groupName = getIntent().getExtras().getString("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_STRING_NAME");
            this.playerId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID");
            // The fragment is added only on first creation, because on recreation the fragment
            // manager restores it under the same tag; the room carries only its id, and 11 is
            // passed through as it stands.
            Room room = new Room();
            room.setId(groupId);
            ConversationFragment content = ConversationFragment
                    .newInstance(room, playerId, 11);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, content, ConversationFragment.TAG)
                    .commit();
        }

        // The title is set after a 100 ms delay on the main thread instead of directly in
        // onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setTitle(R.string.highlights_and_more);
            }
        }, 100);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getInflater();
        inflater.inflate(R.menu.portfolio_menu, menu);

        this.addMenuItem = menu.findItem(R.id.MenuItemAdd);
        this.addMenuItem.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        // The local receiver is removed before super.onDestroy, and the flag is reset even when
        // unregistering throws.
        if (receiverRegistered != false) {
            try {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(pendingItemReceiver);
            } catch (Exception e) {
                Logger.logWarning(TAG, "ERROR", e);
            } finally {
                receiverRegistered = false;
            }
        }

        super.onDestroy();

        unregisterReceiver(leaveDeleteReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishActivity();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the screen; the add item returns false only when no group id is known;
        // every other item is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finishActivity();
                break;
            }

            case R.id.MenuItemAdd: {
                this.addMenuItem = item;
                if (groupId == null) {
                    return false;
                }
                break;
            }

            default:
                return true;
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.addMenuItem = menu.findItem(R.id.MenuItemAdd);
        this.addMenuItem.setVisible(false);
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.groupId = savedInstanceState.getLong("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID");
            this.groupName = savedInstanceState.getString("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_STRING_NAME");
            this.playerId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID");
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Registration happens on each resume until it succeeds; a failure is logged and retried
        // on the next resume.
        if (!receiverRegistered) {
            try {
                IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.POST_REQUEST_UPDATES");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager.getInstance(this).registerReceiver(pendingItemReceiver, filter);
                receiverRegistered = true;
            } catch (Exception e) {
                Logger.logWarning(TAG, "ERROR", e);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // putLong unboxes groupId and playerId, so both must have been read from extras or saved
        // state before state is saved.
        savedInstanceState.putLong("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID", this.groupId);
        savedInstanceState.putString("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_STRING_NAME", this.groupName);
        savedInstanceState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", this.playerId);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * No action on refresh or title clicks for this screen.
     */
    @Override
    public void refresh() {
    }


    @Override
    protected void onTitleClicked() {

    }

}

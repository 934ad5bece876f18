package cy.axiasoft.android.football.pandahaus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import androidx.drawerlayout.widget.DrawerLayout;

import com.facebook.AccessToken;
import com.facebook.b0;
import com.facebook.y;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.service.NotificationDeleteReceiver;
import cy.axiasoft.android.football.pandahaus.service.StellarSettingsService;
import cy.axiasoft.android.football.pandahaus.view.fragment.HomePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PopularFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PredictionsPagerFragment;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;
import java.io.Serializable;

public class ShareActivity extends SessionActivity implements LoadListener, StarToggleTask.StarListener, View.OnClickListener, Serializable, OnItemRangeListener {
    public static final String TAG74 = ShareActivity.class.getSimpleName();

    private static final int PERIODIC_SERVICE_PERIOD = 60000;

    DrawerLayout drawerLayout;

    MenuItem menuItemAdd;
    MenuItem menuItemPost;
    MenuItem menuItemSearch;
    MenuItem menuItemNotifications;
    MenuItem menuItemPlus;
    MenuItem menuItemQrCode;

    d.c.a.e.a.a.b_2 analyticsTracker = null;

    y accessTokenTracker;
    private b0 callbackManager;

    private Handler handler = new Handler();
    // Re-enqueues the settings service work every minute while the activity exists.
    private Runnable periodicServiceRunnable = new Runnable() {
        @Override
        public void run() {

            // Once getActivity() returns null the runnable returns without reposting, so the
            // one-minute chain ends there.
            if (getActivity() == null) return;

            StellarSettingsService.enqueueWork(ShareActivity.this, new Intent(ShareActivity.this.getActivity(), StellarSettingsService.class));
            // Reposts itself, so the service work is enqueued every 60000 ms until onDestroy
            // removes this callback.
            handler.postDelayed(this, PERIODIC_SERVICE_PERIOD);
        }
    };

    public BroadcastReceiver newCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (getActivity() == null) return;

            updateBadgeCounts();
        }
    };

    private boolean broadcastRegistered = false;

    private boolean isBusy = false;

    private View headerView2;

    public BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (getActivity() == null) return;

            refreshData();
        }
    };

    NotifyActionReceiver connectivityReceiver;
    NotificationDeleteReceiver notificationDeleteReceiver;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

        // handleBack gets the first chance; returning true consumes the press.
        if (handleBack()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        int currentTab = AppPreferences.getActiveTab(this);

        boolean shouldCallR = false;
        boolean select;

        if ((v.getId() == R.id.tab_home_wrapper)) {

            select = currentTab == R.id.TAB_HOME;

            if (select) {
                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME");

                // Only positions 1, 12, 4, 13 and 2 add a section flag; any other position gets
                // REFRESH_HOME alone.
                int homePagerPos = AppPreferences.getBundleU().getInt("EXTRA_HOME_SECTION_POSITION", HomePagerFragment.defaultPosition(getApplicationContext()));

                if (homePagerPos == 1) {
                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
                } else if (homePagerPos == 12) {
                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
                } else if (homePagerPos == 4) {
                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
                } else if (homePagerPos == 13) {
                    RefreshFlags.markRefresh(getActivity(), PopularFragment.TAG);
                } else if (homePagerPos == 2) {
                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_STATS",
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS");
                }
            }

            currentTab = R.id.TAB_HOME;
            shouldCallR = true;
        } else if (v.getId() == R.id.tab_contacts_wrapper) {

            // shouldCallR first records whether People was already the active tab and is then
            // forced true, so the tab always navigates.
            if (currentTab == R.id.TAB_PEOPLE) {
                shouldCallR = true;
            }

            // The section flags below are set only when People was already active; switching in
            // from another tab skips them.
            int sectionPos = AppPreferences.getBundleP().getInt("peoplePagerSectionPos", PeoplePagerFragment.getDefaultSectionPos());

            if (shouldCallR) {
                if (sectionPos == PeoplePagerFragment.getRequestCodeLow()) {
                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS");
                } else if (sectionPos == PeoplePagerFragment.getCompactSectionPos()) {
                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS");
                } else if (sectionPos == PeoplePagerFragment.getRequestCodeHigh()) {
                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                } else if (sectionPos == PeoplePagerFragment.getExpandedSectionPos()) {
                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");
                }
            }

            // Marked on every People tap, whether or not the tab was already active.
            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");

            select = shouldCallR;
            currentTab = R.id.TAB_PEOPLE;
            shouldCallR = true;
        } else if (v.getId() == R.id.tab_camera_wrapper) {

            // currentTab is left unchanged here, so the previous tab is saved again and no
            // navigation happens; with no selected team the tap does nothing else.
            FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getActivity());

            if (selectedTeam != null) {
                markPendingRefresh();
                // Cached under the same id that is passed as the extra, before the activity is
                // started with request code 97.
                R360Application.putCached("team_" + selectedTeam.getAvailebleId(), selectedTeam);
                Intent intent = new Intent(getBaseContext(), CenterDashboardDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", selectedTeam.getAvailebleId());
                startActivityForResult(intent, 97);
            }
            select = false;
        } else if (v.getId() ==(R.id.tab_feed_wrapper)) {

            select = currentTab == R.id.TAB_PREDICTIONS;

            int sectionPos = AppPreferences.getBundleU().getInt(PredictionsPagerFragment.TAG + "_section", PredictionsPagerFragment.getDefaultSection());

            if (select) {

                // The key ends in the section position, for example section 2 gives
                // "...REFRESH_PREDICTIONS_TAB_2".
                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_" + sectionPos);

            }

            currentTab = R.id.TAB_PREDICTIONS;
            shouldCallR = true;
        } else if ((v.getId() == R.id.tab_settings_wrapper)) {

            if (currentTab == R.id.TAB_PROFILE) {
                shouldCallR = true;
            }

            if (shouldCallR) {
                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
            }

            select = shouldCallR;
            currentTab = R.id.TAB_PROFILE;
            shouldCallR = true;
        } else {
            select = false;
        }

        // Saved before navigateTo runs, so the stored tab already reflects this tap.
        AppPreferences.saveActiveTab(currentTab, this);

        // select is true only when the tapped tab was already the active one.
        if (shouldCallR) navigateTo(null, null, select);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both receivers exist before super.onCreate and ActivityStatus.init run, so base-class
        // setup never sees them as null.
        connectivityReceiver = new NotifyActionReceiver();
        notificationDeleteReceiver = new NotificationDeleteReceiver();

        ActivityStatus.init();

        super.onCreate(savedInstanceState);

        setBackEnabled(false);

        callbackManager = b0.b_2.a();

        accessTokenTracker = new y() {
            @Override
            protected void d(AccessToken oldAccessToken, AccessToken newAccessToken) {

                // The token is stored only when it is non-null, both checks return false and m()
                // is non-null; otherwise the previously stored value stays.
                if (newAccessToken != null && !newAccessToken.p() && !newAccessToken.q() && newAccessToken.m() != null) {
                    PrefsHelper.PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken",
                            newAccessToken.m(), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs",
                            ShareActivity.this.getActivity());
                }
            }
        };

        AccessToken saveToken = AccessToken.d();

        // The same rule applied to the token present when the activity is created.
        if (saveToken != null && !saveToken.p() && !saveToken.q() && saveToken.m() != null) {
            PrefsHelper.PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken",
                    saveToken.m(), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
        }

        // Created once; a tracker already set is kept.
        if (analyticsTracker == null) {
            analyticsTracker = d.c.a.e.a.a.c_2.a(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getInflater().inflate(R.menu.main_menu, menu);

        this.menuItemAdd = menu.findItem(R.id.MenuItemAdd);
        this.menuItemPost = menu.findItem(R.id.MenuItemPost);
        this.menuItemSearch = menu.findItem(R.id.MenuItemSearch);
        this.menuItemQrCode = menu.findItem(R.id.MenuItemQRCode);
        this.menuItemNotifications = menu.findItem(R.id.MainMenuItemNotifications);
        this.menuItemPlus = menu.findItem(R.id.MenuItemPlus);

        int color = AppPreferences.getTeamDominantColor(AppPreferences.getSelectedTeam(getActivity()), getActivity());
        // A colour of 0 falls back to the fixed opaque ARGB value 0xFF779EB3.
        tintToolbarMenu(color == 0 ? 0xFF779EB3 : color);

        return true;
    }

    @Override
    public void onDestroy() {

        // Stops the one-minute service loop so it does not outlive the activity.
        if (handler != null) {
            handler.removeCallbacks(periodicServiceRunnable);
        }

        R360Application.clearCache();

        com.facebook.b1.b.a.c_2.a().a();

        // An exception on an earlier unregister skips the later ones, but broadcastRegistered is
        // cleared in every case.
        try {
            c.r.a.a.b(this).e(localReceiver);
            c.r.a.a.b(this).e(newCountReceiver);
            c.r.a.a.b(this).e(dataReceiver);
        } catch (Exception e) {
            Logger.logWarning(TAG74, "ERROR", e);
        } finally {
            broadcastRegistered = false;
        }

        super.onDestroy();
        accessTokenTracker.f();

        // An exception from the first unregister skips the second; isBusy is cleared either way.
        try {
            unregisterReceiver(connectivityReceiver);
            unregisterReceiver(notificationDeleteReceiver);
        } catch (Exception e) {
            // Ignored.
        } finally {
            isBusy = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is routed through onBackPressed and reported as handled, so handleBack applies to
        // the key event too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

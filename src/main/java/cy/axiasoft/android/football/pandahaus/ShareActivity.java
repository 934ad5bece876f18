/*
 * Runs the app's main tabbed screen. The active tab id lives in AppPreferences, and nearly every
 * path (tab clicks, notification intents, activity results, filter changes) saves a tab and then
 * calls navigateTo, which shows that tab's fragment. Section reloads are requested by marking
 * RefreshFlags keys. Background work is handed to task objects and services, and many of their
 * callbacks check getActivity() before touching views. onActivityResult dispatches by request
 * code, linking each launch here to its handling: 58 for the primary-team picker, 62 for the bonus
 * and link-code screens, and 46, 80 and 82 for the post composer.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.facebook.AccessTokenTracker;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.HubEnsureTask;
import cy.axiasoft.android.football.pandahaus.tasks.LeagueTeamsTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAssetJsonTask;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks.TimezoneLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.UpdateTeamFollowTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.service.NotificationDeleteReceiver;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.fragment.HomePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PopularFragment;
import cy.axiasoft.android.r360.core.listener.JsonListener;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import android.provider.ContactsContract;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.IdHistory;
import cy.axiasoft.android.football.pandahaus.view.BaseHausFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.LiveDataPagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PredictionsPagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.model.Member;
import java.util.ArrayList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.WalletRequirementsTask2;
import cy.axiasoft.android.football.pandahaus.util.AppSession;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.BigAlertDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Payment;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import android.graphics.Color;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.tasks.SaveFilesTask;
import cy.axiasoft.android.football.pandahaus.tasks.TeamCountLoader;
import cy.axiasoft.android.football.pandahaus.tasks.TimeZoneSyncTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.DriveFileFilter;
import cy.axiasoft.android.football.pandahaus.util.NoOp;
import cy.axiasoft.android.football.pandahaus.util.NotificationHelper;
import cy.axiasoft.android.football.pandahaus.service.StartupTasksService;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.view.fragment.HomePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.LiveDataPagerFragment;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.JoinPolicy;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Reminder;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDetailsAdapter;
import cy.axiasoft.android.football.pandahaus.tasks.TeamFetchTask;
import cy.axiasoft.android.football.pandahaus.view.CountBadgeDrawable;
import java.util.Date;
import android.app.NotificationManager;
import android.os.Bundle;
import cy.axiasoft.android.football.pandahaus.tasks.FeedPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarkEventsReadTask;
import cy.axiasoft.android.football.pandahaus.tasks.SelectedTeamTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.ForumCategory;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import android.content.res.ColorStateList;
import android.os.Build;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.tasks.AuthTokenTask;
import cy.axiasoft.android.football.pandahaus.tasks.TeamRedirectTask;
import cy.axiasoft.android.football.pandahaus.tasks.PointsSettingsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadViewTask;
import cy.axiasoft.android.football.pandahaus.service.CoreAppUpdateService;
import cy.axiasoft.android.football.pandahaus.service.DominantColorService;
import cy.axiasoft.android.football.pandahaus.service.GetActiveTeamNotificationsService;
import cy.axiasoft.android.football.pandahaus.view.fragment.FixturesByDateLeagueFragment;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.util.Log;
import com.facebook.CallbackManager;
import com.google.android.gms.vision.barcode.Barcode;
import cy.axiasoft.android.football.pandahaus.ptgame.PtsStart;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.ActiveGameTask;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteAccountTask;
import cy.axiasoft.android.football.pandahaus.tasks.EmailFileShareTask;
import cy.axiasoft.android.football.pandahaus.tasks.FileShareTask;
import cy.axiasoft.android.football.pandahaus.tasks.JoinGroupTask;
import cy.axiasoft.android.football.pandahaus.tasks.LogoutTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarkAllReadTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.WalletLoadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;
import cy.axiasoft.android.r360.core.model.Invitation;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.SyncConfig;
import cy.axiasoft.android.r360.core.stellar.ResultCode;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import ext.lib.android.ui.ViewBinder;
import ext.lib.android.update.core.client.UpdateManager;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Menu;
import com.facebook.AccessToken;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.r360.core.model.Notification3.NotificationType;
import android.os.Environment;
import android.provider.MediaStore;
import cy.axiasoft.android.football.pandahaus.filedialog.FileDialog;
import cy.axiasoft.android.football.pandahaus.options.ActionMenuSelection;
import cy.axiasoft.android.football.pandahaus.options.QuickActionGridPopup;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener.GrantedListener;
import cy.axiasoft.android.football.pandahaus.tasks.AssetSyncTask;
import cy.axiasoft.android.football.pandahaus.tasks.FeaturedTeamTask;
import cy.axiasoft.android.football.pandahaus.tasks.InvitationCodeTask;
import cy.axiasoft.android.football.pandahaus.tasks2.DailyLeaderboardTask;
import cy.axiasoft.android.football.pandahaus.view.DailyWinnerDialog;
import cy.axiasoft.android.football.pandahaus.view.RecordAudioDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.futbol.DailyLeaderboardWinner;
import cy.axiasoft.android.r360.corebarcode.barcode.BarcodeCaptureActivity;
import java.io.IOException;
import java.util.Calendar;
import android.content.IntentFilter;
import cy.axiasoft.android.football.pandahaus.event.UnitHolder;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.view.UploadDialogFragment;
import java.io.File;

/**
 * Main tabbed screen. It swaps the tab fragments into R.id.fragment_container and builds the team
 * list in the navigation drawer. It can also go on to open a chat room or a conversation with a
 * member.
 * <p>
 * Main tabbed screen: adjusts the action menu and drawer to the active tab, keeps the badges in
 * step with stored counts, and runs the primary-team, wallet and repost-camera flows.
 * <p>
 * Handles intents re-delivered to this running activity: a tapped transaction notification,
 * another notification event, or a referral link carrying a name and a code.
 * <p>
 * Main tabbed screen. It routes toolbar actions according to the active tab, and on resume it
 * starts user, team, asset and notification tasks, throttled to one full reload per 10 seconds.
 */
public class ShareActivity extends SessionActivity implements LoadListener, StarToggleTask.StarListener, View.OnClickListener, Serializable, OnItemRangeListener {
    /**
     * Logging tag and the value getScreenName returns; it holds the simple class name,
     * "ShareActivity".
     */
    public static final String TAG = ShareActivity.class.getSimpleName();

    /**
     * True while the next onResume may enqueue the startup services and look for a daily winner.
     * setupViews sets it. onActivityResult clears it for every result except a non-OK code 88. The
     * onResume that finds it false only sets it back to true, so returning from another screen
     * skips that work once.
     */
    boolean activityResultHandled = false;
    /**
     * Keeps startAppUpdate from launching a second in-app update flow. It stays true after a
     * launch, even when the launch throws. Only a non-OK result for request code 88,
     * resumeUpdateInProgress or startUpdateFlow clears it.
     */
    boolean updateFlowStarted = false;
    /**
     * Built in afterCreate on the drawer layout. showProgress, updateProgress,
     * dismissSnackProgressBar and registerSnackProgressBar dereference it, so they may only run
     * after afterCreate.
     */
    private SnackProgressBarManager snackProgressBar;
    /**
     * Assigned by initConsent only when one of the two consent preferences is on. loadConsentForm
     * reads its consent status, so loadConsentForm depends on initConsent having assigned it
     * first.
     */
    private com.google.android.ump.ConsentInformation consentInformation;
    /**
     * Holds the consent form most recently delivered to loadConsentForm's success listener.
     */
    private com.google.android.ump.ConsentForm adHelper;

    /**
     * Receives the POST_REQUEST_UPDATES local broadcast; it is registered in onResumeFragments and
     * unregistered in onDestroy. It hands the pending PostDraft carried in the extras to the
     * current tab fragment, after tagging it with the broadcast's "what" extra as its group name.
     */
    public BroadcastReceiver pendingItemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (getActivity() == null) {
                return;
            }
            if (intent.getExtras() != null) {
                // When "what" is absent, the draft gets a null group name.
                final String type = intent.getExtras().getString("what");
                if(intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM")) {
                    final PostDraft item = (PostDraft) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM");
                    // Only the fragment of the active tab is offered the draft. When that fragment
                    // is missing or is not a ListingView, the draft is dropped.
                    final Fragment fragment = getCurrentTabFragment();
                    if(fragment!=null && fragment instanceof ListingView) {
                        item.setGroupName(type);
                        ((ListingView)fragment).showContact(item);
                    }
                }
            }
        }
    };

    /**
     * The drawer's team list container, bound in setupViews. refreshTeamNavigation clears and
     * refills it, so that method must not run before setupViews binds it.
     */
    private LinearLayoutCompat contentLayout;
    /**
     * Non-null while a refreshData team load is running. Both callbacks reset it, so refreshData
     * runs at most one LeagueTeamsTask at a time, and a call during a running load does not queue
     * another.
     */
    private LeagueTeamsTask teamsLoadTask;
    LeaguesLoadTask leaguesLoadTask;

    /**
     * Full reload used by onNetworkStateChanged. It starts the countries asset load and a leagues
     * load and runs refreshData at once. After 3000 ms it loads time zones and, when needed, makes
     * sure a hub group exists.
     */
    private void forceRefreshOnStart(final boolean andClearCache, final boolean cacheOnly) {
        (new LoadAssetJsonTask(getActivity(), "countries.json", true)).start();
        (new LeaguesLoadTask(getActivity(), false, new LeaguesLoadTask.LeaguesCallback() {

            // The callback ignores all three lists; nothing here reads the loaded leagues.
            @Override public void onLeaguesLoaded(List<FutbolLeague> leagues, List<FutbolLeague> competitions, List<FutbolLeague> calendarLeagues) {

            }
        })).start();
        // andClearCache becomes refreshData's refreshTeams argument, and cacheOnly becomes its
        // refreshPfs argument.
        refreshData(andClearCache, cacheOnly);
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override public void run() {
                if (getActivity() == null) return;
                (new TimezoneLoadTask(getActivity())).start();
                // A hub group is ensured when none is stored or the stored one has a null join
                // code. With both present, no HubEnsureTask starts.
                if (AppPreferences.getHubGroup(getActivity()) == null || AppPreferences.getHubGroup(getActivity()).getJoinCode() == null) {
                    (new HubEnsureTask(getActivity(), null)).start();
                }
            }
        }, 3000L);
    }

    /**
     * A new session begins once the user is ready: every screen loads afresh for this user, not
     * from the refresh flags the last session left.
     */
    @Override
    protected void onUserReady() {
        markAllRefresh();
    }

    /**
     * Marks fifteen refresh keys at once: every people section, the profile card, each home
     * section including the key PopularFragment.TAG, the forums, featured and activity-feed lists,
     * and the RDRIVE list. The live-data, predictions, stats and NFT keys are left out, so those
     * sections keep whatever refresh state they had.
     */
    private void markAllRefresh() {
        RefreshFlags.markRefresh(getActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_RDRIVE",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                PopularFragment.TAG,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_FORUMS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_FEATURED",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ACTIVITY_FEED");
    }

    /**
     * Updates the toolbar for the home section; neither argument is read. Outside the home tab's
     * section at position 12 it sets the tab title. Inside that section it sets the title while
     * startupPending is true, and the dropdown icon otherwise.
     */
    private void handleTeamsLoaded(final List<FutbolBaseTeam> teams, final boolean forceLoad) {
        if (!isHomeSectionActive()) {
            // reloadTeams is false here. updateTabTitle only calls back into handleTeamsLoaded
            // when reloadTeams is true, so the two methods cannot keep calling each other.
            updateTabTitle(null, false);
            return;
        }
        if (startupPending) {
            updateTabTitle(null, false);
        } else  {
            setToolbarDropdownIcon(R.drawable.ic_toolbar_dropdown, true);
        }
    }

    /**
     * True only when the stored active tab is home and the stored home pager position is 12, the
     * position onClick maps to REFRESH_HOME_PENTHAUS. HomePagerFragment.defaultPosition supplies
     * the position when none is stored.
     */
    private boolean isHomeSectionActive() {
        final int tab = AppPreferences.getActiveTab(getApplicationContext());
        final int homeSection = AppPreferences.getBundleU().getInt("EXTRA_HOME_SECTION_POSITION", HomePagerFragment.defaultPosition(getApplicationContext()));
        return tab == R.id.TAB_HOME && homeSection == 12;
    }

    /**
     * Starts true. handleTeamsLoaded and onTitleClicked both branch on it.
     */
    private boolean startupPending = true;
    /**
     * Formats yesterday's date as day.month.year for the "dailyWinner_" preference key that
     * onResume builds.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    View anchorView = null;
    /**
     * Receives the FETCH_TEAMS_RECEIVER local broadcast, registered in onResumeFragments, and
     * rebuilds the drawer team list from the stored teams.
     */
    public BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override public void onReceive(final Context context, final Intent intent) {
            if (getActivity() == null) {
                return;
            }
            refreshTeamNavigation();
        }
    };

    /**
     * Set by markPendingRefresh and by any OK result for request code 39. The next onResume
     * consumes it: it stamps lastPauseTime with the current time, clears the flag, maybe schedules
     * the home showcase and returns before reloading the user. isSearchEnabled also returns this
     * flag.
     */
    boolean accountActionPending = false;
    /**
     * Created in onCreate, registered in onStart for the NotifyServiceAction_RSuiteActivity
     * action, and unregistered in onDestroy.
     */
    NotifyActionReceiver connectivityReceiver;
    /**
     * Cleared in setupViews. The runnable that onResume posts sets it on the first resume; on each
     * later resume that runnable starts the leagues loader and the team-notification refresh
     * instead.
     */
    boolean firstResumeDone = false;
    int tabIndex = 0;

    /**
     * Set false when the team picker is opened and true once a primary team exists.
     * Set after the code-62 result, whether or not it succeeded.
     */
    boolean handlingNotification = false;

    /**
     * Runs after a profile save. It reloads the current user and stops if the user is null. When a
     * base currency exists, it offers wallet creation in a dialog whose confirm opens the wallet;
     * confirm and cancel both then store showWallet as the home showcase flag and schedule the
     * showcase if it is due. Without a base currency, those two showcase steps run at once.
     * Dismissing the dialog does nothing.
     */
    private void handleProfileSaved(final ContactInfo user, final boolean showWallet) {
        AppPreferences.updateCurrentUser(getActivity());
        if (user == null) {
            return;
        }
        if (CurrencyRates.hasBaseCurrency()) {
            final String avatarUrl = user.getThumbnailUrl();
            final String heading = getResources()
                    .getString(R.string.person_code_success)
                    .replace("{name}", user.buildName(true));
            final String topup = getResources()
                    .getString(R.string.register_create_your_wallet_message);
            // The base currency code is parsed as a decimal, rounded half-up to two places and
            // stripped of trailing zeros: "12.345" gives 12.35 and "5.10" gives 5.1. new
            // BigDecimal throws NumberFormatException for text that is not a number.
            final BigDecimal crypto = new BigDecimal(CurrencyRates.getBaseCurrencyCode())
                    .setScale(2, RoundingMode.HALF_UP)
                    .stripTrailingZeros();
            // The message fills {crypto}, {cryptoAmount} and {points}. The points come from the
            // REGISTER_FOLLOW_CODE_PTS preference, with "5000" passed to readPrefString as the
            // default.
            final ConfirmDeleteDialogFragment2 walletDialog = ConfirmDeleteDialogFragment2.newInstanceWithThumb(
                            heading,
                            topup.replace("{crypto}", "TFC")
                                    .replace("{cryptoAmount}", crypto.toPlainString())
                                    .replace("{points}", AppPreferences.readPrefString(getActivity(), "REGISTER_FOLLOW_CODE_PTS", "5000")),
                            R.string.create_your_wallet,
                            R.string.button_no_thanks,
                            R.drawable.ic_v_tfc,
                            avatarUrl);
            walletDialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {

                // The wallet flow starts before the showcase flag is stored, so any showcase is
                // scheduled after the wallet screens have been launched.
                @Override public void onConfirm() {
                    openWallet();
                    AppPreferences.saveShowShowcase(showWallet, R.id.TAB_HOME, getActivity());
                    if (AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                        scheduleShowcase(R.id.TAB_HOME);
                    }
                }

                @Override public void onCancel() {
                    AppPreferences.saveShowShowcase(showWallet, R.id.TAB_HOME, getActivity());
                    if (AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                        scheduleShowcase(R.id.TAB_HOME);
                    }
                }

                @Override public void onDismiss() {
                }
            });
            walletDialog.showDialog(getSupportFragmentManager());
        } else {
            AppPreferences.saveShowShowcase(showWallet, R.id.TAB_HOME, getActivity());
            if (AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                scheduleShowcase(R.id.TAB_HOME);
            }
        }
    }

    /**
     * Both flags are ignored; the call reduces to refreshDrawerItems.
     */
    private void refreshContent(final boolean andClearCache, final boolean andRebuildAdapters) {
        refreshDrawerItems();
    }

    /**
     * True from the first onStart, which registers the two global receivers, until onDestroy.
     * onStart registers only while it is false, and isTitleClickAllowed returns its negation.
     */
    private boolean isBusy = false;
    /**
     * Delegates to loadTeam with refresh true. A null team makes loadTeam fall back to the stored
     * selection.
     */
    private void selectTeam(final FutbolBaseTeam selectedTeam) {
        loadTeam(selectedTeam, true);
    }

    /**
     * Non-null while loadTeam's fallback team-list load runs. A second loadTeam with no team
     * available returns at once instead of starting another load.
     */
    LeagueTeamsTask pendingTeamsTask;
    /**
     * Applies a team to the home screen. changed records whether the caller passed a team;
     * otherwise the stored selected team is used. When neither exists, the teams list is loaded
     * once, and applyTeam runs afterwards with d as it was captured before the load.
     */
    private void loadTeam(final FutbolBaseTeam t, final boolean refresh) {
        final boolean changed = t!= null;
        final FutbolBaseTeam d = (t!= null ? t : AppPreferences.getSelectedTeam(getActivity()));
        if (d == null) {
            if (pendingTeamsTask != null) {
                return;
            }
            pendingTeamsTask = (new LeagueTeamsTask(getActivity(), new LeagueTeamsTask.TeamsListener() {

                @Override public void onFailure() {
                    pendingTeamsTask = null;
                }

                // Exceptions from applyTeam are swallowed here. finally clears the guard so the
                // next loadTeam can try again; onFailure clears it too.
                @Override public void onLoaded(final Pair<Boolean, List<FutbolBaseTeam>> result, final int action) {
                    try {
                        applyTeam(d, true, false, changed, true);
                    } catch (Exception e) {
                    } finally {
                        pendingTeamsTask = null;
                    }
                }
            }));
            pendingTeamsTask.execute(new Integer[]{1});
        } else {
            applyTeam(d, true, refresh, changed, true);
        }
    }

    /**
     * Pushes a team into the tab icons, the home pager and the menu, then fetches the team's
     * football details when they are missing. With loadHome true, the icons are redrawn, the
     * dominant color is extracted only for a non-null t, and HomePagerFragment receives the team
     * with the silent flag. With loadHome false, only the icons are reset without color
     * extraction.
     */
    private void applyTeam(final FutbolBaseTeam t, final boolean loadHome, final boolean refresh, final boolean changed, final boolean silent) {
        if (loadHome) {
            updateTabIcons(t!=null);
            final Fragment f = getSupportFragmentManager().findFragmentByTag(HomePagerFragment.TAG);
            if (f!=null && f instanceof HomePagerFragment) {
                ((HomePagerFragment)f).setTeam(silent, t);
            }
        } else {
            updateTabIcons(false);
        }
        invalidateOptionsMenu();
        // The detail fetch happens only for a home load of a team that has an external id and no
        // FutbolTeam yet. The result is stored on the team object itself; nothing is redrawn here.
        if (loadHome && t != null && t.getExternalId() != null && t.getFutbolTeam() == null) {

            // For external id 42, the route is "core/team/42?includeImageContent=false".
            final String route = "core/team/" + t.getExternalId() + "?includeImageContent=false";
            R360Application.getHawkAsync(route, new JsonListener() {

                @Override public void onJson(final JSONObject teamObject) {
                    // A parse failure is only printed, leaving the team without details. Only a
                    // null response falls back to the quiet TeamLoadTask, which sets the details
                    // when it loads a non-null team.
                    if (teamObject != null) {
                        try {
                            final FutbolTeam aTeam = FutbolEntityFactory.createFutbolTeam(teamObject);
                            t.setFutbolTeam(aTeam);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        final cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask task = new cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask(getActivity(), t.getExternalId(), new cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask.TeamCallback() {

                            @Override public void onTeamLoaded(final FutbolTeam fullTeam) {
                                if (fullTeam != null) {
                                    t.setFutbolTeam(fullTeam);
                                }
                            }
                        });
                        task.setQuiet(true);
                        task.start();
                    }
                }
            });
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it posts to
     * the main thread's looper. periodicServiceRunnable, stellarSettingsRunnable and
     * scheduleRefresh use it, and onDestroy removes periodicServiceRunnable from it.
     */
    private Handler handler = new Handler();
    /**
     * Starts an AssetSyncTask and reposts itself 60 seconds later, so once started it repeats
     * every minute. scheduleRefresh removes any pending copy before posting a new one 1 second
     * out, which keeps a single chain across resumes. onDestroy removes it.
     */
    private Runnable periodicServiceRunnable = new Runnable() {
        @Override public void run() {
            if (getActivity() == null) return;
            new AssetSyncTask(getActivity()).start();
            handler.postDelayed(this, 60000L);
        }
    };
    /**
     * Receives the NEW_COUNT_UPDATE_RECEIVER local broadcast and redraws the tab and toolbar
     * badges from the stored counts.
     */
    public BroadcastReceiver newCountReceiver = new BroadcastReceiver() {
        @Override public void onReceive(final Context context, final Intent intent) {
            if (getActivity() == null) return;
            updateBadgeCounts();
        }
    };
    private UpdateTeamFollowTask followTask = null;

    /**
     * Opens the requests screen with request code 68. An OK result for 68 enqueues the startup
     * tasks again.
     */
    private void openRequests() {
        startActivityForResult(new Intent(this, RequestsActivity.class), 68);
        overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
    }

    /**
     * Selects the team a room points at and may open that room. The id of the room's last message
     * is remembered, the message is cleared, and attachTeamToRoom gets the room to fill it in
     * again. If that succeeds, or a team can be loaded by the remembered id, the team is selected
     * through onItemRangeChanged. The conversation also opens unless the stored
     * "selectedTeamForumType" is Team_News. With neither, nothing happens.
     */
    private void handleTeamSelected(final Room room) {
        if (room == null) {
            return;
        }
        Long toRemove = null;
        if (room.getLastMessage() != null) {
            toRemove = room.getLastMessage().getId();
        }
        // Clearing first means the check below sees only what attachTeamToRoom set, not the
        // earlier message.
        room.setLastMessage(null);
        AppPreferences.attachTeamToRoom(getActivity(), room);
        if (room.getLastMessage() != null) {
            final String teamKey = PrefsStore.getStringWithContext("selectedTeamForumType", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
            if (!ForumCategory.Team_News.toString()
                    .equals(teamKey)) {
                onItemRangeChanged(new Post(room.getLastMessage()), 0, 0);
                openRoom(room, false);
            } else {
                // In the news branch the last message is cast to FutbolBaseTeam, so there it must
                // be a team. preferDbdata false makes the following applyTeam pass silent false to
                // the home pager.
                final FutbolBaseTeam b = (FutbolBaseTeam) room.getLastMessage();
                b.setPreferDbdata(false);
                onItemRangeChanged(new Post(b), 0, 0);
            }
        } else {
            // Reached when attachTeamToRoom set no message. The old id, if there was one, is
            // loaded as a team with progress shown.
            if (toRemove != null) {
                final TeamLoadTask2 task = new TeamLoadTask2(getActivity(), toRemove, new TeamLoadTask2.TeamCallback() {

                    @Override public void onTeamLoaded(final FutbolBaseTeam b) {
                        if (b != null) {
                            final String teamKey = PrefsStore.getStringWithContext("selectedTeamForumType", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
                            if (!ForumCategory.Team_News.toString()
                                    .equals(teamKey)) {
                                onItemRangeChanged(new Post(b), 0, 0);
                                openRoom(room, false);
                            } else {
                                b.setPreferDbdata(false);
                                onItemRangeChanged(new Post(b), 0, 0);
                            }
                        }
                    }
                });
                task.setSilent(false);
                task.start();
            }
        }

    }

    private long lastBack = 0L;
    /**
     * Guards the three local receiver registrations in onResumeFragments. It is set only after all
     * three succeed and is reset in onDestroy.
     */
    private boolean broadcastRegistered = false;
    /**
     * Facebook SDK callback manager created in onCreate. onActivityResult forwards it every OK
     * result.
     */
    private CallbackManager callbackManager;
    /**
     * When non-null, showAdThenTournaments shows this interstitial before the tournaments screen.
     * It is nulled once the ad has shown or failed to show.
     */
    private InterstitialAd interstitialAd = null;

    MenuItem searchItem;
    MenuItem addItem;
    MenuItem qrItem;
    MenuItem postItem;
    MenuItem moreItem;
    MenuItem notificationItem;
    ImageView imageView;
    View bottomContainer;
    /**
     * Bound in afterCreate. refreshMenuForTab and closeDrawers dereference it, so both need
     * afterCreate to have run.
     */
    DrawerLayout drawerLayout;
	/**
	 * Built in afterCreate. refreshMenuForTab toggles its indicator and posts syncState through
	 * it.
	 */
	private ActionBarDrawerToggle actionBarToggle;
    /**
     * Created in onCreate, registered in onStart for the service ACTION broadcast, and
     * unregistered in onDestroy.
     */
    NotificationDeleteReceiver notificationDeleteReceiver;
    private View headerView;
    private View contactsHeaderView;
    /**
     * Created in onCreate to store each new valid access token; stopped in onDestroy.
     */
    AccessTokenTracker accessTokenTracker;

    /**
     * Applies ad consent switches stored as the strings "euAdConsentReset" and "euAdConsentShow".
     * Boolean.parseBoolean returns true only for "true" in any letter case and never throws, so a
     * missing or odd value counts as false. Reset clears the stored consent state. Show requests a
     * consent update and loads the form when one is available; a failed update is ignored.
     */
    public void initConsent() {
        final boolean euAdConsentReset = Boolean.parseBoolean(AppPreferences.readPrefString(getActivity(), "euAdConsentReset", "false"));
        final boolean euAdConsentShow = Boolean.parseBoolean(AppPreferences.readPrefString(getActivity(), "euAdConsentShow", "false"));
        // With both switches off, consentInformation stays unassigned.
        if (euAdConsentReset || euAdConsentShow) {
            final com.google.android.ump.ConsentRequestParameters params = new com.google.android.ump.ConsentRequestParameters.Builder().build();
            consentInformation = com.google.android.ump.UserMessagingPlatform.getConsentInformation(this);
            if (consentInformation == null) return;
            // Reset runs before the update request, so with both switches on the form is requested
            // against a cleared consent state.
            if (euAdConsentReset) {
                consentInformation.reset();
            }
            if (euAdConsentShow) {
                consentInformation.requestConsentInfoUpdate(this, params, new com.google.android.ump.ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override public void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                            loadConsentForm();
                        }
                    }
                }, new com.google.android.ump.ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override public void onConsentInfoUpdateFailure(final com.google.android.ump.FormError error) {

                    }
                });
            }
        }
    }

    /**
     * Launches an immediate in-app update with request code 88. The flag is set before launching,
     * so a repeated call returns early. When launching throws, the message is toasted and the flag
     * stays set.
     */
    private void startAppUpdate(final com.google.android.play.core.appupdate.AppUpdateInfo updateInfo) {
        if (updateFlowStarted) return;
        try {
            updateFlowStarted = true;
            appUpdateManager.startUpdateFlowForResult(updateInfo, com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE, this, 88);
        } catch (IntentSender.SendIntentException e) {
            ToastUtil.showShortText(getActivity(), e.getMessage());
        }
    }

    /**
     * Created in onCreate if still null. checkForAppUpdate(false) and onResume use it.
     */
    com.google.android.play.core.appupdate.AppUpdateManager appUpdateManager = null;
    /**
     * The bottom bar (id_btmbar) that setBannerVisible hides or shows.
     */
    private View bannerView;
    private View secondaryView;
    private View footerView;
    private View overlayView;
    private ImageView headerIcon;
    private ImageView headerIcon2;
    private ImageView bannerIcon;
    private ImageView secondaryIcon;
    private ImageView footerIcon;
    private ImageView overlayIcon;
    private View extraView;
    private ImageView extraIcon;
    private View loadingView;
    MenuItem menuItem;
    ImageView iconView;
    private ImageView logoImage;


    /**
     * Shows the contact options menu. "newContact" opens the system contact picker with request
     * code 21. "importContacts" asks first and, on confirm, opens the library file picker limited
     * to the "VCF" extension with code 32; the secondary and cancel choices do nothing. Codes 21
     * and 32 have no case of their own in onActivityResult, so their results reach the default
     * branch.
     */
    private void showContactOptions() {
        ActionMenus.contactOptionsMenu(this, new QuickOptionsDialogFragment.ItemClickListener() {
            @Override
            public void onItemClick(QuickAction quickAction) {
                if (quickAction != null && quickAction.getKey() != null) {
                    if ("newContact".equals(quickAction.getKey())) {
                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(contactPickerIntent, 21);
                    } else if ("importContacts".equals(quickAction.getKey())) {
                        ConfirmDeleteDialogFragment cancelFeedDialog = ConfirmDeleteDialogFragment.newInstanceWithSecondAction(
                                R.string.people_import_contacts, R.string.people_import_contacts_message,
                                R.string.people_import_contacts_option_rdrive, R.string.people_import_contacts_option_create, R.string.button_cancel);
                        cancelFeedDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(getBaseContext(), SelectFileFromLibraryActivity.class);

                                ArrayList<String> allowedFileExtensions = new ArrayList<>();
                                allowedFileExtensions.add("VCF");
                                intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.extensions.list", allowedFileExtensions);
                                startActivityForResult(intent, 32);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSecondaryConfirm() {

                            }
                        });
                        cancelFeedDialog.showDialog(getSupportFragmentManager());
                    }
                }
            }
        }).showDialog(getSupportFragmentManager());
    }

    /**
     * Posts the chat showcase 500 ms later unless a view with id showcase is already on screen, so
     * two showcases never stack. The argument does not change the delay.
     */
    private void scheduleShowcase(int delaySeconds) {
        if (findViewById(R.id.showcase) == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ChatShowcase(this), 500L);
        }
    }


    /**
     * Clears the stored home showcase flag, then posts the panda-button showcase with no delay. As
     * elsewhere, it posts only when no showcase view is present.
     */
    final void showHomeTab() {
        View view = findViewById(R.id.showcase);
        AppPreferences.saveShowShowcase(false, R.id.TAB_HOME, getActivity());
        if (view == null) {
            Handler handler = new Handler();
            Runnable cmd_showcase = new PandaButtonShowcase(this);
            handler.post(cmd_showcase);
        }
    }

    /**
     * Posts the predictions showcase with no delay when no showcase view is present. Unlike
     * showHomeTab, it leaves the stored flag alone.
     */
    final void postShowcase() {
        View view = findViewById(R.id.showcase);
        if (view == null) {
            Handler handler = new Handler();
            Runnable cmd_showcase = new PredictionsShowcase(this);
            handler.post(cmd_showcase);
        }
    }

    /**
     * Appends the drawer row that opens the team picker for additional, non-primary teams with
     * request code 57. An OK result for 57 resets the home section and reselects it.
     */
    private void addFollowMoreItem(LinearLayoutCompat wrapper) {
        View teamItem = View.inflate(getActivity(), R.layout.team_navigation_item, null);
        ImageView logo = (ImageView) teamItem.findViewById(R.id.image);
        TextView name = (TextView) teamItem.findViewById(R.id.name);

        logo.setBackgroundResource(R.drawable.round_offwhite);
        logo.setImageResource(R.drawable.ic_v_plus_slim_lgrey);

        name.setTextColor(0xff7e7e7e);
        name.setText(R.string.follow_more_teams);

        teamItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TeamsActivity.class);
                intent.putExtra("fromRegister", false);
                intent.putExtra("forPrimaryTeam", false);
                startActivityForResult(intent, 57);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                closeDrawers();

            }
        });

        wrapper.addView(teamItem);
    }

    /**
     * A 1dp light grey line between drawer rows. setMargins takes pixels, so the 5 above and below
     * are raw pixels, not dp.
     */
    private void addThinDivider(LinearLayoutCompat wrapper) {
        View divider = new View(getActivity());
        divider.setBackgroundColor(0xffe0e0e0);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
        layoutParams.setMargins(0, 5, 0, 5);
        wrapper.addView(divider, layoutParams);
    }

    /**
     * The same line as addThinDivider but 3dp tall; it marks the edges of the team list.
     */
    private void addThickDivider(LinearLayoutCompat wrapper) {
        View divider = new View(getActivity());
        divider.setBackgroundColor(0xffe0e0e0);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.custom_dim_3dp));
        layoutParams.setMargins(0, 5, 0, 5);
        wrapper.addView(divider, layoutParams);
    }

    /**
     * Appends the drawer row that opens the selected team's dashboard with request code 81.
     * Without a selected team, the click only closes the drawer.
     */
    private void addTeamManagementItem(LinearLayoutCompat wrapper) {
        View teamItem = View.inflate(getActivity(), R.layout.team_navigation_item, null);
        teamItem.findViewById(R.id.image_wrapper).setVisibility(View.GONE);

        TextView name = (TextView) teamItem.findViewById(R.id.name);

        name.setText(R.string.team_management);

        teamItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FutbolBaseTeam item = AppPreferences.getSelectedTeam(getActivity());
                if (item != null) {
                    // markPendingRefresh makes the onResume after the dashboard take its short
                    // path. The team is cached under "team_" plus its available id, e.g.
                    // "team_15", for the dashboard to read.
                    getActivity().markPendingRefresh();
                    R360Application.putCached("team_" + item.getAvailebleId(), item);
                    Intent intent = new Intent(getActivity(), TeamDashboardDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", item.getAvailebleId());

                    getActivity().startActivityForResult(intent, 81);
                }
                closeDrawers();
            }
        });

        wrapper.addView(teamItem);
    }

    /**
     * Rebuilds the drawer's team list in this order: a header, a thick divider, the active team,
     * the remaining followed teams, the team management row, and the follow-more row for fewer
     * than three teams or a privileged user. An empty or missing team list leaves the current rows
     * untouched.
     */
    private void refreshTeamNavigation() {

        if (getActivity() == null) {
            return;
        }

        FutbolBaseTeam team = AppPreferences.getActiveTeam();
        List<FutbolBaseTeam> list = AppPreferences.getMyTeams();
        if (list != null && list.size() > 0) {
            contentLayout.removeAllViews();

            addHeaderItem(contentLayout, getResources().getString(R.string.teams));
            addThickDivider(contentLayout);
            int dividerCount = 0;
            int teamCount = 0;
            // The active team is listed first even when it is not in the followed list.
            if (team != null) {
                addTeamItem(contentLayout, team);
                teamCount = 1;
            }
            // Example with active A and list [A, B, C]: A is added (teams 1) and a divider follows
            // (dividers 1). The loop skips A, B raises teams to 2 and gets a divider, and C raises
            // it to 3 and gets one, so every team row has a divider under it. With no active team
            // and list [B, C], the divider here comes first, B gets none (1 < 1 fails), and C gets
            // one.
            if (list.size() > 1) {
                addThinDivider(contentLayout);
                dividerCount = 1;
            }
            for (FutbolBaseTeam item : list) {
                // Teams are matched to the active one by getId(), not by object identity.
                if (team == null || !item.getId().equals(team.getId())) {
                    addTeamItem(contentLayout, item);
                    teamCount++;
                    // adds a divider while there are fewer dividers than teams
                    if (dividerCount < teamCount) {
                        addThinDivider(contentLayout);
                        dividerCount++;
                    }
                }
            }

            addTeamManagementItem(contentLayout);

            // For example, three followed teams and a normal user give no follow-more row. Two
            // teams, or any count for a privileged user, give one.
            if (list.size() < 3 || AppUtils.isPrivilegedUser(getActivity(), AppPreferences.getCurrentUser())) {
                addThickDivider(contentLayout);
                addFollowMoreItem(contentLayout);
            }
        }
    }

    /**
     * Appends one followed team to the drawer. A click caches the team under "team_" plus its
     * available id, sends the NAVIGATION_SELECT_TEAM local broadcast with that id, and closes the
     * drawer.
     */
    private void addTeamItem(LinearLayoutCompat wrapper, final FutbolBaseTeam team) {
        View teamItem = View.inflate(getActivity(), R.layout.team_navigation_item, null);
        ImageView logo = (ImageView) teamItem.findViewById(R.id.image);
        TextView name = (TextView) teamItem.findViewById(R.id.name);
        AppUtils.loadTeamLogo(getActivity(), team, logo, true);
        String teamName = team.getName();

        name.setText(teamName);
        wrapper.addView(teamItem);
        teamItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                R360Application.putCached("team_" + team.getAvailebleId(), team);
                Intent intent = new Intent();
                intent.setPackage(getPackageName());
                intent.setAction("cy.axiasoft.android.football.pandahaus.service.NAVIGATION_SELECT_TEAM");
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // LocalBroadcastManager delivers only to receivers registered in this process.
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                closeDrawers();
            }
        });
    }

    /**
     * Appends a text-only row without an image. The empty click listener makes the row clickable
     * but gives it no action.
     */
    private void addHeaderItem(LinearLayoutCompat wrapper, String name) {
        View headerItem = View.inflate(getActivity(), R.layout.team_navigation_item, null);
        headerItem.findViewById(R.id.image_wrapper).setVisibility(View.GONE);
        TextView theName = (TextView) headerItem.findViewById(R.id.name);
        theName.setText(name);
        headerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        wrapper.addView(headerItem);
    }

    /**
     * Shows the active tab. forceNewChatActivity is always true from here, so a room without a
     * last message is fetched before its conversation opens.
     */
    private void navigateTo(Room room, Member member, boolean allowRefresh) {
        showTab(room, member, allowRefresh, true);
    }

    /** Switches to the tab saved as active (AppPreferences.saveActiveTab), as openPeopleTab does. */
    public void applyActiveTab() {
        navigateTo(null, null, true);
    }

    /**
     * Opens the conversation screen of the room.
     */
    private void openRoom(Room room) {
        AppUtils.openConversation(getActivity(), room, null);
    }

    /**
     * Opens the room's conversation screen and passes on whether the request came from a
     * notification.
     */
    private void openRoom(Room room, boolean fromNotification) {
        AppUtils.openConversationActivity(getActivity(), room, null, fromNotification);
    }

    /**
     * Saves the people tab as the active one and switches to it, as openLiveScoresTab does for
     * live scores.
     */
    private void openPeopleTab() {
        AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());
        navigateTo(null, null, true);
    }

    /**
     * Shows the fragment for the active tab, then opens a room or member conversation if one was
     * given. It pushes the tab onto IdHistory, makes sure a hub group exists, calls
     * onAttachmentChanged(false, null), hides the keyboard and swaps fragments in one transaction.
     * Banner, toolbar, tab icons and menu are adjusted in finally, so they update even when the
     * transaction throws. allowRefresh reaches the fragment as refreshCurrentFragment's
     * clearFilters.
     */
    private void showTab(Room room, Member member, boolean allowRefresh, boolean forceNewChatActivity) {
        int tabId = AppPreferences.getActiveTab(getApplicationContext());
        // The id pushed is the tab about to be shown; handleBack pops the most recent entry.
        IdHistory.push(tabId);
        if (AppPreferences.getHubGroup(this) == null) {
            new HubEnsureTask(this, null).start();
        }
        onAttachmentChanged(false, null);
        hideKeyboard(getCurrentFocus());

        final FragmentManager fm = getSupportFragmentManager();
        boolean isNewFragment = false;
        boolean hasReloadFunction = false;
        boolean showBackButton = false;


        // An unknown tab id leaves newContent null, so nothing is committed, though the finally
        // steps still run.
        BaseHausFragment newContent = null;
        String tag = null;
        setMyPredictionsVisible(false);
        if (tabId == R.id.TAB_HOME) {
            tag = HomePagerFragment.TAG;
            newContent = (BaseHausFragment) fm.findFragmentByTag(tag);
            // Only the Home tab checks isAdded() on a reused fragment. If it is false, a new instance
            // replaces it.
            if (newContent == null || !newContent.isAdded()) {
                newContent = HomePagerFragment.newInstance();
                isNewFragment = true;
            } else {
                hasReloadFunction = true;
            }
        } else if (tabId == R.id.TAB_LIVE_SCORES) {
            setMyPredictionsVisible(false);
            // Live scores, people, predictions and profile reuse any fragment found by tag, added
            // or not. They always ask it to reload, even when it was just created.
            tag = LiveDataPagerFragment.TAG;
            newContent = (BaseHausFragment) fm.findFragmentByTag(tag);
            if (newContent == null) {
                newContent = LiveDataPagerFragment.newInstance();
                isNewFragment = true;
            }
            // Only the live scores tab gets the back button, and with it the hidden banner and the
            // team-colored toolbar.
            showBackButton = true;
            hasReloadFunction = true;

        } else if (tabId == R.id.TAB_PEOPLE) {
            tag = PeoplePagerFragment.TAG;
            newContent = (BaseHausFragment) fm.findFragmentByTag(tag);
            if (newContent == null) {
                newContent = PeoplePagerFragment.newInstance();
                isNewFragment = true;
            }
            hasReloadFunction = true;
        } else if (tabId == R.id.TAB_PREDICTIONS) {
            tag = PredictionsPagerFragment.TAG;
            newContent = (BaseHausFragment) fm.findFragmentByTag(tag);
            if (newContent == null) {
                newContent = PredictionsPagerFragment.newInstance();
                isNewFragment = true;
            }
            hasReloadFunction = true;
        } else if (tabId == R.id.TAB_PROFILE) {
            tag = VCardFragment.logTag;
            newContent = (BaseHausFragment) fm.findFragmentByTag(tag);
            if (newContent == null) {
                newContent = VCardFragment.newInstance(AppPreferences.getCurrentUserFromContext(getActivity()));
                isNewFragment = true;
            }
            hasReloadFunction = true;

        }

        try {

            // Nothing goes on the back stack; back navigation between tabs goes through handleBack
            // and IdHistory.
            final FragmentTransaction transaction = fm.beginTransaction().disallowAddToBackStack();

            if (newContent != null) {

                // Visible fragments of the other tabs are removed first, so the chosen fragment is
                // the only visible tab.
                removeOtherFragments(tag, transaction);


                if (isNewFragment) {
                    transaction.add(R.id.fragment_container, newContent, tag).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

                } else {

                    transaction.show(newContent).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                }

                // Commits synchronously, so fragment lookups right after this, such as in
                // refreshCurrentFragment, already find the new fragment. Allowing state loss lets
                // the commit go through after the state has been saved.
                transaction.commitNowAllowingStateLoss();

            }

        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {

            setBannerVisible(showBackButton);

            if (showBackButton) {
                setToolbarBackButton(R.drawable.ic_action_back, R.string.back_cap, true);
                FutbolBaseTeam team = AppPreferences.getSelectedTeam(getActivity());
                int color = AppPreferences.getTeamDominantColor(team, getActivity());
                // A stored dominant color of 0 means no color is stored, and 0xff779eb3 is used.
                if (color == 0) {
                    color = 0xff779eb3;
                }
                applyToolbarColor(color);
            } else {
                setToolbarBackText(0, false, 0, 0xff000000);
            }
            // Reload runs for a reused home fragment and for every other known tab, with
            // allowRefresh as the filter-clearing flag.
            if (hasReloadFunction) {
                refreshCurrentFragment(allowRefresh);
            }
            updateTabIcons(true);
            try {
                invalidateOptionsMenu();
            } catch (Exception ignored) {

            }

            // A room with a last message opens directly. Otherwise attachTeamToRoom gets a chance
            // to fill the message in, and failing that the room is fetched silently. A fetched
            // room that still has no last message opens the conversation screen for the room
            // passed in.
            if (room != null) {
                if (room.getLastMessage() != null) {
                    openRoom(room);
                } else {
                    AppPreferences.attachTeamToRoom(getActivity(), room);
                    if (room.getLastMessage() != null) {
                        openRoom(room);
                    } else {
                        if (forceNewChatActivity) {
                            GroupFetchTask task = new GroupFetchTask(ShareActivity.this, room.getId(), new GroupFetchTask.GroupListener() {
                                @Override
                                public void onGroupLoaded(Room item) {
                                    if (item != null) {
                                        if (item.getLastMessage() != null) {
                                            openRoom(item);

                                        } else {
                                            AppUtils.openConversationActivity(ShareActivity.this, room, null, true);
                                        }
                                    }
                                }
                            });
                            task.setSilent(true);
                            task.start();
                        } else {
                            AppUtils.openConversationActivity(ShareActivity.this, room, null, true);
                        }
                    }
                }
            } else if (member != null) {
                // With no room, a given member gets a conversation screen instead.
                AppUtils.openConversationActivity(ShareActivity.this, null, member, true);
            }

            if (tabId == R.id.TAB_PEOPLE) {
                AppPreferences.getCurrentUserFromContext(getActivity());
            }

        }

    }

    MenuItem menuItemSearch, menuItemAdd, menuItemQrCode, menuItemNotifications, menuItemPost, menuItemExtra;

    /**
     * The count dot on the people tab (tab_contacts_count); it shows when the stored room counts
     * add up to more than zero.
     */
    private View roomsBadge;

    /**
     * The count dot on the profile tab (tab_settings_count); it shows when COUNT_MY_ACTIVITY is
     * above zero.
     */
    private View activityBadge;


    /**
     * Runs 2 seconds after setupViews for users not arriving from registration. A confirmed
     * missing primary team, not a cached answer, opens the primary-team picker with request code
     * 58; a cached null does nothing. With a primary team, handlingNotification becomes true. The
     * team with id AppSession.ConstantsHolder.DEFAULT_LONG is then made primary when that id is
     * non-null and differs, and ensureHomeTeam shows the home team.
     */
    private void selectPrimaryTeam() {
        // Select primary team, if active and none selected.
        new TeamLoadTask(getActivity(), new TeamLoadTask.TeamCallback() {
            @Override
            public void onTeamLoaded(FutbolBaseTeam primaryTeam, boolean fromCache) {
                if (getActivity() == null) {
                    return;
                }
                if (primaryTeam == null && !fromCache) {
                    handlingNotification = false;

                    // The home showcase is armed and the bonus-code screen disabled before the
                    // picker opens, so the code-58 result handling skips the bonus screen.
                    AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());

                    AppPreferences.saveShowBonusCodeOnRegister(getActivity(), false);
                    Intent intent = new Intent(ShareActivity.this, TeamsActivity.class);
                    intent.putExtra("fromRegister", false);
                    intent.putExtra("forPrimaryTeam", true);
                    intent.putExtra("rightMessage", R.string.almost_there);
                    startActivityForResult(intent, 58);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (primaryTeam != null) {
                    handlingNotification = true;
                    // When the two ids match, no follow update is made and only ensureHomeTeam
                    // runs.
                    Long currentPrimaryTeamId = AppSession.ConstantsHolder.DEFAULT_LONG;
                    if (currentPrimaryTeamId != null) {
                        if (!currentPrimaryTeamId.equals(primaryTeam.getId())) {
                            // Load team.
                            new TeamLoadTask2(getActivity(), true, currentPrimaryTeamId, new TeamLoadTask2.TeamCallback() {
                                @Override
                                public void onTeamLoaded(final FutbolBaseTeam freshTeam) {
                                    if (freshTeam != null) {
                                        // Update user team follows.
                                        new UpdateTeamFollowTask(getActivity(), freshTeam, null, "setPrimary", null, new UpdateTeamFollowTask.TeamsListener() {
                                            @Override
                                            public void onTeamsUpdated(final boolean success, final List<FutbolBaseTeam> selectedTeams) {
                                                if (success) {
                                                    // Broadcast change.
                                                    onItemRangeChanged(new Post(freshTeam), 0, 0);
                                                } else {
                                                    ToastUtil.showShortResource(ShareActivity.this.getActivity(), R.string.failed_to_change_main_team);
                                                }
                                            }
                                        }).start();
                                    }
                                }
                            }).start();
                        }
                    }

                    ensureHomeTeam();
                }
            }
        }).start();
    }




    /**
     * Used to refresh the action menu when options items change
     */
    private void refreshMenuForTab() {
        // Rebuilds toolbar state for the active tab. showTeam(null) refreshes the title and team
        // state, every item is hidden, and then items are shown by team and tab. Null menu items
        // are skipped, since this can run before the menu exists.
        showTeam(null);

        if (menuItemQrCode != null) {
            menuItemQrCode.setVisible(false);
        }

        if (menuItemSearch != null) {
            menuItemSearch.setVisible(false);
        }

        if (menuItemAdd != null) {
            menuItemAdd.setVisible(false);
        }

        if (menuItemPost != null) {
            menuItemPost.setVisible(false);
        }

        if (menuItemNotifications != null) {
            menuItemNotifications.setVisible(false);
        }

        if (menuItemExtra != null) {
            menuItemExtra.setVisible(false);
        }

        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }

        // First, check if we have a selected team.
        FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getActivity());
        if (selectedTeam != null) {
            if (menuItemQrCode != null) {
                menuItemQrCode.setVisible(true);
            }

            // Show notifications menu item if available.
            if (menuItemNotifications != null) {
                // The bell icon is chosen and tinted whenever a team is selected, even on tabs
                // that hide the item below.
                int teamColor = AppPreferences.getTeamDominantColor(selectedTeam, getActivity());

                if (teamColor == 0) {
                    // Fall back to a default color.
                    teamColor = -8937805;
                }

                // On the home tab the highlight is forced to -1, opaque white. Elsewhere -8937805
                // is the same ARGB value as the 0xFF779EB3 default used in other methods.
                if (AppPreferences.getActiveTab(getApplicationContext()) == R.id.TAB_HOME) {
                    teamColor = -1;
                }

                int highlightColor = teamColor;

                // Set icon depending on whether the current user has notifications turned on for the selected team.
                if (!AppPreferences.isCurrentUserEnabled(getActivity())) {
                    // There are three icon choices. The slashed bell shows when the user has
                    // notifications disabled, the plain bell when the team has them on, and the
                    // slashed bell otherwise. Each icon is mutated before setAlpha(80), about 31
                    // percent of 255, so other users of the same drawable keep full opacity.
                    menuItemNotifications.setIcon(R.drawable.ic_v_bell_slash_o);
                    menuItemNotifications.getIcon().mutate().setAlpha(80);
                } else if (selectedTeam.isNotificationsEnabled()) {
                    menuItemNotifications.setIcon(R.drawable.ic_v_bell_o);
                    menuItemNotifications.getIcon().mutate().setAlpha(80);
                } else {
                    menuItemNotifications.setIcon(R.drawable.ic_v_bell_slash_o);
                    menuItemNotifications.getIcon().mutate().setAlpha(80);
                }


                if (menuItemNotifications.getIcon() != null) {
                    // -1 is opaque white and -14803426 is 0xFF1E1E1E. For a layered icon only the
                    // static layer is tinted, leaving any badge layer alone.
                    if (ColorUtils.isDarkColor(highlightColor)) {
                        // Show a lighter color.
                        if (menuItemNotifications.getIcon() instanceof LayerDrawable) {
                            Drawable icon = ((LayerDrawable) menuItemNotifications.getIcon()).findDrawableByLayerId(R.id.ic_static_icon);
                            ColorUtils.tintDrawable(icon, -1);
                        } else {
                            ColorUtils.tintDrawable(menuItemNotifications.getIcon(), -1);
                        }
                    } else {
                        // Show a darker color.
                        if (menuItemNotifications.getIcon() instanceof LayerDrawable) {
                            Drawable icon = ((LayerDrawable) menuItemNotifications.getIcon()).findDrawableByLayerId(R.id.ic_static_icon);
                            ColorUtils.tintDrawable(icon, -14803426);
                        } else {
                            ColorUtils.tintDrawable(menuItemNotifications.getIcon(), -14803426);
                        }
                    }
                }
            }
        }

        int tab = AppPreferences.getActiveTab(getApplicationContext());

        if (tab == R.id.TAB_HOME) {
            // Home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Only the home tab unlocks the drawer and shows the drawer indicator.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            actionBarToggle.setDrawerIndicatorEnabled(true);

            // syncState is posted so it runs on a later main-loop pass, after these lock and
            // indicator changes.
            drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    actionBarToggle.syncState();
                }
            });

            if (menuItemQrCode != null) {
                menuItemQrCode.setVisible(false);
            }

            if (menuItemNotifications != null) {
                menuItemNotifications.setVisible(true);
            }

            if (menuItemExtra != null) {
                menuItemExtra.setVisible(false);
            }
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);

            actionBarToggle.setDrawerIndicatorEnabled(false);
            // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and blocks the opening swipe on the
            // other tabs.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    actionBarToggle.syncState();
                }
            });

            // Visibility by tab: people shows search, QR and the requests icon but hides the bell;
            // live scores shows search and the bell; predictions and profile show QR and the bell.
            // pagerPosition is read but changes no item.
            if (tab == R.id.TAB_PEOPLE) {
                int pagerPosition = AppPreferences.getBundleP().getInt("peoplePagerSectionPos", PeoplePagerFragment.getDefaultSectionPos());

                if (menuItemSearch != null) {
                    menuItemSearch.setVisible(true);
                }

                if (menuItemQrCode != null) {
                    menuItemQrCode.setVisible(true);
                }

                if (menuItemNotifications != null) {
                    menuItemNotifications.setVisible(false);
                }

                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
            } else if (tab == R.id.TAB_LIVE_SCORES) {
                if (menuItemSearch != null) {
                    menuItemSearch.setVisible(true);
                }

                if (menuItemQrCode != null) {
                    menuItemQrCode.setVisible(false);
                }

                if (menuItemNotifications != null) {
                    menuItemNotifications.setVisible(true);
                }

                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }

            } else if (tab == R.id.TAB_PREDICTIONS) {
                if (menuItemSearch != null) {
                    menuItemSearch.setVisible(false);
                }

                if (menuItemQrCode != null) {
                    menuItemQrCode.setVisible(true);
                }

                if (menuItemNotifications != null) {
                    menuItemNotifications.setVisible(true);
                }

                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
            } else if (tab == R.id.TAB_PROFILE) {
                if (menuItemSearch != null) {
                    menuItemSearch.setVisible(false);
                }

                if (menuItemQrCode != null) {
                    menuItemQrCode.setVisible(true);
                }

                if (menuItemNotifications != null) {
                    menuItemNotifications.setVisible(true);
                }

                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Chooses the home section the next home load starts on. A team flagged keepLastLanding keeps
     * the stored section once and loses the flag; otherwise the section resets to 0. For example,
     * ensureHomeTeam flags a fetched team, the first reset keeps the section, and a second reset
     * moves it to 0. A null team changes nothing.
     */
    private void resetHomeSection(FutbolBaseTeam selectedTeam) {
        if (selectedTeam == null) {
            return;
        }
        if (selectedTeam.isKeepLastLanding()) {
            // Show last selected posts page instead.
            selectedTeam.setKeepLastLanding(false);
        } else {
            AppPreferences.getBundleU().putInt("EXTRA_HOME_SECTION_POSITION", 0);
        }
    }

    /**
     * Shows the team logo disclaimer when isTeamLogoDisclaimerShown returns true for the current
     * user. The dialog cannot be cancelled, and dismissing it stores false for that user through
     * saveTeamLogoDisclaimer.
     */
    private void showTeamLogosDisclaimer() {
        if (AppPreferences.isTeamLogoDisclaimerShown(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()))) {
            BigAlertDialogFragment fragment = BigAlertDialogFragment.newInstance(R.string.disclaimer, R.string.team_logos_disclaimer, R.string.button_i_understand);
            fragment.setCancelable(false);
            fragment.setDismissListener(new BigAlertDialogFragment.AlertDismissListener() {
                @Override
                public void onDismiss() {
                    AppPreferences.saveTeamLogoDisclaimer(getApplicationContext(), AppPreferences.getCurrentUserFromContext(getActivity()), false);
                }
            });
            fragment.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * Redraws badges from counts stored in preferences. The people tab dot comes from two room
     * counts, the profile tab dot from the activity count, and the toolbar requests icon from the
     * requests count. It also asks the people pager, when present, to refresh its tabs. The badge
     * views are bound in setupViews, so this must not run before it.
     */
    private void updateBadgeCounts() {
        // My Rooms.
        int myRoomCount = AppPreferences.getIntPref(getActivity(), "COUNT_MY_ROOMS") + AppPreferences.getIntPref(getActivity(), "COUNT_MY_PUBLIC_ROOMS");
        int myTeamCount = 0;

        if (AppUtils.shouldShowMyTeamSection(getActivity())) {
            myTeamCount = AppPreferences.getIntPref(getActivity(), "COUNT_MY_TEAMS");
        }

        // Example: COUNT_MY_ROOMS 2 and COUNT_MY_PUBLIC_ROOMS 0 give 2, so the dot shows. When
        // both are 0, the dot is hidden.
        if (myRoomCount > 0) {
            roomsBadge.setVisibility(View.VISIBLE);
        } else {
            roomsBadge.setVisibility(View.GONE);
        }


        // My Teams.
        Fragment peopleFragment = getSupportFragmentManager().findFragmentByTag(PeoplePagerFragment.TAG);
        if (peopleFragment != null && peopleFragment instanceof PeoplePagerFragment) {
            ((PeoplePagerFragment) peopleFragment).refreshTabs();
        }

        // Activity.
        if (AppPreferences.getIntPref(getActivity(), "COUNT_MY_ACTIVITY") > 0) {
            activityBadge.setVisibility(View.VISIBLE);
        } else {
            activityBadge.setVisibility(View.GONE);
        }

        // Requests badge.
        int requestCount = AppPreferences.getIntPref(getActivity(), "COUNT_MY_REQUESTS");

        if (requestCount > 0) {
            final String timeText = FormatUtils.abbreviateNumber(requestCount);

            // The requests icon's drawable must be a LayerDrawable. The count string comes from
            // FormatUtils.abbreviateNumber, and a zero count passes "0" to the badge.
            if (imageView != null && imageView.getDrawable() != null) {
                updateBadge(this, (LayerDrawable) imageView.getDrawable(), timeText);
            }
        } else {
            if (imageView != null && imageView.getDrawable() != null) {
                updateBadge(this, (LayerDrawable) imageView.getDrawable(), "0");
            }
        }
    }

    /**
     * Loads the wallet requirements and branches on two flags of the returned Payment. Paid and
     * cancelled together offer a choice between the request status screen and the pay screen. Paid
     * alone opens request status, and cancelled alone opens the pay screen with request code 54.
     * Neither shows the Payment's memo, or the wallet-disabled text when the memo is null or
     * blank.
     */
    private void openWallet() {
        new WalletRequirementsTask2(getActivity(), new WalletRequirementsTask2.RequirementsCallback() {
            @Override
            public void onRequirementsLoaded(final Payment walletRequirements) {
                if (getActivity() == null) {
                    return;
                }
                // The amount label joins total and currency with a space; a total of 10 in
                // currency EUR gives "10 EUR".
                if (walletRequirements.isPaid() && walletRequirements.isCancelled()) {
                    String amountText = walletRequirements.getTotal() + " " + walletRequirements.getCurrency();
                    BottomSheetListFragment popupFragment = PopupOptions.walletRequestOptions(getActivity(), amountText);
                    popupFragment.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {
                        @Override
                        public void onOptionSelected(String mode, QuickAction action) {
                            if ("request".equals(action.getKey())) {
                                Intent intent = new Intent(getActivity(), WalletRequestStatusActivity.class);
                                startActivity(intent);
                            } else if ("pay".equals(action.getKey())) {
                                Intent intent = new Intent(getActivity(), WalletPayStatusActivity.class);
                                intent.putExtra("walletRequirements", walletRequirements);
                                startActivityForResult(intent,54);
                            }
                        }
                    });
                    popupFragment.showSheet(getSupportFragmentManager());
                } else if (walletRequirements.isPaid()) {
                    Intent intent = new Intent(getActivity(), WalletRequestStatusActivity.class);
                    startActivity(intent);
                } else if (walletRequirements.isCancelled()) {
                    Intent intent = new Intent(getActivity(), WalletPayStatusActivity.class);
                    intent.putExtra("walletRequirements", walletRequirements);
                    startActivityForResult(intent,54);
                } else {

                    String message = walletRequirements.getMemo();

                    if (message == null || message.trim().length() <= 0) {
                        message = getString(R.string.wallet_creation_disabled);
                    }

                    getActivity().showMessageDialogSimple(message,
                            "",
                            R.drawable.ic_v_tfc);
                }
            }
        }).start();
    }

    /**
     * Closes at most one drawer per call, checking the left one first.
     */
    private void closeDrawers() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * Opens the camera composer to repost into a forum room, with request code 46. The intent
     * carries the API host, port, scheme and session cookie, plus post options for the current
     * user. Nothing starts unless the room and its id are non-null.
     */
    private void openRepostCamera(Room room, int initialPage) {
        final Session cookieStore = ApiClientHolder.getClient(getActivity());
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("folderName", "futbolApp");
        intent.putExtra("host", ApiClientHolder.getHost());
        intent.putExtra("port", ApiClientHolder.getPort());
        intent.putExtra("scheme", ApiClientHolder.getScheme());
        intent.putExtra("cookie", cookieStore.getCookie());
        intent.putExtra("titleNotMandatoryWhenLinkPresent", true);

        final Contact contact = AppPreferences.getCurrentUserFromContext(getActivity());
        intent.putExtra("showPostInPromo", false);

        // The mentions list is copied from a per-user store keyed by the user's nickname into the
        // camera module's preferences, on a background thread. The copy is not awaited before the
        // camera starts. A missing list, or no user, stores an empty string.
        if (contact != null) {
            // Prepare mentions for current user.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(final Void... params) {
                    String mentionsJSONArray = PrefsStore.getStringWithContext(
                            "KEY_MENTIONS",
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + contact.getNickname2(),
                            getActivity()
                    );

                    if (null == mentionsJSONArray) {
                        mentionsJSONArray = "";
                    }

                    SharedPrefs.putString("mentionsJSONArray", mentionsJSONArray, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                    return null;
                }
            }.execute();

            RoomPermissions.addPostOptionsToIntent(getActivity(), contact, intent);
        } else {
            SharedPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
        }

        // For a valid room these defaults are overwritten below: showPostInForum ends up false and
        // the forum texts are set again.
        intent.putExtra("showPostInForumText",
                getResources().getString(R.string.repost_in_forum_title));
        intent.putExtra("showPostInForumDescr",
                getResources().getString(R.string.repost_in_forum_desc));
        intent.putExtra("showPostInForum", true);

        // For request code 46, the result handler forwards no hubGroupId to PostService; only 80
        // and 82 do.
        if(room!=null && room.getId()!=null) {

            intent.putExtra("initialPage", initialPage);
            intent.putExtra("passThroughGroupPostIds", new long[]{room.getId()});
            intent.putExtra("checkPostInForum", false);

            intent.putExtra("isForForum", true);
            intent.putExtra("mandatoryTopic", true);
            intent.putExtra("showPostInForum", false);
            intent.putExtra("showPostInForumText",
                    getResources().getString(R.string.repost_in_forum_title));
            intent.putExtra("showPostInForumDescr",
                    getResources().getString(R.string.repost_in_forum_desc));
            intent.putExtra("textTitleString", "Topic");
            intent.putExtra("checkPostInHAUS", false);
            intent.putExtra("showPostInHaus", false);
            intent.putExtra("showPostInHausText",
                    getResources().getString(R.string.repost_in_haus_title));
            intent.putExtra("showPostInHausDescr",
                    getResources().getString(R.string.repost_in_haus_desc));
            intent.putExtra("titleString",
                    getResources().getString(R.string.post_in_name_forum).replace("{name}", room.getDisplayName()));

            try {
                startActivityForResult(intent, 46);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the active tab id to its fragment by tag, so the result may be attached but not
     * visible. Unknown tab ids and exceptions return null, and callers check both null and type.
     */
    private Fragment getCurrentTabFragment() {
        Fragment likelyCurrentFragment = null;
        try {
            int tab = AppPreferences.getActiveTab(getApplicationContext());
            FragmentManager fm = getSupportFragmentManager();

            if (tab == R.id.TAB_HOME) {
                likelyCurrentFragment = fm.findFragmentByTag(HomePagerFragment.TAG);
            } else if (tab == R.id.TAB_LIVE_SCORES) {
                likelyCurrentFragment = fm.findFragmentByTag(LiveDataPagerFragment.TAG);
            } else if (tab == R.id.TAB_PEOPLE) {
                likelyCurrentFragment = fm.findFragmentByTag(PeoplePagerFragment.TAG);
            } else if (tab == R.id.TAB_PROFILE) {
                likelyCurrentFragment = fm.findFragmentByTag(VCardFragment.logTag);
            } else if (tab == R.id.TAB_PREDICTIONS) {
                likelyCurrentFragment = fm.findFragmentByTag(PredictionsPagerFragment.TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return likelyCurrentFragment;
    }

    /**
     * The profile tab icon (tab_settings) and the my-team count image (tab_my_team_count).
     */
    private ImageView avatarImage, backgroundImage;

    // Enqueues the Stellar settings service and reschedules itself every minute.
    private Runnable stellarSettingsRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null)
                return;

            new AssetSyncTask(getActivity()).start();
            handler.postDelayed(this, 60000L);
        }
    };

    /**
     * Looks up a fragment by tag; any exception is printed and null is returned instead.
     */
    private Fragment findFragmentByTag(String tag) {
        try {
            return getSupportFragmentManager().findFragmentByTag(tag);
        }
        catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    /**
     * Handles a post notification broadcast. For new posts, replies, gift-pack promotions and
     * public posts that have an author, and only while the people pager exists and checkFragment
     * is true, the author group is fetched silently. The group is pushed into the people pager, or
     * refresh keys are marked if the pager is gone by then. Any non-null notification is then
     * shown through NotificationHelper, whether or not the fetch ran.
     */
    private void refreshPostFragment(@Nullable final Notification3 notif, boolean checkFragment) {
        Fragment fragment = findFragmentByTag(PeoplePagerFragment.TAG);
        Notification3.NotificationType typ = notif != null ? notif.getType() : null;

        if (fragment != null && notif != null && typ != null &&
                (Notification3.NotificationType.new_post.equals(typ) ||
                        Notification3.NotificationType.post_reply.equals(typ) ||
                        Notification3.NotificationType.giftpack_promotion.equals(typ) ||
                        Notification3.NotificationType.public_post.equals(typ)) && checkFragment
                && notif.getAuthor() != null && fragment instanceof PeoplePagerFragment) {
            GroupFetchTask groupTask = new GroupFetchTask(this, notif.getAuthor().getId(),
                    new GroupFetchTask.GroupListener() {
                        @Override
                        public void onGroupLoaded(@Nullable Room item) {
                            if (item != null) {
                                Fragment fragment = findFragmentByTag(PeoplePagerFragment.TAG);

                                if (fragment != null && fragment instanceof PeoplePagerFragment) {
                                    ((PeoplePagerFragment) fragment).applyGroup(item);
                                }
                                else {
                                    // ShareActivity.class.getName() is the package-qualified name,
                                    // so these keys equal the string literals used elsewhere, such
                                    // as
                                    // "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE".
                                    RefreshFlags.markRefresh(getActivity(),
                                            ShareActivity.class.getName() + ".REFRESH_FORUMS",
                                            ShareActivity.class.getName() + ".REFRESH_PEOPLE",
                                            ShareActivity.class.getName() + ".REFRESH_FEATURED",
                                            ShareActivity.class.getName() + ".REFRESH_PEOPLE_CONVERSATIONS",
                                            ShareActivity.class.getName() + ".REFRESH_PEOPLE_GROUPS",
                                            ShareActivity.class.getName() + ".REFRESH_PEOPLE_MY_TEAM",
                                            ShareActivity.class.getName() + ".REFRESH_PEOPLE_REQUESTS",
                                            ShareActivity.class.getName() + ".REFRESH_HOME_HAUS",
                                            ShareActivity.class.getName() + ".REFRESH_HOME_PENTHAUS",
                                            ShareActivity.class.getName() + ".REFRESH_HOME_ROOMS");
                                }
                            }
                        }
                    });
            groupTask.setSilent(true);
            groupTask.start();
        }

        if (notif != null) {
            NotificationHelper.showNotification(this, notif);
        }
    }

    /**
     * Opens the screen a notification points at when the caller chose no room or member screen. It
     * needs a type and a current user; otherwise nothing happens. Each type either saves a tab and
     * section and navigates, opens a contact, or opens a detail screen. Types not listed are
     * ignored.
     */
    private void handleNotification(final Notification3 notification) {
        if (notification == null)
            return;

        Entity currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
        Notification3.NotificationType typ = notification.getType();

        if (typ != null && currentUser != null) {
            Room author = notification.getAuthor();

            // For tokens received: the profile tab is shown with its card marked for refresh,
            // without clearing filters.
            if (Notification3.NotificationType.tokens_received.equals(typ)) {
                AppPreferences.saveActiveTab(R.id.TAB_PROFILE, getActivity());
                RefreshFlags.markRefresh(getActivity(), ShareActivity.class.getName() + ".REFRESH_VCARD");
                navigateTo(null, null, false);
            }
            else if (Notification3.NotificationType.new_invitation_received.equals(typ)) {
                // A new invitation opens the people tab on the compact section. It opens the
                // pending-requests screen (code 54) instead when the author room takes join
                // requests or is subscribed, and its getLatestId equals the current user's id.
                RefreshFlags.markRefresh(getActivity(), ShareActivity.class.getName() + ".REFRESH_PEOPLE_REQUESTS");
                AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getApplicationContext());
                AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());

                if (author != null && (JoinPolicy.byRequests.equals(author.getPrivacy()) || author.isSubscribed()) &&
                        currentUser.getId().equals(author.getLatestId())) {
                    Intent intent = new Intent(getApplicationContext(), GroupPendingRequestsActivity.class);
                    intent.putExtra(ShareActivity.class.getName() + ".EXTRA_GROUP", author);
                    startActivityForResult(intent, 54);
                }
                else {
                    navigateTo(null, null, true);
                }
            }
            else if (Notification3.NotificationType.invitation_accepted.equals(typ)) {
                // An accepted invitation stores the people tab, section 1 and the my-team section
                // switch, but does not navigate; the caller's own navigateTo afterwards shows it.
                RefreshFlags.markRefresh(getActivity(), ShareActivity.class.getName() + ".REFRESH_PEOPLE_REQUESTS",
                        ShareActivity.class.getName() + ".REFRESH_PEOPLE_MY_TEAM");
                AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());
                AppPreferences.saveHasTeams(true, getActivity());
                AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 1);
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("show_my_team_section", true).apply();
            }
            else if (Notification3.NotificationType.invitation_rejected.equals(typ)) {
                RefreshFlags.markRefresh(getActivity(), ShareActivity.class.getName() + ".REFRESH_PEOPLE_REQUESTS",
                        ShareActivity.class.getName() + ".REFRESH_PEOPLE_MY_TEAM");
                AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getApplicationContext());
                AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());

                navigateTo(null, null, true);
            }
            else if (Notification3.NotificationType.contact_requested.equals(typ)) {
                // Contact-related types open the attached contact. Without one, contact requests,
                // follow-code joins and invitation points fall back to the people tab's compact
                // section, while project joins, blog likes and reposts do nothing. onRefresh is
                // navigateTo(null, null, false), so it matches the direct call.
                if (notification.getContact() != null)
                    AppUtils.openContactDetails(getActivity(), notification.getContact(), null);
                else {
                    AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getApplicationContext());
                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());
                    navigateTo(null, null, true);
                }
            }
            else if (Notification3.NotificationType.contact_joined_by_followcode.equals(typ)) {
                if (notification.getContact() != null)
                    AppUtils.openContactDetails(getActivity(), notification.getContact(), null);
                else {
                    AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getApplicationContext());
                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());
                    onRefresh();
                }
            }
            else if (Notification3.NotificationType.registered_sent_invitation_pts.equals(typ)) {
                if (notification.getContact() != null)
                    AppUtils.openContactDetails(getActivity(), notification.getContact(), null);
                else {
                    AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getApplicationContext());
                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());
                    onRefresh();
                }
            }
            else if (Notification3.NotificationType.project_join.equals(typ)) {
                if (notification.getContact() != null)
                    AppUtils.openContactDetails(getActivity(), notification.getContact(), null);
            }
            else if (Notification3.NotificationType.blog_like.equals(typ) || Notification3.NotificationType.blog_extended_like.equals(typ)) {
                if (notification.getContact() != null)
                    AppUtils.openContactDetails(getActivity(), notification.getContact(), null);
            }
            else if (Notification3.NotificationType.blog_repost.equals(typ)) {
                if (notification.getContact() != null)
                    AppUtils.openContactDetails(getActivity(), notification.getContact(), null);
            }
            else if (NotificationHelper.isMatchEvent(notification)) {
                // Prediction score and outcome notifications open the predictions tab. Every other
                // match event loads the match named by the reminder's external id, which must be
                // above 0.
                if (Notification3.NotificationType.match_prediction_score.equals(notification.getType()) ||
                        Notification3.NotificationType.match_prediction_outcome.equals(notification.getType())) {
                    AppPreferences.saveActiveTab(R.id.TAB_PREDICTIONS, getApplicationContext());
                    navigateTo(null, null, false);
                }
                else {
                    final Reminder rem = notification.getSubtitle();

                    if (rem != null && rem.getExternalId() != null && rem.getExternalId() > 0) {
                        MatchTask matchTask = new MatchTask(getActivity(), rem.getExternalId(), false, new MatchTask.MatchCallback() {
                            @Override
                            public void onMatchLoaded(FutbolMatch match) {
                                if (match != null) {
                                    // The match is cached under "match_" plus the id, e.g.
                                    // "match_77", for the details screen opened with request code
                                    // 61.
                                    R360Application.putCached("match_" + rem.getExternalId(), match);

                                    Intent intent = new Intent(getApplicationContext(), MatchDetailsActivity.class);
                                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", rem.getExternalId());

                                    // The details screen opens on page 2 for a lineup, page 4 for
                                    // a prediction type, and page 0 otherwise.
                                    if (Notification3.NotificationType.match_lineup_received.equals(notification.getType()))
                                        intent.putExtra("currentItem", 2);
                                    else if (Notification3.NotificationType.match_prediction_score.equals(notification.getType()) ||
                                            Notification3.NotificationType.match_prediction_outcome.equals(notification.getType()))
                                        intent.putExtra("currentItem", 4);
                                    else
                                        intent.putExtra("currentItem", 0);

                                    startActivityForResult(intent, 61);
                                }
                            }
                        });
                        matchTask.setSilent(false);
                        matchTask.start();
                    }
                }
            }
        }
    }

    // Applies remove() to every added tab fragment other than the one tagged fragmentTag.
    private void removeOtherFragments(String fragmentTag, FragmentTransaction transaction) {
        // Only fragments that report isVisible() are removed, so a hidden fragment of another tab
        // stays attached. An exception is printed, and any removals already queued stay in the
        // transaction.
        try {
            FragmentManager fm = getSupportFragmentManager();

            if (!fragmentTag.equals(HomePagerFragment.TAG)) {
                Fragment fragment = fm.findFragmentByTag(HomePagerFragment.TAG);

                if (fragment != null && fragment.isVisible())
                    transaction.remove(fragment);
            }

            if (!fragmentTag.equals(PeoplePagerFragment.TAG)) {
                Fragment fragment = fm.findFragmentByTag(PeoplePagerFragment.TAG);

                if (fragment != null && fragment.isVisible())
                    transaction.remove(fragment);
            }

            if (!fragmentTag.equals(PredictionsPagerFragment.TAG)) {
                Fragment fragment = fm.findFragmentByTag(PredictionsPagerFragment.TAG);

                if (fragment != null && fragment.isVisible())
                    transaction.remove(fragment);
            }

            if (!fragmentTag.equals(LiveDataPagerFragment.TAG)) {
                Fragment fragment = fm.findFragmentByTag(LiveDataPagerFragment.TAG);

                if (fragment != null && fragment.isVisible())
                    transaction.remove(fragment);
            }

            if (!fragmentTag.equals(VCardFragment.logTag)) {
                Fragment fragment = fm.findFragmentByTag(VCardFragment.logTag);

                if (fragment != null && fragment.isVisible())
                    transaction.remove(fragment);
            }
        }
        catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    // true hides the banner and drops the bottom margin.
    private void setBannerVisible(boolean visible) {
        // showTab passes its showBackButton here, so only the live scores tab loses the banner.
        // The other tabs keep a 48dp bottom margin on the fragment container. The container's
        // layout params must be RelativeLayout.LayoutParams.
        if (visible) {
            bannerView.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) bottomContainer.getLayoutParams()).bottomMargin = 0;
        }
        else {
            bannerView.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) bottomContainer.getLayoutParams()).bottomMargin = this.getResources().
                    getDimensionPixelSize(R.dimen.custom_dim_48dp);
        }
    }

    /**
     * Launches the immediate update only when Play reports one available and immediate updates are
     * allowed for it.
     */
    private void startUpdateIfAvailable(com.google.android.play.core.appupdate.AppUpdateInfo c) {
        if (c.updateAvailability() == com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE && c.isUpdateTypeAllowed(com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE))
            startAppUpdate(c);
    }

    /**
     * onResume passes the latest update info here.
     */
    private void resumeUpdateInProgress(com.google.android.play.core.appupdate.AppUpdateInfo updateInfo) {
        // updateFlowStarted is cleared before startAppUpdate runs, and only when an update is in progress.
        if (updateInfo.updateAvailability() == com.google.android.play.core.install.model.UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            updateFlowStarted = false;
            startAppUpdate(updateInfo);
        }
    }

    /**
     * Used by onResume. Unless an update is already in progress, it runs the throttled forced
     * check, which may lead to an immediate Play check.
     */
    private void checkForUpdateUnlessInProgress(com.google.android.play.core.appupdate.AppUpdateInfo updateInfo) {
        if (updateInfo.updateAvailability() != com.google.android.play.core.install.model.UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            checkForAppUpdate(true);
        }
    }

    /**
     * Adds a progress bar, at the given priority, to the manager built in afterCreate.
     */
    public void registerSnackProgressBar(SnackProgressBar snackProgressBar, int priority) {
        this.snackProgressBar.put(snackProgressBar, priority);
    }

    /**
     * The home tab always gets a white toolbar whatever color is passed; other tabs get the given
     * color.
     */
    @Override
    protected void applyToolbarColor(int res) {
        if (AppPreferences.getActiveTab(getApplicationContext()) == R.id.TAB_HOME) {
            super.applyToolbarColor(Color.WHITE);
            return;
        }

        super.applyToolbarColor(res);
    }

    /**
     * Loads the consent form and shows it while consent is still required; a load failure is
     * ignored. consentInformation must already be assigned by initConsent.
     */
    public void loadConsentForm() {
        com.google.android.ump.UserMessagingPlatform.loadConsentForm(this,
                new com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(@NonNull com.google.android.ump.ConsentForm consentForm) {
                        adHelper = consentForm;
                        // The form is shown only while getConsentStatus() is 2 (REQUIRED). Each dismissal
                        // calls loadConsentForm again, so the form keeps returning for as long as
                        // it stays 2.
                        if (consentInformation.getConsentStatus() == 2) {
                            consentForm.show(ShareActivity.this,
                                    new com.google.android.ump.ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable com.google.android.ump.FormError consentError) {
                                            loadConsentForm();
                                        }
                                    });
                        }
                    }
                },
                new com.google.android.ump.UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(@NonNull com.google.android.ump.FormError formError) {
                    }
                }
        );
    }

    /**
     * Optionally reloads the team list and the people sections. The team reload is skipped while
     * one is running. When it finishes, the stored selected team gets its home section reset and
     * is loaded into the home screen, with any exception swallowed. The people refresh asks the
     * people pager to refresh its sections; without the pager, it recounts teams and stores
     * whether the user has any.
     */
    public void refreshData(boolean refreshTeams, boolean refreshPfs) {
        if (refreshTeams && teamsLoadTask == null) {
            teamsLoadTask = new LeagueTeamsTask(getActivity(), new LeagueTeamsTask.TeamsListener() {
                @Override
                public void onFailure() {
                    teamsLoadTask = null;
                }

                @Override
                public void onLoaded(Pair<Boolean, List<FutbolBaseTeam>> pair, int key) {
                    try {
                        FutbolBaseTeam ut = AppPreferences.getSelectedTeam(getActivity());
                        resetHomeSection(ut);
                        loadTeam(ut, false);
                    }
                    catch (Exception ignored) {
                    }
                    finally {
                        teamsLoadTask = null;
                    }
                }
            });
            teamsLoadTask.execute(1);
        }

        if (refreshPfs) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PeoplePagerFragment.TAG);

            if (fragment != null && fragment instanceof PeoplePagerFragment)
                ((PeoplePagerFragment) fragment).refreshSections();
            else {
                TeamCountLoader task = new TeamCountLoader(getActivity(), new TeamCountLoader.TeamCountCallback() {
                    @Override
                    public void onCount(int input) {
                        // A count of 0 stores false; any positive count stores true.
                        AppPreferences.saveHasTeams(input > 0, getActivity());
                    }
                });
                task.start();
            }
        }
    }

    /**
     * Enqueues StartupTasksService work; used after the requests screen returns OK.
     */
    public void startStartupTasks() {
        Intent work = new Intent(getActivity(), StartupTasksService.class);
        StartupTasksService.enqueueWork(this, work);
    }

    /**
     * Needs the manager built in afterCreate.
     */
    public void dismissSnackProgressBar() {
        snackProgressBar.dismiss();
    }

    /**
     * Stars or unstars an entity. A media file that is neither a drive nor a group file is saved
     * first, and each saved copy is starred once the save finishes; RDRIVE is marked for refresh
     * even when nothing was saved. Drive and group files, and all other entities, are starred
     * directly.
     */
    @Override
    public void onContactToggled(Entity item, boolean starred) {
        if (item != null && item instanceof MediaFile) {
            MediaFile mf = (MediaFile) item;

            if (!DriveFileFilter.isDriveOrGroupFile(mf, getApplicationContext())) {
                List<MediaFile> mfs = new ArrayList<>();
                mfs.add(mf);

                SaveFilesTask saveTask = new SaveFilesTask(this, mfs, true, new SaveFilesTask.Callback() {
                    @Override
                    public void onFilesSaved(List<MediaFile> files) {
                        if (files != null && files.size() > 0)
                            for (MediaFile file : files)
                                new StarToggleTask(ShareActivity.this, file, starred,
                                        ShareActivity.this).start();

                        RefreshFlags.markRefresh(getActivity(), ShareActivity.class.getName() + ".REFRESH_RDRIVE");
                    }
                });
                saveTask.start();
            }
            else
                new StarToggleTask(this, item, starred, this).start();
        }
        else
            new StarToggleTask(this, item, starred, this).start();
    }

    /**
     * Asks the current tab fragment, when it is a ListingView, to reload with the given filter
     * flag. A time zone sync then starts whether or not a fragment was found.
     */
    public void refreshCurrentFragment(boolean clearFilters) {
        Logger.logInfo(getClass().getSimpleName(), "refresh...");

        Fragment fragment = getCurrentTabFragment();

        if (fragment != null && fragment instanceof ListingView) {
            Logger.logInfo(getClass().getSimpleName(), "refresh... OK");
            ((ListingView) fragment).setLoading(clearFilters);
        }
        else
            Logger.logInfo(getClass().getSimpleName(), "refresh... NULL FRAGMENT");

        TimeZoneSyncTask tzSyncTask = new TimeZoneSyncTask(getActivity());
        tzSyncTask.start();

        NoOp.doNothing();
    }

    /**
     * A selected match contact opens its contact details.
     */
    @Override
    public void onMatchSelected(Member selected, PeopleListAdapter adapter) {
        AppUtils.openContactDetails(getActivity(), selected, null);
    }

	// Fields
	LeaguesLoadTask drawerAdapter;

	/**
	 * Despite the name, this holds the time of the last full reload in onResume, or of the last
	 * resume after an account action. onResume and scheduleRefresh skip work while less than 10
	 * seconds have passed since it.
	 */
	private long lastPauseTime = 0L;

	private com.google.android.ump.ConsentInformation menuController;

	private com.google.android.ump.ConsentForm menuBuilder;

	private View contentView;

	/**
	 * Sets the title for a team and also reruns handleTeamsLoaded, since reloadTeams is true.
	 */
	public void showTeam(FutbolBaseTeam team) {
		updateTabTitle(team, true);
	}

	public void updateTabTitle(final FutbolBaseTeam team, final boolean reloadTeams) {

		final FutbolBaseTeam selectedTeam;
		if (team != null && getActivity() != null) {
			selectedTeam = team;
		} else {
			selectedTeam = AppPreferences.getSelectedTeam(getApplicationContext());
		}
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) {
					return;
				}
				if (reloadTeams) {
					handleTeamsLoaded(AppPreferences.getMyTeamsForContext(getActivity()), false);
				}
				final Contact first = AppPreferences.getCurrentUserFromContext(getActivity());

				if (first == null) {
					return;
				}

				if (AppPreferences.getActiveTab(getActivity()) == cy.axiasoft.android.football.pandahaus.R.id.TAB_LIVE_SCORES) {
					setTitle(getString(cy.axiasoft.android.football.pandahaus.R.string.button_empty));
					setLeftTitle(false, "");
				}
				else if (AppPreferences.getActiveTab(getActivity()) == cy.axiasoft.android.football.pandahaus.R.id.TAB_PROFILE) {
					setTitle(first.getNickname2());
					setLeftTitle(true, getResources().getString(cy.axiasoft.android.football.pandahaus.R.string.profile));
				} else if (AppPreferences.getActiveTab(getActivity()) == cy.axiasoft.android.football.pandahaus.R.id.TAB_HOME) {
					setTitle("");
					if (selectedTeam != null) {
						setToolbarLogoTeam(selectedTeam);
						setLeftTitle(true, "");
					} else {
						setToolbarLogoResource(R.drawable.toolbar_logo);
						setLeftTitle(false, "");
					}
				} else if (AppPreferences.getActiveTab(getActivity()) == cy.axiasoft.android.football.pandahaus.R.id.TAB_PREDICTIONS) {
					setTitle("");
					setLeftTitle(true, getResources().getString(cy.axiasoft.android.football.pandahaus.R.string.predictions));
				}
				else if (AppPreferences.getActiveTab(getActivity()) == cy.axiasoft.android.football.pandahaus.R.id.TAB_PEOPLE) {
					setTitle("");
					setLeftTitle(true, getResources().getString(cy.axiasoft.android.football.pandahaus.R.string.messages));
				} else {
					setTitle("");
					setLeftTitle(false, "");
				}
			}
		});

	}

	public void startLoader() {
		if (drawerAdapter != null) {
			return;
		}
		drawerAdapter = new LeaguesLoadTask(getActivity(), false, new LeaguesLoadTask.LeaguesCallback() {
			@Override
			public void onLeaguesLoaded(List<FutbolLeague> featuredLeagues, List<FutbolLeague> leagues, List<FutbolLeague> myLeagues) {
				drawerAdapter = null;
			}
		});
		drawerAdapter.setDismissOnDone(false);
		drawerAdapter.start();
	}

	public void scheduleRefresh() {

		if (handler != null) {
			handler.removeCallbacks(periodicServiceRunnable);
		}
		handler.postDelayed(periodicServiceRunnable, 1000L);

		// The time zone sync is skipped only while currency rates exist and less than ten seconds passed since lastPauseTime
		boolean shouldLoadTask = false;
		if (CurrencyRates.hasBaseCurrency()) {
			long newDate = new Date().getTime();
			long gap = newDate - lastPauseTime;
			if (gap >= 10000L) {
				shouldLoadTask = true;
			}
			if (lastPauseTime <= 0L) {
				shouldLoadTask = true;
			}
		} else {
			shouldLoadTask = true;
		}

		if (shouldLoadTask) {
			TimeZoneSyncTask timeZoneSyncTask = new TimeZoneSyncTask(getActivity(), new TimeZoneSyncTask.ResultListener() {
				@Override
				public void onResult(boolean b) {

				}
			});
			timeZoneSyncTask.start();
		}
	}
	// Callbacks
	@Override
	public void refresh() {
		refreshCurrentFragment(false);
	}

	@Override
	protected int getToolbarColor() {
		FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getActivity());

		int color = AppPreferences.getTeamDominantColor(selectedTeam, getActivity());
		if (color == 0) {
			color = -8937805;
		}

		return color;
	}

	public void resetToHome() {
		AppPreferences.saveActiveTab(cy.axiasoft.android.football.pandahaus.R.id.TAB_HOME, getActivity());

		this.onRefresh();
		selectTeam(null);

		FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getActivity());
		if (selectedTeam != null) {
			final UpdateTeamFollowTask updateTeamFollowTask =
					new UpdateTeamFollowTask(getActivity(), selectedTeam, null,
							"select", null, new UpdateTeamFollowTask.TeamsListener() {

						@Override
						public void onTeamsUpdated(boolean shouldResume, List<FutbolBaseTeam> teams) {
						}
					});
			updateTeamFollowTask.setQuiet(true);
			updateTeamFollowTask.setRefreshHome(false);
			updateTeamFollowTask.start();
		}

	}

	public void onEntityClick(Entity entity, View anchor) {
		if (entity != null) {
			if (entity instanceof Room) {
				Room room = (Room) entity;
				if (room.getProfile() != null) {
					AppUtils.openContactDetails(getActivity(), (Member) room.getProfile(), null);
				} else {
					Intent detailsIntent = new Intent(ShareActivity.this, SpaceDetailsActivity.class);
					detailsIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", entity);
					detailsIntent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);

					startActivityForResult(detailsIntent, 37);
					overridePendingTransition(cy.axiasoft.android.football.pandahaus.R.anim.slide_left_reveal, cy.axiasoft.android.football.pandahaus.R.anim.slide_left_hide);
				}
			} else if (entity instanceof Member) {
				Member contact = (Member) entity;
				AppUtils.openContactDetails(getActivity(), contact, null);
			} else if (entity instanceof MediaFile) {
				MediaFile file = (MediaFile) entity;
				Intent intent = new Intent(this, PreviewFileActivity.class);
				if (file.getMediaType() == 2 || file.getMediaType() == 1) {
					intent = new Intent(this, PreviewFileActivity.class);
				}
				intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(cy.axiasoft.android.football.pandahaus.R.anim.slide_left_reveal, cy.axiasoft.android.football.pandahaus.R.anim.slide_left_hide);
			}
		}
	}

	public void updateBadge(Context context, LayerDrawable icon, String notfcount) {
		Drawable badge;

		// Reuse drawable if possible
		Drawable reuse = icon.findDrawableByLayerId(cy.axiasoft.android.football.pandahaus.R.id.ic_badge);
		if (reuse != null && reuse instanceof CountBadgeDrawable) {
			badge = reuse;
		} else {
			badge = new CountBadgeDrawable(context);
		}
		((CountBadgeDrawable) badge).setCount(notfcount);

		icon.mutate();
		icon.setDrawableByLayerId(cy.axiasoft.android.football.pandahaus.R.id.ic_badge, badge);

		FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getActivity());

		// A dominant color of 0 means none is stored, and the same default as the toolbar is used.
		// Dark colors get a white static icon, others dark grey.
		int c = AppPreferences.getTeamDominantColor(selectedTeam, getActivity());
		int teamdominantColor = c == 0 ? -8937805 : c;

		Drawable staticIcon = icon.findDrawableByLayerId(cy.axiasoft.android.football.pandahaus.R.id.ic_static_icon);

		if (ColorUtils.isDarkColor(teamdominantColor)) {
			ColorUtils.tintDrawable(staticIcon, 0xFFFFFFFF);
		} else {
			ColorUtils.tintDrawable(staticIcon, 0xFF1E1E1E);
		}
	}

	public void openLiveScoresTab() {
		AppPreferences.saveActiveTab(cy.axiasoft.android.football.pandahaus.R.id.TAB_LIVE_SCORES, getActivity());

		if (AppPreferences.getBundleU().getInt("EXTRA_HOME_LIVE_DATA_SECTION_POSITION", 0) != LiveDataPagerFragment.getCurrentIndex()) {
			AppPreferences.getBundleU().putInt("EXTRA_HOME_LIVE_DATA_SECTION_POSITION", LiveDataPagerFragment.getCurrentIndex());
		} else {
			RefreshFlags.markRefresh(getApplicationContext(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_LIVE_DATA");
		}

		showTeamLogosDisclaimer();
		navigateTo(null, null, true);
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	@Override
	public void onLoaded() {
		Fragment current = getCurrentTabFragment();
		if (current != null && current instanceof ListingView) {
			ListingView logs = (ListingView) current;
			logs.onLoaded();
		}
	}

	public void ensureHomeTeam() {

		FutbolBaseTeam defaultTeam = AppPreferences.getMomentsNftTeam();

		if (defaultTeam == null) {
			TeamFetchTask.TeamCallback listener = new TeamFetchTask.TeamCallback() {
				@Override
				public void onTeamLoaded(FutbolBaseTeam team) {
					if (team != null) {
						team.setKeepLastLanding(true);
						if (AppPreferences.isDefaultTeam(team.getId())) {
							AppPreferences.getBundleU().putInt("EXTRA_HOME_SECTION_POSITION", 0);
						}
						ShareActivity.this.showTeam(team);
					}
				}
			};
			new TeamFetchTask(getActivity(), listener).setShowProgress(false).start();
		} else {
			if (AppPreferences.isDefaultTeam(defaultTeam.getId())) {
				AppPreferences.getBundleU().putInt("EXTRA_HOME_SECTION_POSITION", 0);
			}
			showTeam(defaultTeam);
		}

	}
    MenuItem menuItemShareQuestion;
    MenuItem menuItemOptions;
    MenuItem menuItemMore;
    private View tabCameraWrapper;
    private ImageView homeTabIcon;
    private ImageView peopleTabIcon;
    private ImageView loadingIcon;
    private ImageView headerImage;
    private boolean firstStart = true;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        firstResumeDone = false;
        activityResultHandled = true;

        final Intent intent = getIntent();
        String refererCode = null;
        String refererName = null;

        IdHistory.clear();

        // Pre-configure indexes
        AppPreferences.saveActiveTab(R.id.TAB_HOME, getApplicationContext());

        if (savedInstanceState == null && intent!= null && intent.getExtras()!=null) {
            if (intent.getExtras().containsKey("activeTab")) {
                AppPreferences.saveActiveTab(intent.getExtras().getInt("activeTab"), getApplicationContext());
            }
            if (intent.getExtras().containsKey("refererName")) {
                refererName = intent.getExtras().getString("refererName");
            }
            if (intent.getExtras().containsKey("refererCode")) {
                refererCode = intent.getExtras().getString("refererCode");
            }
            intent.removeExtra("refererCode");
            intent.removeExtra("refererName");
        }

        Contact meContact = AppPreferences.getCurrentUserFromContext(this);
        if (meContact != null) {
            AppPreferences.ensureShowFlag(this, AppPreferences.getCurrentUserFromContext(this), InviteSharer.dismissableMessageKey("FEED_HEADER_1"));
            AppPreferences.ensureShowFlag(this, AppPreferences.getCurrentUserFromContext(this), InviteSharer.dismissableMessageKey("TRANSLATE_POPUP"));
        }

        setContentView(R.layout.activity_share);
        getWindow().setBackgroundDrawable(null);

        bottomContainer = findViewById(R.id.fragment_container);

        contentLayout = (LinearLayoutCompat) findViewById(R.id.drawer_teams_container);

        refreshTeamNavigation();

        bannerView = findViewById(R.id.id_btmbar);

        headerView = findViewById(R.id.tab_home_wrapper);
        contactsHeaderView = findViewById(R.id.tab_contacts_wrapper);

        tabCameraWrapper = findViewById(R.id.tab_camera_wrapper);
        secondaryView = findViewById(R.id.tab_feed_wrapper);
        footerView = findViewById(R.id.tab_settings_wrapper);
        headerView.setOnClickListener(this);
        contactsHeaderView.setOnClickListener(this);
        tabCameraWrapper.setOnClickListener(this);
        secondaryView.setOnClickListener(this);
        footerView.setOnClickListener(this);



        // Tab icons
        homeTabIcon = (ImageView) findViewById(R.id.tab_home);
        peopleTabIcon = (ImageView) findViewById(R.id.tab_contacts);
        loadingIcon = (ImageView) findViewById(R.id.tab_camera);
        headerImage = (ImageView) findViewById(R.id.tab_post);
        logoImage = (ImageView) findViewById(R.id.tab_feed);
        avatarImage = (ImageView) findViewById(R.id.tab_settings);

        roomsBadge = findViewById(R.id.tab_contacts_count);

        backgroundImage = (ImageView) findViewById(R.id.tab_my_team_count);
        activityBadge = findViewById(R.id.tab_settings_count);

        secondaryView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
                if (currentUser!=null && AppUtils.isPrivilegedUser(getActivity(), currentUser)) {
                    showAdminOptions();
                    return true;
                }
                return false;

            }
        });

        if (AppPreferences.getActiveTeam() == null) {
            final SelectedTeamTask selectedTeamTask = new SelectedTeamTask(getActivity(), new SelectedTeamTask.TeamListener() {
                @Override
                public void onTeamLoaded(FutbolBaseTeam team, boolean isNew) {
                    try {
                        if (team != null && getActivity() != null) {
                            initTeamState();
                            AppPreferences.selectTeam(getActivity(), team);
                            RefreshFlags.setRefreshState(getActivity(), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_TEAM_NEW");
                            onRefresh();
                            refreshTeamNavigation();
                            Intent intent = new Intent();
                            intent.setPackage(getPackageName());
                            intent.setAction("REFRESH_STATS_TEAMS");
                            intent.putExtra("REFRESH_STATS_TEAMS", true);
                            LocalBroadcastManager.getInstance(ShareActivity.this.getActivity()).sendBroadcast(intent);
                        }
                    } finally {
                        refreshTeamUi(true, true);

                        if (team == null) {
                            initTeamState();
                        }
                    }
                }
            });
            selectedTeamTask.start();
        } else {
            refreshTeamUi(true, true);
            initTeamState();
        }

        Room targetRoom = null;
        ContactInfo focusedMember = null;
        boolean fromRegister = false;

        if (intent!= null && intent.getExtras()!=null) {
            boolean fromNotification = intent.getExtras().getBoolean("fromNotification");

            intent.removeExtra("fromNotification");

            if (fromNotification) {
                Logger.logInfo(TAG, "RSPACES ||| FROM NOTIFICATION InitalizeLayout");

                handlingNotification = true;
                Transaction transactionEvent = null;

                try {
                    if (intent.getExtras().containsKey("NOTIFICATION_TRANSACTION_EVENT")) {
                        transactionEvent = (Transaction) intent.getExtras().getSerializable("NOTIFICATION_TRANSACTION_EVENT");
                        intent.removeExtra("NOTIFICATION_TRANSACTION_EVENT");
                    }
                } catch (Exception e) {
                    Logger.logVerbose(TAG, e.getMessage());
                }

                if (transactionEvent!=null) {
                    Logger.logInfo(TAG, "********** InitalizeLayout showNotification ID = " + transactionEvent.getSequence());
                    if (transactionEvent.isSuccessful()) {
                        Intent receiptIntent = new Intent(getActivity(), MerchantReceiptActivity.class);
                        R360Application.putCached(Transaction.class.getSimpleName() + "_" + transactionEvent.getSequence(), transactionEvent);
                        receiptIntent.putExtra("saveKey", Transaction.class.getSimpleName() + "_" + transactionEvent.getSequence());
                        getActivity().startActivity(receiptIntent);
                        getActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                    }
                    else {
                        ToastUtil.showShortResource(getActivity(), R.string.stellar_transaction_failed);
                    }

                    NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if(notificationManager != null)
                    {
                        Logger.logInfo(TAG, "showNotification initializeLayout cancel notif ID = " + transactionEvent.getSequence());
                        notificationManager.cancel(transactionEvent.getSequence().intValue());
                    }
                }
                else {

                    Notification3 notification = null;
                    if (intent.getExtras()!=null) {
                        if (intent.hasExtra("NOTIFICATION_EVENT")) {
                            notification = (Notification3) intent.getExtras().getSerializable("NOTIFICATION_EVENT");
                        }
                    }
                    if (notification!=null) {
                        Logger.logInfo(TAG, "RSPACES ||| FROM NOTIFICATION initializeLayout");

                        intent.removeExtra("NOTIFICATION_EVENT");

                        Notification3.NotificationType notifType = notification.getType();
                        boolean mustNavigate = true;

                        if (Notification3.NotificationType.events_digest_message.equals(notifType)) {

                            AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getApplicationContext());
                            AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());
                            openPeopleTab();
                            mustNavigate = false;

                        } else if (notification.getAuthor() != null && !RoomPermissions.isKnownRoom(notification.getAuthor().getId()) && notification.getAuthor().getRoomType() != null) {
                            if (Notification3.NotificationType.public_post.equals(notifType) || Notification3.NotificationType.giftpack_promotion.equals(notifType)) {
                                targetRoom = notification.getAuthor();
                                mustNavigate = false;

                                if (Notification3.NotificationType.giftpack_promotion.equals(notifType) && notification.getContext() != null) {

                                    ThreadLoadTask threadLoadTask = new ThreadLoadTask(getActivity(), false, notification.getContext().getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {

                                        @Override
                                        public void onThreadLoaded(Post2 thread, Room forum) {
                                            if (getActivity() == null || thread == null) {
                                                return;
                                            }

                                            Intent intent = new Intent(getActivity(), CommentsActivity.class);
                                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                                            intent.putExtra("hideKeyboard", true);
                                            startActivity(intent);
                                        }
                                    });

                                    threadLoadTask.setDetailed(false);
                                    threadLoadTask.setWithoutLikes(false);
                                    threadLoadTask.setQuiet(false);
                                    threadLoadTask.start();
                                    targetRoom = null;
                                }
                            } else if (notification.getContext() != null && ForumType.CONVERSATION.equals(notification.getAuthor().getRoomType())) {
                                if (Notification3.NotificationType.new_post.equals(notifType)) {
                                    focusedMember = notification.getContext().getOwner();
                                    focusedMember.setWorkItem(notification.getAuthor());
                                    mustNavigate = false;
                                } else if (Notification3.NotificationType.post_reply.equals(notifType)) {
                                    focusedMember = notification.getReference() != null ? notification.getReference().getOwner() : notification.getContext().getOwner();
                                    focusedMember.setWorkItem(notification.getAuthor());
                                    mustNavigate = false;
                                } else if (Notification3.NotificationType.blog_repost.equals(notifType)) {
                                    focusedMember = notification.getContext().getOwner();
                                    if (notification.getContext().getOriginalOwner() != null) {
                                        focusedMember = notification.getContext().getOriginalOwner();
                                    }
                                    focusedMember.setWorkItem(notification.getAuthor());
                                    mustNavigate = false;
                                }
                            } else if (notification.getContext() != null && ForumType.PRIVATE.equals(notification.getAuthor().getRoomType())) {
                                if (RoomPermissions.isPostable(notification.getAuthor())) {
                                    Post2 thread = notification.getContext();
                                    long postId = thread.getId();
                                    long groupId = postId;
                                    if (thread.getGroupId() > 0) {
                                        groupId = thread.getGroupId();
                                    }
                                    openThread(notification.getAuthor(), thread, groupId);

                                } else {
                                    targetRoom = notification.getAuthor();
                                }
                                mustNavigate = false;
                            } else if (notification.getContext() != null && ForumType.PERSONAL.equals(notification.getAuthor().getRoomType())) {
                                new ThreadLoadTask(this, notification.getContext().getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {

                                    @Override
                                    public void onThreadLoaded(final Post2 thread, Room forum) {
                                        if (thread == null) {
                                            return;
                                        }

                                        if (Notification3.NotificationType.blog_like.equals(notifType) || Notification3.NotificationType.blog_extended_like.equals(notifType)) {
                                            Intent intent = new Intent(ShareActivity.this, ThreadPointsActivity.class);
                                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                                            startActivity(intent);
                                        } else if (Notification3.NotificationType.post_reply.equals(notifType)) {
                                            Intent intent = new Intent(ShareActivity.this, ThreadCommentsActivity.class);
                                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(ShareActivity.this, SinglePostActivity.class);
                                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                                            startActivity(intent);
                                        }

                                    }
                                }).start();
                                mustNavigate = false;
                            }
                        } else {

                            if (notification.getAuthor() != null && RoomPermissions.isJournalistRoomId(getActivity(), notification.getAuthor().getId())) {
                                Room localRoom = notification.getAuthor();
                                targetRoom = localRoom;
                                mustNavigate = false;
                            } else if (notification.getAuthor() != null && RoomPermissions.isKnownRoom(notification.getAuthor().getId()) && notification.getAuthor().getRoomType() != null) {
                                targetRoom = notification.getAuthor();
                                mustNavigate = false;
                            }


                        }

                        if (mustNavigate) {
                            handleNotification(notification);
                        }


                        NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if(notificationManager != null)
                        {
                            Logger.logInfo(TAG, "showNotification initializeLayout cancel notif ID = " + notification.getPriority());
                            notificationManager.cancel((notification).getPriority());
                        }
                        new MarkEventsReadTask(ShareActivity.this, true, null).start();

                    }
                }

            } else {
                fromRegister = intent.getExtras().getBoolean("fromRegister");
                intent.removeExtra("fromRegister");
                // Register process
                if (fromRegister) {
                    handlingNotification = false;
                    final TeamLoadTask helperTask = new TeamLoadTask(getActivity(), new TeamLoadTask.TeamCallback() {

                        @Override
                        public void onTeamLoaded(FutbolBaseTeam homeTeam, boolean isNew) {
                            // Move to the register team view when the user has no team
                            if (homeTeam == null && !isNew) {
                                handlingNotification = false;
                                Intent intent = new Intent(ShareActivity.this, TeamsActivity.class);
                                intent.putExtra("fromRegister", true);
                                intent.putExtra("forPrimaryTeam", true);
                                intent.putExtra("rightMessage", R.string.almost_there);
                                startActivityForResult(intent, 58);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                // Otherwise just show the showcase
                            } else if (!isNew) {

                                // Check if the bonus code screen should be shown
                                if (AppPreferences.showBonusCodeOnRegister(getActivity())) {
                                    Intent intent = new Intent(ShareActivity.this, ActivityPeopleBonusCode.class);
                                    intent.putExtra("fromRegister", true);
                                    startActivityForResult(intent, 62);

                                } else if (getActivity() != null) {
                                    Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());

                                    // Do not go the show case if no current user
                                    if (currentUser != null && !currentUser.hasNoUsername()) {

                                        FeedPageTask feedTask = new FeedPageTask(getActivity(), null, currentUser.getId(), null, "following", new FeedPageTask.OnFeedPageListener() {

                                            @Override
                                            public void onPage(Pair<Boolean, List<Entity>> result, int page, int total) {
                                                if (result.second != null && result.second.size() == 2) {
                                                    ContactInfo partner = null;
                                                    for (Entity entity : result.second) {
                                                        if (!(entity instanceof ContactInfo)) {
                                                            continue;
                                                        }

                                                        ContactInfo possiblePartner = ((ContactInfo) entity);
                                                        if (!possiblePartner.getUsername().equalsIgnoreCase("TheFutbolApp")) {
                                                            partner = possiblePartner;
                                                            break;
                                                        }
                                                    }

                                                    showContactIntro(partner, true);
                                                }
                                            }

                                            @Override
                                            public void onEmpty() {
                                                AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());

                                                // Show the showcase tour if required
                                                if (AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                                                    scheduleShowcase(R.id.TAB_HOME);
                                                }
                                            }
                                        });

                                        feedTask.setPageSize(3);
                                        feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
                                    }
                                    else {
                                        AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());

                                        // Show the showcase tour if required
                                        if (AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                                            scheduleShowcase(R.id.TAB_HOME);
                                        }
                                    }
                                }
                            }
                        }
                    });
                    helperTask.start();
                }
            }
        }

        updateBadgeCounts();

        // See if we need to go to a certain screen.
        if (targetRoom != null) {
            if (targetRoom.getLastMessage() != null) {
                handleTeamSelected(targetRoom);
            }
            else {
                AppPreferences.attachTeamToRoom(getActivity(), targetRoom);

                if (targetRoom.getLastMessage()!=null) {
                    handleTeamSelected(targetRoom);
                }
                else {
                    final ContactInfo member = focusedMember;
                    GroupFetchTask groupTask = new GroupFetchTask(this, targetRoom.getId(), new GroupFetchTask.GroupListener() {
                        @Override
                        public void onGroupLoaded(Room forum) {
                            if (forum == null) {
                                return;
                            }

                            if (forum.getLastMessage() != null) {
                                handleTeamSelected(forum);
                            }
                            else {
                                navigateTo(forum, (Member) member, false);
                            }
                        }
                    });
                    groupTask.setSilent(true);
                    groupTask.start();
                }
            }
        }
        else {
            navigateTo(targetRoom, (Member) focusedMember, false);
        }

        if (!fromRegister) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Activity is not available anymore so do nothing
                    if (getActivity() == null) {
                        return;
                    }

                    selectPrimaryTeam();
                }
            }, 2000);

            if (refererName != null && refererCode != null && refererCode.trim().length() > 0 && meContact != null && !refererCode.equals(meContact.getUpperCode())) {
                Intent meTab = new Intent(ShareActivity.this, ActivityLinkConnectCode.class);
                meTab.putExtra("refererName", refererName);
                meTab.putExtra("refererCode", refererCode);
                startActivityForResult(meTab, 62);

            } else {
                handlingNotification = true;
            }

        }

    }
	/**
	 * Shows the contact a new user was paired with (the followed contact other than the app's own
	 * account). A null contact falls back to the home showcase when it is still due.
	 */
	private void showContactIntro(ContactInfo contact, boolean showcaseIfNone) {
		if (contact instanceof Member) {
			AppUtils.openContactDetails(getActivity(), (Member) contact, null);
		} else if (showcaseIfNone && AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
			scheduleShowcase(R.id.TAB_HOME);
		}
	}

	/** Privileged users' long press on the feed tab: the pending requests screen. */
	private void showAdminOptions() {
		openRequests();
	}

	/** Brings the tab icons and title in line with the stored selected team. */
	private void initTeamState() {
		updateTabIcons(AppPreferences.getSelectedTeam(getActivity()) != null);
		handleTeamsLoaded(null, false);
	}

	private void refreshTeamUi(boolean navigation, boolean menu) {
		if (navigation) {
			refreshTeamNavigation();
		}
		if (menu) {
			invalidateOptionsMenu();
		}
	}

	/** Drops the shown interstitial before the next screen starts. */
	private void clearPendingState() {
		interstitialAd = null;
	}

	/** Reloads the signed-in user's account from the server. */
	private void loadAccountData() {
		new CurrentUserTask(getActivity(), true, null).start();
	}

	/** Title clicks are ignored while the activity is busy starting. */
	private boolean isTitleClickAllowed() {
		return !isBusy;
	}

	/** Shows the home section the stored team and section position (see resetHomeSection) point at. */
	private void clearHomeSection(FutbolBaseTeam team) {
		final Fragment f = getSupportFragmentManager().findFragmentByTag(HomePagerFragment.TAG);
		if (f instanceof HomePagerFragment) {
			((HomePagerFragment) f).selectSection(AppPreferences.getBundleU().getInt("EXTRA_HOME_SECTION_POSITION", 0));
		}
	}

	private void showNfts() {
		Intent intent = new Intent(getActivity(), NFtsActivity.class);
		FutbolBaseTeam team = AppPreferences.getSelectedTeam(getActivity());
		if (team != null)
			intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getId());
		startActivity(intent);
	}

	private void setBackEnabled(boolean enabled) {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
		}
	}

	/** The "add" action of the home tab: a new forum post. */
	private void addHomeItem() {
		postToForum(0);
	}

	/** Refreshes the active notifications of the given team, silently unless asked. */
	private void applyTeamNotifications(FutbolBaseTeam team, boolean showProgress) {
		if (team == null) {
			return;
		}
		GetActiveTeamNotificationsService.enqueue(this, new Intent(getActivity(), GetActiveTeamNotificationsService.class));
	}

	MenuItem menuItemRequests;

	public void openThread(Room room, Post2 post, final long cloudThreadId) {
		if (post.isMatchThread()) {
			FutbolMatch match = post.getAttachment(FutbolMatch.class);

			if (cy.axiasoft.android.football.pandahaus.util.AppUtils.getPreferredTeamMatchId(getActivity(), match) != null)
			{
				new MatchTask(getActivity(), match.getId(), false, new MatchTask.MatchCallback() {
					@Override
					public void onMatchLoaded(FutbolMatch matchLoaded) {
						if (matchLoaded != null) {
							R360Application.putCached("match_" + match.getId(), matchLoaded);
						} else {
							R360Application.putCached("match_" + match.getId(), match);
						}

						Intent matchIntent = new Intent(getActivity(), MatchDetailsActivity.class);
						matchIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
						getActivity().startActivityForResult(matchIntent, 61);
					}
				}).start();
				return;
			}
		}

		if (room == null)
			room = RoomPermissions.getDefaultRoom(getActivity());

		if (room != null && RoomPermissions.isPostable(room)) {
			new ThreadViewTask(getActivity(), post).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			post.setViewCount(post.getViewCount() + 1);
			Intent threadIntent = new Intent(getActivity(), ForumThreadActivity.class);
			threadIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);

			if (cloudThreadId > 0)
				threadIntent.putExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", cloudThreadId);

			startActivityForResult(threadIntent, 15);
		}
	}

	@Override
	protected void afterCreate(Bundle savedInstanceState) {

		Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);

		imageView = toolbar.findViewById(R.id.requests);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRequests();
			}
		});

		drawerLayout = (DrawerLayout) findViewById(R.id.main_layout);
		snackProgressBar = new SnackProgressBarManager(drawerLayout)
							.setProgressBarColor(R.color.default_green_color)
							.setBackgroundColor(SnackProgressBarManager.BACKGROUND_COLOR_DEFAULT);

		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		actionBarToggle = new ActionBarDrawerToggle(
						getActivity(),
						drawerLayout,
						toolbar,
						R.string.teams,
						R.string.button_close) {

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);

				getActivity().invalidateOptionsMenu(); //creates call to onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

				getActivity().invalidateOptionsMenu(); //creates call to onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				toolbar.setAlpha(1 - slideOffset/2); //fade to 50% alpha
			}


		};

		drawerLayout.addDrawerListener(actionBarToggle);
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				actionBarToggle.syncState();
			}
		});
	}

	public void showAdThenTournaments() {
		if (getActivity() == null)
			return;

		if (interstitialAd != null) {
			interstitialAd.show(getActivity());
			interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
																									@Override
																									public void onAdDismissedFullScreenContent() {
																										super.onAdDismissedFullScreenContent();
																										clearPendingState();
																										final Intent intent = new Intent(getActivity(), TournamentsActivity.class);
																										intent.putExtra("free", true);
																										startActivityForResult(intent, 49);

																										RefreshFlags.setRefreshState(getActivity(), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_0");
																									}

																									@Override
																									public void onAdFailedToShowFullScreenContent(AdError adError) {
																										super.onAdFailedToShowFullScreenContent(adError);
																										interstitialAd = null;
																										clearPendingState();
																										final Intent intent = new Intent(getActivity(), TournamentsActivity.class);
																										intent.putExtra("free", true);
																										startActivityForResult(intent, 49);

																										RefreshFlags.setRefreshState(getActivity(), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_0");
																									}

																									@Override
																									public void onAdShowedFullScreenContent() {
																										super.onAdShowedFullScreenContent();
																										interstitialAd = null;
																									}
																								});
		} else {
			clearPendingState();
			final Intent intent = new Intent(getActivity(), TournamentsActivity.class);
			intent.putExtra("free", true);
			startActivityForResult(intent, 49);

			RefreshFlags.setRefreshState(getActivity(), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_0");
		}

	}

	@Override
	public boolean isSearchEnabled() {
		return accountActionPending;
	}

	@Override
	protected void onNetworkStateChanged(boolean loggedIn, boolean networkAvailable){
		if (loggedIn && networkAvailable) {
			if (!isNetworkAvailable()) {

				forceRefreshOnStart(true, true);

				loadAccountData();

				forceRefresh();

				new PointsSettingsTask(this).start();
				GetActiveTeamNotificationsService.enqueue(this, new Intent(getActivity(), GetActiveTeamNotificationsService.class));
				StartupTasksService.enqueueWork(this, new Intent(getActivity(), StartupTasksService.class));
			} else {

				Intent intent = new Intent();
				intent.setPackage(getPackageName());
				intent.setAction("NETWORK_RECEIVE_ACTION");
				androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

				refresh();
			}
		}
	}

	public void updateVCard(int viewType){
		Fragment vCardFragment = findFragmentByTag(VCardFragment.logTag);
		if(vCardFragment!=null && vCardFragment instanceof  VCardFragment){
			RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");

			VCardFragment vCard = ((VCardFragment)vCardFragment);
			vCard.setViewType(viewType);
		}
	}

	@Override
	public Intent getIntent() {
		return getSuperIntent();
	}

	public void openTeamNfts(final FutbolBaseTeam futbolTeam) {
		if (futbolTeam == null)
			return;

		new TeamRedirectTask(getActivity(), futbolTeam.getId(), new TeamRedirectTask.RedirectListener() {
			@Override
			public void onRedirectLoaded(String url, boolean tfaApp) {
				if (tfaApp) {
					new AuthTokenTask(getActivity(), new AuthTokenTask.TokenCallback2() {
						@Override
						public void onTokenResult(String futbolToken, String accountId) {
							if (futbolToken != null && accountId != null) {
								String redirectUrl = "https://sports-app.example/nft/auth/" + accountId + "/" + futbolToken + "/team/" + futbolTeam.getId();
								cy.axiasoft.android.football.pandahaus.util.AppUtils.openUrlInCustomTab(getActivity(), redirectUrl);
							}
						}
					}).setSilent(false).start();
				} else {
					if (url != null && url.trim().length() > 0) {
						cy.axiasoft.android.football.pandahaus.util.AppUtils.openUrlInCustomTab(getActivity(), url);
					} else {
						Intent intent = new Intent(ShareActivity.this, NFtsActivity.class);
						intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", futbolTeam.getId());

						markPendingRefresh();

						ShareActivity.this.startActivity(intent);
					}
				}
			}
		}).start();
	}

	public void applyTeamTheme() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null)
					return;

				int color = AppPreferences.getTeamDominantColor(AppPreferences.getSelectedTeam(getActivity()), getActivity());
				// fall back to a default color when the team has none
				if (color == 0) {
					color= -8937805;
				}

				applyToolbarColor(color);

				updateTabIcons(false);

				updateBadgeCounts();
			}
		});
	}

	public void showProgress(int progressMax, int messageResource) {
		snackProgressBar.show(progressMax, messageResource);
	}

	/**
	 * Lets the in-app update flow start again after it was turned down, as a non-OK result for
	 * request code 88 does.
	 */
	public void startUpdateFlow() {
		updateFlowStarted = false;
	}

	public void checkForAppUpdate(boolean force) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			return;

		if (force) {
			final Long lastUpdateCheck = AppPreferences.getLastUpdateCheck(getActivity());
			if (System.currentTimeMillis() - lastUpdateCheck >= (1000 * 60 * 30)) { //30 minutes
				AppPreferences.saveLastUpdateCheck(getActivity());
				CoreAppUpdateService.enqueueThrottled(this, new Intent(getActivity(), CoreAppUpdateService.class));
			}

			final Long lastVersionCheck = AppPreferences.getLastUpdateCheckVersion(getActivity());
			if (lastVersionCheck > 0L && cy.axiasoft.android.football.pandahaus.util.AppUtils.getVersionCode(getActivity()) < lastVersionCheck) {
				checkForAppUpdate(false);
			}
		} else {
			appUpdateManager.getAppUpdateInfo().addOnSuccessListener(result -> startUpdateIfAvailable(result));
		 }
	}

	@Override
	protected void onBackClicked() {
		if (AppPreferences.getActiveTab(getActivity()) == R.id.TAB_LIVE_SCORES) {
			final Intent intent = new Intent(getActivity(), PredictionsActivity.class);
			intent.putExtra("currentItem", 0);
			startActivity(intent);
		}
	}

	public void updateProgress(int total) {
		snackProgressBar.setProgress(total);
	}

	public void updateTabIcons(boolean extractColor) {

		headerImage.setImageResource(R.drawable.share_header_image);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			headerImage.setBackgroundTintList(ColorStateList.valueOf(-4473925));
		}

		ColorUtils.tintDrawable(homeTabIcon.getDrawable(), -4473925);
		ColorUtils.tintDrawable(peopleTabIcon.getDrawable(), -4473925);
		ColorUtils.tintDrawable(logoImage.getDrawable(), -4473925);
		ColorUtils.tintDrawable(avatarImage.getDrawable(), -4473925);

		int activeTab = AppPreferences.getActiveTab(getApplicationContext());

		final FutbolBaseTeam activeTeam = AppPreferences.getSelectedTeam(getActivity());

		headerImage.setImageResource(R.drawable.toolbar_logo);
		headerImage.setVisibility(View.VISIBLE);

		loadingIcon.setVisibility(View.INVISIBLE);

		if (activeTeam != null) {
			final ShareActivity self = this;

			final Handler handler = new Handler();
			handler.post(new Runnable() {
					@Override
					public void run() {
					showTeam(activeTeam);
				}
			});

			Fragment teamGamesFragment = self.getCurrentTabFragment();
			if (teamGamesFragment != null && teamGamesFragment instanceof HomePagerFragment) {
				((HomePagerFragment) teamGamesFragment).setLoading(true);
			}

			if (extractColor) {
				//update dominant color
				Intent intent = new Intent(getActivity(), DominantColorService.class);
				intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DOMINANT_COLOR_TEAM", activeTeam);
				DominantColorService.enqueueForTeam(getActivity(), intent, activeTeam);
			}
		}

		int color = -14737633;
		if (isNightMode())
			color = -855310;

		if (activeTab == R.id.TAB_HOME) {
			ColorUtils.tintDrawable(homeTabIcon.getDrawable(), color);
		} else if (activeTab == R.id.TAB_PEOPLE) {
			ColorUtils.tintDrawable(peopleTabIcon.getDrawable(), color);
		} else if (activeTab == R.id.TAB_PREDICTIONS) {
			ColorUtils.tintDrawable(logoImage.getDrawable(), color);
		} else if (activeTab == R.id.TAB_PROFILE) {
			ColorUtils.tintDrawable(avatarImage.getDrawable(), color);
		}
	}

	public void startPost() {
		postToForum(1);
	}

	@Override
	public void onValueChanged(String keyName, Object sender, int mode) {
		if (mode <= 0)
			mode = 1;

		if (sender == null)
			return;

		if (sender instanceof MenuTab) {
			final MenuTab tabType = (MenuTab) sender;

			if (MenuTab.PEOPLE.equals(tabType)) {
				String previousFilter = AppPreferences.getBundleP().getString("filterPeople");
				String previousFirstLetter = AppPreferences.getBundleP().getString("peopleActiveLetter");

				if (previousFilter != keyName || previousFirstLetter != null) {
					AppPreferences.getBundleP().remove("cy.axiasoft.android.football.pandahaus.RSuiteActivity.EXTRA_PEOPLE_SELECTED_CONTACT");
					AppPreferences.getBundleP().putString("filterPeople", keyName);
					AppPreferences.getBundleP().putInt("filterPeopleMode", mode);
					AppPreferences.getBundleP().putString("peopleActiveLetter", null);

					RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
					navigateTo(null, null, false);
				}
			} else if (MenuTab.HOME.equals(tabType)) {
				String previousFilter = AppPreferences.getBundleU().getString("filterHome");

				if (previousFilter != keyName) {
					AppPreferences.getBundleU().putString("filterHome", keyName);
					AppPreferences.getBundleU().putInt("filterHomeMode", mode);

					RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
					navigateTo(null, null, false);
				}
			}
		} else if (sender instanceof Class) {
			final Class hostClass = (Class) sender;

			if (hostClass.getSimpleName().equals(FixturesByDateLeagueFragment.class.getSimpleName())) {
				String previousFilter = AppPreferences.getBundleU().getString(FixturesByDateLeagueFragment.class.getSimpleName());

				if (previousFilter != keyName) {
					AppPreferences.getBundleU().putString(hostClass.getSimpleName(), keyName);

					RefreshFlags.markRefresh(getApplicationContext(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_LIVE_DATA_ALL");
					navigateTo(null, null, false);
				}
			}
		} else if (sender instanceof String) {
			final String tag = (String) sender;
			final String vCardTag = VCardFragment.logTag;

			if (vCardTag.equals(tag)) {
				final Fragment fragment = getSupportFragmentManager().findFragmentByTag(vCardTag);
				if (fragment != null) {
					final VCardFragment vcardFragment = (VCardFragment) fragment;
					vcardFragment.saveFilter(keyName, sender, mode);
				}
			}
		}
	}

	@Override
	protected void onTitleClicked()
	{
		if (!isTitleClickAllowed()) return;

		if (startupPending)
		{
			Entity team = AppPreferences.getSelectedTeam(getActivity());
			if (team == null) return;

			R360Application.putCached("team_" + team.getId(), team);
		}
	}

    @Override
    public void postToForum(final int initialPage) {
        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                final Session session = ApiClientHolder.getClient(getActivity());
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", session.getCookie());
                intent.putExtra("titleNotMandatoryWhenLinkPresent", true);
                final Contact contact = AppPreferences.getCurrentUserFromContext(getActivity());
                intent.putExtra("showPostInPromo", false);
                if (contact != null) {
                    AsyncTask<Void, Void, Void> c = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            String mentionsPref = PrefsStore.getStringWithContext("KEY_MENTIONS", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + contact.getNickname2(), getActivity());
                            PrefsStore.putStringWithContext("mentionsJSONArray", mentionsPref == null ? "" : mentionsPref, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                            return null;
                        }
                    };
                    c.execute();

                    RoomPermissions.addPostOptionsToIntent(getActivity(), contact, intent);
                } else {
                    PrefsStore.putStringWithContext("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                }
                final FutbolBaseTeam team = AppPreferences.getSelectedTeam(getActivity());
                if (!(team != null && team.getForum(R360Application.getLanguage()) != null)) {
                    return;
                }
                Entity forum = team.getForum(R360Application.getLanguage());
                intent.putExtra("checkPostInForum", true);
                intent.putExtra("hideTitle", false);
                intent.putExtra("showShareWithText", true);
                intent.putExtra("textTitleString", getResources().getString(R.string.share_to));
                intent.putExtra("isForForum", false);
                intent.putExtra("isForCompanyHaus", true);
                intent.putExtra("showPostInForum", true);
                intent.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_haus_title));
                intent.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_haus_desc));
                intent.putExtra("forumGroupId", AppPreferences.getHubGroup(getActivity()).getId());
                String title = getResources().getString(R.string.post_in_name_forum).replace("{name}", team.getName());
                if (team.getExternalImageUrl() != null) {
                    intent.putExtra("titleImageExtUrl", team.getExternalImageUrl());
                } else if (team.getLogoFile() != null) {
                    intent.putExtra("titleImageUrl", team.getLogoFile().getDownloadUrl());
                } else if (team.getLogoPrev() != null) {
                    intent.putExtra("titleImageUrl", team.getLogoPrev());
                } else if (team.getFutbolTeam() != null && team.getFutbolTeam().getExternalImageUrl() != null) {
                    intent.putExtra("titleImageExtUrl", team.getFutbolTeam().getExternalImageUrl());
                }

                intent.putExtra("hubGroupId", forum.getId());
                intent.putExtra("titleString", title);

                intent.putExtra("hideImageHolder", true);
                intent.putExtra("mandatoryTopic", false);
                intent.putExtra("initialPage", initialPage);
                try {
                    intent.putExtra("editTextTitleHintOptional", getResources().getString(R.string.an_interesting_title_optional));
                    intent.putExtra("editTextTitleHintMandatory", getResources().getString(R.string.an_interesting_title));
                    intent.putExtra("editTextHintText", getResources().getString(R.string.write_something_or_post_a_link));

                    startActivityForResult(intent, 82);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onMyPredictionsClicked() {
        Intent predictionsIntent = new Intent(getActivity(), PredictionsActivity.class);
        predictionsIntent.putExtra("currentItem", 0);
        getActivity().startActivity(predictionsIntent);
    }

    @Override
    public void postToNews(final int initialPage, final Room hubListRoom) {
        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                final Session session = ApiClientHolder.getClient(getActivity());
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", session.getCookie());
                intent.putExtra("titleNotMandatoryWhenLinkPresent", true);
                final Contact contact = AppPreferences.getCurrentUserFromContext(getActivity());
                intent.putExtra("showPostInPromo", false);
                if (contact != null) {
                    AsyncTask<Void, Void, Void> c = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            String mentionsPref = PrefsStore.getStringWithContext("KEY_MENTIONS", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + contact.getNickname2(), getActivity());
                            PrefsStore.putStringWithContext("mentionsJSONArray", mentionsPref == null ? "" : mentionsPref, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                            return null;
                        }
                    };
                    c.execute();

                    RoomPermissions.addPostOptionsToIntent(getActivity(), contact, intent);
                } else {
                    PrefsStore.putStringWithContext("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                }

                String title;
                intent.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
                intent.putExtra("showPostInForum", true);
                final FutbolBaseTeam team = AppPreferences.getSelectedTeam(getActivity());
                getCurrentTabFragment();
                intent.putExtra("isForForum", true);
                intent.putExtra("showPostInForum", false);
                intent.putExtra("checkPostInForum", true);
                intent.putExtra("hideTitle", false);
                intent.putExtra("showShareWithText", true);
                intent.putExtra("textTitleString", getResources().getString(R.string.share_to));

                Entity chatRoom = team.getChatRoom(R360Application.getLanguage());
                if (chatRoom != null) {
                    intent.putExtra("isForForum", false);
                    String forumTitle = getResources().getString(R.string.share_in_team_chat).replace("{name}", team.getName());
                    intent.putExtra("showPostInForum", true);
                    intent.putExtra("showPostInForumText", forumTitle);
                    intent.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));
                    intent.putExtra("showPostInForumDescr", "");
                    intent.putExtra("forumGroupId", chatRoom.getId());
                }
                title = getResources().getString(R.string.post_in_name_news).replace("{name}", team.getName());

                intent.putExtra("hubGroupId", hubListRoom.getId());
                intent.putExtra("titleString", title);

                intent.putExtra("hideImageHolder", true);
                intent.putExtra("mandatoryTopic", false);
                intent.putExtra("initialPage", initialPage);
                try {
                    intent.putExtra("editTextTitleHintOptional", getResources().getString(R.string.an_interesting_title));
                    intent.putExtra("editTextTitleHintMandatory", getResources().getString(R.string.an_interesting_title));
                    intent.putExtra("editTextHintText", getResources().getString(R.string.write_something_or_post_a_link));

                    startActivityForResult(intent, 80);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected boolean handleBack() {

        Fragment fragment = getCurrentTabFragment();
        if (fragment != null && fragment instanceof ListingView) {
            if (((ListingView) fragment).isEmpty()) {
                return true;
            }
            // go back to the previously active tab, if any
            int activeTab = IdHistory.pop();
            if (activeTab > 0) {
                AppPreferences.saveActiveTab(activeTab, getApplicationContext());
                navigateTo(null, null, false);
                return true;
            } else if (AppPreferences.getActiveTab(getActivity()) == R.id.TAB_LIVE_SCORES) {
                AppPreferences.saveActiveTab(R.id.TAB_PREDICTIONS, getApplicationContext());
                navigateTo(null, null, false);
                return true;
            }
        }
        return false;

    }

    MenuItem menuItemOther;
    private SnackProgressBarManager snackProgressBarManager;
    private ViewBinder viewBinder;
    private ImageView avatarImageView;
    private ImageView badgeImageView;
    private ImageView teamImageView;
    UpdateManager updateManager = null;


    // Dispatches the results of activities started from this screen by request code.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode);
        // A non-OK result for code 88 clears updateFlowStarted and re-runs the update check without
        // a prompt. It returns before any other handling, so neither the fragment lookup nor
        // callbackManager sees this result.
        if(requestCode == 88 && resultCode != RESULT_OK){
            updateFlowStarted = false;
            checkForAppUpdate(false);
            return;
        }
        activityResultHandled = false;
        Fragment current = getCurrentTabFragment();

        if(resultCode != RESULT_OK) {
            if(data != null && data.getExtras() != null && data.getExtras().containsKey("requestUpdate")) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                } else {
                    checkForAppUpdate(false);
                }
                return;
            }

            if(requestCode == 62) {
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("fromRegister")) {
                    if(data.getExtras().getBoolean("fromRegister")) {
                        AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());
                    }else{
                        AppPreferences.saveShowShowcase(false, R.id.TAB_HOME, getActivity());
                    }
                }
                if(AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                    scheduleShowcase(R.id.TAB_HOME);
                }
                handlingNotification = true;
            } else if (requestCode == 39) {
                if(RefreshFlags.isRefreshMarked(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_DRAWER")) {
                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                    RefreshFlags.resetRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_DRAWER");
                    refreshContent(true, false);
                    refresh();
                }
            } else if(requestCode == 37) {
                if(data != null && data.getExtras() != null && data.getExtras().containsKey(Transaction.class.getCanonicalName())) {
                    Transaction tran = (Transaction) data.getExtras().getSerializable(Transaction.class.getCanonicalName());
                    if(tran != null && !tran.isProcessed()) {
                        Fragment f = findFragmentByTag(VCardFragment.logTag);
                        if (f != null && f instanceof VCardFragment) {
                            //refresh wallet items
                            AppPreferences.saveActiveTab(R.id.TAB_PROFILE, getActivity());
                            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                            navigateTo(null, null, false);
                        } else {
                            AppPreferences.saveActiveTab(R.id.TAB_PROFILE, getActivity());
                            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                            onRefresh();
                        }
                    }
                }else {
                    if(current != null && current instanceof VCardFragment) {
                        ((VCardFragment)current).refreshContact();
                    }
                }
            } else if(data != null && data.getExtras() != null && data.getExtras().containsKey("doToggle")) {
                onRefresh();
            }else{
                super.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }

        if (requestCode == 91) {

            if(data != null && data.getExtras() != null && data.getExtras().containsKey("joinContact")) {
                if (data.getExtras().containsKey("joinContact")) {
                    Member invited = (Member) data.getExtras().getSerializable("joinContact");
                }
            }

        } else if(requestCode == 62) {
            navigateTo(null, null, false);
            if(data != null && data.getExtras() != null && data.getExtras().containsKey("fromRegister")) {
                if(data.getExtras().getBoolean("fromRegister")) {
                    AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());
                    Member contact = AppPreferences.getCurrentUserFromContext(getActivity());
                    if(contact != null && !contact.isMuted()) {
                        Member joinContact = null;
                        if (data.getExtras().containsKey("joinContact")) {
                            joinContact = (Member) data.getExtras().getSerializable("joinContact");
                        }
                        if(joinContact != null) {
                            showContactIntro(joinContact, true);
                        }else {
                            if(AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                                scheduleShowcase(R.id.TAB_HOME);
                            }
                        }
                    }else {
                        if(AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                            scheduleShowcase(R.id.TAB_HOME);
                        }
                    }
                }else{
                    AppPreferences.saveShowShowcase(false, R.id.TAB_HOME, getActivity());
                }
            }
            handlingNotification = true;
        }

        callbackManager.onActivityResult(requestCode, resultCode, data);
        if(data != null && data.getExtras() != null && data.getExtras().containsKey("EXTRA_REQUEST_REFRESH") && data.getExtras().getBoolean("EXTRA_REQUEST_REFRESH") && current != null && current instanceof ListingView) {
            ((ListingView)current).hideProgress();
        }

        final Intent intent = getIntent();
        String title = "";

        switch (requestCode) {
            case 3:
                break;
            case 10:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Contact.list")) {
                    if(data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                        final ArrayList<MediaFile> files = (ArrayList<MediaFile>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                        final ArrayList<Member> contacts = (ArrayList<Member>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.Contact.list");
                        if(files.size() > 0 && contacts.size() > 0) {
                            ConfirmDialogFragment2 d = ConfirmDialogFragment2.newInstance(R.string.library_share_file_with_contact_title,
                                    R.string.library_share_file_with_contact_message, R.string.button_share, R.string.button_cancel);
                            d.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                    //load, if success, show message
                                    EmailFileShareTask st = new EmailFileShareTask(ShareActivity.this, files, contacts, new EmailFileShareTask.ShareCallback() {
                                        @Override
                                        public void onResult(List<MediaFile> files, List<Member> contacts) {
                                            if(files == null) {
                                                ToastUtil.showShortResource(ShareActivity.this, R.string.library_share_file_with_contact_fail_message);
                                            }else{
                                                ToastUtil.showShortResource(ShareActivity.this, files.size() > 1 ? R.string.library_share_files_with_contact_success_message : R.string.library_share_file_with_contact_success_message);
                                            }
                                        }
                                    });
                                    st.start();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            d.showDialog(getSupportFragmentManager());
                        }
                    }
                }
                break;
            case 23:
                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                if(current instanceof PeoplePagerFragment) {
                    navigateTo(null, null, false);
                }
                break;
            case 24:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.Groups")) {
                    if(data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                        final ArrayList<Room> groups = (ArrayList<Room>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.Groups");
                        if(groups != null && groups.size() > 0) {
                            final Room group = groups.get(0);
                            final ArrayList<MediaFile> files = (ArrayList<MediaFile>) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                            if(group != null && files != null) {
                                FileShareTask st = new FileShareTask(this, group, files, new FileShareTask.FileShareListener() {
                                    @Override
                                    public void onFilesPosted(List<MediaFile> files, Room group, boolean success) {
                                        String message = getResources().getString(R.string.cloud_posting_file_success_message);
                                        if(!success){
                                            message = getResources().getString(R.string.cloud_posting_file_fail_message);
                                        }
                                        message = message.replace("{groupName}", group.getDisplayName());
                                        ToastUtil.showShortText(ShareActivity.this, message);
                                    }
                                });
                                st.start();
                            }
                        }
                    }
                }
                break;
            case 25:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("EXTRA_CONVERSATION_INITIATING_TAB")) {
                    int tab = data.getIntExtra("EXTRA_CONVERSATION_INITIATING_TAB", -1);
                    if(tab > 0) {
                        AppPreferences.saveActiveTab(tab, getApplicationContext());
                    }
                }
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
                    Room group = (Room) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
                    if (group == null) {
                        return;
                    }
                    final MarkAllReadTask mr = new MarkAllReadTask(getActivity(), group, null, MarkAllReadTask.MarkReadScope.all, new PostTask.OnPostListener() {
                        @Override
                        public void onPosted(Room group, PostDraft post) {
                            if(getActivity() == null) {
                                return;
                            }
                            Fragment f = findFragmentByTag(PeoplePagerFragment.TAG);
                            if(f != null && f instanceof PeoplePagerFragment) {
                                final PeoplePagerFragment findF = (PeoplePagerFragment) f;
                                group.setBadgeCount(0);
                                group.setHidden(false);
                                findF.applyGroup(group);
                            }else{
                                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM",
                                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                            }
                        }
                    });
                    mr.setSilent(true);
                    mr.start();
                }
                navigateTo(null, null, false);
                break;
            case 37:
                if(current != null && current instanceof ListingView) {
                    if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
                        Room group = (Room) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
                        if(group != null) {
                            List<Entity> groups = new ArrayList<>();
                            groups.add(group);
                            ((ListingView)current).showSearchResults(groups);
                        }
                    }else if(data != null && data.getExtras() != null && data.getExtras().containsKey(Transaction.class.getCanonicalName())) {
                        Transaction tran = (Transaction) data.getExtras().getSerializable(Transaction.class.getCanonicalName());
                        if(tran == null) {
                            return;
                        }
                        if(tran.getResult() != null && !ResultCode.PENDING.equals(tran.getResult())) {
                            if(!data.hasExtra("rebate")) {
                                //launch receipt view, the transaction is passed through the cache
                                Intent openRec = new Intent(getActivity(), MerchantReceiptActivity.class);
                                R360Application.putCached(Transaction.class.getSimpleName() + "_" + tran.getUniqueKey(), tran);
                                openRec.putExtra("saveKey", Transaction.class.getSimpleName() + "_" + tran.getUniqueKey());
                                getActivity().startActivity(openRec);
                                getActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                            }
                            Fragment f = findFragmentByTag(VCardFragment.logTag);
                            if(f != null && f instanceof VCardFragment) {
                                ((VCardFragment)f).refreshProfile(null);
                            }else {
                                AppPreferences.saveActiveTab(R.id.TAB_PROFILE, getActivity());
                                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                onRefresh();
                            }

                        }
                    } else if(current instanceof VCardFragment) {
                        ((VCardFragment)current).refreshContact();
                    } else{
                        onRefresh();
                    }
                    ((ListingView)current).showEmptyState();
                }
                break;
            case 39:
                accountActionPending = true;
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("deleteAccount")) {
                    boolean delete = data.getExtras().getBoolean("deleteAccount");
                    if(delete) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // create and show the dialog.
                                final ConfirmDeleteDialogFragment2 d = ConfirmDeleteDialogFragment2.newRedInstance(
                                        getResources().getString(R.string.delete_account_title),
                                        getResources().getString(R.string.delete_account_message),
                                        R.string.delete_account_confirm, R.string.button_cancel, R.drawable.ic_v_tfc);
                                d.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                    @Override
                                    public void onConfirm() {
                                        new DeleteAccountTask(getActivity(),
                                                AppPreferences.getCurrentUserFromContext(getActivity()),
                                                new DeleteAccountTask.DeleteAccountListener() {
                                                    @Override
                                                    public void onAccountDeleted(boolean success) {
                                                        if(success) {
                                                            new LogoutTask(getActivity()).start();
                                                        }
                                                    }
                                                }).start();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                });
                                d.showDialog(getActivity().getSupportFragmentManager());
                            }
                        });
                    }
                }else{
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // create and show the dialog.
                            final ConfirmDeleteDialogFragment2 d = ConfirmDeleteDialogFragment2.newInstance("Log out", getResources().getString(R.string.are_you_sure),
                                    R.string.account_option_log_out, R.string.button_cancel, R.drawable.ic_v_sign_out);
                            d.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                @Override
                                public void onConfirm() {
                                    new LogoutTask(getActivity()).start();
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                            d.showDialog(getSupportFragmentManager());
                        }
                    });
                }
                break;
            case 40:
                AppPreferences.saveActiveTab(R.id.TAB_HOME, getApplicationContext());
                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
                navigateTo(null, null, false);
                break;
            case 45:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("EXTRA_CONVERSATION_INITIATING_TAB")) {
                    int tab = data.getIntExtra("EXTRA_CONVERSATION_INITIATING_TAB", -1);
                    if(tab > 0) {
                        AppPreferences.saveActiveTab(tab, getApplicationContext());
                    }
                }
                navigateTo(null, null, false);
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
                    Entity group = (Room) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
                    if (group == null) {
                        return;
                    }
                    GroupFetchTask groupTask = new GroupFetchTask(this, group.getId(), new GroupFetchTask.GroupListener() {
                        @Override
                        public void onGroupLoaded(Room room) {
                            if(room != null) {
                                Fragment f = findFragmentByTag(PeoplePagerFragment.TAG);
                                if(f != null && f instanceof PeoplePagerFragment) {
                                    ((PeoplePagerFragment) f).applyGroup(room);
                                }else{
                                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_FORUMS");
                                }
                            }
                        }
                    });
                    groupTask.setSilent(true);
                    groupTask.start();
                }
                break;
            case 46:
            case 80:
            case 82:
                if(data != null && data.getExtras() != null) {
                    boolean toHub = 80 == requestCode;
                    boolean toHubWithRecent = 82 == requestCode;
                    ArrayList groupIds = new ArrayList<>();
                    boolean postInForum = data.getExtras().containsKey("doPostInForum") ? data.getBooleanExtra("doPostInForum", false) : false;
                    boolean postInHaus = data.getExtras().containsKey("doPostInHAUS") ? data.getBooleanExtra("doPostInHAUS", false) : true;
                    boolean postInPromo = data.getExtras().containsKey("doPostInPromo") ? data.getBooleanExtra("doPostInPromo", false) : false;
                    boolean postInPitches = data.getExtras().containsKey("doPostInPitches") ? data.getBooleanExtra("doPostInPitches", false) : false;
                    boolean postInBenefactors = data.getExtras().containsKey("doPostInBenefactors") ? data.getBooleanExtra("doPostInBenefactors", false) : false;
                    if(data.getExtras().containsKey("groupIds")) {
                        groupIds = (ArrayList) data.getSerializableExtra("groupIds");
                    }
                    AppPreferences.saveActiveTab(R.id.TAB_HOME, getActivity());
                    AppPreferences.getBundleU().putInt("EXTRA_HOME_SECTION_POSITION", 0);
                    onRefresh();
                    String text = data.getExtras().containsKey("text") ? data.getStringExtra("text") : "";
                    if(data.getExtras().containsKey("title")) {
                        title = data.getStringExtra("title");
                    }
                    MediaClip selectedItem = data.getExtras().containsKey("selectedItem") ? (MediaClip) data.getSerializableExtra("selectedItem") : null;
                    Long forumGroupId = 0L;
                    if(data.getExtras().containsKey("forumGroupId")) {
                        forumGroupId = data.getLongExtra("forumGroupId", 0L);
                    }
                    Long hubGroupId = 0L;
                    if(data.getExtras().containsKey("hubGroupId")) {
                        hubGroupId = data.getLongExtra("hubGroupId", 0L);
                    }
                    Intent postIntent = new Intent(getActivity(), PostService.class);
                    postIntent.putExtra("text", text);
                    postIntent.putExtra("title", title);
                    postIntent.putExtra("doPostInForum", postInForum);
                    postIntent.putExtra("doPostInHAUS", postInHaus);
                    postIntent.putExtra("doPostInPromo", postInPromo);
                    postIntent.putExtra("doPostInPitches", postInPitches);
                    postIntent.putExtra("doPostInBenefactors", postInBenefactors);
                    if(data.getExtras().containsKey("cloudLink")) {
                        postIntent.putExtra("cloudLink", (LinkPreview) data.getSerializableExtra("cloudLink"));
                    }
                    if(forumGroupId > 0L) {
                        postIntent.putExtra("forumGroupId", forumGroupId);
                    }
                    if((toHub || toHubWithRecent) && hubGroupId > 0L) {
                        postIntent.putExtra("hubGroupId", hubGroupId);
                        if(toHubWithRecent) {
                            postIntent.putExtra("getWithMostRecent", true);
                            postIntent.putExtra("getWithMostRecentWithoutLikes", true);
                        }
                    }
                    postIntent.putExtra("doPostInGroups", groupIds);
                    if(selectedItem != null) {
                        postIntent.putExtra("selectedItem", selectedItem);
                    }
                    PostService.submitPost(getActivity(), postIntent);
                }
                break;
            case 47:
            case 83:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.management.model.CloudThreadId")) {
                    if(current != null && current instanceof ListingView) {
                        Long threadId = data.getLongExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", 0L);
                        if(threadId > 0L) {
                            ThreadLoadTask threadTask = new ThreadLoadTask(getActivity(), true, threadId, null, null, new ThreadLoadTask.ThreadLoadListener() {
                                @Override
                                public void onThreadLoaded(Post2 thread, Room room) {
                                    if(getActivity() != null && thread != null) {
                                        List<Entity> threads = new ArrayList<>();
                                        threads.add(thread);
                                        ((ListingView) current).showSearchResults(threads);
                                    }
                                }
                            });
                            threadTask.setFromNotification(requestCode == 83);
                            threadTask.setQuiet(true);
                            threadTask.start();
                            break;
                        }
                        ((ListingView) current).hideProgress();
                    }
                    break;
                }
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Entity reply = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if(reply != null && current != null && current instanceof ListingView) {
                        Long id = reply.getId();
                        if(id > 0L) {
                            ThreadLoadTask threadTask = new ThreadLoadTask(getActivity(), true, id, null, null, new ThreadLoadTask.ThreadLoadListener() {
                                @Override
                                public void onThreadLoaded(Post2 thread, Room room) {
                                    if(getActivity() != null && thread != null) {
                                        List<Entity> threads = new ArrayList<>();
                                        threads.add(thread);
                                        ((ListingView) current).showSearchResults(threads);
                                    }
                                }
                            });
                            threadTask.setFromNotification(requestCode == 83);
                            threadTask.setQuiet(true);
                            threadTask.start();
                            break;
                        }
                        ((ListingView) current).hideProgress();
                    }
                }
                break;
            case 48:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("EXTRA_CONVERSATION_INITIATING_TAB")) {
                    int tab = data.getIntExtra("EXTRA_CONVERSATION_INITIATING_TAB", -1);
                    if(tab > 0) {
                        AppPreferences.saveActiveTab(tab, getApplicationContext());
                    }
                }
                new CurrentUserTask(getActivity(), true, null).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
                        navigateTo(null, null, false);
                    }
                }, 200L);
                break;
            case 49:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 lastRepliedThread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if(current != null && current instanceof HomePagerFragment) {
                        List<Entity> list = new ArrayList<>();
                        list.add(lastRepliedThread);
                        ((HomePagerFragment)current).showSearchResults(list);
                    }
                }else if(current != null && current instanceof VCardFragment) {
                    boolean hide = data != null && data.getExtras() != null && data.getExtras().containsKey("EXTRA_REQUEST_REFRESH") ? data.getExtras().getBoolean("EXTRA_REQUEST_REFRESH") : false;
                    if(hide) {
                        ((VCardFragment)current).hideProgress();
                    }else{
                        ((VCardFragment) current).refreshContactItems();
                    }
                }
                if(RefreshFlags.isRefreshMarked(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_DRAWER")) {
                    RefreshFlags.resetRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_DRAWER");
                    refreshContent(true, false);
                }
                break;
            case 50:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 refreshThread = (Post2) data.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if(refreshThread != null && current != null && current instanceof ListingView) {
                        List<Entity> list = new ArrayList<>();
                        list.add(refreshThread);
                        ((ListingView) current).setItems(list);
                    }
                }
                break;
            case 54:
            case 62:
                if(current != null && current instanceof ListingView) {
                    ((ListingView) current).hideProgress();
                }
                break;
            case 57:
                resetHomeSection(AppPreferences.getSelectedTeam(getActivity()));
                clearHomeSection(null);
                break;
            case 58:
                resetHomeSection(AppPreferences.getSelectedTeam(getActivity()));
                if(current != null && current instanceof ListingView) {
                    ((ListingView) current).hideProgress();
                }
                refreshContent(false, false);
                if(AppPreferences.showBonusCodeOnRegister(getActivity())) {
                    Intent bonusIntent = new Intent(this, ActivityPeopleBonusCode.class);
                    bonusIntent.putExtra("fromRegister", true);
                    startActivityForResult(bonusIntent, 62);
                    break;
                }
                if(getActivity() != null) {
                    Contact you = AppPreferences.getCurrentUserFromContext(getActivity());
                    if(you != null && !you.isMuted()) {
                        FeedPageTask followingTask = new FeedPageTask(getActivity(), null, you.getId(), null, "following", new FeedPageTask.OnFeedPageListener() {
                            @Override
                            public void onEmpty() {
                                AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());
                                if(AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                                    scheduleShowcase(R.id.TAB_HOME);
                                }
                            }

                            @Override
                            public void onPage(Pair<Boolean, List<Entity>> pair, int start, int count) {
                                if(pair.second != null && pair.second.size() == 2) {
                                    // skip the app's own account and join the other followed contact
                                    Member joinContact = null;
                                    for(Entity entity : pair.second) {
                                        if(!(entity instanceof Member)) {
                                            continue;
                                        }
                                        Member member = (Member) entity;
                                        if(!member.getUsername().equalsIgnoreCase("OfficialAccount")) {
                                            joinContact = member;
                                            break;
                                        }
                                    }
                                    showContactIntro(joinContact, true);
                                }
                            }
                        });
                        followingTask.setPageSize(3);
                        followingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
                        break;
                    }
                    AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());
                    if(AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                        scheduleShowcase(R.id.TAB_HOME);
                    }
                }
                break;
            case 61:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID")) {
                    data.getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
                    Fragment f = findFragmentByTag(LiveDataPagerFragment.TAG);
                    if(f != null) {
                        boolean isLiveData = f instanceof LiveDataPagerFragment;
                    }
                }
                break;
            case 64:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY")) {

                    final Entity entity = (Entity) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY");
                    if(entity != null) {
                        //private, open haus
                        if(entity instanceof Room) {
                            onPanelChanged((Room)entity, true);
                        }else if(entity instanceof FutbolBaseTeam){
                            onItemRangeChanged(new Post((FutbolBaseTeam)entity), 0, 0);
                        }
                    }
                }
                break;
            case 65:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY")) {

                    final Entity entity = (Entity) data.getSerializableExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY");
                    if(entity != null) {
                        if(entity instanceof Room) {
                            final int currentPos = data.getIntExtra("currentPos", 1);
                            openRepostCamera((Room)entity, currentPos);
                        }
                    }
                }
                break;
            case 67:
                invalidateOptionsMenu();
                break;
            case 68:
                startStartupTasks();
                break;
            case 70:
                if(data != null) {
                    final String code = ((Barcode) data.getParcelableExtra("Barcode")).rawValue;
                    if (code != null) {
                        if (code.startsWith("merchant_")) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(getActivity() == null) {
                                        return;
                                    }
                                    new WalletLoadTask(getActivity(), null, code, new WalletLoadTask.WalletListener() {
                                        @Override
                                        public void onWalletLoaded(Wallet wallet, Object attachment) {
                                            if(wallet == null){
                                                ToastUtil.showLongResource(getActivity(), R.string.please_create_your_wallet_first_go_to_profile);
                                                AppPreferences.saveActiveTab(R.id.TAB_PROFILE, getActivity());
                                                Fragment f = findFragmentByTag(VCardFragment.logTag);
                                                if (f != null && f instanceof VCardFragment) {
                                                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                                }
                                                navigateTo(null, null, false);
                                                return;
                                            }

                                            if(attachment == null) {
                                                ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                                            }else if(attachment instanceof cy.axiasoft.android.r360.core.model.Post){

                                                cy.axiasoft.android.r360.core.model.Post payee = (cy.axiasoft.android.r360.core.model.Post)attachment;
                                                Intent payIntent = new Intent(getActivity(), PayMerchantActivity.class);
                                                payIntent.putExtra(cy.axiasoft.android.r360.core.model.Post.class.getCanonicalName(), payee);
                                                payIntent.putExtra(Wallet.class.getCanonicalName(), wallet);
                                                startActivityForResult(payIntent, 37);
                                            }else{
                                                ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                                            }
                                        }
                                    }).start();
                                }
                            });
                        } else if(code.startsWith("rebate_m_")) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    WalletLoadTask t = new WalletLoadTask(getActivity(), null, code, new WalletLoadTask.WalletListener() {
                                        @Override
                                        public void onWalletLoaded(Wallet wallet, Object attachment) {
                                            if(wallet == null){
                                                ToastUtil.showLongResource(getActivity(), R.string.please_create_your_wallet_first_go_to_profile);
                                                AppPreferences.saveActiveTab(R.id.TAB_PROFILE, getActivity());
                                                Fragment f = findFragmentByTag(VCardFragment.logTag);
                                                if (f != null && f instanceof VCardFragment) {
                                                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                                }
                                                navigateTo(null, null, false);
                                                return;
                                            }

                                            if(attachment == null) {
                                                ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                                            }else if(attachment instanceof cy.axiasoft.android.r360.core.model.Post){

                                                cy.axiasoft.android.r360.core.model.Post payee = (cy.axiasoft.android.r360.core.model.Post)attachment;
                                                Intent payIntent = new Intent(getActivity(), PayMerchantActivity.class);
                                                payIntent.putExtra(cy.axiasoft.android.r360.core.model.Post.class.getCanonicalName(), payee);
                                                payIntent.putExtra(Wallet.class.getCanonicalName(), wallet);

                                                if(payee.isDraft()) {
                                                    payIntent.putExtra("showRebate", true);
                                                }
                                                startActivityForResult(payIntent, 37);
                                            }else{
                                                ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                                            }
                                        }
                                    });
                                    t.start();
                                }
                            });
                        } else if(code.startsWith("item_bonus_m_")) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    WalletLoadTask t = new WalletLoadTask(getActivity(), null, code, new WalletLoadTask.WalletListener() {
                                        @Override
                                        public void onWalletLoaded(Wallet wallet, Object attachment) {
                                            if(wallet == null){
                                                ToastUtil.showLongResource(getActivity(), R.string.please_create_your_wallet_first_go_to_profile);
                                                AppPreferences.saveActiveTab(R.id.TAB_PROFILE, getActivity());
                                                Fragment f = findFragmentByTag(VCardFragment.logTag);
                                                if (f != null && f instanceof VCardFragment) {
                                                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                                }
                                                navigateTo(null, null, false);
                                                return;
                                            }

                                            if(attachment == null) {
                                                ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                                            }else if(attachment instanceof cy.axiasoft.android.r360.core.model.Post){

                                                cy.axiasoft.android.r360.core.model.Post payee = (cy.axiasoft.android.r360.core.model.Post)attachment;
                                                if(payee.isVerified()) {
                                                    Intent payIntent = new Intent(getActivity(), PayMerchantActivity.class);
                                                    payIntent.putExtra(cy.axiasoft.android.r360.core.model.Post.class.getCanonicalName(), payee);
                                                    payIntent.putExtra(Wallet.class.getCanonicalName(), wallet);
                                                    payIntent.putExtra("showItemBonus", true);
                                                    startActivityForResult(payIntent, 37);
                                                } else {
                                                    ToastUtil.showShortResource(getApplicationContext(), R.string.merchant_not_accepting_item_bonus);
                                                }
                                            }else{
                                                ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                                            }
                                        }
                                    });
                                    t.start();
                                }
                            });
                        } else if(code.startsWith("followcode_")) {
                            final String followCode = code.replace("followcode_", "");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final JoinGroupTask joinTask = new JoinGroupTask(getActivity(), followCode, new JoinGroupTask.JoinListener() {
                                        @Override
                                        public void onJoinResult(boolean success, Member contact, Room room, Invitation invite) {
                                            if(success) {
                                                if(contact != null) {
                                                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", contact);
                                                    String msg = getResources().getString(R.string.person_code_success);
                                                    ToastUtil.showShortText(getActivity(), msg.replace("{name}", contact.buildName(true)));
                                                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS");

                                                    QuickOptionsDialogFragment.ItemClickListener listener = new QuickOptionsDialogFragment.ItemClickListener() {
                                                        @Override
                                                        public void onItemClick(QuickAction item) {
                                                            if(item.getKey() != null && item.getKey().length() > 0) {
                                                                if(item.getKey().equals("viewProfile")) {
                                                                    getActivity().onContactLongClick(contact, null);
                                                                }else if(item.getKey().equals("startConversation")) {
                                                                    AppUtils.openConversationActivity(getActivity(), null, contact, false);
                                                                }
                                                            }
                                                        }
                                                    };
                                                    Contact you = AppPreferences.getCurrentUserFromContext(getActivity());
                                                    QuickOptionsDialogFragment d = ActionMenus.profileSimpleMenu(getActivity(), you, contact, listener);
                                                    d.setTouchOutsideCancelable(true);
                                                    d.showDialog(getSupportFragmentManager());
                                                }
                                                if(room != null) {
                                                    if(room.isPersonal()) {
                                                        String msg = getResources().getString(R.string.haus_room_code_success);
                                                        ToastUtil.showShortText(getActivity(), msg.replace("{name}", "@" + room.getKeyword()));
                                                        RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
                                                    }else if(room.isSubscribed()){
                                                        //open the people tab on the my team section
                                                        AppPreferences.saveHasTeams(true, getActivity());
                                                        AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 1);
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("show_my_team_section", true).apply();
                                                        String msg = getResources().getString(R.string.team_code_success);
                                                        ToastUtil.showShortText(getActivity(), msg.replace("{name}", room.getDisplayName()));
                                                    }else{
                                                        String msg = getResources().getString(R.string.room_code_success);
                                                        ToastUtil.showShortText(getActivity(), msg.replace("{name}", room.getDisplayName()));
                                                    }
                                                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                                                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");

                                                    AppUtils.openConversationActivity(ShareActivity.this, room, null, false);
                                                }
                                                if(invite != null && invite.getRoom() != null) {
                                                    if(invite.getRoom().isSubscribed()){
                                                        String msg = getActivity().getResources().getString(R.string.join_code_team_invitation);
                                                        ToastUtil.showLongText(getActivity(), msg.replace("{name}", invite.getDisplayName()));
                                                        AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());
                                                        AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 1);
                                                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("show_my_team_section", true).apply();
                                                    }else{
                                                        String msg = getActivity().getResources().getString(R.string.join_code_group_invitation);
                                                        ToastUtil.showLongText(getActivity(), msg.replace("{name}", invite.getDisplayName()));
                                                    }
                                                }

                                            }else{
                                                ToastUtil.showShortResource(getActivity(), R.string.room_person_code_no_match);
                                            }
                                        }
                                    });
                                    joinTask.setSilent(false);
                                    joinTask.start();
                                }
                            }, 500L);
                        } else if(code.startsWith("pandamonium_")) {
                            String id = code.replace("pandamonium_", "");
                            try {
                                Long check = Long.valueOf(id);
                                ActiveGameTask pantask = new ActiveGameTask(getActivity(), null, check, new ActiveGameTask.ActiveGameCallback() {
                                    @Override
                                    public void onActiveGame(SyncConfig config) {
                                        if (config != null && config.getEndpoint() != null) {
                                            Intent gameIntent = new Intent(getBaseContext(), PtsStart.class);
                                            gameIntent.putExtra("game", config);
                                            startActivity(gameIntent);
                                        } else {
                                            showIconDialog("PANDAMonium not available", "You probably played this before", R.drawable.ic_v_panda);
                                        }
                                    }
                                });
                                pantask.start();
                            }catch (Exception e) {
                                ToastUtil.showShortText(getActivity(), "Could not load PANDAMonium");
                            }
                        }
                        break;
                    }
                    ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                    break;
                }
                ToastUtil.showShortResource(getApplicationContext(), R.string.no_barcode_captured);
                break;
            case 71:
                refresh();
                break;
            case 77:
            case 78:
                if(current != null && current instanceof ListingView) {
                    ((ListingView) current).hideProgress();
                }
                break;
            case 81: {
                AppPreferences.saveActiveTab(R.id.TAB_HOME, getActivity());
                onRefresh();
                resetHomeSection(AppPreferences.getSelectedTeam(getActivity()));
                clearHomeSection(null);
                FutbolBaseTeam team = AppPreferences.getSelectedTeam(getActivity());
                if(team != null) {
                    UpdateTeamFollowTask teamTask = new UpdateTeamFollowTask(getActivity(), team, null, "select", null, new UpdateTeamFollowTask.TeamsListener() {
                        @Override
                        public void onTeamsUpdated(boolean success, List<FutbolBaseTeam> teams) {

                        }
                    });
                    teamTask.setQuiet(true);
                    teamTask.setQuiet(true);
                    teamTask.start();
                }
                break;
            }
            case 97:
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("changedTeam")) {
                    resetToHome();
                }
                if(data != null && data.getExtras() != null && data.getExtras().containsKey("goTo")) {
                    String goTo = data.getExtras().getString("goTo");
                    if("LIVE_SCORES".equals(goTo)) {
                        openLiveScoresTab();
                    } else if("PREDICTIONS_LEAGUE".equals(goTo)) {
                        showAdThenTournaments();
                    } else if("CREATE_TFC_WALLET".equals(goTo)) {
                        openWallet();
                    } else if("CREATE_BSC_WALLET".equals(goTo)) {
                        Intent walletIntent = new Intent(getActivity().getBaseContext(), StellarAccountListActivity.class);
                        walletIntent.putExtra("display_wallet_type", StellarAccountListActivity.BINANCE_WALLET);
                        startActivity(walletIntent);
                    } else if("VIEW_WALLET".equals(goTo)) {
                        startActivity(new Intent(getActivity().getBaseContext(), StellarAccountListActivity.class));
                    } else if("VIEW_NFTS".equals(goTo)) {
                        showNfts();
                    } else if("TFC_WORLDWIDE_GROUP".equals(goTo)) {
                        if(data.getExtras().containsKey("groupId")) {
                            new GroupFetchTask(getActivity(), data.getExtras().getLong("groupId"), new GroupFetchTask.GroupListener() {
                                @Override
                                public void onGroupLoaded(Room room) {
                                    if(room != null) {
                                        AppUtils.openConversation(getActivity(), room, null);
                                    }
                                }
                            }).start();
                        }
                    } else if("COUNTRY_GROUP".equals(goTo) && data.getExtras().containsKey("groupId")) {
                        new GroupFetchTask(getActivity(), data.getExtras().getLong("groupId"), new GroupFetchTask.GroupListener() {
                            @Override
                            public void onGroupLoaded(Room room) {
                                if(room != null) {
                                    AppUtils.openConversation(getActivity(), room, null);
                                }
                            }
                        }).start();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private static final int PERIODIC_SERVICE_PERIOD = 60000;
    MenuItem menuItemPlus;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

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

            if (currentTab == R.id.TAB_PEOPLE) {
                shouldCallR = true;
            }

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

            RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");

            select = shouldCallR;
            currentTab = R.id.TAB_PEOPLE;
            shouldCallR = true;
        } else if (v.getId() == R.id.tab_camera_wrapper) {

            FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getActivity());

            if (selectedTeam != null) {
                markPendingRefresh();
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

        AppPreferences.saveActiveTab(currentTab, this);

        if (shouldCallR) navigateTo(null, null, select);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        connectivityReceiver = new NotifyActionReceiver();
        notificationDeleteReceiver = new NotificationDeleteReceiver();

        ActivityStatus.registerConnectivityReceiver();

        super.onCreate(savedInstanceState);

        setBackEnabled(false);

        callbackManager = CallbackManager.Factory.create();

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {

                // The token is stored only when it is non-null, both checks return false and getToken()
                // is non-null; otherwise the previously stored value stays.
                if (newAccessToken != null && !newAccessToken.isExpired() && !newAccessToken.isDataAccessExpired() && newAccessToken.getToken() != null) {
                    PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken",
                            newAccessToken.getToken(), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs",
                            ShareActivity.this.getActivity());
                }
            }
        };

        AccessToken saveToken = AccessToken.getCurrentAccessToken();

        if (saveToken != null && !saveToken.isExpired() && !saveToken.isDataAccessExpired() && saveToken.getToken() != null) {
            PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken",
                    saveToken.getToken(), "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
        }

        if (appUpdateManager == null) {
            appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(this);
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
        tintToolbarMenu(color == 0 ? 0xFF779EB3 : color);

        return true;
    }

    @Override
    public void onDestroy() {

        if (handler != null) {
            handler.removeCallbacks(periodicServiceRunnable);
        }

        R360Application.clearCached();

        com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();

        try {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(pendingItemReceiver);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(newCountReceiver);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(dataReceiver);
        } catch (Exception e) {
            Logger.logWarning(TAG, "ERROR", e);
        } finally {
            broadcastRegistered = false;
        }

        super.onDestroy();
        accessTokenTracker.stopTracking();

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

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        setIntent(intent);

        Logger.logInfo(TAG, "* * ON NEW INTENT");
        if (intent != null && intent.getExtras() != null && getActivity() != null) {

            boolean fromNotification = intent.getExtras().getBoolean("fromNotification");
            intent.removeExtra("fromNotification");

            Room threadContainer = null;

            String refererName = null;
            String refererCode = null;

            Member contextMember = null;

            Notification3 notification = null;
            Transaction transaction = null;

            Contact currentContact = AppPreferences.getCurrentUserFromContext(this.getActivity());

            if (fromNotification) {
                Logger.logInfo(TAG, "RSPACES ||| FROM NOTIFICATION onNewIntent");

                try {
                    if (intent.getExtras().containsKey("NOTIFICATION_TRANSACTION_EVENT")) {
                        transaction = (Transaction) intent.getExtras().getSerializable("NOTIFICATION_TRANSACTION_EVENT");
                        intent.removeExtra("NOTIFICATION_TRANSACTION_EVENT");
                    }
                } catch (Exception e) {
                    Logger.logVerbose(TAG, e.getMessage());
                }

                if (transaction != null) {

                    Logger.logInfo(TAG, "********** onNewIntent showNotification ID = " + transaction.getSequence());

                    boolean success = transaction.isSuccessful();
                    if (success) {
                        Intent receiptIntent = new Intent(getActivity(), MerchantReceiptActivity.class);
                        R360Application.putCached(Transaction.class.getSimpleName() + "_" + transaction.getSequence(), transaction);
                        receiptIntent.putExtra("saveKey", Transaction.class.getSimpleName() + "_" + transaction.getSequence());

                        getActivity().startActivity(receiptIntent);
                        getActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

                    } else {
                        ToastUtil.showShortResource(getActivity(), R.string.stellar_transaction_failed);
                    }

                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (mNotificationManager != null) {
                        Logger.logInfo(TAG, "showNotification initializeLayout cancel notif ID = " + transaction.getSequence());
                        mNotificationManager.cancel(transaction.getSequence().intValue());
                    }

                } else {

                    if (intent.getExtras() != null && intent.hasExtra("NOTIFICATION_EVENT")) {
                        notification = (Notification3) intent.getExtras().getSerializable("NOTIFICATION_EVENT");
                    }

                    if (notification != null) {
                        Logger.logInfo(TAG, "RSPACES ||| FROM NOTIFICATION onNewIntent");
                        Logger.logInfo(TAG, "********** onNewIntent showNotification ID = " + notification.getPriority());
                        Logger.logInfo(TAG, "********** onNewIntent showNotification type = " + notification.getType());

                        intent.removeExtra("NOTIFICATION_EVENT");

                        // Falls back to the generic notification handler when no screen was opened here
                        boolean doNavigate = true;
                        final Notification3.NotificationType type = notification.getType();

                        if (NotificationType.events_digest_message.equals(type)) {
                            AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getApplicationContext());
                            AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());
                            navigateTo(null, null, true);
                            doNavigate = false;

                        } else if (notification.getAuthor() != null && !RoomPermissions.isKnownRoom(notification.getAuthor().getId()) && notification.getAuthor().getRoomType() != null) {

                            if (NotificationType.public_post.equals(type) || NotificationType.giftpack_promotion.equals(type)) {
                                threadContainer = notification.getAuthor();
                                doNavigate = false;

                                if (NotificationType.giftpack_promotion.equals(type) && notification.getContext() != null) {
                                    ThreadLoadTask task = new ThreadLoadTask(this.getActivity(), false, notification.getContext().getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {
                                        @Override
                                        public void onThreadLoaded(Post2 post2, Room parent) {

                                            if (getActivity() != null) {

                                                if (post2 != null) {
                                                    Intent commentsIntent = new Intent(getActivity(), CommentsActivity.class);
                                                    commentsIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post2);
                                                    commentsIntent.putExtra("hideKeyboard", true);
                                                    startActivity(commentsIntent);
                                                }
                                            }
                                        }
                                    });
                                    task.setDetailed(false);
                                    task.setWithoutLikes(false);
                                    task.setQuiet(false);
                                    task.start();
                                    threadContainer = null;
                                }

                            } else if (notification.getContext() != null && ForumType.CONVERSATION.equals(notification.getAuthor().getRoomType())) {

                                if (NotificationType.new_post.equals(type)) {

                                    contextMember = notification.getContext().getOwner();
                                    contextMember.setWorkItem(notification.getAuthor());

                                } else if (NotificationType.post_reply.equals(type)) {

                                    contextMember = notification.getReference() != null ? notification.getReference().getOwner() : notification.getContext().getOwner();
                                    contextMember.setWorkItem(notification.getAuthor());

                                } else if (NotificationType.blog_repost.equals(type)) {

                                    contextMember = notification.getContext().getOwner();
                                    if (notification.getContext().getOriginalOwner() != null) {
                                        contextMember = notification.getContext().getOriginalOwner();
                                    }

                                    contextMember.setWorkItem(notification.getAuthor());
                                }

                                if (contextMember != null) {
                                    doNavigate = false;
                                }

                            } else if (notification.getContext() != null && ForumType.PRIVATE.equals(notification.getAuthor().getRoomType())) {

                                if (RoomPermissions.isPostable(notification.getAuthor())) {
                                    Post2 currentPost = notification.getContext();

                                    Long rootId = currentPost.getId();
                                    if (currentPost.getParentId() > 0) {
                                        rootId = currentPost.getParentId();
                                    }
                                    openThread(notification.getAuthor(), currentPost, rootId);
                                    doNavigate = false;
                                } else {
                                    threadContainer = notification.getAuthor();
                                    doNavigate = false;
                                }

                            } else if (notification.getContext() != null && ForumType.PERSONAL.equals(notification.getAuthor().getRoomType())) {

                                ThreadLoadTask task = new ThreadLoadTask(this, notification.getContext().getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {
                                    @Override
                                    public void onThreadLoaded(Post2 post, Room parent) {

                                        if (post != null) {
                                            if (NotificationType.blog_like.equals(type) || NotificationType.blog_extended_like.equals(type)) {
                                                Intent viewThread = new Intent(ShareActivity.this, ThreadPointsActivity.class);
                                                viewThread.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                                                startActivity(viewThread);

                                            } else if (NotificationType.post_reply.equals(type)) {
                                                Intent viewThread = new Intent(ShareActivity.this, ThreadCommentsActivity.class);
                                                viewThread.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                                                startActivity(viewThread);

                                            } else {
                                                Intent viewThread = new Intent(ShareActivity.this, SinglePostActivity.class);
                                                viewThread.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                                                startActivity(viewThread);
                                            }
                                        }
                                    }
                                });
                                task.start();
                                doNavigate = false;
                            }

                        } else if (notification.getAuthor() != null && RoomPermissions.isJournalistRoomId(this.getActivity(), notification.getAuthor().getId())) {
                            threadContainer = notification.getAuthor();
                            doNavigate = false;

                        } else if (notification.getAuthor() != null && RoomPermissions.isKnownRoom(notification.getAuthor().getId()) && notification.getAuthor().getRoomType() != null) {
                            threadContainer = notification.getAuthor();
                            doNavigate = false;
                        }

                        if (doNavigate) {
                            handleNotification(notification);
                        }

                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (mNotificationManager != null) {
                            Logger.logInfo(TAG, "showNotification onNewIntent cancel notif ID = " + notification.getPriority());
                            mNotificationManager.cancel(notification.getPriority());
                        }

                        new MarkEventsReadTask(this, true, null).start();
                    }
                }

            } else {

                if (intent.getExtras().containsKey("refererName")) {
                    refererName = intent.getExtras().getString("refererName");
                }

                if (intent.getExtras().containsKey("refererCode")) {
                    refererCode = intent.getExtras().getString("refererCode");
                }

                intent.removeExtra("refererCode");
                intent.removeExtra("refererName");
            }

            if (refererName != null && refererCode != null && refererCode.trim().length() > 0 && currentContact != null && !refererCode.equals(currentContact.getUpperCode())) {

                Intent linkCodeIntent = new Intent(this, ActivityLinkConnectCode.class);
                linkCodeIntent.putExtra("refererName", refererName);
                linkCodeIntent.putExtra("refererCode", refererCode);

                startActivityForResult(linkCodeIntent, 62);

            } else if (threadContainer != null) {

                if (threadContainer.getLastMessage() != null) {

                    openRoom(threadContainer);

                } else {

                    AppPreferences.attachTeamToRoom(getActivity(), threadContainer);

                    if (threadContainer.getLastMessage() != null) {
                        openRoom(threadContainer);

                    } else {
                        Member finalContextMember = contextMember;
                        new GroupFetchTask(ShareActivity.this, threadContainer.getId(), new GroupFetchTask.GroupListener() {
                            @Override
                            public void onGroupLoaded(Room group) {

                                if (group != null) {
                                    if (group.getLastMessage() != null) {
                                        openRoom(group);

                                    } else {
                                        navigateTo(group, finalContextMember, false);
                                    }
                                }
                            }
                        }).start();
                    }

                }
            } else {
                navigateTo(threadContainer, contextMember, false);
            }
        }
    }

    private LinearLayoutCompat linearLayout;

    private View mainView;

    private ImageView primaryIcon;

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        MenuTab tab = MenuTab.fromTabId(AppPreferences.getActiveTab(getApplicationContext()));

        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.MainMenuItemNotifications:
            {
                menuItemNotifications = item;
                FutbolBaseTeam team = AppPreferences.getSelectedTeam(getActivity());
                if (team != null)
                {
                    Intent intent = new Intent(this, ActivityTeamNotificationsAll.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                    startActivityForResult(intent, 67);
                }
                break;
            }

            case R.id.MenuItemAdd:
            {
                menuItemAdd = item;

                if (tab == null)
                {
                    return false;
                }

                hideKeyboard(getCurrentFocus());

                if (MenuTab.HOME.equals(tab))
                {
                    addHomeItem();
                    return true;
                } else if (MenuTab.PEOPLE.equals(tab)) {
                    ToastUtil.showShortText(getActivity(), "SHOW MY CONTACTS...");
                    return true;
                }

                final QuickActionGridPopup actionMenu = new QuickActionGridPopup(this);

                final ActionMenuSelection.SelectionCallback callback = new ActionMenuSelection.SelectionCallback()
                {
                    @Override
                    public void onActionSelected(ActionMenuSelection selection, int level, QuickAction quickAction)
                    {
                        if (quickAction.getKey() == null || quickAction.getKey().length() == 0 || quickAction.getKey().equals("invite"))
                        {
                            return;
                        }

                        if (quickAction.getKey().equals("take_picture"))
                        {
                            requestMediaPermissions(new GrantedListener()
                            {
                                @Override
                                public void onAllGranted()
                                {                    
                                    Uri outputFileUri = null;
                                    try
                                    {
                                        outputFileUri = createCaptureUri();
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                     
                                    Logger.logInfo(TAG, "Capture image, output file=" + outputFileUri);
                                    final Intent captureUser = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    captureUser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    captureUser.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                     
                                    if (outputFileUri != null)
                                    {
                                        captureUser.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                        startActivityForResult(Intent.createChooser(captureUser, null), 3);
                                    }
                                }
                            });
                        }
                        else if (quickAction.getKey().equals("record_audio"))
                        {
                            requestMediaPermissions(new GrantedListener()
                            {
                                @Override
                                public void onAllGranted()
                                {                                            
                                    RecordAudioDialogFragment fragment = RecordAudioDialogFragment.newInstance();
                                    fragment.showDialog(getSupportFragmentManager());
                                }
                            });
                        }
                        else if (quickAction.getKey().equals("gallery_file"))
                        {
                            requestMediaPermissions(new GrantedListener()
                            {
                                @Override
                                public void onAllGranted()
                                {
                                    final Intent imagePick = new Intent(Intent.ACTION_GET_CONTENT, null);
                                    imagePick.setType("*/*");
                                    imagePick.addCategory(Intent.CATEGORY_OPENABLE);
                                    final Intent choose = Intent.createChooser(imagePick, null);
                                    startActivityForResult(choose, 3);
                                }
                            });
                        }
                        else if (quickAction.getKey().equals("upload_file"))
                        {
                            requestMediaPermissions(new GrantedListener()
                            {
                                @Override
                                public void onAllGranted()
                                {
                                    final String startPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
                                    final Intent intent = new Intent(getBaseContext(), FileDialog.class);
                                    intent.putExtra("START_PATH", startPath);

                                    intent.putExtra("SELECTION_MODE", 1);
                                    intent.putExtra("SELECTION_MODE", 1);
                                    //can user select directories or not
                                    intent.putExtra("CAN_SELECT_DIR", false);
                                    startActivityForResult(intent, 8);
                                }
                            });
                        }
                        else if (quickAction.getKey().equals("newContactMenu"))
                        {
                            showContactOptions();
                        }
                    }
                };

                if (actionMenu.hasActions())
                {
                    // setup callback for when item is selected
                    actionMenu.setSelectionCallback(callback);

                    // show the list view as quick action dropdown view,
                    // anchored to itemview
                    actionMenu.show(findViewById(R.id.MenuItemAdd));
                }

                break;
            }

            case R.id.MenuItemPlus:
                menuItemPlus = item;
                break;

            case R.id.MenuItemPost:
                menuItemPost = item;
                getActivity().requestMediaPermissions(new GrantedListener()
                {
                    @Override
                    public void onAllGranted()
                    {
                        ShareActivity.this.postToForum(2);
                    }
                });
                break;

            case R.id.MenuItemQRCode:
                menuItemQrCode = item;

                getActivity().requestMediaPermissions(new GrantedListener()
                {
                    @Override
                    public void onAllGranted()
                    {
                        final Intent intent = new Intent(getActivity(), BarcodeCaptureActivity.class);
                        intent.putExtra("bottomText", getResources().getString(R.string.qr_scan_bottom_text));
                        startActivityForResult(intent, 70);
                    }
                });

                break;

            case R.id.MenuItemSearch:
            {
                menuItemSearch = item;

                Fragment curFragment = getCurrentTabFragment();
                int searchSection = -1;
                Room searchGroup = null;
                if (curFragment != null)
                {
                    AppPreferences.getBundleV().putInt("EXTRA_SEARCH_SECTION_POSITION", 0);

                    if (curFragment instanceof HomePagerFragment)
                    {
                        AppPreferences.getBundleV().putInt("EXTRA_SEARCH_SECTION_POSITION", 2);

                        //tab HOME has been selected - search in the team forum
                        searchSection = 3;

                        BaseTeam selectedTeam = AppPreferences.getSelectedTeam(getActivity());
                        if (selectedTeam != null)
                        {
                            searchGroup = selectedTeam.getForum(R360Application.getLanguage());
                        }
                    }
                    else if (curFragment instanceof PeoplePagerFragment)
                    {
                        int peopleSectionPos = AppPreferences.getBundleP().getInt("peoplePagerSectionPos",
                                PeoplePagerFragment.getDefaultSectionPos());
                        if (peopleSectionPos == PeoplePagerFragment.getRequestCodeLow())
                        {
                            AppPreferences.getBundleV().putInt("EXTRA_SEARCH_SECTION_POSITION", 2);

                            searchSection = 5;
                        }
                        else if (peopleSectionPos == PeoplePagerFragment.getCompactSectionPos())
                        {
                            AppPreferences.getBundleV().putInt("EXTRA_SEARCH_SECTION_POSITION", 0);

                            searchSection = 12;
                        }
                        else if (peopleSectionPos == PeoplePagerFragment.getExpandedSectionPos())
                        {
                            searchSection = 8;
                        }
                        else if (peopleSectionPos == PeoplePagerFragment.getRequestCodeHigh())
                        {
                            searchSection = 7;
                        }
                    }
                    else if (curFragment instanceof LiveDataPagerFragment)
                    {
                        // live data tab - filter fixtures by date and league

                        SearchFilterDialogFragment dialogFragment = SearchFilterDialogFragment
                                .newInstance(R.string.search_filter_title, FixturesByDateLeagueFragment.class);

                        dialogFragment.setHideFullTextToggle(true);
                        dialogFragment.showDialog(getSupportFragmentManager());

                        return true;
                    }
                    else if (curFragment instanceof VCardFragment)
                    {
                        AppPreferences.getBundleV().putInt("EXTRA_SEARCH_SECTION_POSITION", 2);

                        searchGroup = AppPreferences.getHubGroup(getActivity());

                        searchSection = 9;
                    }
                    else if (curFragment instanceof PredictionsPagerFragment)
                    {
                        // tab PREDICTIONS has been selected - predictions search

                        AppPreferences.getBundleV().putInt("EXTRA_SEARCH_SECTION_POSITION", 2);

                        searchGroup = AppPreferences.getHubGroup(getActivity());

                        searchSection = 9;
                    }
                }

                if (searchSection < 0)
                {
                    if (tab == null)
                    {
                        return false;
                    }

                    SearchFilterDialogFragment dialogFragment = SearchFilterDialogFragment.newInstance(
                            R.string.search_filter_title, tab);

                    dialogFragment.setHideFullTextToggle(true);
                    dialogFragment.showDialog(getSupportFragmentManager());
                }
                else
                {
                    AppPreferences.getBundleV().putString("EXTRA_SEARCH_FILTER", "");

                    Intent intent = new Intent(this, SearchActivity.class);

                    if (searchGroup == null)
                    {
                        FutbolBaseTeam team = AppPreferences.getSelectedTeam(getActivity());
                        searchGroup = AppPreferences.getNewsRoomForTeam(getActivity(), team);
                    }

                    if (searchGroup != null)
                    {
                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", searchGroup);
                    }

                    intent.putExtra("firstSection", searchSection);
                    startActivity(intent);

                    overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                }

                break;
            }

            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        menuItemPost = menu.findItem(R.id.MenuItemPost);
        menuItemAdd = menu.findItem(R.id.MenuItemAdd);
        menuItemSearch = menu.findItem(R.id.MenuItemSearch);
        menuItemQrCode = menu.findItem(R.id.MenuItemQRCode);
        menuItemNotifications = menu.findItem(R.id.MainMenuItemNotifications);
        menuItemPlus = menu.findItem(R.id.MenuItemPlus);

        if (imageView != null)
        {
            int countMyRequests = AppPreferences.getIntPref(getActivity(), "COUNT_MY_REQUESTS");
            if (countMyRequests > 0)
            {
                String count = FormatUtils.abbreviateNumber(countMyRequests);
                updateBadge(this, (LayerDrawable) imageView.getDrawable(), count);
            }
            else
            {
                updateBadge(this, (LayerDrawable) imageView.getDrawable(), "0");
            }
        }

        refreshMenuForTab();

        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        //test if hub group restoration is required
        if (AppPreferences.getHubGroup(this) == null)
        {
            HubEnsureTask task = new HubEnsureTask(this, null);
            task.start();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        AppPreferences.setRetryCount(0);        
        
        // The update callback is registered only on API 21 or newer, and only when the update manager
        // and its update info are non-null.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
        	if (appUpdateManager != null && appUpdateManager.getAppUpdateInfo() != null)
        		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(result -> resumeUpdateInProgress(result));
        }
                
        scheduleRefresh();

        FutbolBaseTeam teamObject = AppPreferences.getSelectedTeam(getActivity());
        int colorPrimary = AppPreferences.getTeamDominantColor(teamObject, getActivity());
        if (colorPrimary == 0)
        {
            colorPrimary = -8937805;
        }

        applyToolbarColor(colorPrimary);
        updateNetworkState(true);
        updateTabIcons(false);

        if (accountActionPending)
        {
            lastPauseTime = System.currentTimeMillis();
            accountActionPending = false;

            if (AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity()))
            {
                scheduleShowcase(R.id.TAB_HOME);
            }

            return;
        }

        CurrentUserTask currentUserTask = new CurrentUserTask(getActivity(), true, new CurrentUserTask.CurrentUserListener()
        {

            @Override
            public void onUserLoaded()
            {
                InvitationCodeTask task = new InvitationCodeTask(getActivity(), null);
                task.start();
            }
    
            @Override
            public void onUserLoadFailed()
            {
            }
        });

        currentUserTask.start();

        // if less than 10 seconds from last start - exit method (prevent
        // unnecessary reloads)
        if (lastPauseTime > 0 && new Date().getTime() - lastPauseTime < (1000 * 10))
        {
            return;
        }

        lastPauseTime = new Date().getTime();

        FeaturedTeamTask featuredTeamTask = new FeaturedTeamTask(getActivity());
        featuredTeamTask.start();

        if (AppPreferences.readPrefString(getActivity(), "PRIMARY_ASSET_FUND_AMOUNT", "-100").equals("-100"))
        {
            AssetSyncTask assetSyncTask = new AssetSyncTask(getActivity()).withPrimaryOnly();
            assetSyncTask.start();
        }

        if (AppPreferences.getMainTeam(getActivity()) != null && handlingNotification && 
        		Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
        	if (appUpdateManager != null && appUpdateManager.getAppUpdateInfo() != null)
        		appUpdateManager.getAppUpdateInfo().addOnSuccessListener(result -> checkForUpdateUnlessInProgress(result));     
        }

        PointsSettingsTask pointsTask = new PointsSettingsTask(this);
        pointsTask.start();

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (firstResumeDone)
                {
                    startLoader();
                    applyTeamNotifications(AppPreferences.getSelectedTeam(getActivity()), false);
                }
                else
                {
                    firstResumeDone = true;
                }
            }
        });

        if (activityResultHandled)
        {
            Intent intentGetActiveTeamNotificationsService = new Intent(getActivity(), GetActiveTeamNotificationsService.class);
            GetActiveTeamNotificationsService.enqueue(this, intentGetActiveTeamNotificationsService);

            Intent intent = new Intent(getActivity(), StartupTasksService.class);
            StartupTasksService.enqueueWork(this, intent);

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);

            String dailyWinnerKey = "dailyWinner_" + dateFormat.format(calendar.getTime());

            boolean isDailyWinnerShown = PrefsStore.getBooleanWithContext(dailyWinnerKey, false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", this);

            //only previous day winners will be displayed and once per day - flag is cleared prior putting to disk
            PrefsStore.removePrefsWithPrefix("dailyWinner_",
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", this);

            PrefsStore.putBooleanWithContext(dailyWinnerKey, isDailyWinnerShown, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", this);

            if (!isDailyWinnerShown)
            {
                NamedItem profile = AppPreferences.getCountryAndState(getActivity());

                // Without a profile or its getName value, no winner lookup is made.
                if (profile != null && profile.getName() != null)
                {
                    DailyLeaderboardTask dailyWinnerTask = new DailyLeaderboardTask(this, calendar.getTime(), profile.getName(),
                            new DailyLeaderboardTask.WinnersCallback()
                            {
                                @Override
                                public void onWinnersLoaded(List<DailyLeaderboardWinner> winners)
                                {
                                    if (winners != null && winners.size() > 0 && getActivity() != null)
                                    {
                                        DailyWinnerDialog winnerDialog = DailyWinnerDialog.newInstance((ArrayList) winners);
                                        winnerDialog.showDialog(getSupportFragmentManager());

                                        PrefsStore.putBooleanWithContext(dailyWinnerKey, true,
                                                "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
                                    }
                                }
                            });

                    dailyWinnerTask.execute(new Integer[]{Integer.valueOf(1)});
                }
            }
        }
        else
        {
            activityResultHandled = true;
        }
    }

	@Override
	public boolean isNetworkReceiverEnabled() 
	{
		return true;
	}

	public class NotifyActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if (getActivity() == null)
				return;

			if (intent != null && intent.getExtras() != null)
			{
				String which = intent.getStringExtra("WHICH");
				if (which == null) 
					return;

				if (which.equals("NotifyServiceAction_RSUITE_WHICH_ACTION_NOTIFY_EVENT"))
				{
					Notification3 notification = null;
					if (intent.hasExtra("NOTIFICATION_EVENT"))
						notification = (Notification3) intent.getExtras().getSerializable("NOTIFICATION_EVENT");
					refreshPostFragment(notification, true);
				}
				else if (which.equals("NotifyServiceAction_RSUITE_WHICH_ACTION_NOTIFY"))
				{
				}
				else if (which.equals("NotifyServiceAction_RSUITE_WHICH_ACTION_PLATE"))
				{
				}
				else if (which.equals("NotifyServiceAction_RSUITE_WHICH_ACTION_PLAY_SOUND"))
				{
				}
			}
		}
	}

	@Override
	protected void onResumeFragments() 
	{
		super.onResumeFragments();

		if (!broadcastRegistered) 
		{
			try {

				// Add this activity as a receiver for new post event notifications.
				IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.POST_REQUEST_UPDATES");
				filter.addCategory(Intent.CATEGORY_DEFAULT);
				LocalBroadcastManager.getInstance(this).registerReceiver(pendingItemReceiver, filter);

				IntentFilter newCountFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NEW_COUNT_UPDATE_RECEIVER");
				newCountFilter.addCategory(Intent.CATEGORY_DEFAULT);
				LocalBroadcastManager.getInstance(this).registerReceiver(newCountReceiver, newCountFilter);

				IntentFilter fetchTeamsFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.FETCH_TEAMS_RECEIVER");
				fetchTeamsFilter.addCategory(Intent.CATEGORY_DEFAULT);
				LocalBroadcastManager.getInstance(this).registerReceiver(dataReceiver, fetchTeamsFilter);

				broadcastRegistered = true;
			}
			catch (Exception e)
			{
				Logger.logWarning(TAG, "ERROR", e);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

		if (!isBusy)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_RSuiteActivity");
			registerReceiver(connectivityReceiver, filter);

			IntentFilter deleteFilter = new IntentFilter();
			deleteFilter.addAction("cy.axiasoft.android.football.pandahaus.service.ACTION");
			registerReceiver(notificationDeleteReceiver, deleteFilter);

			isBusy = true;
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@com.squareup.otto.Subscribe
	public void openContact(final UnitHolder unitHolder)
	{
		AppUtils.openContactDetails(getActivity(), unitHolder.unit, null);
	}

	@Override
	protected void tintToolbarMenu(int color)
	{
		// The home tab always gets dark gray icons whatever color is passed. Other tabs get white
		// for a dark color and dark gray otherwise.
		if (AppPreferences.getActiveTab(getApplicationContext()) == R.id.TAB_HOME)
			super.tintToolbarMenu(0xFF1E1E1E); // dark gray
		else
		{
			if (ColorUtils.isDarkColor(color))
				super.tintToolbarMenu(0xFFFFFFFF); // white
			else
				super.tintToolbarMenu(0xFF1E1E1E); // dark gray
		}
	}

	@Override
	public void onResult(String tag, String result) 
	{
		Fragment frag = getCurrentTabFragment();
		if (frag != null && (frag instanceof ListingView))
			((ListingView) frag).onResult(tag, result);
	}

	@Override
	protected androidx.appcompat.app.ActionBarDrawerToggle getToolbarActionBar() 
	{
		return null;
	}

	@Override
	public void openAttachment(AttachedFile f, boolean includeMetadata)
	{
		if (f != null && f.hasLocalUri())
		{
			UploadDialogFragment fileDialog = UploadDialogFragment.newInstance(this, f, true, null, -1, null);
			fileDialog.showDialog(getSupportFragmentManager());
		}
	}

	@Override
	public void onPanelChanged(Room group, boolean notify)
	{
		ForumCategory forumType = AppPreferences.getForumType(getActivity(), group);
		AppPreferences.saveSelectedTeamForumType(forumType, getActivity());

		Fragment f = getSupportFragmentManager().findFragmentByTag(HomePagerFragment.TAG);
		if (f != null && f instanceof HomePagerFragment)
			((HomePagerFragment)f).refreshStats(true, notify);

		updateTabTitle(null, false);
	}

	@Override
	public void onItemRangeChanged(Object event, int start, int count)
	{
		if (event == null) return;
		if (event instanceof Post)
		{
			final Post post = (Post) event;

			if (post.getSource() != null)
			{
				if (post.getSource() instanceof FutbolBaseTeam)
				{
					PrefsStore.removePrefsWithPrefix("selectedTeamForumOverride_", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
					
					if (AppPreferences.selectTeam(getActivity(), (FutbolBaseTeam) post.getSource()))
					{
						AppPreferences.saveUserFlag("SCROLL_HOME_TOP", true);

						final FutbolBaseTeam team = (FutbolBaseTeam) post.getSource();
						Logger.logInfo(TAG, "***** SWITCH TEAM...");
						resetHomeSection(team);
						applyTeam(team, true, false, true, team.isPreferDbdata());
						team.setPreferDbdata(true);
						updateTabTitle(team, false);
						if (teamTask != null) teamTask.cancel(true);
						teamTask = new UpdateTeamFollowTask(getActivity(), (FutbolBaseTeam) post.getSource(), null, "select", null, new UpdateTeamFollowTask.TeamsListener() {
							@Override
							public void onTeamsUpdated(boolean ok, List<FutbolBaseTeam> teams) {
								applyTeam(team, false, teams == null, true, true);
							}
						});
						teamTask.setQuiet(true);
						teamTask.setRefreshHome(false);
						teamTask.start();
					}
					else
					{
						AppPreferences.saveUserFlag("SCROLL_HOME_TOP", true);
						if (teamTask != null) teamTask.cancel(true);
						teamTask = new UpdateTeamFollowTask(getActivity(), (FutbolBaseTeam) post.getSource(), null, "select", null, new UpdateTeamFollowTask.TeamsListener() {
							@Override
							public void onTeamsUpdated(boolean ok, List<FutbolBaseTeam> teams) {
								if (ok)
								{
									AppPreferences.selectTeam(getActivity(), (FutbolBaseTeam) post.getSource());
									selectTeam((FutbolBaseTeam) post.getSource());
								}
								else
								{
									selectTeam(null);
								}
							}
						});
						teamTask.setQuiet(false);
						teamTask.start();
					}
				}
			}
			else
			{
				if (post.hasUrl())
				{
					String controlCommand = post.getItemUrl();
					if ("add_team".equals(controlCommand))
					{
						Intent intent = new Intent(getActivity(), TeamsActivity.class);
						intent.putExtra("fromRegister", false);
						intent.putExtra("forPrimaryTeam", false);
						startActivityForResult(intent, 57);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					}
				}
			}

		}
	}

	public void forceRefresh()
	{
		Logger.logInfo(getClass().getSimpleName(), "forceRefresh...");
		Fragment f = getCurrentTabFragment();
		if (f != null && (f instanceof ListingView))
		{
			Logger.logInfo(getClass().getSimpleName(), "forceRefresh... OK");
			((ListingView) f).hideProgress();
		}
		else
		{
			Logger.logInfo(getClass().getSimpleName(), "forceRefresh... NULL FRAGMENT");
		}
	}

	@Override
	public void markPendingRefresh()
	{
		accountActionPending = true;
	}

	@Override
	public void onFragmentRefreshed() 
	{
	} 

	@Override
	public void onRefresh()
	{
		Logger.logInfo(getClass().getSimpleName(), "doToggle()...");
		navigateTo(null, null, false);  
	}

	@Override
	public void onLocationUpdate(double latitude, double longitude) 
	{
	}

	@Override
	public void onStarred(Entity entity, boolean isStarred) 
	{ 
	}

	@Override
	public void onStarFailed() 
	{
	}

	@Override
	public void onFileSaved(File f, boolean isImage) 
	{
		if (f != null && f.exists())
		{
			Uri localUri = Uri.fromFile(f);
			if (localUri != null)
			{
				AttachedFile attachedFile = AttachedFile.fromUri(getApplicationContext(), localUri);
				openAttachment(attachedFile, isImage);
			}
		}
	}

	@Override
	public void onSyncFinished()
	{
	}

	private void updateHeaderView()
	{
	}

	public void refreshDrawerItems()
	{
	}
	private UpdateTeamFollowTask teamTask = null;
}

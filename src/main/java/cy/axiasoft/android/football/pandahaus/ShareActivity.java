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
import com.facebook.b0;
import com.facebook.y;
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
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.service.NotificationDeleteReceiver;
import cy.axiasoft.android.football.pandahaus.service.StellarSettingsService;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.fragment.HomePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PopularFragment;
import cy.axiasoft.android.r360.core.listener.JsonListener;
import cy.axiasoft.android.r360.core.entity.ForumType;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.entity.User;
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

public class ShareActivity extends SessionActivity implements LoadListener, StarToggleTask.StarListener, View.OnClickListener, Serializable, OnItemRangeListener {
    public static final String TAG = ShareActivity.class.getSimpleName();

    boolean activityResultHandled = false;
    private boolean consentRequired = false;
    private SnackProgressBarManager snackProgressBar;
    private d.c.a.f.c_2 consentInformation;
    private d.c.a.f.b_2 adHelper;

    public BroadcastReceiver pendingItemReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcasts that arrive after the activity is gone are dropped. The other receivers
            // below follow the same rule.
            if (getActivity() == null) {
                return;
            }
            // The "what" extra becomes the item's group name. The item is shown only when the
            // current tab is a ListingView, and broadcasts without the pending-item extra are
            // ignored.
            if (intent.getExtras() != null) {
                final String type = intent.getExtras().getString("what");
                if(intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM")) {
                    final PostDraft item = (PostDraft) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM");
                    final Fragment fragment = getCurrentTabFragment();
                    if(fragment!=null && fragment instanceof ListingView) {
                        item.setGroupName(type);
                        ((ListingView)fragment).showContact(item);
                    }
                }
            }
        }
    };

    private LinearLayoutCompat contentLayout;
    private LeagueTeamsTask teamsLoadTask;
    LeaguesLoadTask leaguesLoadTask;

    /**
     * Order matters here. The countries asset and leagues load start first and refreshData runs at
     * once. Timezone and hub work waits 3000 ms and is skipped if the activity has gone by then.
     */
    private void forceRefreshOnStart(final boolean andClearCache, final boolean cacheOnly) {
        (new LoadAssetJsonTask(getActivity(), "countries.json", true)).start();
        (new LeaguesLoadTask(getActivity(), false, new LeaguesLoadTask.LeaguesCallback() {

            @Override public void onLeaguesLoaded(List<FutbolLeague> leagues, List<FutbolLeague> competitions, List<FutbolLeague> calendarLeagues) {

            }
        })).start();
        refreshData(andClearCache, cacheOnly);
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override public void run() {
                if (getActivity() == null) return;
                (new TimezoneLoadTask(getActivity())).start();
                // The hub task runs only when there is no current hub or the hub has no join code.
                if (AppPreferences.getCurrentHub(getActivity()) == null || AppPreferences.getCurrentHub(getActivity()).getJoinCode() == null) {
                    (new HubEnsureTask(getActivity(), null)).start();
                }
            }
        }, 3000L);
    }

    /**
     * Every listed key is flagged in one call, so each of those screens reloads when it next
     * checks. A key missing from this list is left unflagged.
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
                PopularFragment.REFRESH_HOME_POP,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_FORUMS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_FEATURED",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ACTIVITY_FEED");
    }

    private void handleTeamsLoaded(final List<FutbolBaseTeam> teams, final boolean forceLoad) {
        // Outside the home tab's section 12 the tab title is cleared. While startup is pending it
        // is cleared too; only after startup is the dropdown icon set.
        if (!isHomeSectionActive()) {
            updateTabTitle(null, false);
            return;
        }
        if (startupPending) {
            updateTabTitle(null, false);
        } else  {
            setToolbarDropdownIcon(2131232476, true);
        }
    }

    private boolean isHomeSectionActive() {
        final int tab = AppPreferences.getActiveTab(getApplicationContext());
        // When the state bundle holds no position, the default comes from HomePagerFragment.
        final int homeSection = AppPreferences.getStateBundle().getInt("EXTRA_HOME_SECTION_POSITION", HomePagerFragment.defaultPosition(getApplicationContext()));
        return tab == R.id.TAB_HOME && homeSection == 12;
    }

    private boolean startupPending = true;
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must be used from one thread.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    View anchorView = null;
    public BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override public void onReceive(final Context context, final Intent intent) {
            if (getActivity() == null) {
                return;
            }
            refreshTeamNavigation();
        }
    };
    boolean accountActionPending = false;
    NotifyActionReceiver connectivityReceiver;
    boolean firstResumeDone = false;
    int tabIndex = 0;
    boolean handlingNotification = false;

    /**
     * The current user is refreshed even when user is null. A null user stops before any dialog or
     * showcase step.
     */
    private void handleProfileSaved(final User user, final boolean showWallet) {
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
            // The value is rounded to two places half up and trailing zeros are dropped. For
            // example, 12.345 becomes 12.35, 7.50 becomes 7.5 and 3.00 becomes 3. toPlainString is
            // needed because stripping 100.00 gives 1E+2, which would print in exponent form.
            final BigDecimal crypto = new BigDecimal(CurrencyRates.getBaseCurrencyCode())
                    .setScale(2, RoundingMode.HALF_UP)
                    .stripTrailingZeros();
            final ConfirmDeleteDialogFragment2 walletDialog = ConfirmDeleteDialogFragment2.newInstanceWithThumb(
                            heading,
                            topup.replace("{crypto}", "TFC")
                                    .replace("{cryptoAmount}", crypto.toPlainString())
                                    .replace("{points}", AppPreferences.readPrefString(getActivity(), "REGISTER_FOLLOW_CODE_PTS", "5000")),
                            R.string.create_your_wallet,
                            R.string.button_no_thanks,
                            R.drawable.ic_v_tfc,
                            avatarUrl);
            // Confirm and cancel both save the showcase flag and may schedule the showcase. A
            // plain dismiss does neither.
            walletDialog.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {

                @Override public void onConfirmed() {
                    openWallet();
                    AppPreferences.saveShowShowcase(showWallet, R.id.TAB_HOME, getActivity());
                    if (AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                        scheduleShowcase(R.id.TAB_HOME);
                    }
                }

                @Override public void onCancelled() {
                    AppPreferences.saveShowShowcase(showWallet, R.id.TAB_HOME, getActivity());
                    if (AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                        scheduleShowcase(R.id.TAB_HOME);
                    }
                }

                @Override public void onDismissed() {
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

    private void refreshContent(final boolean andClearCache, final boolean andRebuildAdapters) {
        refreshContent();
    }

    private boolean isBusy = false;
    private void selectTeam(final FutbolBaseTeam selectedTeam) {
        loadTeam(selectedTeam, true);
    }

    LeagueTeamsTask pendingTeamsTask;
    /**
     * A team passed in counts as a change. Otherwise the saved selected team is used. With
     * neither, the teams task is started instead.
     */
    private void loadTeam(final FutbolBaseTeam t, final boolean refresh) {
        final boolean changed = t!= null;
        final FutbolBaseTeam d = (t!= null ? t : AppPreferences.getSelectedTeam(getActivity()));
        if (d == null) {
            // Only one teams task runs at a time, so a second call while it is pending does
            // nothing.
            if (pendingTeamsTask != null) {
                return;
            }
            pendingTeamsTask = (new LeagueTeamsTask(getActivity(), new LeagueTeamsTask.TeamsListener() {

                @Override public void onFailure() {
                    pendingTeamsTask = null;
                }

                @Override public void onLoaded(final Pair<Boolean, List<FutbolBaseTeam>> result, final int action) {
                    try {
                        // This branch only runs when no team was found, so applyTeam gets null
                        // here and the refresh argument is always false.
                        applyTeam(d, true, false, changed, true);
                    } catch (Exception e) {
                    } finally {
                        // The task is cleared in finally, so a throwing applyTeam cannot block
                        // later loads. onFailure clears it too.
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
     * The silent flag is passed to the home fragment unchanged. The options menu is rebuilt
     * whether or not home is loaded.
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
        // Full team data is fetched only when loading home, and only for a team with an external
        // id but no full team yet.
        if (loadHome && t != null && t.getExternalId() != null && t.getFutbolTeam() == null) {

            // For example, external id 42 gives "core/team/42?includeImageContent=false".
            final String route = "core/team/" + t.getExternalId() + "?includeImageContent=false";
            R360Application.getHawkAsync(route, new JsonListener() {

                @Override public void onJson(final JSONObject teamObject) {
                    // A null response falls back to a quiet TeamLoadTask. A parse error is only
                    // logged, and the team keeps no full data with no fallback.
                    if (teamObject != null) {
                        try {
                            final FutbolTeam aTeam = FutbolEntityFactory.createFutbolTeam(teamObject);
                            t.setFutbolTeam(aTeam);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        final TeamLoadTask task = new TeamLoadTask(getActivity(), t.getExternalId(), new TeamLoadTask.TeamCallback() {

                            @Override public void onTeamLoaded(final FutbolTeam fullTeam) {
                                // A null result leaves the team unchanged.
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
     * The no-argument Handler binds to the looper of the thread that creates the activity.
     */
    private Handler handler = new Handler();
    /**
     * The runnable posts itself again every 60000 ms. The chain ends the first time it runs after
     * the activity is gone, because it returns before reposting.
     */
    private Runnable periodicServiceRunnable = new Runnable() {
        @Override public void run() {
            if (getActivity() == null) return;
            final Intent sIntent = new Intent(getActivity(), StellarSettingsService.class);
            StellarSettingsService.enqueueWork(ShareActivity.this, sIntent);
            handler.postDelayed(this, 60000L);
        }
    };
    public BroadcastReceiver newCountReceiver = new BroadcastReceiver() {
        @Override public void onReceive(final Context context, final Intent intent) {
            if (getActivity() == null) return;
            updateBadgeCounts();
        }
    };
    private UpdateTeamFollowTask followTask = null;

    private void openRequests() {
        // Result handling must match request code 68.
        startActivityForResult(new Intent(this, RequestsActivity.class), 68);
        overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
    }

    /**
     * The last message id is read before the room is saved with its last message cleared, and that
     * id drives the team reload below.
     */
    private void handleTeamSelected(final Room room) {
        if (room == null) {
            return;
        }
        Long toRemove = null;
        if (room.getLastMessage() != null) {
            toRemove = room.getLastMessage().getId();
        }
        room.setLastMessage(null);
        AppPreferences.saveRoom(getActivity(), room);
        if (room.getLastMessage() != null) {
            final String teamKey = PrefsHelper.PrefsStore.getStringWithContext("selectedTeamForumType", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
            if (!ForumType.Team_News.toString()
                    .equals(teamKey)) {
                openItem(new Post(room.getLastMessage()), 0, 0);
                openRoom(room, false);
            } else {
                final FutbolBaseTeam b = (FutbolBaseTeam) room.getLastMessage();
                b.setPreferDbdata(false);
                openItem(new Post(b), 0, 0);
            }
        } else {
            if (toRemove != null) {
                // The team is reloaded by the id captured above. Without a previous last message
                // nothing is opened.
                final TeamLoadTask2 task = new TeamLoadTask2(getActivity(), toRemove, new TeamLoadTask2.TeamCallback() {

                    @Override public void onTeamLoaded(final FutbolBaseTeam b) {
                        // A null team opens nothing. For the Team_News forum type only the item
                        // opens; any other type also opens the room.
                        if (b != null) {
                            final String teamKey = PrefsHelper.PrefsStore.getStringWithContext("selectedTeamForumType", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
                            if (!ForumType.Team_News.toString()
                                    .equals(teamKey)) {
                                openItem(new Post(b), 0, 0);
                                openRoom(room, false);
                            } else {
                                b.setPreferDbdata(false);
                                openItem(new Post(b), 0, 0);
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
    private boolean broadcastRegistered = false;
    private b0 callbackManager;
    private InterstitialAd interstitialAd = null;

    MenuItem searchItem;
    MenuItem addItem;
    MenuItem qrItem;
    MenuItem postItem;
    MenuItem moreItem;
    MenuItem notificationItem;
    ImageView imageView;
    View bottomContainer;
    DrawerLayout drawerLayout;
    private androidx.appcompat.app.b_2 actionBarToggle;
    NotificationDeleteReceiver notificationDeleteReceiver;
    private View headerView;
    private View headerView2;
    y accessTokenTracker;

    /**
     * Both flags are stored as strings. Only "true", ignoring case, parses as true, and a missing
     * value defaults to false. Nothing happens unless at least one flag is true.
     */
    private void initConsent() {
        final boolean euAdConsentReset = Boolean.parseBoolean(AppPreferences.readPrefString(getActivity(), "euAdConsentReset", "false"));
        final boolean euAdConsentShow = Boolean.parseBoolean(AppPreferences.readPrefString(getActivity(), "euAdConsentShow", "false"));
        if (euAdConsentReset || euAdConsentShow) {
            final d.c.a.f.d_2 params = new d.c.a.f.d_2.a().a();
            consentInformation = d.c.a.f.f_2.a(this);
            // A null result stops setup, leaving consentInformation null.
            if (consentInformation == null) return;
            if (euAdConsentReset) {
                consentInformation.b();
            }
            if (euAdConsentShow) {
                consentInformation.a(this, params, new d.c.a.f.c_2.b_2() {
                    @Override public void a() {
                        if (consentInformation.d()) {
                            loadConsentForm();
                        }
                    }
                }, new d.c.a.f.c_2.a() {
                    @Override public void a(final d.c.a.f.e_2 error) {

                    }
                });
            }
        }
    }

    private void startResolution(final d.c.a.e.a.a.a updateInfo) {
        // The flag is set before the call, so a second call returns early. It stays set even when
        // sending throws.
        if (consentRequired) return;
        try {
            consentRequired = true;
            // Result handling must match request code 88.
            analyticsTracker.b(updateInfo, 1, this, 88);
        } catch (IntentSender.SendIntentException e) {
            // The exception message is shown as a short toast.
            ToastUtil.showShortText(getActivity(), e.getMessage());
        }
    }

    d.c.a.e.a.a.b_2 analyticsTracker = null;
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
}

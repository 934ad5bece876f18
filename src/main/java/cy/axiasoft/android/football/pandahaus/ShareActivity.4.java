package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.graphics.Color;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.LeagueTeamsTask;
import cy.axiasoft.android.football.pandahaus.tasks.SaveFilesTask;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks.TeamCountLoader;
import cy.axiasoft.android.football.pandahaus.tasks.TimeZoneSyncTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DriveFileFilter;
import cy.axiasoft.android.football.pandahaus.util.NoOp;
import cy.axiasoft.android.football.pandahaus.util.NotificationHelper;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.service.StartupTasksService;
import cy.axiasoft.android.football.pandahaus.service.StellarSettingsService;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBar;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.fragment.HomeFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.LiveDataFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PredictionsPagerFragment;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.JoinPolicy;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Reminder;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends SessionActivity implements LoadListener,
        StarToggleTask.StarListener, View.OnClickListener, Serializable, OnItemRangeListener {

    private LeagueTeamsTask teamsLoadTask;
    private SnackProgressBarManager snackProgressBar;

    MenuItem menuItemPost;
    MenuItem menuItemNotifications;
    MenuItem menuItemExtra;
    View bottomContainer;

    DrawerLayout drawerLayout;

    private View bannerView;
    private View headerView;
    private View footerView;

    private ImageView avatarImage, backgroundImage, logoImage;

    // Enqueues the Stellar settings service and reschedules itself every minute.
    private Runnable stellarSettingsRunnable = new Runnable() {
        @Override
        public void run() {
            // The chain stops rescheduling once getActivity() returns null, so the minute loop
            // ends with the activity.
            if (getActivity() == null)
                return;

            StellarSettingsService.enqueueWork(ShareActivity.this,
                    new Intent(getActivity(), StellarSettingsService.class));
            // 60000 ms is one minute. Each run posts the next one, so posting this runnable twice
            // would start two chains running side by side.
            handler.postDelayed(this, 60000L);
        }
    };

    /**
     * Returns null both when no fragment has the tag and when the lookup throws.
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

    private void refreshPostFragment(@Nullable final Notification3 notif, boolean checkFragment) {
        Fragment fragment = findFragmentByTag(PeoplePagerFragment.TAG);
        Notification3.NotificationType typ = notif != null ? notif.getType() : null;

        // Only post-type notifications (new_post, post_reply, giftpack_promotion, public_post)
        // fetch the author's group. They also need an author, checkFragment true and a people
        // pager present.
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
                                // The fragment is looked up again when the group arrives, because
                                // the tab may have been removed while the task ran. If no people
                                // pager exists by then, the forum, people and home refresh flags
                                // are marked instead.
                                Fragment fragment = findFragmentByTag(PeoplePagerFragment.TAG);

                                if (fragment != null && fragment instanceof PeoplePagerFragment) {
                                    ((PeoplePagerFragment) fragment).applyGroup(item);
                                }
                                else {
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

        // The notification is shown for every non-null notif, whether or not the group fetch above
        // ran.
        if (notif != null) {
            NotificationHelper.showNotification(this, notif);
        }
    }

    private void handleNotification(final Notification3 notification) {
        if (notification == null)
            return;

        Entity currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
        Notification3.NotificationType typ = notification.getType();

        // Nothing happens without both a notification type and a current user. The specific types
        // are tested before isMatchEvent, so a type matching both takes the earlier branch.
        if (typ != null && currentUser != null) {
            Room author = notification.getAuthor();

            if (Notification3.NotificationType.tokens_received.equals(typ)) {
                AppPreferences.saveActiveTab(R.id.TAB_PROFILE, getActivity());
                RefreshFlags.markRefresh(getActivity(), ShareActivity.class.getName() + ".REFRESH_VCARD");
                navigateTo(null, null, false);
            }
            else if (Notification3.NotificationType.new_invitation_received.equals(typ)) {
                RefreshFlags.markRefresh(getActivity(), ShareActivity.class.getName() + ".REFRESH_PEOPLE_REQUESTS");
                AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getApplicationContext());
                AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());

                // The pending-requests screen opens only for a join-by-request or subscribed
                // author whose latest id equals the current user's id. Any other case falls back
                // to the active tab.
                if (author != null && (JoinPolicy.byRequests.equals(author.getPrivacy()) || author.isSubscribed()) &&
                        currentUser.getId().equals(author.getLatestId())) {
                    Intent intent = new Intent(getApplicationContext(), GroupPendingRequestsActivity.class);
                    intent.putExtra(ShareActivity.class.getName() + ".EXTRA_GROUP", author);
                    startActivityForResult(intent, 54);
                }
                else {
                    openActiveTab();
                }
            }
            else if (Notification3.NotificationType.invitation_accepted.equals(typ)) {
                RefreshFlags.markRefresh(getActivity(), ShareActivity.class.getName() + ".REFRESH_PEOPLE_REQUESTS",
                        ShareActivity.class.getName() + ".REFRESH_PEOPLE_MY_TEAM");
                AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());
                AppPreferences.saveHasTeams(true, getActivity());
                // This branch selects people pager section 1 directly, while the other people
                // branches use getCompactSectionPos().
                AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 1);
                // Unlike the other people branches, this one opens no tab. It only stores state,
                // including show_my_team_section = true in the default shared preferences.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("show_my_team_section", true).apply();
            }
            else if (Notification3.NotificationType.invitation_rejected.equals(typ)) {
                RefreshFlags.markRefresh(getActivity(), ShareActivity.class.getName() + ".REFRESH_PEOPLE_REQUESTS",
                        ShareActivity.class.getName() + ".REFRESH_PEOPLE_MY_TEAM");
                AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getApplicationContext());
                AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());

                openActiveTab();
            }
            else if (Notification3.NotificationType.contact_requested.equals(typ)) {
                if (notification.getContact() != null)
                    AppUtils.openContactDetails(getActivity(), notification.getContact(), null);
                else {
                    AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getApplicationContext());
                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());
                    openActiveTab();
                }
            }
            else if (Notification3.NotificationType.contact_joined_by_followcode.equals(typ)) {
                if (notification.getContact() != null)
                    AppUtils.openContactDetails(getActivity(), notification.getContact(), null);
                else {
                    AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getApplicationContext());
                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());
                    // Without a contact, this branch and the next call onRefresh() rather than
                    // openActiveTab().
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
                // project_join, blog likes and blog_repost do nothing when the notification has no
                // contact.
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
                if (Notification3.NotificationType.match_prediction_score.equals(notification.getType()) ||
                        Notification3.NotificationType.match_prediction_outcome.equals(notification.getType())) {
                    AppPreferences.saveActiveTab(R.id.TAB_PREDICTIONS, getApplicationContext());
                    navigateTo(null, null, false);
                }
                else {
                    final Reminder rem = notification.getSubtitle();

                    // The match is loaded only for a positive external id. A null or zero id
                    // leaves the notification without navigation.
                    if (rem != null && rem.getExternalId() != null && rem.getExternalId() > 0) {
                        MatchTask matchTask = new MatchTask(getActivity(), rem.getExternalId(), false, new MatchTask.MatchCallback() {
                            @Override
                            public void onMatchLoaded(FutbolMatch match) {
                                if (match != null) {
                                    // The match is cached under "match_" plus the id before the
                                    // details screen starts. For example, id 1234 gives the key
                                    // "match_1234".
                                    R360Application.putCached("match_" + rem.getExternalId(), match);

                                    Intent intent = new Intent(getApplicationContext(), MatchDetailsActivity.class);
                                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", rem.getExternalId());

                                    // currentItem sets the details screen's starting page: 2 for
                                    // match_lineup_received, 0 for other match events reaching
                                    // here.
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
                        // Unlike the group fetch, the match load is not silent.
                        matchTask.setSilent(false);
                        matchTask.start();
                    }
                }
            }
        }
    }

    // Applies p() to every added tab fragment other than the one tagged fragmentTag.
    private void removeOtherFragments(String fragmentTag, FragmentTransaction transaction) {
        try {
            FragmentManager fm = getSupportFragmentManager();

            // A null fragmentTag throws here. The catch below swallows it, so no fragment is
            // touched.
            if (!fragmentTag.equals(HomeFragment.TAG)) {
                Fragment fragment = fm.findFragmentByTag(HomeFragment.TAG);

                if (fragment != null && fragment.h3())
                    transaction.p(fragment);
            }

            if (!fragmentTag.equals(PeoplePagerFragment.TAG)) {
                Fragment fragment = fm.findFragmentByTag(PeoplePagerFragment.TAG);

                if (fragment != null && fragment.h3())
                    transaction.p(fragment);
            }

            if (!fragmentTag.equals(PredictionsPagerFragment.TAG)) {
                Fragment fragment = fm.findFragmentByTag(PredictionsPagerFragment.TAG);

                if (fragment != null && fragment.h3())
                    transaction.p(fragment);
            }

            if (!fragmentTag.equals(LiveDataFragment.TAG)) {
                Fragment fragment = fm.findFragmentByTag(LiveDataFragment.TAG);

                if (fragment != null && fragment.h3())
                    transaction.p(fragment);
            }

            // VCardFragment is found by its logTag, not a TAG field.
            if (!fragmentTag.equals(VCardFragment.logTag)) {
                Fragment fragment = fm.findFragmentByTag(VCardFragment.logTag);

                if (fragment != null && fragment.h3())
                    transaction.p(fragment);
            }
        }
        catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    // true hides the banner and drops the bottom margin.
    private void setBannerVisible(boolean visible) {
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

    private d.c.a.f.c_2 consentInformation;
    private d.c.a.f.b_2 adHelper;
    boolean consentRequired = false;

    private void requestConsentFormIfNeeded(d.c.a.e.a.a.a c) {
        if (c.c() == 2 && c.a(1))
            startAppUpdate(c);
    }

    private void handleConsentObtained(d.c.a.e.a.a.a consentInfo) {
        // consentRequired is cleared before startAppUpdate runs, and only when c() is 3.
        if (consentInfo.c() == 3) {
            consentRequired = false;
            startAppUpdate(consentInfo);
        }
    }

    private void handleConsentNotRequired(d.c.a.e.a.a.a consentInfo) {
        if (consentInfo.c() != 3) {
            checkForAppUpdate(true);
        }
    }

    @Override
    public void registerSnackProgressBar(SnackProgressBar snackProgressBar, int priority) {
        // The priority is passed through unchanged to the snack progress bar manager.
        this.snackProgressBar.put(snackProgressBar, priority);
    }

    @Override
    protected void applyToolbarColor(int res) {
        // The home tab always gets a white toolbar, whatever colour is passed in.
        if (AppPreferences.getActiveTab(getApplicationContext()) == R.id.TAB_HOME) {
            super.applyToolbarColor(Color.WHITE);
            return;
        }

        super.applyToolbarColor(res);
    }

    public void loadConsentForm() {
        d.c.a.f.f_2.b(this,
                new d.c.a.f.f_2.b_2() {
                    @Override
                    public void b(@NonNull d.c.a.f.b_2 consentForm) {
                        adHelper = consentForm;
                        // The form is shown only while consentInformation.c() is 2. Each dismissal
                        // calls loadConsentForm again, so the form keeps returning for as long as
                        // c() stays 2.
                        if (consentInformation.c() == 2) {
                            consentForm.a(ShareActivity.this,
                                    new d.c.a.f.b_2.a() {
                                        @Override
                                        public void a(@Nullable d.c.a.f.e_2 consentError) {
                                            loadConsentForm();
                                        }
                                    });
                        }
                    }
                },
                new d.c.a.f.f_2.a() {
                    // A load error ends the cycle; nothing is retried from here.
                    @Override
                    public void a(@NonNull d.c.a.f.e_2 formError) {
                    }
                }
        );
    }

    @Override
    public void refreshData(boolean refreshTeams, boolean refreshPfs) {
        // teamsLoadTask guards against overlap: while a load is in flight, further refreshTeams
        // requests are ignored. It is cleared on both failure and success so a later call can
        // start a new load.
        if (refreshTeams && teamsLoadTask == null) {
            teamsLoadTask = new LeagueTeamsTask(getActivity(), new LeagueTeamsTask.TeamsListener() {
                @Override
                public void onFailure() {
                    // Clearing the guard on failure lets the next refreshData call retry the load.
                    teamsLoadTask = null;
                }

                @Override
                public void onLoaded(Pair<Boolean, List<FutbolBaseTeam>> pair, int key) {
                    try {
                        FutbolBaseTeam ut = AppPreferences.getSelectedTeam(getActivity());
                        resetHomeSection(ut);
                        applySelectedTeam(ut, false);
                    }
                    catch (Exception ignored) {
                    }
                    finally {
                        // Clearing the guard in finally means it is reset even when
                        // resetHomeSection or applySelectedTeam throws. Otherwise every later
                        // refreshTeams request would be ignored.
                        teamsLoadTask = null;
                    }
                }
            });
            teamsLoadTask.execute(1);
        }

        if (refreshPfs) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(PeoplePagerFragment.TAG);

            // Without a people pager, only the team count is loaded. A count of 0 stores hasTeams
            // as false, and any positive count stores true.
            if (fragment != null && fragment instanceof PeoplePagerFragment)
                ((PeoplePagerFragment) fragment).refreshSections();
            else {
                TeamCountLoader task = new TeamCountLoader(getActivity(), new TeamCountLoader.TeamCountCallback() {
                    @Override
                    public void onCountLoaded(int input) {
                        AppPreferences.saveHasTeams(input > 0, getActivity());
                    }
                });
                task.start();
            }
        }
    }

    public void startStartupTasks() {
        Intent work = new Intent(getActivity(), StartupTasksService.class);
        StartupTasksService.enqueueWork(this, work);
    }

    @Override
    public void dismissSnackProgressBar() {
        snackProgressBar.dismiss();
    }

    @Override
    public void onContactToggled(Entity item, boolean starred) {
        // A MediaFile that is not a drive or group file is saved first, and the saved copies are
        // starred. Every other item, including null, goes straight to StarToggleTask.
        if (item != null && item instanceof MediaFile) {
            MediaFile mf = (MediaFile) item;

            if (!DriveFileFilter.isDriveOrGroupFile(mf, getApplicationContext())) {
                // SaveFilesTask takes a list, so the single file is wrapped in a one-element list.
                List<MediaFile> mfs = new ArrayList<>();
                mfs.add(mf);

                SaveFilesTask saveTask = new SaveFilesTask(this, mfs, true, new SaveFilesTask.Callback() {
                    @Override
                    public void onFilesSaved(List<MediaFile> files) {
                        // A null or empty result stars nothing, but the RDRIVE refresh flag is
                        // still marked.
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

    public void refreshCurrentFragment(boolean clearFilters) {
        Logger.logInfo(getClass().getSimpleName(), "refresh...");

        Fragment fragment = getCurrentTabFragment();

        // setLoading runs only when the current tab fragment is a ListingView. The time zone sync
        // below starts in every case.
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

    @Override
    public void onMatchSelected(Member selected, PeopleListAdapter adapter) {
        AppUtils.openContactDetails(getActivity(), selected, null);
    }
}

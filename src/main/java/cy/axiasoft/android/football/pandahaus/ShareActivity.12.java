package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import cy.axiasoft.android.football.pandahaus.filedialog.FileDialog;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.options.ActionMenuSelection;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.options.QuickActionGridPopup;
import cy.axiasoft.android.football.pandahaus.permissions.PermissionHelper.GrantedListener;
import cy.axiasoft.android.football.pandahaus.service.GetActiveTeamNotificationsService;
import cy.axiasoft.android.football.pandahaus.service.StartupTasksService;
import cy.axiasoft.android.football.pandahaus.tasks.AssetSyncTask;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.FeaturedTeamTask;
import cy.axiasoft.android.football.pandahaus.tasks.HubEnsureTask;
import cy.axiasoft.android.football.pandahaus.tasks.InvitationCodeTask;
import cy.axiasoft.android.football.pandahaus.tasks.PointsSettingsTask;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks2.DailyLeaderboardTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.DailyWinnerDialog;
import cy.axiasoft.android.football.pandahaus.view.RecordAudioDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.FixturesByDateLeagueFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.HomePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.LiveDataPagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PredictionsPagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.DailyLeaderboardWinner;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.corebarcode.barcode.BarcodeCaptureActivity;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Main tabbed screen. It routes toolbar actions according to the active tab, and on resume it
 * starts user, team, asset and notification tasks, throttled to one full reload per 10 seconds.
 */
public class ShareActivity extends SessionActivity implements LoadListener, StarToggleTask.StarListener, View.OnClickListener, Serializable, OnItemRangeListener
{
    public static final String TAG = ShareActivity.class.getSimpleName();

    private LinearLayoutCompat linearLayout;

    MenuItem menuItemAdd;
    MenuItem menuItemPost;
    MenuItem menuItemSearch;
    MenuItem menuItemNotifications;
    MenuItem menuItemPlus;
    MenuItem menuItemQrCode;

    ImageView imageView;

    DrawerLayout drawerLayout;

    private View mainView;
    private View secondaryView;

    private ImageView primaryIcon;
    private ImageView secondaryIcon;
    private ImageView extraIcon;

    SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    boolean accountActionPending = false;
    boolean firstResumeDone = false;
    boolean activityResultHandled = false;
    boolean handlingNotification = false;
    
    boolean consentRequired = false;
    d.c.a.e.a.a.b_2 analyticsTracker = null;

    private Handler handler = new Handler();

    private boolean isBusy = false;

    private long lastPauseTime = 0L;

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        // The active tab is read once for every item. A null tab makes Add and the fallback search
        // return false without acting.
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
                    // Request codes 67, 3, 8 and 70 tell apart which launch a result belongs to.
                    // Keep them distinct within this activity.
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
                        // A null or empty key, or "invite", does nothing. Keys not listed below
                        // are ignored as well.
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
                                        // If creating the URI throws, it stays null. Only a stack
                                        // trace is printed and the camera is not started.
                                        outputFileUri = createCaptureUri();
                                    }
                                    catch (IOException e)
                                    {
                                        e.printStackTrace();
                                    }
                                     
                                    Logger.logInfo(TAG, "Capture image, output file=" + outputFileUri);
                                    final Intent captureUser = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The read and write grants let the camera app write into the
                                    // URI passed as EXTRA_OUTPUT.
                                    captureUser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    captureUser.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                     
                                    if (outputFileUri != null)
                                    {
                                        captureUser.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                        // Camera capture and gallery pick both use request code 3,
                                        // so their results arrive under the same code.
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
                                    // The file dialog opens in the app-specific pictures
                                    // directory, with directory selection turned off.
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

                // The popup is shown only when it has actions. Otherwise the tap ends at the break
                // and still returns true.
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
                // postToForum(2) runs only after all media permissions are granted.
                getActivity().requestMediaPermissions(new GrantedListener()
                {
                    @Override
                    public void onAllGranted()
                    {
                        getActivity().postToForum(2);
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
                        // The QR scanner is launched only once media permissions are granted, and
                        // its result comes back under code 70.
                        startActivityForResult(intent, 70);
                    }
                });

                break;

            case R.id.MenuItemSearch:
            {
                menuItemSearch = item;

                Fragment curFragment = getCurrentTabFragment();
                // A value of -1 means no fragment-specific search. In that case the tab's filter
                // dialog is shown instead of SearchActivity, and a null tab makes the tap return
                // false.
                int searchSection = -1;
                Room searchGroup = null;
                if (curFragment != null)
                {
                    // The section position is reset to 0 whenever a fragment is present. Each
                    // branch below may overwrite it before SearchActivity starts.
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
                        // The people tab chooses the section from its stored pager position. A
                        // position matching none of the four leaves searchSection at -1 and falls
                        // through to the filter dialog.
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

                        // Live data opens its own date and league filter and returns before the
                        // SearchActivity launch.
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
                    // The stored filter is reset before each launch, so a previous query is not
                    // carried into the new search.
                    AppPreferences.getBundleV().putString("EXTRA_SEARCH_FILTER", "");

                    Intent intent = new Intent(this, SearchActivity.class);

                    // When no fragment supplied a group, the selected team's news room is used.
                    // The group extra is added only if one was found, so SearchActivity can start
                    // without it.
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
        // The items are looked up again on every prepare, so these fields refer to the current
        // menu. Taps also reassign them.
        menuItemPost = menu.findItem(R.id.MenuItemPost);
        menuItemAdd = menu.findItem(R.id.MenuItemAdd);
        menuItemSearch = menu.findItem(R.id.MenuItemSearch);
        menuItemQrCode = menu.findItem(R.id.MenuItemQRCode);
        menuItemNotifications = menu.findItem(R.id.MainMenuItemNotifications);
        menuItemPlus = menu.findItem(R.id.MenuItemPlus);

        if (imageView != null)
        {
            int countMyRequests = AppPreferences.getIntPref(getActivity(), "COUNT_MY_REQUESTS");
            // A positive count is shown abbreviated, while zero or a negative count shows "0".
            if (countMyRequests > 0)
            {
                String count = FormatUtils.abbreviateNumber(countMyRequests);
                // The image view's drawable must be a LayerDrawable, or this cast throws
                // ClassCastException.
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

        // The retry count starts again from 0 on every resume.
        AppPreferences.setRetryCount(0);        
        
        // The consent callback is registered only on API 21 or newer, and only when the tracker
        // and its a() value are non-null.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
        	if (analyticsTracker != null && analyticsTracker.a() != null)
        		analyticsTracker.a().c(result -> handleConsentObtained(result));
        }
                
        scheduleRefresh();

        FutbolBaseTeam teamObject = AppPreferences.getSelectedTeam(getActivity());
        int colorPrimary = AppPreferences.getTeamDominantColor(teamObject, getActivity());
        // A colour of 0 is treated as no team colour, and the fixed fallback is used instead.
        if (colorPrimary == 0)
        {
            colorPrimary = -8937805;
        }

        applyToolbarColor(colorPrimary);
        updateNetworkState(true);
        updateTabIcons(false);

        // A pending account action makes this resume skip all loading below. It also stamps
        // lastPauseTime with the current time, so a further resume within 10 seconds skips the
        // reload block too. The showcase is scheduled only when isShowcaseShown returns true.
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

        // The current user is reloaded on every resume that is not an account-action resume. The
        // invitation code is requested only after a successful load, and a failure is ignored.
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

        FeaturedTeamTask task2 = new FeaturedTeamTask(getActivity());
        task2.start();

        // "-100" is the default returned when the preference is unset. While it still reads that
        // way, only the primary asset is synced.
        if (AppPreferences.readPrefString(getActivity(), "PRIMARY_ASSET_FUND_AMOUNT", "-100").equals("-100"))
        {
            AssetSyncTask assetSyncTask = new AssetSyncTask(getActivity()).withPrimaryOnly();
            assetSyncTask.start();
        }

        // This requires a main team, a notification being handled, and API 21 or newer.
        if (AppPreferences.getMainTeam(getActivity()) != null && handlingNotification && 
        		Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
        	if (analyticsTracker != null && analyticsTracker.a() != null)
        		analyticsTracker.a().c(result -> handleConsentNotRequired(result));     
        }

        PointsSettingsTask pointsTask = new PointsSettingsTask(this);
        pointsTask.start();

        Handler handler = new Handler(Looper.getMainLooper());
        // The first resume only sets firstResumeDone. The loader and team notifications run from
        // the next resume that reaches here onward. Posting defers this until after onResume has
        // returned. The local handler shadows the field.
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

        // The first resume that gets this far only sets the flag. The services and the daily
        // winner check run on later resumes, and only when neither early return above was taken.
        if (activityResultHandled)
        {
            Intent intentGetActiveTeamNotificationsService = new Intent(getActivity(), GetActiveTeamNotificationsService.class);
            GetActiveTeamNotificationsService.enqueue(this, intentGetActiveTeamNotificationsService);

            Intent intent = new Intent(getActivity(), StartupTasksService.class);
            StartupTasksService.enqueueWork(this, intent);

            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -1);

            // The key uses yesterday's date in dd.MM.yyyy, so only the previous day's winners are
            // ever looked up.
            String dailyWinnerKey = "dailyWinner_" + dateFormat.format(calendar.getTime());

            boolean isDailyWinnerShown = PrefsStore.getBooleanWithContext(dailyWinnerKey, false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", this);

            //only previous day winners will be displayed and once per day - flag is cleared prior putting to disk
            PrefsStore.removePrefsWithPrefix("dailyWinner_",
                    "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", this);

            PrefsStore.putBooleanWithContext(dailyWinnerKey, isDailyWinnerShown, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", this);

            if (!isDailyWinnerShown)
            {
                NamedItem profile = AppPreferences.getCountryAndState(getActivity());

                // Without a profile or its getName3 value, no winner lookup is made.
                if (profile != null && profile.getName3() != null)
                {
                    DailyLeaderboardTask dailyWinnerTask = new DailyLeaderboardTask(this, calendar.getTime(), profile.getName3(),
                            new DailyLeaderboardTask.WinnersCallback()
                            {
                                @Override
                                public void onWinnersLoaded(List<DailyLeaderboardWinner> winners)
                                {
                                    if (winners != null && winners.size() > 0 && getActivity() != null)
                                    {
                                        DailyWinnerDialog winnerDialog = DailyWinnerDialog.newInstance((ArrayList) winners);
                                        winnerDialog.showDialog(getSupportFragmentManager());

                                        // The flag becomes true only after a non-empty list was
                                        // shown. A null or empty list, or a missing profile name,
                                        // leaves it false, so the lookup is tried again on a later
                                        // resume.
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
}

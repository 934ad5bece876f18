package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.UpdateTeamFollowTask;
import cy.axiasoft.android.football.pandahaus.tasks.WalletRequirementsTask2;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.AppSession;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.BigAlertDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.HomePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.LiveDataPagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PredictionsPagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Payment;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import java.io.Serializable;
import java.util.List;

/**
 * Main tabbed screen: adjusts the action menu and drawer to the active tab, keeps the badges in
 * step with stored counts, and runs the primary-team, wallet and repost-camera flows.
 */
public class ShareActivity extends SessionActivity implements LoadListener, StarToggleTask.StarListener, View.OnClickListener, Serializable, OnItemRangeListener {

    private androidx.appcompat.app.b_2 actionBarToggle;
    private LinearLayoutCompat contentLayout;

    MenuItem menuItemSearch, menuItemAdd, menuItemQrCode, menuItemNotifications, menuItemPost, menuItemExtra;
    ImageView imageView;

    DrawerLayout drawerLayout;

    private View headerView2;

    private ImageView logoImage;

    private View roomsBadge;

    private View activityBadge;

    /**
     * Set false when the team picker is opened and true once a primary team exists.
     */
    boolean handlingNotification = false;

    private Handler handler = new Handler();


    /**
     * Loads the primary team asynchronously. A fresh answer of no team sends the user to the team
     * picker; an existing team leads to onPrimaryTeamReady.
     */
    private void selectPrimaryTeam() {
        // Select primary team, if active and none selected.
        new TeamLoadTask(getActivity(), new TeamLoadTask.TeamCallback() {
            @Override
            public void onTeamLoaded(FutbolBaseTeam primaryTeam, boolean fromCache) {
                // The callback can arrive after the activity has gone, so nothing below may run
                // without a live activity.
                if (getActivity() == null) {
                    return;
                }
                // A null result from cache does nothing; only a non-cached empty answer opens the
                // picker, so a stale cache cannot force it.
                if (primaryTeam == null && !fromCache) {
                    handlingNotification = false;

                    AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());

                    AppPreferences.setShowBonusCodeOnRegister(getActivity(), false);
                    Intent intent = new Intent(ShareActivity.this, TeamsActivity.class);
                    intent.putExtra("fromRegister", false);
                    intent.putExtra("forPrimaryTeam", true);
                    intent.putExtra("rightMessage", R.string.almost_there);
                    // The picker's result comes back under request code 58.
                    startActivityForResult(intent, 58);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else if (primaryTeam != null) {
                    handlingNotification = true;
                    Long currentPrimaryTeamId = AppSession.ConstantsHolder.DEFAULT_LONG;
                    // The reload and follow update below start only when the ids differ.
                    // onPrimaryTeamReady runs in every case with a team and does not wait for
                    // them.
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
                                                // Only a successful follow update is broadcast; a
                                                // failure only shows a toast.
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

                    onPrimaryTeamReady();
                }
            }
        }).start();
    }




    /**
     * Used to refresh the action menu when options items change
     */
    private void refreshMenuForTab() {
        // Hides every menu item and the request badge image first, then turns on only what the
        // active tab needs, so nothing stays visible from the previous tab. Each menu item may
        // still be null, so every access is guarded.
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
                int teamColor = AppPreferences.getTeamDominantColor(selectedTeam, getActivity());

                // A zero from getTeamDominantColor counts as no colour and is replaced by a fixed
                // fallback.
                if (teamColor == 0) {
                    // Fall back to a default color.
                    teamColor = -8937805;
                }

                // On the home tab the team colour is replaced by -1, so the tint chosen below
                // depends on the tab as well as the team.
                if (AppPreferences.getActiveTab(getApplicationContext()) == R.id.TAB_HOME) {
                    teamColor = -1;
                }

                int highlightColor = teamColor;

                // Set icon depending on whether the current user has notifications turned on for the selected team.
                if (!AppPreferences.isCurrentUserEnabled(getActivity())) {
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
                    // For a LayerDrawable only the layer with id ic_static_icon is tinted, and the
                    // other layers keep their colours.
                    if (ColorUtils.isLightColor(highlightColor)) {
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

        // Home unlocks the drawer; every other tab locks it closed.
        if (tab == R.id.TAB_HOME) {
            // Home.
            getSupportActionBar().o(true);
            getSupportActionBar().v(true);
            getSupportActionBar().q(true);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            actionBarToggle.i(true);

            // Posted to the drawer so it runs on a later pass of the main loop, after the lock
            // mode and action bar changes above.
            drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    actionBarToggle.k();
                }
            });

            if (menuItemQrCode != null) {
                menuItemQrCode.setVisible(false);
            }

            if (menuItemNotifications != null) {
                // Shown here even with no selected team, in which case its icon was not updated
                // above.
                menuItemNotifications.setVisible(true);
            }

            if (menuItemExtra != null) {
                menuItemExtra.setVisible(false);
            }
        } else {
            getSupportActionBar().o(false);
            getSupportActionBar().v(false);
            getSupportActionBar().q(false);

            actionBarToggle.i(false);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            // Posted for the same reason as on the home branch.
            drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    actionBarToggle.k();
                }
            });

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

                // People is the only tab that shows the request badge image.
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
     * A null team does nothing. keepLastLanding works once: it is cleared here, so the next call
     * resets the home section to position 0.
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

    private void showTeamLogosDisclaimer() {
        if (AppPreferences.isTeamLogoDisclaimerShown(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()))) {
            BigAlertDialogFragment fragment = BigAlertDialogFragment.newInstance(R.string.disclaimer, R.string.team_logos_disclaimer, R.string.button_i_understand);
            // Not cancelable, so it can only be closed with its button, whose dismiss listener
            // saves the disclaimer flag for the current user.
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

    private void updateBadgeCounts() {
        // My Rooms.
        int myRoomCount = AppPreferences.getIntPref(getActivity(), "COUNT_MY_ROOMS") + AppPreferences.getIntPref(getActivity(), "COUNT_MY_PUBLIC_ROOMS");
        int myTeamCount = 0;

        if (AppUtils.shouldShowMyTeamSection(getActivity())) {
            myTeamCount = AppPreferences.getIntPref(getActivity(), "COUNT_MY_TEAMS");
        }

        if (myRoomCount > 0) {
            roomsBadge.setVisibility(View.VISIBLE);
        } else {
            roomsBadge.setVisibility(View.GONE);
        }


        // My Teams.
        Fragment peopleFragment = getSupportFragmentManager().findFragmentByTag(PeoplePagerFragment.TAG);
        // Tabs are refreshed only when a PeoplePagerFragment is registered under its tag.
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

        // The badge image's drawable must be a LayerDrawable, or the casts below throw. A zero
        // count writes "0" so an earlier count is not left on the badge.
        if (requestCount > 0) {
            // Large counts are shortened by abbreviateNumber before display.
            final String timeText = FormatUtils.abbreviateNumber(requestCount);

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
     * Opens the wallet flow according to the loaded Payment. Paid and cancelled together offer
     * both options in a sheet, paid alone opens the request status, and cancelled alone opens the
     * pay status under request code 54. Otherwise an alert shows the memo. The Payment is used
     * without a null check, so the task must deliver one.
     */
    private void openWallet() {
        new WalletRequirementsTask2(getActivity(), new WalletRequirementsTask2.RequirementsCallback() {
            @Override
            public void onRequirementsLoaded(final Payment walletRequirements) {
                if (getActivity() == null) {
                    return;
                }
                if (walletRequirements.isPaid() && walletRequirements.isCancelled()) {
                    String itemDescription2 = walletRequirements.getTotal() + " " + walletRequirements.getCurrency();
                    BottomSheetListFragment popupFragment = PopupOptions.walletRequestOptions(getActivity(), itemDescription2);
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

                    // A null or blank memo falls back to the standard "wallet creation disabled"
                    // text.
                    if (message == null || message.trim().length() <= 0) {
                        message = getString(R.string.wallet_creation_disabled);
                    }

                    getActivity().showAlert(message,
                            "",
                            R.drawable.ic_v_tfc);
                }
            }
        }).start();
    }

    private void closeDrawers() {
        // The left drawer is checked first, and at most one side is handled per call.
        if (drawerLayout.C(Gravity.LEFT)) {
            drawerLayout.d(Gravity.LEFT);
        } else if (drawerLayout.C(Gravity.RIGHT)) {
            drawerLayout.d(Gravity.RIGHT);
        }
    }

    /**
     * Builds a CameraActivity intent carrying the API host, port, scheme and session cookie.
     * Nothing is started unless room and its id are non-null.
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

        if (contact != null) {
            // Prepare mentions for current user.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(final Void... params) {
                    // The preference file name ends with the user's nickname, so each user keeps
                    // separate mentions.
                    String mentionsJSONArray = PrefsHelper.PrefsStore.getStringWithContext(
                            "KEY_MENTIONS",
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + contact.getNickname2(),
                            getActivity()
                    );

                    if (null == mentionsJSONArray) {
                        mentionsJSONArray = "";
                    }

                    SharedPrefs.putString2("mentionsJSONArray", mentionsJSONArray, "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
                    return null;
                }
            }.execute();

            RoomPermissions.addPostOptionsToIntent(getActivity(), contact, intent);
        } else {
            // With no current user the mentions are overwritten with an empty string, so a
            // previous user's list is not carried over.
            SharedPrefs.putString2("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());
        }

        intent.putExtra("showPostInForumText",
                getResources().getString(R.string.repost_in_forum_title));
        intent.putExtra("showPostInForumDescr",
                getResources().getString(R.string.repost_in_forum_desc));
        intent.putExtra("showPostInForum", true);

        // Extras set again in this block replace the earlier values, so for a room showPostInForum
        // ends up false. The title has {name} replaced with the room's display name.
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

            // A failed launch is only logged; the user sees nothing.
            try {
                startActivityForResult(intent, 46);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the fragment for the stored active tab. It is null for an unknown tab, a fragment
     * not registered under its tag, or a lookup that throws.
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
}

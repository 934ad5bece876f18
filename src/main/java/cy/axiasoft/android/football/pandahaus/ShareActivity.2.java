package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.HubEnsureTask;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.IdHistory;
import cy.axiasoft.android.football.pandahaus.view.BaseHausFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.HomePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.LiveDataPagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PredictionsPagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Main tabbed screen. It swaps the tab fragments into R.id.fragment_container and builds the team
 * list in the navigation drawer. It can also go on to open a chat room or a conversation with a
 * member.
 */
public class ShareActivity extends SessionActivity implements LoadListener, StarToggleTask.StarListener, View.OnClickListener, Serializable, OnItemRangeListener {

    private LinearLayoutCompat contentLayout;
    MenuItem menuItem;
    ImageView iconView;
    DrawerLayout drawerLayout;
    private View headerView;
    private View headerView2;
    private ImageView logoImage;
    private InterstitialAd interstitialAd = null;


    /**
     * Shows the contact quick-actions. "newContact" opens the system contact picker, and
     * "importContacts" asks for confirmation before opening a file picker. Other keys, or a null
     * key, do nothing.
     */
    private void showContactOptions() {
        ActionMenus.contactOptionsMenu(this, new QuickOptionsDialogFragment.ItemClickListener() {
            @Override
            public void onItemClick(QuickAction quickAction) {
                if (quickAction != null && quickAction.getKey() != null) {
                    if ("newContact".equals(quickAction.getKey())) {
                        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        // Request code 21 marks the result as coming from the contact picker.
                        startActivityForResult(contactPickerIntent, 21);
                    } else if ("importContacts".equals(quickAction.getKey())) {
                        ConfirmDeleteDialogFragment cancelFeedDialog = ConfirmDeleteDialogFragment.newInstanceWithSecondAction(
                                R.string.people_import_contacts, R.string.people_import_contacts_message,
                                R.string.people_import_contacts_option_rdrive, R.string.people_import_contacts_option_create, R.string.button_cancel);
                        cancelFeedDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(getBaseContext(), SelectFileFromLibraryActivity.class);

                                // Only files with the VCF extension are offered.
                                ArrayList<String> allowedFileExtensions = new ArrayList<>();
                                allowedFileExtensions.add("VCF");
                                intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.extensions.list", allowedFileExtensions);
                                // Request code 32 marks the result as coming from the file picker.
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

    private void scheduleShowcase(int delaySeconds) {
        // Posts only when no showcase view is already in the layout, so two overlays never stack.
        // The delay is always 500 ms on the main looper.
        if (findViewById(R.id.showcase) == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new ChatShowcase(this), 500L);
        }
    }


    final void showHomeTab() {
        View view = findViewById(R.id.showcase);
        // The Home showcase flag is cleared even when an overlay is already showing, so it is not
        // offered again.
        AppPreferences.saveShowShowcase(false, R.id.TAB_HOME, getActivity());
        if (view == null) {
            Handler handler = new Handler();
            Runnable cmd_showcase = new PandaButtonShowcase(this);
            handler.post(cmd_showcase);
        }
    }

    final void postShowcase() {
        View view = findViewById(R.id.showcase);
        if (view == null) {
            Handler handler = new Handler();
            Runnable cmd_showcase = new PredictionsShowcase(this);
            handler.post(cmd_showcase);
        }
    }

    private void addFollowMoreItem(LinearLayoutCompat wrapper) {
        View teamItem = View.inflate(getActivity(), R.layout.team_navigation_item, null);
        ImageView logo = (ImageView) teamItem.findViewById(R.id.image);
        TextView name = (TextView) teamItem.findViewById(R.id.name);

        logo.setBackgroundResource(R.drawable.round_offwhite);
        logo.setImageResource(R.drawable.ic_v_plus_slim_lgrey);

        // A grey label sets this row apart from the real team rows.
        name.setTextColor(0xff7e7e7e);
        name.setText(R.string.follow_more_teams);

        teamItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TeamsActivity.class);
                intent.putExtra("fromRegister", false);
                intent.putExtra("forPrimaryTeam", false);
                // Request code 57 marks the result as coming from the team picker.
                startActivityForResult(intent, 57);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                closeDrawers();

            }
        });

        wrapper.addView(teamItem);
    }

    private void addThinDivider(LinearLayoutCompat wrapper) {
        View divider = new View(getActivity());
        divider.setBackgroundColor(0xffe0e0e0);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
        // Margins are in raw pixels, not dp.
        layoutParams.setMargins(0, 5, 0, 5);
        wrapper.addView(divider, layoutParams);
    }

    private void addThickDivider(LinearLayoutCompat wrapper) {
        View divider = new View(getActivity());
        divider.setBackgroundColor(0xffe0e0e0);
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.custom_dim_3dp));
        layoutParams.setMargins(0, 5, 0, 5);
        wrapper.addView(divider, layoutParams);
    }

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
                    // Marks a pending refresh before the details screen opens. The team is cached
                    // under "team_" plus its id, the same id that is passed as the extra.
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
     * Rebuilds the drawer team list. It does nothing if there is no activity. When the team list
     * is null or empty, the old rows are left as they are.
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
            // Example with an active team and a list of three that includes it: active row,
            // divider (1/1), second row, divider (2/2), third row, divider (3/3). Each team row is
            // followed by one thin divider.
            int dividerCount = 0;
            int teamCount = 0;
            if (team != null) {
                addTeamItem(contentLayout, team);
                teamCount = 1;
            }
            if (list.size() > 1) {
                addThinDivider(contentLayout);
                dividerCount = 1;
            }
            for (FutbolBaseTeam item : list) {
                // Skips the active team, because it was already added at the top.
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

            // "Follow more" appears only for users with fewer than three teams, or for privileged
            // users.
            if (list.size() < 3 || AppUtils.isPrivilegedUser(getActivity(), AppPreferences.getCurrentUser())) {
                addThickDivider(contentLayout);
                addFollowMoreItem(contentLayout);
            }
        }
    }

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
                // The broadcast carries only the team id. The team object is cached under the
                // matching "team_" key just before sending.
                R360Application.putCached("team_" + team.getAvailebleId(), team);
                Intent intent = new Intent();
                // Limited to this package and sent through LocalBroadcastManager, so the intent
                // stays inside the app process.
                intent.setPackage(getPackageName());
                intent.setAction("cy.axiasoft.android.football.pandahaus.service.NAVIGATION_SELECT_TEAM");
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                closeDrawers();
            }
        });
    }

    private void addHeaderItem(LinearLayoutCompat wrapper, String name) {
        View headerItem = View.inflate(getActivity(), R.layout.team_navigation_item, null);
        headerItem.findViewById(R.id.image_wrapper).setVisibility(View.GONE);
        TextView theName = (TextView) headerItem.findViewById(R.id.name);
        theName.setText(name);
        // An empty listener makes the header clickable, so taps are taken by it and do not reach
        // the views underneath.
        headerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        wrapper.addView(headerItem);
    }

    /**
     * Always takes the path that fetches the room when it has no last message.
     */
    private void navigateTo(Room room, Member member, boolean allowRefresh) {
        showTab(room, member, allowRefresh, true);
    }

    private void showTab(Room room, Member member, boolean allowRefresh, boolean forceNewChatActivity) {
        int tabId = AppPreferences.getActiveTab(getApplicationContext());
        // Records the active tab before the switch, so earlier tabs can be looked up later.
        IdHistory.push(tabId);
        // Starts the hub task only when no hub group is stored yet.
        if (AppPreferences.getHubGroup(this) == null) {
            new HubEnsureTask(this, null).start();
        }
        onAttachmentChanged(false, null);
        hideKeyboard(getCurrentFocus());

        final FragmentManager fm = getSupportFragmentManager();
        boolean isNewFragment = false;
        boolean hasReloadFunction = false;
        boolean showBackButton = false;


        BaseHausFragment newContent = null;
        String tag = null;
        // Clears the predictions flag for every tab before the branches run.
        setMyPredictionsVisible(false);
        if (tabId == R.id.TAB_HOME) {
            tag = HomePagerFragment.TAG;
            newContent = (BaseHausFragment) fm.k0(tag);
            // Only the Home tab checks W2() on a reused fragment. If it is false, a new instance
            // replaces it.
            if (newContent == null || !newContent.W2()) {
                newContent = HomePagerFragment.newInstance();
                isNewFragment = true;
            } else {
                hasReloadFunction = true;
            }
        } else if (tabId == R.id.TAB_LIVE_SCORES) {
            setMyPredictionsVisible(false);
            tag = LiveDataPagerFragment.TAG;
            newContent = (BaseHausFragment) fm.k0(tag);
            if (newContent == null) {
                newContent = LiveDataPagerFragment.newInstance();
                isNewFragment = true;
            }
            showBackButton = true;
            hasReloadFunction = true;

        } else if (tabId == R.id.TAB_PEOPLE) {
            tag = PeoplePagerFragment.TAG;
            newContent = (BaseHausFragment) fm.k0(tag);
            if (newContent == null) {
                newContent = PeoplePagerFragment.newInstance();
                isNewFragment = true;
            }
            hasReloadFunction = true;
        } else if (tabId == R.id.TAB_PREDICTIONS) {
            tag = PredictionsPagerFragment.TAG;
            newContent = (BaseHausFragment) fm.k0(tag);
            if (newContent == null) {
                newContent = PredictionsPagerFragment.newInstance();
                isNewFragment = true;
            }
            hasReloadFunction = true;
        } else if (tabId == R.id.TAB_PROFILE) {
            tag = VCardFragment.logTag;
            newContent = (BaseHausFragment) fm.k0(tag);
            if (newContent == null) {
                newContent = VCardFragment.newInstance(AppPreferences.getCurrentUserFromContext(getActivity()));
                isNewFragment = true;
            }
            hasReloadFunction = true;

        }

        try {

            final FragmentTransaction transaction = fm.n().n();

            if (newContent != null) {

                // Removes the other tab fragments in the same transaction, so only the chosen tab
                // stays in the container.
                removeOtherFragments(tag, transaction);


                if (isNewFragment) {
                    transaction.c(R.id.fragment_container, newContent, tag).z(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

                } else {

                    transaction.A(newContent).z(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                }

                transaction.l();

            }

        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {

            // Only the Live Scores branch sets showBackButton, so only that tab shows the banner
            // and the back button.
            setBannerVisible(showBackButton);

            if (showBackButton) {
                setToolbarBackButton(R.drawable.ic_action_back, R.string.back_cap, true);
                FutbolBaseTeam team = AppPreferences.getSelectedTeam(getActivity());
                int color = AppPreferences.getTeamDominantColor(team, getActivity());
                // A dominant color of 0 counts as unset. The fixed blue-grey is used instead.
                if (color == 0) {
                    color = 0xff779eb3;
                }
                applyToolbarColor(color);
            } else {
                setToolbarBackText(0, false, 0, 0xff000000);
            }
            if (hasReloadFunction) {
                refreshCurrentFragment(allowRefresh);
            }
            updateTabIcons(true);
            // A failure here must not stop the room handling below.
            try {
                invalidateOptionsMenu();
            } catch (Exception ignored) {

            }

            // A room takes precedence over a member. If both are null, no conversation opens.
            if (room != null) {
                if (room.getLastMessage() != null) {
                    openRoom(room);
                } else {
                    // After the team is attached, the last message is checked again, because the
                    // attachment may fill it in.
                    AppPreferences.attachTeamToRoom(getActivity(), room);
                    if (room.getLastMessage() != null) {
                        openRoom(room);
                    } else {
                        if (forceNewChatActivity) {
                            // Fetches the room without a progress UI. If the result is null,
                            // nothing opens. If it has no last message, a new conversation is
                            // opened for the room.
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
                AppUtils.openConversationActivity(ShareActivity.this, null, member, true);
            }

            if (tabId == R.id.TAB_PEOPLE) {
                AppPreferences.getCurrentUserFromContext(getActivity());
            }

        }

    }


}

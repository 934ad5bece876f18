package cy.axiasoft.android.football.pandahaus;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.tasks.AuthTokenTask;
import cy.axiasoft.android.football.pandahaus.tasks.TeamRedirectTask;
import cy.axiasoft.android.football.pandahaus.tasks.PointsSettingsTask;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadViewTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.service.CoreAppUpdateService;
import cy.axiasoft.android.football.pandahaus.service.DominantColorService;
import cy.axiasoft.android.football.pandahaus.service.GetActiveTeamNotificationsService;
import cy.axiasoft.android.football.pandahaus.service.StartupTasksService;
import cy.axiasoft.android.football.pandahaus.snackbar.SnackProgressBarManager;
import cy.axiasoft.android.football.pandahaus.view.fragment.FixturesByDateLeagueFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.HomePagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.data.Post;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.view.ObjectCache;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import java.io.Serializable;

public class ShareActivity extends SessionActivity
	implements LoadListener,
		StarToggleTask.StarListener, View.OnClickListener, Serializable, OnItemRangeListener {
	boolean accountActionPending = false;
	private LinearLayoutCompat contentLayout;
	private SnackProgressBarManager snackProgressBar;
	private ActionBarDrawerToggle actionBarToggle;
	MenuItem menuItemRequests;
	MenuItem menuItemNotifications;
	ImageView imageView;
	DrawerLayout drawerLayout;
	private View headerView;
	private ImageView homeTabIcon;
	private ImageView peopleTabIcon;
	private ImageView headerImage;
	private ImageView logoImage;
	private ImageView avatarImage;
	private ImageView loadingIcon;
	private ImageView backgroundImage;
	d.c.a.e.a.a.b_2 analyticsTracker = null;
	private InterstitialAd interstitialAd = null;

	/**
	 * Match posts whose match resolves to a preferred-team match open match details. All other
	 * posts open the forum thread, but only in a room that allows posting.
	 */
	public void openThread(Room room, Post post, final long cloudThreadId) {
		if (post.isMatchPost()) {
			FutbolMatch match = post.getPayload(FutbolMatch.class);

			if (cy.axiasoft.android.football.pandahaus.util.AppUtils.getPreferredTeamMatchId(getActivity(), match) != null)
			{
				new MatchTask(getActivity(), match.getId(), false, new MatchTask.MatchCallback() {
					@Override
					public void onMatchLoaded(FutbolMatch matchLoaded) {
						// When the reload returns null, the original payload is cached under the
						// same "match_<id>" key, so the details screen always finds an entry.
						if (matchLoaded != null) {
							ObjectCache.put("match_" + match.getId(), matchLoaded);
						} else {
							ObjectCache.put("match_" + match.getId(), match);
						}

						Intent matchIntent = new Intent(getActivity(), MatchDetailsActivity.class);
						matchIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
						getActivity().startActivityForResult(matchIntent, 61);
					}
				}).start();
				// Return here so a match post never also opens the forum thread.
				return;
			}
		}

		// A null room falls back to the default room. If that is also null, or posting is not
		// allowed, nothing opens.
		if (room == null)
			room = RoomPermissions.getDefaultRoom(getActivity());

		if (room != null && RoomPermissions.canPost(room)) {
			new ThreadViewTask(getActivity(), post).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// The view count is bumped locally right after the view task starts, without waiting
			// for its result.
			post.setViewCount(post.getViewCount() + 1);
			Intent threadIntent = new Intent(getActivity(), ForumThreadActivity.class);
			threadIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);

			// Only positive ids are passed on. Zero or a negative value means there is no cloud
			// thread.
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

		getSupportActionBar().v(false);
		getSupportActionBar().o(false);
		getSupportActionBar().q(false);

		actionBarToggle = new ActionBarDrawerToggle(
						getActivity(),
						drawerLayout,
						toolbar,
						R.string.teams,
						R.string.button_close) {

			@Override
			public void a(View drawerView) {
				super.a(drawerView);

				getActivity().invalidateOptionsMenu(); //creates call to onPrepareOptionsMenu()
			}

			@Override
			public void b(View drawerView) {
				super.b(drawerView);

				getActivity().invalidateOptionsMenu(); //creates call to onPrepareOptionsMenu()
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				super.onDrawerSlide(drawerView, slideOffset);
				// Fades the toolbar to half opacity as the drawer opens. An offset of 0 gives
				// alpha 1.0, 0.5 gives 0.75, and 1 gives 0.5.
				toolbar.setAlpha(1 - slideOffset/2); //fade to 50% alpha
			}


		};

		drawerLayout.a(actionBarToggle);
		// Deferred to a later message on the drawer's queue instead of running during afterCreate.
		drawerLayout.post(new Runnable() {
			@Override
			public void run() {
				actionBarToggle.k();
			}
		});
	}

	/**
	 * Every path ends the same way: clear pending state, open TournamentsActivity with free=true
	 * under request code 49, and mark predictions tab 0 for refresh. This happens directly when no
	 * ad is held, or after the ad is dismissed or fails to show.
	 */
	public void showAdThenTournaments() {
		if (getActivity() == null)
			return;

		// The ad reference is dropped once the ad has shown or failed, so each loaded interstitial
		// is shown at most once. Later calls go straight to tournaments.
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

	/**
	 * Search is enabled exactly while an account action is pending.
	 */
	@Override
	public boolean isSearchEnabled() {
		return accountActionPending;
	}

	@Override
	protected void onNetworkStateChanged(boolean loggedIn, boolean networkAvailable){
		if (loggedIn && networkAvailable) {
			// When isNetworkAvailable() reports false, the full initial, account and startup loads
			// run. Otherwise only the in-app broadcast and a refresh happen.
			if (!isNetworkAvailable()) {

				loadInitialData(true, true);

				loadAccountData();

				forceRefresh();

				new PointsSettingsTask(this).start();
				GetActiveTeamNotificationsService.enqueue(this, new Intent(getActivity(), GetActiveTeamNotificationsService.class));
				StartupTasksService.enqueueWork(this, new Intent(getActivity(), StartupTasksService.class));
			} else {

				Intent intent = new Intent();
				// Restricting the package keeps this broadcast inside the app.
				intent.setPackage(getPackageName());
				intent.setAction("NETWORK_RECEIVE_ACTION");
				c.r.a.a.b(this).d(intent);

				refresh();
			}
		}
	}

	public void updateVCard(int viewType){
		Fragment vCardFragment = findFragmentByTag(VCardFragment.logTag);
		if(vCardFragment!=null && vCardFragment instanceof  VCardFragment){
			RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");

			VCardFragment vCardFragment1 = ((VCardFragment)vCardFragment);
			vCardFragment1.setViewType(viewType);
		}
	}

	@Override
	public Intent getIntent() {
		return getSuperIntent();
	}

	@Override
	public void openTeamNfts(final FutbolBaseTeam futbolTeam) {
		// A null team is ignored.
		if (futbolTeam == null)
			return;

		new TeamRedirectTask(getActivity(), futbolTeam.getId(), new TeamRedirectTask.RedirectListener() {
			@Override
			public void onRedirectLoaded(String url, boolean tfaApp) {
				// On this path both the token and the account id are required. If either is null,
				// nothing is opened.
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
					// A null, empty or whitespace-only url falls back to the in-app NFT screen.
					if (url != null && url.trim().length() > 0) {
						cy.axiasoft.android.football.pandahaus.util.AppUtils.openUrlInCustomTab(getActivity(), url);
					} else {
						Intent intent = new Intent(ShareActivity.this, NFtsActivity.class);
						intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", futbolTeam.getId());

						// The refresh is marked before the activity starts.
						markPendingRefresh();

						ShareActivity.this.startActivity(intent);
					}
				}
			}
		}).start();
	}

	@Override
	public void applyTeamTheme() {
		// Posted to the main looper so this can be called from any thread. The activity may be
		// gone by the time it runs, hence the null check.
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

	@Override
	public void showProgress(int progressMax, int messageResource) {
		snackProgressBar.show(progressMax, messageResource);
	}

	public void checkForAppUpdate(boolean force) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			return;

		if (force) {
			final Long lastUpdateCheck = AppPreferences.getLastUpdateCheck(getActivity());
			// Throttle of 30 minutes, which is 1,800,000 ms. The timestamp is saved before
			// enqueueing, so repeated forced calls within that window enqueue nothing.
			if (System.currentTimeMillis() - lastUpdateCheck >= (1000 * 60 * 30)) { //30 minutes
				AppPreferences.saveLastUpdateCheck(getActivity());
				CoreAppUpdateService.enqueueThrottled(this, new Intent(getActivity(), CoreAppUpdateService.class));
			}

			final Long lastVersionCheck = AppPreferences.getLastUpdateCheckVersion(getActivity());
			// A non-zero stored version above the installed version code runs the non-forced
			// branch once. The recursion ends there because force is then false.
			if (lastVersionCheck > 0L && cy.axiasoft.android.football.pandahaus.util.AppUtils.getVersionCode(getActivity()) < lastVersionCheck) {
				checkForAppUpdate(false);
			}
		} else {
			analyticsTracker.a().c(result -> requestConsentFormIfNeeded(result));
		 }
	}

	@Override
	protected void onBackClicked() {
		// Back on the live-scores tab opens predictions at item 0. On any other tab, this method
		// does nothing.
		if (AppPreferences.getActiveTab(getActivity()) == R.id.TAB_LIVE_SCORES) {
			final Intent intent = new Intent(getActivity(), PredictionsActivity.class);
			intent.putExtra("currentItem", 0);
			startActivity(intent);
		}
	}

	@Override
	public void updateProgress(int total) {
		snackProgressBar.setProgress(total);
	}

	/**
	 * All four tab icons are first tinted the neutral color. Only the icon of the active tab is
	 * then re-tinted with the highlight color, which differs in night mode.
	 */
	public void updateTabIcons(boolean extractColor) {

		headerImage.setImageResource(2131232759);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			headerImage.setBackgroundTintList(ColorStateList.valueOf(-4473925));
		}

		ColorUtils.tintDrawable(homeTabIcon.getDrawable(), -4473925);
		ColorUtils.tintDrawable(peopleTabIcon.getDrawable(), -4473925);
		ColorUtils.tintDrawable(logoImage.getDrawable(), -4473925);
		ColorUtils.tintDrawable(avatarImage.getDrawable(), -4473925);

		int activeTab = AppPreferences.getActiveTab(getApplicationContext());

		final FutbolBaseTeam activeTeam = AppPreferences.getSelectedTeam(getActivity());

		headerImage.setImageResource(2131232464);
		headerImage.setVisibility(View.VISIBLE);

		loadingIcon.setVisibility(View.INVISIBLE);

		if (activeTeam != null) {
			final ShareActivity self = this;

			final Handler handler = new Handler();
			// A Handler with no looper argument binds to the calling thread's looper, so showTeam
			// runs after this method returns, not inline.
			handler.post(new Runnable() {
					@Override
					public void run() {
					showTeam(activeTeam);
				}
			});

			Fragment teamGamesFragment = self.getCurrentTabFragment();
			if (teamGamesFragment != null && teamGamesFragment instanceof HomePagerFragment) {
				((HomePagerFragment) teamGamesFragment).setLoading3(true);
			}

			// applyTeamTheme passes false here, so reapplying the theme never enqueues another
			// dominant-color extraction.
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

		// An active tab other than these four leaves every icon neutral.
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

	@Override
	public void startPost() {
		postToForum(1);
	}

	@Override
	public void onValueChanged(String keyName, Object sender, int mode) {
		// A non-positive mode is stored as 1.
		if (mode <= 0)
			mode = 1;

		// A null sender is ignored after the mode has been normalised.
		if (sender == null)
			return;

		if (sender instanceof MenuTab) {
			final MenuTab tabType = (MenuTab) sender;

			if (MenuTab.PEOPLE.equals(tabType)) {
				String previousFilter = AppPreferences.getBundleP().getString("filterPeople");
				String previousFirstLetter = AppPreferences.getBundleP().getString("peopleActiveLetter");

				// Changing the people filter clears the selected contact and the active letter,
				// and marks all five people lists for refresh.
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

			// Classes are matched by simple name only, and the filter is stored under that same
			// name.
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
				// Whatever fragment holds this tag is cast to VCardFragment, so the tag must
				// belong to that fragment type only.
				final Fragment fragment = getSupportFragmentManager().k0(vCardTag);
				if (fragment != null) {
					final VCardFragment vcardFragment = (VCardFragment) fragment;
					vcardFragment.saveFilter(keyName, sender, mode);
				}
			}
		}
	}

	@Override
	protected void onTitleClicked() {
		reloadContent();
	}
}

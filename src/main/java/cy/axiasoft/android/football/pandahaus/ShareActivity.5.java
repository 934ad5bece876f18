package cy.axiasoft.android.football.pandahaus;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDetailsAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks.TeamFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.TimeZoneSyncTask;
import cy.axiasoft.android.football.pandahaus.tasks.UpdateTeamFollowTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.service.StellarSettingsService;
import cy.axiasoft.android.football.pandahaus.view.CountBadgeDrawable;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.fragment.LiveDataPagerFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ShareActivity extends SessionActivity implements LoadListener, StarToggleTask.StarListener, View.OnClickListener, Serializable, OnItemRangeListener {

	public static final String TAG = ShareActivity.class.getSimpleName();

	// Fields
	LeaguesLoadTask drawerAdapter;

	private Handler handler = new Handler();

	MenuItem menuItem;

	private long lastPauseTime = 0L;

	/**
	 * Runs every 60 seconds once started. It re-posts itself only while an activity is attached,
	 * so the chain stops for good once getActivity() returns null.
	 */
	private Runnable periodicServiceRunnable = new Runnable() {
		@Override
		public void run() {
			if (getActivity() == null) {
				return;
			}
			Intent si = new Intent(getActivity(), StellarSettingsService.class);
			StellarSettingsService.enqueueWork(ShareActivity.this, si);
			handler.postDelayed(this, 60000L);
		}
	};

	View anchorView = null;

	DrawerLayout drawerLayout;

	private d.c.a.f.c_2 menuController;

	private d.c.a.f.b_2 menuBuilder;

	private View contentView;

	private ImageView logoImage;

	public void showTeam(FutbolBaseTeam team) {
		updateTabTitle(team, true);
	}

	/**
	 * A passed team is used only while an activity is attached; otherwise the saved selected team
	 * is used. The title work is posted to the main looper so this can be called from any thread.
	 */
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
					showMyTeams(AppPreferences.getMyTeamsForContext(getActivity()), false);
				}
				final Contact first = AppPreferences.getCurrentUserFromContext(getActivity());

				// Without a current user the toolbar is left exactly as it was, for every tab.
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
						setToolbarLogoResource(2131232464);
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

	/**
	 * Only one leagues load runs at a time. The field is cleared in the callback, so a new load
	 * can start only after the previous one reports back.
	 */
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

	/**
	 * Restarts the periodic service chain and may start a time zone sync.
	 */
	public void scheduleRefresh() {

		// Clearing any pending run first keeps a single chain alive, so repeated calls never stack
		// extra 60-second loops. The first run comes one second later.
		if (handler != null) {
			handler.removeCallbacks(periodicServiceRunnable);
		}
		handler.postDelayed(periodicServiceRunnable, 1000L);

		// The time zone sync is skipped only while currency rates exist and less than ten seconds passed since lastPauseTime
		boolean shouldLoadTask = false;
		// Example: with base currency set and lastPauseTime 4 s ago, gap is 4000 ms and the sync
		// is skipped. At 12 s, or with lastPauseTime still 0, it runs.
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

	/**
	 * A dominant color of 0 falls back to a fixed default, so the toolbar never gets color 0.
	 */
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
		// The home tab is saved before onRefresh so the refresh runs against the home tab.
		AppPreferences.saveActiveTab(cy.axiasoft.android.football.pandahaus.R.id.TAB_HOME, getActivity());

		this.onRefresh();
		selectHomeTeam(null);

		FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getActivity());
		if (selectedTeam != null) {
			final UpdateTeamFollowTask updateTeamFollowTask =
					new UpdateTeamFollowTask(getActivity(), selectedTeam, null,
							"select", null, new UpdateTeamFollowTask.TeamsListener() {

						@Override
						public void onTeamsUpdated(boolean shouldResume, List<FutbolBaseTeam> teams) {
						}
					});
			// Runs without UI feedback and without a second home refresh, since the home screen
			// was just refreshed above.
			updateTeamFollowTask.setQuiet(true);
			updateTeamFollowTask.setRefreshHome(false);
			updateTeamFollowTask.start();
		}

	}

	/**
	 * Null entities are ignored. A room with a profile opens that contact; any other room opens
	 * its details for result with request code 37.
	 */
	@Override
	public void onEntityClick(Entity entity, View anchor) {
		if (entity != null) {
			if (entity instanceof Room) {
				Room room = (Room) entity;
				if (room.getProfile() != null) {
					AppUtils.openContactDetails(getActivity(), room.getProfile(), null);
				} else {
					Intent detailsIntent = new Intent(ShareActivity.this, SpaceDetailsActivity.class);
					detailsIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", entity);
					detailsIntent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.DEFAULT_TAB);

					startActivityForResult(detailsIntent, 37);
					overridePendingTransition(cy.axiasoft.android.football.pandahaus.R.anim.slide_left_reveal, cy.axiasoft.android.football.pandahaus.R.anim.slide_left_hide);
				}
			} else if (entity instanceof Member) {
				Member contact = (Member) entity;
				AppUtils.openContactDetails(getActivity(), contact, null);
			} else if (entity instanceof MediaFile) {
				MediaFile file = (MediaFile) entity;
				Intent intent = new Intent(this, PreviewFileActivity.class);
				// Media types 1 and 2 open the media preview; all other types open the file
				// preview.
				if (file.getMediaType() == 2 || file.getMediaType() == 1) {
					intent = new Intent(this, PreviewMediaActivity.class);
				}
				intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
				// An existing preview activity is brought to the front rather than stacked again.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(cy.axiasoft.android.football.pandahaus.R.anim.slide_left_reveal, cy.axiasoft.android.football.pandahaus.R.anim.slide_left_hide);
			}
		}
	}

	/**
	 * Reuses the badge layer when it is already a CountBadgeDrawable, so repeated calls update the
	 * count in place.
	 */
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

		// Mutating before replacing the layer keeps the change from reaching other drawables that
		// share this icon's constant state.
		icon.mutate();
		icon.setDrawableByLayerId(cy.axiasoft.android.football.pandahaus.R.id.ic_badge, badge);

		FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getActivity());

		// A dominant color of 0 means none is stored, and the same default as the toolbar is used.
		// Light colors get a white static icon, others dark grey.
		int c = AppPreferences.getTeamDominantColor(selectedTeam, getActivity());
		int teamdominantColor = c == 0 ? -8937805 : c;

		Drawable staticIcon = icon.findDrawableByLayerId(cy.axiasoft.android.football.pandahaus.R.id.ic_static_icon);

		if (ColorUtils.isLightColor(teamdominantColor)) {
			ColorUtils.tintDrawable(staticIcon, 0xFFFFFFFF);
		} else {
			ColorUtils.tintDrawable(staticIcon, 0xFF1E1E1E);
		}
	}

	@Override
	public void openLiveScoresTab() {
		// The tab is saved first so navigateTo and the title logic see the live scores tab.
		AppPreferences.saveActiveTab(cy.axiasoft.android.football.pandahaus.R.id.TAB_LIVE_SCORES, getActivity());

		// A new section index is only stored. Reopening the same section instead flags a live data
		// refresh, so the tab still reloads.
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

	/**
	 * Forwards the load event only when the current tab fragment is a ListingView.
	 */
	@Override
	public void onLoaded() {
		Fragment current = getCurrentTabFragment();
		if (current != null && current instanceof ListingView) {
			ListingView logs = (ListingView) current;
			logs.onLoaded();
		}
	}

	/**
	 * Opens the stored team, or fetches one when none is stored. The default team always lands on
	 * home section 0. A null fetch result opens nothing.
	 */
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
						ShareActivity.this.openTeam(team);
					}
				}
			};
			new TeamFetchTask(getActivity(), listener).setShowProgress(false).start();
		} else {
			if (AppPreferences.isDefaultTeam(defaultTeam.getId())) {
				AppPreferences.getBundleU().putInt("EXTRA_HOME_SECTION_POSITION", 0);
			}
			openTeam(defaultTeam);
		}

	}

}

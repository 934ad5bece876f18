/*
 * Shows one team's forum feed in a grid-capable RecyclerView, with a banner ad slider above it, a
 * filter bar, swipe-to-refresh and a "new messages" badge. The rooms, section and owner id live in
 * getArguments(), and each getter copies the bundle value into its field, so writers update the
 * bundle first. refreshHome sets a per-section flag, and showEmptyState passes through setLoading
 * to isEditing, which reads that flag and chooses between a full room load (with join) and a light
 * title/role refresh. A self-rearming refreshRunnable reloads the first page every 31 seconds
 * while the fragment is resumed. Otto events tagged with this instance's busReference route taps
 * to screens or sections, and onActivityResult reloads or replaces threads after viewing or
 * editing.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ActivityTeamNotificationsAll;
import cy.axiasoft.android.football.pandahaus.ForumThreadActivity;
import cy.axiasoft.android.football.pandahaus.LeagueDetailsActivity;
import cy.axiasoft.android.football.pandahaus.LeagueNewsActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.TeamsActivity;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.TeamForumPostsAdapter;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.event.SourcedItem;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.PositionListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.listeners.VisibilityListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.JoinGroupTask2;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadViewTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.WorldCupLeague;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.LeagueCountdownItem;
import cy.axiasoft.android.football.pandahaus.view.LeagueCountdownSlide;
import cy.axiasoft.android.football.pandahaus.view.TextSliderView;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;
import cy.axiasoft.android.r360.coreimageslider.Tricks.ViewPagerEx;
import cy.axiasoft.android.r360.coreimageslider.sliders.SliderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the swipe-refresh listener, the click listener for its own buttons, and the link,
 * position, visibility and recycler host that the posts adapter calls back into.
 */
public class TeamForumFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LinkListener, PositionListener, VisibilityListener, RecyclerHost {
	/**
	 * Also serves as the title that openThread requires on incoming events and as the prefix of
	 * busReference.
	 */
	public static final String TAG = TeamForumFragment.class.getSimpleName();

	View slidingImagesWrapper;
	SliderLayout bannerSlider;
	/**
	 * Created in onCreateView, so methods that can run before the view exists or after it is gone
	 * check it for null first.
	 */
	TeamForumPostsAdapter forumAdapter;
	/**
	 * Holds the camera, link and text post buttons; while fabOpen is true, a touch on this group
	 * or on the list closes it and consumes the touch.
	 */
	ViewGroup fabPostOptions;
	FutbolBaseTeam team;
	CardView combineTeamBannersWrapper;
	View combineBannersWrapper;
	View postCameraButton;
	View postLinkButton;
	View postTextButton;
	ViewGroup bannerWrapper;
	ViewGroup adContainer;
	/**
	 * A cache of the bundle's group entry; getGroup overwrites it from getArguments() whenever the
	 * key is present.
	 */
	private Room group;
	private Room newsGroup;
	/**
	 * Stored in the arguments and the saved state only; nothing in this class reads it otherwise.
	 */
	private Long ownerId;
	/**
	 * Selects the refresh-flag key: 1, 4 and 12 each map to one key, and any other value affects
	 * all three.
	 */
	private int section;
	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefresh;
	private View filterWrapper;
	private TextView filterText;
	private Button clearFilterButton;
	private FastScrollGridLayoutManager gridLayoutManager;
	private SpaceItemDecoration dividerDecoration;
	private SpacingItemDecoration2 itemDecoration;
	private View newMessagesWrapper;
	private View newMessagesView;
	private TextView newMessagesText;
	private ImageView newMessagesIcon;
	private FloatingActionButton fab;
	
	/**
	 * Unique per fragment instance (TAG plus nanoTime), kept across recreation through the saved
	 * state; itemClickData ignores events whose caption differs from it.
	 */
	private String busReference;
	private final int DEFAULT_SECTION = 3;
	/**
	 * Cleared whenever the banner set is rebuilt.
	 */
	private final List<Integer> threadIds = new ArrayList<>();
	/**
	 * A no-argument Handler bound to the looper of the thread that constructs the fragment; it
	 * carries refreshRunnable so onPause and refresh can remove it.
	 */
	private final Handler handler = new Handler();
	boolean busy = false;

	/**
	 * VIEW reports are sent only for ad slides (TextSliderView), never for countdown slides. They
	 * are also sent only while isInteractive() and isAdded() are true and isHidden() is false. The team's
	 * external id goes to addTimestamp and its first external league id to setDuration, as the
	 * report fields are used here.
	 */
	final ViewPagerEx.SimpleOnPageChangeListener pageListener = new ViewPagerEx.SimpleOnPageChangeListener() {
		// Fired by the slider on every page change, both automatic and swiped.
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			// Countdown slides are not TextSliderView instances, so they fail this check and never
			// produce a VIEW report.
			SliderItem slider = bannerSlider.getCurrentSlider();
			if (null != slider && slider instanceof TextSliderView) {
				if (isInteractive() && isAdded()) {
					if (!isHidden()) {
						// the banner has been shown to the user
						final AdReport report = new AdReport(getHostActivity());
						report.setItemId(slider.getItemId());
						report.setRequestId(slider.getRequestId());
						report.setType(AdEventType.VIEW);
						report.setPlacement(AdPlacement.TEAM_MAIN_BANNER);
						if (null != team) {
							report.addTimestamp(team.getExternalId());
							if (null != team.getExternalLeagueIds() &&
									team.getExternalLeagueIds().size() > 0) {
								report.setDuration(team.getExternalLeagueIds().get(0));
							}
						}
						AdReporter.report(report);
					}
				}
			}
		}
	};

	/**
	 * Each loader field is non-null only while its request is in flight and guards against
	 * starting a second one; every callback sets it back to null.
	 */
	MembershipTask chatRoomLoader = null;
	MembershipTask sideRoomLoader = null;
	GroupFetchTask unreadLoader = null;

	/**
	 * True while the post options are open; every path that hides them also resets it to false.
	 */
	private boolean fabOpen = false;
	/**
	 * Keyed by slide key and holding each slide's image URL; showBanners compares it with the
	 * freshly built map to decide whether to rebuild the slider.
	 */
	private androidx.collection.ArrayMap<String, String> bannerLinks = new androidx.collection.ArrayMap<>();
	/**
	 * Keyed by slide key and holding each slide's click URL (empty for none); it is compared
	 * alongside bannerLinks.
	 */
	private androidx.collection.ArrayMap<String, String> bannerTargets = new androidx.collection.ArrayMap<>();

	public TeamForumFragment() {
		super();
	}

	/**
	 * Maps a header toggle to a stored sort mode for the room. When sel is 3 and the team is
	 * followed, it opens the league news screen instead and stores mode 1.
	 */
	private void selectSection(int sel) {
		if (3 == sel &&
				null != team && team.isFollows()) {
			// Result code 60 is not handled in onActivityResult here, so it falls through to the
			// superclass.
			final Intent intent = new Intent(getHostActivity(), LeagueNewsActivity.class);
			intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getId());
			intent.putExtra("forSelectedTeam", true);
			// Puts the team in the application cache under "team_" plus its id before starting the
			// activity that receives that id.
			R360Application.putCached("team_" + team.getId(), team);
			AppPreferences.saveForumSortModeForRoom(getGroup(), 1, getHostActivity());
			startActivityForResult(intent, 60);
			return;
		}
		// The check uses the unmapped value. For example, with stored mode 1 and sel 3, 1 == 3 is
		// false, so the method goes on, maps sel to 1, saves 1 again and refreshes.
		if (AppPreferences.getForumSortMode(getHostActivity(), getGroup()) == sel) return;
		if (null != forumAdapter) {
			// Mode 3 is never stored through this path; it is saved as 1.
			if (3 == sel) {
				sel = 1;
			}
			// Saving the mode, then setting the refresh flag and calling showEmptyState leads
			// setLoading into its full-load branch 200 ms later.
			AppPreferences.saveForumSortModeForRoom(getGroup(), sel, getHostActivity());
			forumAdapter.notifyDataSetChanged();
			refreshHome(getSection(), true);
			showEmptyState();
		}
	}

	/**
	 * Applies the user's cached roles for the news room and the main room to the adapter right
	 * away, and fetches a membership from the server when a role is missing or a refresh is
	 * requested. A news-room role goes to setFeaturedMatch; a main-room role goes to setTopMatch
	 * and refreshTheme.
	 */
	private void loadRoomData(final boolean refresh) {
		// Captured for the callbacks; getGroup() also refreshes the group field from the
		// arguments, so the later field reads see the same room.
		final Room currentRoom = getGroup();
		final Contact currentUser = AppPreferences.getCurrentUserFromContext(getHostActivity());
		Entity newsRef = getNewsGroup();
		// With no news room, the whole first block is skipped and only the main room is handled.
		if (null != newsRef) {
			MemberRole role = AppPreferences.getRoleForUser(currentUser, newsRef.getId());
			// No cached role: start a fetch unless one is already running, in which case nothing
			// is applied until it finishes.
			if (null == role) {
				if (null == sideRoomLoader) {
					sideRoomLoader = new MembershipTask(getHostActivity(), newsRef.getId(), new MembershipTask.MembershipListener() {
						@Override
						public void onFailure() {
							sideRoomLoader = null;
						}

						@Override
						public void onMembershipLoaded(Subscription3 subscription) {
							try {
								if (null != subscription) {
									MemberRole role = subscription.getType();
									if (null != role) {
										if (null != forumAdapter) {
											forumAdapter.setFeaturedMatch(role);
										}
									}
								}
							} finally {
								sideRoomLoader = null;
							}
						}
					});
					sideRoomLoader.start();
				}
			} else {
				// The cached role is applied first; a refresh then asks the server again, and the
				// answer overwrites it when it arrives.
				if (null != forumAdapter) forumAdapter.setFeaturedMatch(role);
				if (refresh) {
					if (null == sideRoomLoader) {
						sideRoomLoader = new MembershipTask(getHostActivity(), newsRef.getId(), new MembershipTask.MembershipListener() {
							@Override
							public void onFailure() {
								sideRoomLoader = null;
							}

							@Override
							public void onMembershipLoaded(Subscription3 subscription) {
								try {
									if (null != subscription) {
										MemberRole role = subscription.getType();
										if (null != role) {
											if (null != forumAdapter) {
												forumAdapter.setFeaturedMatch(role);
											}
										}
									}
								} finally {
									sideRoomLoader = null;
								}
							}
						});
						sideRoomLoader.start();
					}
				}
			}
		}
		// Reads the field directly; it is current because getGroup() ran at the top of this
		// method.
		if (null != group) {
			// apply the role that this user has for this room already
			group.applyRole(currentUser, AppPreferences.getRoleForUser(currentUser, group.getId()));
			// look up the cached role for this room
			MemberRole role = AppPreferences.getRoleForUser(currentUser, group.getId());
			// Only a missing role together with an idle loader starts a fetch here; a missing role
			// while a fetch is already running falls into the else branch and passes that null
			// role on.
			if (null == role && null == chatRoomLoader) {
				// no cached role: load the membership from the server
				chatRoomLoader = new MembershipTask(getHostActivity(), group.getId(), new MembershipTask.MembershipListener() {
					@Override
					public void onFailure() {
						chatRoomLoader = null;
					}

					@Override
					public void onMembershipLoaded(Subscription3 subscription) {
						try {
							if (null != subscription) {
								MemberRole role = subscription.getType();
								if (null != role) {
									if (null != forumAdapter) {
										forumAdapter.setTopMatch(role);
										refreshTheme(currentRoom, role);
									}
								}
							} else {
								// A null subscription clears the section's refresh flag, so the
								// next setLoading takes the light path.
								refreshHome(getSection(), false);
							}
						} finally {
							chatRoomLoader = null;
						}
					}
				});
				chatRoomLoader.start();
			} else {
				if (null != forumAdapter) forumAdapter.setTopMatch(role);
				refreshTheme(currentRoom, role);
				if (refresh) {
					if (null == chatRoomLoader) {
						chatRoomLoader = new MembershipTask(getHostActivity(), group.getId(), new MembershipTask.MembershipListener() {
							@Override
							public void onFailure() {
								chatRoomLoader = null;
							}

							@Override
							public void onMembershipLoaded(Subscription3 subscription) {
								try {
									if (null != subscription) {
										MemberRole role = subscription.getType();
										if (null != role) {
											if (null != forumAdapter) {
												forumAdapter.setTopMatch(role);
												refreshTheme(currentRoom, role);
											}
										}
									}
								} finally {
									chatRoomLoader = null;
								}
							}
						});
						chatRoomLoader.start();
					}
				}
			}
		}
	}

	/**
	 * Both arguments are ignored; the recolouring depends only on the team and the group field.
	 */
	private void refreshTheme(final Room group, final MemberRole role) {
		onDominantColorChanged();
	}

	/**
	 * Returns at once while the view is not created. Rooms get a default archive state and the
	 * user's cached role, then are written back to getArguments(). They are re-read so later code sees the
	 * bundle copy. Failures while binding are only logged.
	 */
	private void showForumPosts() {
		// see if we have a valid recycler view
		if (null == recyclerView) {
			return;
		}
		// update the filter title field box at the top of the window
		updateFilterTitle();
		// grab the current user's contact object
		final Contact currentUser = AppPreferences.getCurrentUserFromContext(getHostActivity());
		// grab the current room the user is associated to
		Room currentRoom = getGroup();
		// Both room blocks follow the same steps: default the archive state, apply the cached
		// role, write the room back to the bundle and re-read it.
		if (null != currentRoom) {
			if (null == currentRoom.getArchiveState()) {
				currentRoom.setArchiveState(ArchiveState.NOT_ARCHIVED);
			}
			if (null != currentUser) {
				// apply the role this user has in the room, if any, to this room object
				currentRoom.applyRole(currentUser, AppPreferences.getRoleForUser(currentUser, currentRoom.getId()));
			}
			// re-bind the current room to this fragment's arguments
			getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", currentRoom);
			// update the local reference to the current room
			currentRoom = getGroup();
		}
		// get the current news room
		Room currentNewsRoom = getNewsGroup();
		if (null != currentNewsRoom) {
			// if the news room has no archive state, set its archive state to NOT_ARCHIVED
			if (null == currentNewsRoom.getArchiveState()){
				currentNewsRoom.setArchiveState(ArchiveState.NOT_ARCHIVED);
			}
			// apply a role lookup to the current news room
			if (null != currentUser) {
				currentNewsRoom.applyRole(currentUser, AppPreferences.getRoleForUser(currentUser, currentNewsRoom.getId()));
			}
			// re-bind the news room to this fragment's arguments
			getArguments().putSerializable("cy.axiasoft.android.pandahaus.ShareActivity.EXTRA_NEWS_GROUP", currentNewsRoom);
			// update local reference to the news room
			currentNewsRoom = getNewsGroup();
		}

		try {
			// Resets the adapter for the current team, both rooms and the active filter string; a
			// failure anywhere in the block below is logged, and the steps after it are skipped.
			forumAdapter.resetForTeam(team, currentRoom, currentNewsRoom, getFilterHome());
			newMessagesWrapper.setVisibility(View.GONE);
			forumAdapter.setListener((LinkListener) this);
			forumAdapter.setListener((VisibilityListener) this);
			// Clears the section's refresh flag, so later setLoading calls take the light path
			// until something sets it again.
			refreshHome(getSection(), false);
			loadBanners();
			// Shows the FAB 200 ms later, when the field is non-null at that time.
			final Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(null != TeamForumFragment.this.fab)
						TeamForumFragment.this.fab.show();
				}
			}, 200);
			// Triggers onPrepareOptionsMenu, which reloads the team from storage and passes it to
			// the adapter.
			if (getHostActivity() != null)
				getHostActivity().invalidateOptionsMenu();
		} catch (Exception e) {
			Logger.logWarning(TAG, "error", e);
		}
	}
	
	/**
	 * Reads "filterHome" from the shared bundle that AppPreferences.getBundleU() returns; null
	 * means no filter is active.
	 */
	private String getFilterHome() {
		Bundle bundle = AppPreferences.getBundleU();
		return bundle.getString("filterHome");
	}

	/**
	 * Fetches the chat room and sets the adapter's header offset to 1 when the room is
	 * highlighted, otherwise 0. At most one request runs at a time, and a null room leaves the
	 * offset unchanged.
	 */
	private void loadUnreadCount(final Room currentRoom) {
		if (null == unreadLoader) {
			unreadLoader = new GroupFetchTask(getHostActivity(), currentRoom.getId(), new GroupFetchTask.GroupListener() {
				@Override
				public void onGroupLoaded(Room room) {
					try {
						// The finally block below still clears unreadLoader on this early return,
						// so the next timer tick can start a new request.
						if (null == room) {
							return;
						}
						if (null != forumAdapter) {
							// Skipped after onDestroy or setTeam, because both cancel the request
							// and reset the field first.
							forumAdapter.setHeaderOffset(room.isHighlighted() ? 1 : 0);
						}
					} finally {
						unreadLoader = null;
					}
				}
			});
			unreadLoader.setSilent(true);
			unreadLoader.start();
		}
	}

	// close the small animated options that pop out when the create post button is clicked
	private void hideFabOptions() {
		// Only hides the group; each caller resets fabOpen on its own.
		fabPostOptions.setVisibility(View.GONE);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Stops the 31-second reload timer and the banner cycling; onResume restarts both through
	 * refresh() and startAutoCycle.
	 */
	@Override
	public void onPause() {
		if (null != handler) handler.removeCallbacks(refreshRunnable);
		if (null != bannerSlider) bannerSlider.stopAutoCycle();
		super.onPause();
	}
	
	/**
	 * The bundle wins over the field; when the key is absent, the last known value is kept.
	 */
	public Room getNewsGroup() {
		if (null != getArguments() && getArguments().containsKey("cy.axiasoft.android.pandahaus.ShareActivity.EXTRA_NEWS_GROUP")) {
			newsGroup = (Room) getArguments().getSerializable("cy.axiasoft.android.pandahaus.ShareActivity.EXTRA_NEWS_GROUP");
		}
		return newsGroup;
	}
	
	/**
	 * Replaces the team with the stored copy of the same id when storage has one, then hands it to
	 * the adapter, so the header reflects changes saved elsewhere.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (null != forumAdapter) {
			if (null != team) {
				if (null != AppPreferences.findTeamById(getHostActivity(), team.getId())) {
					team = AppPreferences.findTeamById(getHostActivity(), team.getId());
				}
			}
			forumAdapter.setTeam(team);
		}
	}

	/**
	 * Writes the refresh flag that isEditing reads back. For example, refreshHome(1, true) marks
	 * REFRESH_HOME_HAUS, and isEditing then returns true for section 1.
	 */
	public void refreshHome(int section, boolean value) {
		if (section == 1) {
			RefreshFlags.setRefreshState(getHostActivity(), value, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
		} else if (section == 4) {
			RefreshFlags.setRefreshState(getHostActivity(), value, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
		} else if (section == 12) {
			RefreshFlags.setRefreshState(getHostActivity(), value, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
		} else {
			RefreshFlags.setRefreshState(getHostActivity(), value, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
			RefreshFlags.setRefreshState(getHostActivity(), value, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
			RefreshFlags.setRefreshState(getHostActivity(), value, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
		}
	}
	
	/**
	 * After the adapter's pending work, the reload, the empty state and slider cycling are
	 * deferred to the main looper and run only if the fragment is still interactive, added and
	 * visible.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (null != forumAdapter) {
			forumAdapter.refreshPending();
		}
		// Posting lets onResume finish before the visibility checks are made.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (isInteractive() && isAdded() && !isHidden()) {
					refresh();
					showEmptyState();
					if (null != bannerSlider) bannerSlider.startAutoCycle();
				}
			}
		});
	}

	/**
	 * Saves the fields rather than the bundle; getGroup and getNewsGroup keep the fields in step
	 * each time they run.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
		outState.putSerializable("cy.axiasoft.android.pandahaus.ShareActivity.EXTRA_NEWS_GROUP", newsGroup);
		outState.putInt("section", section);
		// When restoring, Bundle.getLong returns 0 for a missing key, so a null ownerId comes back
		// as 0.
		if (null != ownerId) {
			outState.putLong("ownerId", ownerId);
		}
		outState.putString("busReference", busReference);
		super.onSaveInstanceState(outState);
	}

	/**
	 * The usual way to build this fragment: all values go into the arguments, so the getters read
	 * them from the bundle.
	 */
	public static TeamForumFragment newInstance(Room group, Room newsGroup, int section, Long ownerId) {
		TeamForumFragment instance = new TeamForumFragment();
		final Bundle args = new Bundle();
		args.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
		args.putSerializable("cy.axiasoft.android.pandahaus.ShareActivity.EXTRA_NEWS_GROUP", newsGroup);
		args.putInt("section", section);
		if (null != ownerId) {
			args.putLong("ownerId", ownerId);
		}
		// Makes isInteractive return true for this instance no matter what the superclass decides.
		args.putBoolean("singleInActivity", true);
		instance.setArguments(args);
		return instance;
	}

	/**
	 * The pending unread request is cancelled and the offset reset before the rooms change, so a
	 * late reply for the old room cannot set the new header. A null team falls back to the
	 * selected team. Values go into both the fields and getArguments() so the getters agree.
	 */
	public void setTeam(FutbolBaseTeam team, Room group, Room newsGroup, int section, Long ownerId, boolean notify, boolean showClearFilter) {
		if (null != forumAdapter) {
			// Runs only once the view exists, since the adapter is created in onCreateView.
			forumAdapter.refresh();
			if (null != unreadLoader) {
				unreadLoader.cancel(true);
				unreadLoader = null;
			}
			forumAdapter.setHeaderOffset(0);
		}
		this.team = team;
		if (null == team) {
			this.team = AppPreferences.getSelectedTeam(getHostActivity());
		}
		this.group = group;
		this.newsGroup = newsGroup;
		this.section = section;
		this.ownerId = ownerId;
		// These writes keep the bundle in step with the fields; otherwise getGroup and
		// getNewsGroup would bring back the old rooms.
		getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
		getArguments().putSerializable("cy.axiasoft.android.pandahaus.ShareActivity.EXTRA_NEWS_GROUP", newsGroup);
		getArguments().putInt("section", section);
		// A null ownerId leaves any earlier ownerId in the arguments untouched.
		if (null != ownerId) {
			getArguments().putLong("ownerId", ownerId);
		}
		// The header flag is applied only when the adapter already exists; setting the team before
		// onCreateView does not apply it.
		if (null != forumAdapter) forumAdapter.setShowHeader(showClearFilter);
		// notify lets a ShareActivity host re-apply the team theme.
		if (notify) {
			notifyShareActivity();
		}
	}

	/**
	 * Loads banner ads for the team's ads room in the current language, falling back to the
	 * selected team's room. With neither, no request is made and the slider keeps whatever it
	 * showed.
	 */
	private void loadBanners() {
		final String[] placements;
		final Long spaceId;
		Long spaceId2 = null;
		// getAdsRoom is called twice; both calls must return the same room for the id to match the
		// null check.
		if (null != team && null != team.getAdsRoom(R360Application.getLanguage())) {
			spaceId2 = team.getAdsRoom(R360Application.getLanguage()).getId();
		}
		// spaceId2 is mutable and is copied into the final spaceId so the listener below can
		// capture it.
		if (null == spaceId2) {
			FutbolBaseTeam currentTeam = AppPreferences.getSelectedTeam(getHostActivity());
			if (null != currentTeam && null != currentTeam.getAdsRoom(R360Application.getLanguage())) {
				spaceId2 = currentTeam.getAdsRoom(R360Application.getLanguage()).getId();
			}
		}
		spaceId = spaceId2;
		if (null != spaceId) {
			// Tablets request the "banner_active_100" placement, phones "banner_active";
			// showBanners uses the same rule for its slides.
			if (ActivityStatus.isTablet()) {
				placements = new String[]{"banner_active_100"};
			} else {
				placements = new String[]{"banner_active"};
			}
			final LoadAdsTask bannerTask = new LoadAdsTask(getHostActivity(), spaceId, placements, new LoadAdsTask.OnAdsLoadedListener() {

				@Override
				public void onAdsLoaded(List<Post2> p) {
					// Results that arrive when isAdded() is false are dropped.
					if (!isAdded()) {
						return;
					}
					// When a World Cup league is configured, a placeholder post whose id is the
					// negated league id stands in for a countdown slide.
					FutbolLeague worldLeague = WorldCupLeague.getWorldCupLeague();
					Post2 worldPlacement = null;
					if (null != worldLeague) {
						worldPlacement = new Post2();
						// The negative id is the marker; showBanners treats a negative id whose
						// absolute value equals the league id as a countdown.
						worldPlacement.setId(-worldLeague.getId());
					}
					// Placeholders go in before each of the first ads. For example, ads [A,B,C]
					// become [W,A,B,C], then [W,A,W,B,C], then [W,A,W,B,W,C]. A single ad gives
					// [W,A] and two ads give [W,A,W,B].
					if (null != p && p.size() > 0) {
						if (null != worldPlacement) {
							// The list from the task is changed in place, so its size grows with
							// each insertion, and the later size checks see the placeholders
							// already added.
							p.add(0, worldPlacement);
							if (p.size() > 2) {
								worldPlacement = new Post2();
								worldPlacement.setId(-worldLeague.getId());
								p.add(2, worldPlacement);
							}
							if (p.size() > 4) {
								worldPlacement = new Post2();
								worldPlacement.setId(-worldLeague.getId());
								p.add(4, worldPlacement);
							}
						}
						showBanners(p);
						slidingImagesWrapper.setVisibility(View.VISIBLE);
					} else {
						// With no ads but a league, the slider shows the countdown alone.
						if (null != worldPlacement) {
							List<Post2> posts = new ArrayList<Post2>();
							posts.add(worldPlacement);
							showBanners(posts);
							slidingImagesWrapper.setVisibility(View.VISIBLE);
						} else {
							// With neither ads nor a league, the cached maps are cleared so the
							// next non-empty result always differs and forces a rebuild.
							bannerLinks.clear();
							bannerTargets.clear();
							bannerSlider.removeAllSliders();
							bannerSlider.removeOnPageChangeListener(pageListener);
							TeamForumFragment.this.slidingImagesWrapper.setVisibility(View.GONE);
							TeamForumFragment.this.combineBannersWrapper.setVisibility(View.GONE);
						}
					}
				}
			});
			bannerTask.start();
		}
	}

	/**
	 * Turns posts into slides keyed by a string: the negative id for countdown placeholders,
	 * otherwise the trimmed label or the id. The slider is rebuilt only when the image or link map
	 * has changed since the last call.
	 */
	private void showBanners(List<Post2> banners) {
		androidx.collection.ArrayMap<String, String> imageUrls = new androidx.collection.ArrayMap<String, String>();
		androidx.collection.SimpleArrayMap<String, Long> parentIds = new androidx.collection.ArrayMap<String, Long>();
		androidx.collection.ArrayMap<String, String> linkUrls = new androidx.collection.ArrayMap<String, String>();
		FutbolLeague worldLeague = WorldCupLeague.getWorldCupLeague();
		List<String> bannerKeys = new ArrayList<String>();
		// All placeholders share one negative id, so they share one map key, yet each adds that
		// key to bannerKeys again and becomes its own slide.
		for (final Post2 p : banners) {
			final String key;
			// we're checking if the current banner being considered is for the world league
			if (null != worldLeague && p.getId() < 0 && worldLeague.getId().equals(Math.abs(p.getId()))) {
				// in the case that it is, the key is the (negative) id
				key = "" + p.getId();
				// and pass it through the various image label/link tables
				parentIds.put(key, p.getId());
				imageUrls.put(key, "" + p.getId());
				linkUrls.put(key, "");
				// also add to list of aggregated banner keys
				bannerKeys.add(key);
			} else {
				// if this isn't for the world league, use the post's tag or its id as the key
				key = p.getLabel() != null ? p.getLabel().trim() : "" + p.getId();
				// Only the first attachment with media type 3 is used; a post without one, or
				// whose attachment has no image source, yields no slide.
				MediaFile file = null;
				if (null != p.getAttachments()) {
					for (MediaFile f : p.getAttachments()) {
						// The null check keeps the first match: later type-3 attachments are
						// skipped once file is set.
						if (f.getMediaType() == 3 && null == file) {
							file = f;
						}
					}
				}
				// Two posts with the same label write to the same map entries, the later one
				// winning, while both add the key to bannerKeys.
				if (null != file) {
					MediaFile2 largest = file.getImageSource();
					if (null != largest) {
						// The image URL from the attachment is resolved against the API client's
						// base, so slides load a full URI.
						imageUrls.put(key, ApiClientHolder.getClient(getHostActivity()).buildUri(largest.getUrl(), null).toString());
						bannerKeys.add(key);
						parentIds.put(key, p.getId());
						// Only the first link is kept; an empty string means the slide is not
						// clickable.
						if (null != p.getLinks() && p.getLinks().size() > 0) {
							linkUrls.put(key, p.getLinks().get(0).getUrl());
						} else {
							linkUrls.put(key, "");
						}
					}
				}
			}
		}
		// only rebuild the slider when the banner set has changed
		if (!bannerLinks.equals(imageUrls) || !bannerTargets.equals(linkUrls)) {
			// keep references to the new banner set
			bannerLinks = imageUrls;
			bannerTargets = linkUrls;
			// initially hide the banner slider
			slidingImagesWrapper.setVisibility(View.INVISIBLE);
			// remove all images from the slider view object
			bannerSlider.removeAllSliders();
			// detach the page listener from the banner slider
			bannerSlider.removeOnPageChangeListener(pageListener);
			// clear out any linked thread ids that this object might reference
			threadIds.clear();
			// Same tablet/phone rule as the placements requested in loadBanners.
			String placement;
			if (ActivityStatus.isTablet()) {
				placement = "banner_active_100";
			} else {
				placement = "banner_active";
			}
			// Follows bannerKeys, so slides keep the order of the post list, duplicate keys
			// included.
			for (final String key : bannerKeys) {
				// if this is a banner item for the world league
				if (null != worldLeague && parentIds.get(key) < 0 &&
						worldLeague.getId().equals(Math.abs(parentIds.get(key)))) {
					// check for placement of default or tablet ad image
					final SliderItem slider;
					// Tablet placements get the LeagueCountdownSlide variant, phone placements get
					// LeagueCountdownItem.
					if (placement == "banner_active_100") {
						slider = new LeagueCountdownSlide(getHostActivity(), worldLeague);
					} else {
						slider = new LeagueCountdownItem(getHostActivity(), worldLeague);
					}
					// Countdown slides use a local placeholder drawable instead of a URL; the
					// description carries the key.
					slider.placement(placement).itemId(parentIds.get(key)).description(key).image(R.drawable.slider_image_placeholder).setScaleType(SliderItem.ScaleType.Fit);
					Bundle b = new Bundle();
					slider.bundle(b);
					// The slide key is also kept in the slide's bundle under "extra".
					slider.getBundle().putString("extra", key);
					bannerSlider.addSlider(slider);
					slider.setOnSliderClickListener(new SliderItem.OnSliderClickListener() {

						@Override
						public void onSliderClick(SliderItem slider) {
							if (null != slider) {								
								// Tapping a countdown opens team selection filtered to the league,
								// without reporting an ad click.
								final Intent i = new Intent(getHostActivity(), TeamsActivity.class);
								i.putExtra("fromRegister", false);
								i.putExtra("forPrimaryTeam", false);
								i.putExtra("selectLeagueId", worldLeague.getId());
								// Started from the host activity, so result code 57 goes to the
								// activity and not to this fragment.
								getHostActivity().startActivityForResult(i, 57);
								getHostActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							}
						}
					});
				} else {
					// Ad slides are the only TextSliderView instances, which pageListener uses to
					// tell ads from countdowns.
					final TextSliderView slider = new TextSliderView(getHostActivity());
					slider.placement(placement).itemId(parentIds.get(key)).description(key).image(imageUrls.get(key)).setScaleType(SliderItem.ScaleType.Fit);
					Bundle b = new Bundle();
					slider.bundle(b);
					slider.getBundle().putString("extra", key);
					bannerSlider.addSlider(slider);
					slider.setOnSliderClickListener(new SliderItem.OnSliderClickListener() {

						@Override
						public void onSliderClick(SliderItem slider) {
							if (null != slider) {
								// The description holds the key, and linkUrls is this build's map,
								// so a tap always uses the link stored when the slide was made.
								String url = linkUrls.get(slider.getDescription());
								if (null != url && url.length() > 0) {
									Map<String, Object> attributes = new HashMap<String, Object>();
									attributes.put("link", url);
									// The link opens in a Custom Tab, and a CLICK report with the
									// same fields as the VIEW report is sent afterwards.
									AppUtils.openUrlInCustomTab(getHostActivity(), url);
									final AdReport report = new AdReport(getHostActivity());
									report.setItemId(slider.getItemId());
									report.setRequestId(slider.getRequestId());
									report.setType(AdEventType.CLICK);
									report.setPlacement(AdPlacement.TEAM_MAIN_BANNER);
									if (null != team) {
										report.addTimestamp(team.getExternalId());
										if (null != team.getExternalLeagueIds() &&
												team.getExternalLeagueIds().size() > 0) {
											report.setDuration(team.getExternalLeagueIds().get(0));
										}
									}
									AdReporter.report(report);
								}
							}
						}
					});
				}
			}
			// The listener was removed before the slides were rebuilt and is added once here, so
			// each rebuild leaves one registration.
			bannerSlider.addOnPageChangeListener(pageListener);
			combineBannersWrapper.setVisibility(View.VISIBLE);
			slidingImagesWrapper.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the "{filter}" token in the title resource with the active filter. With no filter, the
	 * token becomes empty and the bar is hidden.
	 */
	private void updateFilterTitle() {
		if (isAdded() && null != getHostActivity()) {
			if (null == filterWrapper)
				return;
			// The filter comes from the shared bundle, so a change made by another screen shows up
			// the next time this runs.
			String selectedFilter = getFilterHome();
			String filterTitle = getHostActivity().getResources().getString(R.string.filter_title);
			if (null == selectedFilter) {
				// The text is still set while the bar is hidden, so it is ready if the bar is
				// shown again.
				filterText.setText(filterTitle.replace("{filter}", ""));
				filterWrapper.setVisibility(View.GONE);
			} else {
				filterText.setText(filterTitle.replace("{filter}", selectedFilter));
				filterWrapper.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Only ShareActivity hosts get the theme call; any other host is left alone.
	 */
	private void notifyShareActivity() {
		AbstractActivity activity = getHostActivity();
		if (null != activity && activity instanceof ShareActivity) {
			((ShareActivity)activity).applyTeamTheme();
		}
	}

	/**
	 * Loads the first page and the unread count every 31000 ms. Loading is skipped while search is
	 * on or the fragment is not interactive, but the timer still re-arms. It stops when isAdded() is
	 * false or the activity is gone, and onPause removes it.
	 */
	private final Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			if (isAdded() && null != getHostActivity()) {
				if (isInteractive() &&
					 isAdded() && !getHostActivity().isSearchEnabled()) {
					if (null != forumAdapter) {
						forumAdapter.loadInitialPosts();
						if (null != team && null != team.getChatRoom(R360Application.getLanguage())) {
							loadUnreadCount(team.getChatRoom(R360Application.getLanguage()));
						}
					}
				}
				handler.postDelayed(this, 31000);
			}
		}
	};

	/**
	 * Each call stores view mode 2 and switches to three spans with the divider decoration;
	 * nothing in this class switches back to one column.
	 */
	private void toggleViewMode() {
		if (null != forumAdapter && null != gridLayoutManager) {
			AppPreferences.saveForumViewModeForRoom(getGroup(), 2, getHostActivity());
			// With three spans, the span lookup gives view types 4 to 7 one cell each (three per
			// row) and every other type the full width.
			gridLayoutManager.setSpanCount(3);
			// The spacing decoration is swapped for the divider one; invalidateItemDecorations
			// recomputes the offsets of the rows already laid out.
			recyclerView.removeItemDecoration(itemDecoration);
			recyclerView.addItemDecoration(dividerDecoration);
			recyclerView.invalidateItemDecorations();
			recyclerView.setLayoutManager(gridLayoutManager);
			forumAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Starts from the globally selected team, then restores the rooms, section and owner id from
	 * the saved state when there is one, or else from the arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// setTeam or onPrepareOptionsMenu may replace this team later.
		team = AppPreferences.getSelectedTeam(getHostActivity());
		if (null != savedInstanceState) {
			group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			newsGroup = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.pandahaus.ShareActivity.EXTRA_NEWS_GROUP");
			section = savedInstanceState.getInt("section");
			ownerId = savedInstanceState.getLong("ownerId");
			busReference = savedInstanceState.getString("busReference");
		} else if (null != getArguments()) {
			group = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			newsGroup = (Room) getArguments().getSerializable("cy.axiasoft.android.pandahaus.ShareActivity.EXTRA_NEWS_GROUP");
			section = getArguments().getInt("section");
			ownerId = getArguments().getLong("ownerId");
			// A new busReference is made only on a fresh creation; a restored fragment keeps its
			// old one so events still match.
			busReference = TAG + "_" + System.nanoTime();
		}
		// Section 12 always forces sort mode 1 for the room when the fragment is created.
		if (null != group && section == 12) {
			AppPreferences.saveForumSortModeForRoom(group, 1, getHostActivity());
		}
	}

	/**
	 * Builds every view, the grid layout with its span lookup, the adapter and the slider; the
	 * theme, filter title and host notification run 200 ms later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflate the view hierarchy from the layout resource passed in
		final View view = inflater.inflate(R.layout.fragment_recycler_team_forum, null, false);
		// find the fab in the inflated view
		fab = (FloatingActionButton) view.findViewById(R.id.fab_post);
		fab.setImageResource(R.drawable.ic_fab_new_post);
		AppPreferences.getMyTeamsForContext(getHostActivity());
		fab.setVisibility(View.GONE);
		// After this the field is null, and no other code in this class assigns it, so every later
		// FAB check here finds null.
		fab = null;

		// bind all the post buttons with object variables
		postCameraButton = view.findViewById(R.id.post_camera);
		postLinkButton = view.findViewById(R.id.post_link);
		postTextButton = view.findViewById(R.id.post_text);
		// apply on-click listener methods to each of the post utility buttons
		postCameraButton.setOnClickListener(this);
		postLinkButton.setOnClickListener(this);
		postTextButton.setOnClickListener(this);

		fabPostOptions = (ViewGroup) view.findViewById(R.id.fab_post_options);
		// Returning true while the options are open consumes the touch, so a tap outside them
		// closes them without reaching the views underneath.
		fabPostOptions.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (fabOpen) {
					hideFabOptions();
					fabOpen = false;
					return true;
				}
				return false;
			}
		});

		// The option buttons are animated over 500 ms with deceleration as they appear and
		// disappear through the group's LayoutTransition.
		ValueAnimator showAnimator  = ValueAnimator.ofFloat(0f, 1f);
		showAnimator.setDuration(500);
		showAnimator.setInterpolator(new DecelerateInterpolator());

		ValueAnimator hideAnimator  = ValueAnimator.ofFloat(1f, 0f);
		hideAnimator.setDuration(500);
		hideAnimator.setInterpolator(new DecelerateInterpolator());

		// The transition is set only for APPEARING and DISAPPEARING; the other transition types
		// keep their defaults.
		LayoutTransition transition = new LayoutTransition();
		transition.setAnimator(LayoutTransition.APPEARING,showAnimator);
		transition.setAnimator(LayoutTransition.DISAPPEARING,hideAnimator);

		fabPostOptions.setLayoutTransition(transition);
		
		// Starts with one span, a single-column list; toggleViewMode switches to three.
		gridLayoutManager = new FastScrollGridLayoutManager(getHostActivity(), 1);
		gridLayoutManager.setScrollMultiplier(12);
		swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
		swipeRefresh.setColorSchemeResources(R.color.default_green_color);
		// set this fragment as the listener for the swipe refresh mechanism on the inflated view
		swipeRefresh.setOnRefreshListener(this);
		// get the recycler view component that this fragment's inflated layout file should house
		recyclerView = (RecyclerView) view.findViewById(R.id.id_conversation_list_view);
		final QuickActionItemAnimator animator = new QuickActionItemAnimator();
		animator.setSupportsChangeAnimations(false);
		animator.setChangeDuration(0);
		animator.setMoveDuration(0);
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (fabOpen) {
					hideFabOptions();
					fabOpen = false;
					return true;
				}
				return false;
			}
		});
		// The layout manager is given the recycler view before it is installed as that view's
		// layout manager.
		gridLayoutManager.setRecyclerView(recyclerView);
		// When getSpanCount() returns more than 1, view types 4 to 7 get 1 and every other type gets getSpanCount().
		gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				if (gridLayoutManager.getSpanCount() > 1) {
					// forumAdapter is assigned further down; the lookup runs only during layout,
					// after the adapter has been set.
					int type = forumAdapter.getItemViewType(position);
					if (type == 5 ||
							type == 4 ||
							type == 7 ||
							type == 6) {
						return 1;
					}
				}
				return gridLayoutManager.getSpanCount();
			}
		});
		dividerDecoration = new SpaceItemDecoration(0);
		itemDecoration = new SpacingItemDecoration2(0);
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setLayoutManager(gridLayoutManager);
		// The adapter receives busReference, the same value itemClickData compares with each
		// event's caption.
		forumAdapter = new TeamForumPostsAdapter(getHostActivity(), this, busReference, false);
		forumAdapter.setPostListener(this);
		forumAdapter.setPostListener(this);
		// The header style follows the section that is stored when the view is created.
		forumAdapter.setHeaderStyle(getSection());
		try {
			// A failed registration is only printed; onDestroy unregisters the adapter the same
			// way.
			ActivityStatus.tracker.register(forumAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		recyclerView.setAdapter(forumAdapter);
		
		filterWrapper = view.findViewById(R.id.id_conversation_filter_wrapper);
		filterText = (TextView) view.findViewById(R.id.id_conversation_filter);
		clearFilterButton = (Button) view.findViewById(R.id.id_conversation_clear_filter);
		clearFilterButton.setOnClickListener(this);

		// find the banner slider
		bannerSlider = (SliderLayout) view.findViewById(R.id.slider);
		// apply the type of transformation the pictures should go under when swiping
		bannerSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		// the number in ms the thread will wait before going onto the next picture automatically
		bannerSlider.setDuration(7000);
		// start cycling through the banners automatically
		bannerSlider.startAutoCycle();
		combineBannersWrapper = view.findViewById(R.id.combine_banners_wrapper);
		combineTeamBannersWrapper = (CardView) view.findViewById(R.id.combine_team_banners_wrapper);
		slidingImagesWrapper = view.findViewById(R.id.sliding_images_wrapper);
		// On phones the banner area is resized to 50dp high, keeping its width; tablets keep the
		// size from the layout.
		if (!ActivityStatus.isTablet()) {
			FrameLayout.LayoutParams oldParams = (FrameLayout.LayoutParams) combineBannersWrapper.getLayoutParams();
			FrameLayout.LayoutParams newParams = new FrameLayout.LayoutParams(oldParams.width,
					getResources().getDimensionPixelSize(R.dimen.custom_dim_50dp));
			combineBannersWrapper.setLayoutParams(newParams);
		}
		// Before Lollipop, the card's elevation, corner radius and padding are set to zero so the
		// banner sits flat.
		if (!AppUtils.isLollipopOrLater()) {
			combineTeamBannersWrapper.setPreventCornerOverlap(false);
			combineTeamBannersWrapper.setContentPadding(0, 0, 0, 0);
			combineTeamBannersWrapper.setUseCompatPadding(true);
			ViewCompat.setElevation(combineTeamBannersWrapper, 0.0f);
			combineTeamBannersWrapper.setMaxCardElevation(0.0f);
			combineTeamBannersWrapper.setCardElevation(0.0f);
			combineTeamBannersWrapper.setRadius(0.0f);
		}

		newMessagesWrapper = view.findViewById(R.id.new_messages_wrapper);
		newMessagesView = view.findViewById(R.id.new_messages);
		newMessagesText = (TextView) view.findViewById(R.id.tv_new_messeges);
		newMessagesIcon = (ImageView) view.findViewById(R.id.iv_new_messeges);
		newMessagesView.setOnClickListener(this);
		newMessagesWrapper.setVisibility(View.GONE);

		bannerWrapper = (ViewGroup) view.findViewById(R.id.banner_wrapper);
		adContainer = (ViewGroup) view.findViewById(R.id.ad_container);


		// Deferred 200 ms so the filter title, theme colours and host theme are applied after the
		// view has been attached.
		final Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				updateFilterTitle();
				onDominantColorChanged();
				notifyShareActivity();
				doNothing();
			}
		}, 200);

		return view;
	}
	
	private void doNothing(){
		
	}

	
	@Override
	public void setSubtitle(String sub) {

	}

	/**
	 * Unregisters the adapter from the tracker and cancels any pending unread request, so its
	 * result is not delivered to this fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != forumAdapter) {
			try {
				ActivityStatus.tracker.unregister(forumAdapter);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Called after super.onDestroy() and only when the adapter was created.
			forumAdapter.refresh();
			if (null != unreadLoader) {
				unreadLoader.cancel(true);
				unreadLoader = null;
			}
		}
	}

	/**
	 * Re-arms the reload timer: any pending run is removed first, so only one is ever queued. The
	 * first reload comes after 100 ms, then every 31000 ms.
	 */
	@Override
	public void refresh() {
		if (null != handler) {
			// The null check is redundant but harmless, since the field is final and initialised.
			handler.removeCallbacks(refreshRunnable);
		}
		// The adapter's tasks are cancelled right after the timer is queued, and the reload 100 ms
		// later starts fresh ones.
		handler.postDelayed(refreshRunnable, 100);
		if (null != forumAdapter) {
			forumAdapter.cancelAndClearTasks();
		}
	}

	/**
	 * The bundle wins over the field whenever the key is present, just as in getGroup.
	 */
	public int getSection() {
		if (null != getArguments() && getArguments().containsKey("section")) {
			section = getArguments().getInt("section");
		}
		return section;
	}

	public Room getGroup() {
		// The bundle value wins over the field, so writers update getArguments() and not only the field.
		if (null != getArguments() && getArguments().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
			group = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		}
		return group;
	}

	/**
	 * Cycling stops here as well as in onPause; only onResume starts it again after this point.
	 */
	@Override
	public void onStop() {
		if (null != bannerSlider) bannerSlider.stopAutoCycle();
		super.onStop();
	}

	/**
	 * Passes an upload status to the adapter when the upload belongs to a room shown here: the
	 * main room, the news room, or, for a news or official main room, any target of the matching
	 * kind.
	 */
	@Override
	public void showContact(PostDraft uploadInfo) {
		if (null == forumAdapter) return;
		// only forward the update if it targets one of the rooms shown here
		final Room group = getGroup();
		final boolean isNewsRoom;
		final boolean isOfficialRoom;
		// A null group leaves both flags false, so only the news-group match below can trigger an
		// update.
		if (null != group) {
			isNewsRoom = AppPreferences.isTeamNewsRoom(getHostActivity(), group.getId());
			isOfficialRoom = AppPreferences.isTeamOfficialRoom(getHostActivity(), group.getId());
		} else {
			isNewsRoom = false;
			isOfficialRoom = false;
		}
		// For example, with an official group of id 10 and an upload targeting only room 20, there
		// is no direct match; if room 20 is a team official room, the loop below still sets
		// shouldUpdate.
		boolean shouldUpdate = null != group && uploadInfo.matchesId(group.getId());
		if (!shouldUpdate) {
			// A news main room accepts uploads to any team forum, an official main room accepts
			// uploads to any official room, and any other room type gets no such fallback.
			if (isNewsRoom) {
				for (Long tid : uploadInfo.getAllTargetIds()) {
					if (AppPreferences.isTeamForum(getHostActivity(), tid)) {
						shouldUpdate = true;
						break;
					}
				}
			} else if (isOfficialRoom) {
				for (Long tid : uploadInfo.getAllTargetIds()) {
					if (AppPreferences.isTeamOfficialRoom(getHostActivity(), tid)) {
						shouldUpdate = true;
						break;
					}
				}
			}
		}
		// A match on the news group always counts, whatever the main-room checks decided.
		if (null != getNewsGroup() && uploadInfo.matchesId(getNewsGroup().getId())) {
			shouldUpdate = true;
		}
		if (shouldUpdate) {
			forumAdapter.updatePostStatus(uploadInfo);
		}
	}
	
	/**
	 * Opens the post camera to edit the given thread.
	 */
	public void openPostCamera(final Post2 threadToEdit) {
		// The camera is started only once the host reports that all media permissions were
		// granted. Its result comes back as request 52 and is applied in onActivityResult.
		getHostActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
			@Override
			public void onAllGranted() {
				final Session session = ApiClientHolder.getClient(getHostActivity());
				final Intent cameraIntent = new Intent(getHostActivity(), CameraActivity.class);
				// The camera gets the API host, port, scheme and session cookie so it can talk to
				// the same server with the user's session.
				cameraIntent.putExtra("folderName", "futbolApp");
				cameraIntent.putExtra("host", ApiClientHolder.getHost());
				cameraIntent.putExtra("port", ApiClientHolder.getPort());
				cameraIntent.putExtra("scheme", ApiClientHolder.getScheme());
				cameraIntent.putExtra("cookie", session.getCookie());
				cameraIntent.putExtra("titleNotMandatoryWhenLinkPresent", true);
				final Contact contact = AppPreferences.getCurrentUserFromContext(getHostActivity());
				cameraIntent.putExtra("showPostInPromo", false);
				cameraIntent.putExtra("showPostInPitches", false);
				if (null != contact) {
					// Mentions are read from the per-user preferences file named after the
					// nickname and copied into the camera module's preferences; a missing value
					// becomes an empty string.
					String mentions = PrefsStore.getStringWithContext("KEY_MENTIONS",
							"cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + contact.getNickname2(),
							getHostActivity());
					SharedPrefs.putString("mentionsJSONArray", null != mentions ? mentions : "",
							"cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
				} else {
					// Without a current user, the mentions value is reset to empty so the camera
					// shows no earlier user's list.
					SharedPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
				}
				cameraIntent.putExtra("showPostInForum", false);
				// Opens the camera on page 2, with the thread's JSON so it edits that thread; case
				// 52 reads this JSON back to rebuild the post.
				cameraIntent.putExtra("initialPage", 2);
				cameraIntent.putExtra("editThreadJson", threadToEdit.getJsonString());
				try {
					startActivityForResult(cameraIntent, 52);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The spinner is dismissed after 100 ms whatever happens to the reload, and the reload itself
	 * is driven through the refresh flag and setLoading.
	 */
	@Override
	public void onRefresh() {
		// A new Handler on the calling thread; the runnable does not check whether the view still
		// exists.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				swipeRefresh.setRefreshing(false);
			}
		}, 100);
		// Setting the flag to true makes the setLoading that follows take the full-load branch.
		refreshHome(getSection(), true);
		showEmptyState();
	}

	/**
	 * It only starts the delayed load, with refresh false so the list is not scrolled to the top.
	 */
	@Override
	public void showEmptyState() {
		setLoading(false);
	}

	/**
	 * Runs 200 ms later and does nothing unless isInteractive() and isAdded() are true and isHidden() is
	 * false. onLoadingFinished runs in every case, including the early returns. When the section's
	 * refresh flag is set, it does the full load and may join the room. Otherwise only the title
	 * and roles are refreshed.
	 */
	@Override
	public void setLoading(final boolean refresh) {
		// Another no-argument Handler, bound to the calling thread's looper like the others in
		// this class.
		final Handler h = new Handler();
		h.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					// Read inside the runnable, so it reflects any setTeam call made during the
					// 200 ms delay.
					int section = getSection();
					// Returning here still runs the finally block, so onLoaded is reported even
					// when nothing loads.
					if (!isInteractive() || !isAdded() || isHidden()) {
						return;
					}
					// Despite its name, isEditing returns the section's refresh flag, and that
					// flag picks the full-load branch.
					if (isEditing()) {
						Room currentRoom = getGroup();
						if (null == currentRoom) {
							// Section 12 with no room falls back to the default room, which is
							// stored in the arguments so getGroup finds it afterwards.
							if (section == 12) {
								currentRoom = RoomPermissions.getDefaultRoom(getHostActivity());
								getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", currentRoom);
							}
						}
						// With no room at all, the adapter shows only the team and the flag is
						// cleared, so later calls take the light path.
						if (null == currentRoom) {
							if (null != forumAdapter) {
								forumAdapter.resetForTeam(team, null, null, null);
								refreshHome(getSection(), false);
								getHostActivity().invalidateOptionsMenu();
							}
							return;
						}
						final Contact currentUser = AppPreferences.getCurrentUserFromContext(getHostActivity());
						boolean joinGroup = false;
						// Roles are applied and a membership fetch is started for both rooms
						// before the join decision below.
						loadRoomData(true);
						// A non-member does not get posts right away: they are shown only after
						// the server membership check or the join completes.
						if (!currentRoom.isMember()) {
							joinGroup = true;
							if (null == AppPreferences.getRoleForUser(currentUser, currentRoom.getId())) {
								final Room joinRoom = currentRoom;
								// No cached role: ask the server first. Failure leads to a join,
								// and a loaded membership shows the posts directly.
								new MembershipTask(getHostActivity(), currentRoom.getId(), new MembershipTask.MembershipListener() {
									@Override
									public void onFailure() {
										// The join result is stored in the arguments as the main
										// group, marked joined, before the posts are shown, so
										// getGroup returns the joined room.
										new JoinGroupTask2(getHostActivity(), false, joinRoom, new JoinGroupTask2.GroupJoinListener() {

											@Override
											public void onGroupJoined(final Room joinedRoom) {
												joinedRoom.setJoined(true);
												getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", joinedRoom);
												showForumPosts();
												new CurrentUserTask(getHostActivity(), true, null).start();
											}
										}).start();
									}

									@Override
									public void onMembershipLoaded(Subscription3 subscription) {
										// A membership was found, so the posts are shown without
										// joining.
										showForumPosts();
									}
								}).start();
							} else {
								// A cached role but no membership flag: join directly without
								// asking the server first.
								new JoinGroupTask2(getHostActivity(), false, currentRoom, new JoinGroupTask2.GroupJoinListener() {

									@Override
									public void onGroupJoined(final Room joinedRoom) {
										joinedRoom.setJoined(true);
										getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", joinedRoom);
										showForumPosts();
										new CurrentUserTask(getHostActivity(), true, null).start();
									}
								}).start();
							}
						}
						// A member gets the posts right away; otherwise one of the callbacks above
						// shows them.
						if (!joinGroup) {
							showForumPosts();
						}
					} else {
						// Light path: refresh the filter title and roles but keep the current
						// items.
						updateFilterTitle();
						if (refresh) {
							// Every call in this class passes false, so this jump runs only for
							// callers outside it.
							gridLayoutManager.jumpToTop();
						}

						loadRoomData(true);
					}
				} finally {
					// Runs for every outcome, including the early returns and exceptions from the
					// block above.
					onLoaded();
				}
			}
		}, 200);
	}


	/**
	 * Returns the refresh flag for sections 1, 4 and 12, and false for any other section.
	 */
	@Override
	public boolean isEditing() {
		if (getSection() == 1) {
			return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
		} else if (getSection() == 4) {
			return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
		}  else if (getSection() == 12) {
			return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
		}
		return false;
	}

	/**
	 * Always reports non-empty, whatever the adapter holds.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	/**
	 * Removes each Post2 in the list from the adapter and skips other entity types; null leaves
	 * the adapter unchanged.
	 */
	@Override
	public void setItems(List<Entity> items) {
		if (null != items) {
			for (Entity e : items) {
				if (e instanceof Post2) {
					forumAdapter.removeItem((Post2)e);
				}
			}
		}
	}

	/**
	 * Adds each Post2 in the list to the adapter one by one; other entity types and a null list
	 * are ignored.
	 */
	public void addItems(List<Entity> items) {
		if (null != items) {
			for (Entity e : items) {
				if (e instanceof Post2) {
					forumAdapter.addItem((Post2)e);
				}
			}
		}
	}

	/**
	 * Dispatches on view id; the post buttons also close the option group and reset fabOpen.
	 */
	@Override
	public void onClick(View view) {
		// Clearing the filter is left to the host, with a null value for the HOME tab.
		if (view.getId() == R.id.id_conversation_clear_filter) {
			getHostActivity().onValueChanged(null, MenuTab.HOME, -1);
		} else if (view.getId() == R.id.id_conversation_person_clear_filter) {
			// The per-person filter is keyed by the main group id and cleared by storing null;
			// getGroup() must not return null here.
			Bundle bundle = AppPreferences.getBundleU();
			bundle.putString("filterPersonConversation_" + getGroup().getId(), null);
			showEmptyState();
		} else if (view.getId() == R.id.new_messages) {
			// hideProgress sets the refresh flag and reloads, so tapping the badge reloads the
			// feed.
			hideProgress();
		} else if (view.getId() == R.id.post_camera) {
			getHostActivity().startCameraPost();
			hideFabOptions();
			fabOpen = false;
		} else if (view.getId() == R.id.post_link) {
			// The link and text buttons both start a text post with argument 2.
			getHostActivity().startTextPost(2);
			hideFabOptions();
			fabOpen = false;
		} else if (view.getId() == R.id.post_text) {
			getHostActivity().startTextPost(2);
			hideFabOptions();
			fabOpen = false;
		}
	}

	/**
	 * Stores the message as "filterHomeTag" in the shared bundle and reloads.
	 */
	@Override
	public void showMessage(String message) {
		// -1 sets all three section flags at once.
		refreshHome(-1, true);
		AppPreferences.getBundleU().putString("filterHomeTag", message);
		showEmptyState();
	}

	/**
	 * A tapped item is opened in the post camera for editing, through the same path as
	 * openPostCamera.
	 */
	@Override
	public void onItemClicked(Post2 item, int position) {
		openPostCamera(item);
	}

	/**
	 * Instances made by newInstance always have singleInActivity true, so for them this always
	 * returns true.
	 */
	@Override
	public boolean isInteractive() {
		if (null != getArguments() && getArguments().containsKey("singleInActivity") &&
				getArguments().getBoolean("singleInActivity")) {
			return true;
		}
		return super.isInteractive();
	}

	@Override
	public RecyclerView.LayoutManager getLayoutManager() {
		return gridLayoutManager;
	}

	@Override
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Recolours the FAB and the "new messages" badge from the team's colour, posted to run on the
	 * next loop of this thread's looper. A colour of 0 means unset and keeps the defaults.
	 */
	@Override
	protected void onDominantColorChanged() {
		// Nothing happens until a main group is known; the check reads the field, not the bundle.
		if (null == group) return;
		final Handler h = new Handler();
		h.post(new Runnable() {
			@Override
			public void run() {
				if (null != forumAdapter) {
					forumAdapter.updateItemStates();
				}
				FutbolBaseTeam roomTeam = team;
				// The team's colour, or 0 when unset, which is the default passed in.
				final int customColor = AppPreferences.getUnsetColor(roomTeam, 0, getHostActivity());
				if (null != fab && customColor != 0) {
					fab.setBackgroundTintList(ColorStateList.valueOf(customColor));
					// Dark colours get white icons and text, light ones get black, so they stay
					// readable on the team colour.
					if (ColorUtils.isDarkColor(customColor)) {
						ColorUtils.tintDrawable(fab.getDrawable(), Color.WHITE);
					} else {
						ColorUtils.tintDrawable(fab.getDrawable(), Color.BLACK);
					}
				} else if (null != fab) {
					ColorUtils.tintDrawable(fab.getDrawable(), Color.WHITE);
				}
				// The badge is restyled only when a team colour exists; otherwise it keeps its
				// layout defaults.
				if (null != newMessagesView && customColor != 0) {
					newMessagesView.setBackground(AppUtils.getTeamBadgeDrawable(getHostActivity(), roomTeam));
					if (ColorUtils.isDarkColor(customColor)) {
						newMessagesText.setTextColor(Color.WHITE);
						newMessagesIcon.setImageResource(R.drawable.ic_new_messages);
					} else {
						newMessagesText.setTextColor(Color.BLACK);
						newMessagesIcon.setImageResource(R.drawable.ic_invert_selection);
					}
				}
			}
		});
	}

	@Override
	public void onNetworkReceived() {
		if (null != forumAdapter) {
			if (forumAdapter.isStateWarn()) {
				refreshHome(getSection(), true);
			}
		}
	}

	/**
	 * Shows how many items sit above the first visible one; at the top (0 or below) the badge is
	 * hidden.
	 */
	@Override
	public void onPositionChanged(final int firstVisibleItemPosition) {
		if (!isAdded()) return;
		if (firstVisibleItemPosition <= 0) {
			newMessagesWrapper.setVisibility(View.GONE);
		} else {
			// The count is capped for display: position 12 shows "12" and position 73 shows "50+".
			String countText = firstVisibleItemPosition > 50 ? "50+" : (firstVisibleItemPosition + "");
			newMessagesText.setText(getResources().getString(R.string.count_new).replace("{count}",
					countText));
			newMessagesWrapper.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the spinner state after the given delay in ms, and does nothing before the view is
	 * created.
	 */
	public void onPageChanged(final boolean refreshing, int delay) {
		if (null != swipeRefresh) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					swipeRefresh.setRefreshing(refreshing);
				}
			}, delay);
		}
	}

	/**
	 * Shows the FAB after 200 ms when the field is set at that moment.
	 */
	public void onShow() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null != TeamForumFragment.this.fab)
					TeamForumFragment.this.fab.show();
			}
		}, 200);
	}

	/**
	 * When the FAB is visible, closes the option group too, and after the hide animation leaves
	 * the button INVISIBLE rather than GONE.
	 */
	public void onHide() {
		ImageButton button = fab;
		if (null == button) return;
		// An already hidden button is left as it is, and the options are not touched.
		if (button.getVisibility() == View.VISIBLE) {
			hideFabOptions();
			fabOpen = false;
			// The listener runs once the hide animation completes.
			fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
				@Override
				public void onHidden(FloatingActionButton hiddenButton) {
					super.onHidden(hiddenButton);
					hiddenButton.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/**
	 * Despite its name, it sets the refresh flag and starts a full reload through setLoading.
	 */
	@Override
	public void hideProgress() {
		refreshHome(getSection(), true);
		showEmptyState();
	}
	
	/**
	 * Handles taps posted on the Otto bus by this fragment's adapter: header buttons when the
	 * model is expanded, otherwise opening the tapped post, media file or video.
	 */
	@com.squareup.otto.Subscribe
	public void itemClickData(IndexedCaption item) {
		// Events from other adapters carry a different busReference and are ignored here.
		if (!item.caption.equals(busReference)) return;
		// An event tagged with another room's id is dropped; without a tag, or without a group, it
		// is accepted.
		if (null != item.extra && null != group &&
				!group.getId().equals(item.extra.getId())) {
			return;
		}
		// For expanded models, index holds a view id; only positive values are dispatched.
		if (item.model.isExpanded()) {
			if (item.index > 0) {
				if (item.index == R.id.bell_image) {
					if (null != team) {
						final Intent intent = new Intent(getHostActivity(), ActivityTeamNotificationsAll.class);
						intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
						getHostActivity().startActivityForResult(intent, 67);
					}
				} else if (item.index == R.id.refresh_image) {
					hideProgress();
				} else if (item.index == R.id.post_text) {
					// The adapter's retry model starts a thread post in the main group; any other
					// model starts a plain text post.
					if (item.model != null && TeamForumPostsAdapter.RETRY_ID.equals(item.model.getId())) {
						getHostActivity().startThreadPost(2, group);
					} else {
						getHostActivity().startTextPost(2);
					}
					hideFabOptions();
					fabOpen = false;
				} else if (item.index == R.id.add_image) {
					if (null != team) {
						final Intent intent = new Intent(getHostActivity(), LeagueDetailsActivity.class);
						intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", team.getExternalLeagueId());
						// add_image and id_schedule open tab 1 of the league screen, while
						// globe_image and id_table open tab 0, each with request 60.
						intent.putExtra("currentItem", 1);
						getHostActivity().startActivityForResult(intent, 60);
					}
				} else if (item.index == R.id.go_to_league_news) {
					final Room room = new Room();
					room.setId(RoomPermissions.promoRoomId);
					AppUtils.openConversation(getHostActivity(), room, null);
				} else if (item.index == R.id.globe_image) {
					if (null != team) {
						final Intent intent = new Intent(getHostActivity(), LeagueDetailsActivity.class);
						intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", team.getExternalLeagueId());
						intent.putExtra("currentItem", 0);
						getHostActivity().startActivityForResult(intent, 60);
					}
				} else if (item.index == R.id.id_table) {
					if (null != team) {
						final Intent intent = new Intent(getHostActivity(), LeagueDetailsActivity.class);
						intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", team.getExternalLeagueId());
						intent.putExtra("currentItem", 0);
						getHostActivity().startActivityForResult(intent, 60);
					}
				} else if (item.index == R.id.id_schedule) {
					if (null != team) {
						final Intent intent = new Intent(getHostActivity(), LeagueDetailsActivity.class);
						intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", team.getExternalLeagueId());
						intent.putExtra("currentItem", 1);
						getHostActivity().startActivityForResult(intent, 60);
					}
				} else if (item.index == R.id.id_world_news) {
					if (null != team) {
						Room chatRoom = team.getChatRoom(R360Application.getLanguage());
						if (null != chatRoom) {
							// The team's chat room in the current language opens 200 ms later;
							// without one, nothing happens.
							final Handler h = new Handler();
							h.postDelayed(new Runnable() {
								@Override
								public void run() {
									AppUtils.openConversation(getHostActivity(), chatRoom, null);
								}
							}, 200);
						}
					}
				} else if (item.index == R.id.view_mode) {
					// Always switches to the three-span grid; see toggleViewMode.
					toggleViewMode();
				} else if (item.index == R.id.toggleButtonNews ||
						   item.index == R.id.toggleButtonNewsWrapper) {
					// News maps to sort mode 1, Center to 2, and league_news or Watched to 3,
					// which selectSection turns into the league screen or mode 1.
					selectSection(1);
				} else if (item.index == R.id.toggleButtonCenter ||
						item.index == R.id.toggleButtonCenterWrapper) {
					selectSection(2);
				} else if (item.index == R.id.league_news ||
						item.index == R.id.toggleButtonWatched ||
						item.index == R.id.toggleButtonWatchedWrapper) {
					selectSection(3);
				} else if (item.index == R.id.world){
					// Joins the worldwide news room by its fixed id, using a bare Room that
					// carries only the id.
					final Room room = new Room();
					room.setId(RoomPermissions.worldwideNewsRoomId);
					AppUtils.joinRoom(getHostActivity(), room);
				}
			}
		} else if (null != item.model.getSource() && item.model.getSource() instanceof Post2) {
			final Post2 p = (Post2) item.model.getSource();
			final Long postId = p.getId();
			final long cloudId;
			if (p.getId() > 0) {
				cloudId = p.getId();
			} else {
				cloudId = postId;
			}
			openForumThread(p, cloudId);
		} else if (null != item.model.getSource() &&
				item.model.getSource() instanceof MediaFile) {
			final MediaFile medium = (MediaFile) item.model.getSource();
			// Both media branches open PreviewFileActivity; REORDER_TO_FRONT brings an existing
			// instance forward instead of stacking a new one.
			Intent intent = new Intent(getHostActivity(), PreviewFileActivity.class);
			if (medium.getMediaType() == 2 ||
					medium.getMediaType() == 1) {
				intent = new Intent(getHostActivity(), PreviewFileActivity.class);
			}
			intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", medium);
			// The file is passed under the AssociatedFile extra key, the same one openThread uses.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			getHostActivity().startActivity(intent);
		} else if (item.model instanceof YouTubeItem) {
			// The component name is built from the runtime package and the player's simple class
			// name, and the video id travels as "youtubeToken".
			final String packageName = getHostActivity().getPackageName();
			final String classType = YouTubePlayerActivity.class.getSimpleName();
			final String fullClassName = packageName + "." + classType;
			final String videoToken = ((YouTubeItem)item.model).getVideoId();
			final Intent playVideo = new Intent();
			playVideo.setPackage(packageName);
			playVideo.putExtra("youtubeToken", videoToken);
			playVideo.setComponent(new ComponentName(packageName, fullClassName));
			getHostActivity().startActivity(playVideo);
			getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
		}
	}

	/**
	 * A second bus route, for events titled with TAG that carry a source thread.
	 */
	@com.squareup.otto.Subscribe
	public void openThread(SourcedItem item) {
		// Unlike itemClickData, this route does not check busReference.
		if (item.title.equals(TAG) && null != item.source) {
			// With both rooms set, an event carrying extra passes only when its id equals both
			// room ids.
			if (null != item.extra && null != group &&
					!group.getId().equals(item.extra.getId())) {
				return;
			}
			if (null != item.extra && null != newsGroup &&
					!newsGroup.getId().equals(item.extra.getId())) {
				return;
			}
			Post post = item.model;
			// A missing model on an item that is not visible means the source thread itself was
			// tapped.
			if (null == post && !item.visible) {
				Post2 thread = item.source;
				openForumThread(thread, thread.getId());
			} else if (post instanceof YouTubeItem) {
				final YouTubeItem youtube = (YouTubeItem)post;
				final String packageName = getHostActivity().getPackageName();
				final String classType = YouTubePlayerActivity.class.getSimpleName();
				final String fullClassName = packageName + "." + classType;
				final String videoToken = youtube.getVideoId();
				final Intent playVideo = new Intent();
				playVideo.setPackage(packageName);
				playVideo.putExtra("youtubeToken", videoToken);
				playVideo.setComponent(new ComponentName(packageName, fullClassName));
				getHostActivity().startActivity(playVideo);
				getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
			} else if (post instanceof AttachmentBlock) {
				final MediaFile medium = (MediaFile) post.getSource();
				if (medium.getMediaType() == 2) {
					final Intent intent = new Intent(getHostActivity(), PreviewFileActivity.class);
					intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", medium);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					getHostActivity().startActivity(intent);
				} else if (medium.getMediaType() == 3) {
					final Intent intent = new Intent(getHostActivity(), PreviewFileActivity.class);
					intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", medium);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					getHostActivity().startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Records a view, then opens either match details (for match threads tied to a preferred team
	 * match) or the thread screen. The thread screen gets the room the thread belongs to and a
	 * cloud id when it is positive.
	 */
	public void openForumThread(final Post2 thread, final long cloudId) {
		// The view is recorded on the thread pool in parallel with opening the screen.
		new ThreadViewTask(getHostActivity(), thread).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// A match thread without a preferred team match id falls through and opens as a normal
		// thread.
		if (thread.isMatchThread()) {
			// open match details activity
			final FutbolMatch match = thread.getAttachment(FutbolMatch.class);
			// getAttachment may return null; the id lookup is then made with a null match.
			if (null != AppUtils.getPreferredTeamMatchId(getHostActivity(), match)) {
				new MatchTask(getHostActivity(), match.getId(), false,
						new MatchTask.MatchCallback() {
					@Override
					public void onMatchLoaded(final FutbolMatch fullMatch) {
						// The full match is cached under "match_" plus its id; if loading failed,
						// the partial match from the thread is cached instead, so the details
						// screen always finds one.
						if (null != fullMatch) {
							R360Application.putCached("match_" + match.getId(), fullMatch);
						} else {
							R360Application.putCached("match_" + match.getId(), match);
						}
						final Intent intent = new Intent(getHostActivity(), MatchDetailsActivity.class);
						intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
						intent.putExtra("currentItem", 1);
						getHostActivity().startActivityForResult(intent, 61);
					}
				}).start();
				// Match threads skip the local view-count bump below.
				return;
			}
		}
		// launch thread view
		thread.setViewCount(thread.getViewCount() + 1);
		forumAdapter.notifyDataSetChanged();
		final Intent intent = new Intent(getHostActivity(), ForumThreadActivity.class);
		Long threadGroup = thread.getGroupId();
		// A thread without a group id is assumed to be in the main group; the main group must be
		// non-null on this path.
		if (null == threadGroup) {
			threadGroup = group.getId();
		}
		Room possibleGroup = group;
		// Picks the news room when the thread belongs to it, and the main room in every other
		// case.
		if (group.getId().equals(threadGroup)) {
			possibleGroup = group;
		} else if (null != newsGroup &&
				newsGroup.getId().equals(threadGroup)) {
			possibleGroup = newsGroup;
		}
		intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", possibleGroup);
		// Only a positive id is passed, and the extra is left out otherwise.
		if (cloudId > 0) {
			intent.putExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", cloudId);
		}
		// Request 15 is started through getParentFragment() when it returns non-null; the result is handled under
		// case 15.
		if (null != getParentFragment()) {
			getParentFragment().startActivityForResult(intent, 15);
		} else {
			startActivityForResult(intent, 15);
		}
	}


	/**
	 * The restored group is also written back into getArguments() because getGroup prefers the bundle over
	 * the field.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The news room is restored into the field only; getNewsGroup still prefers the bundle
		// value when the key is present.
		if (null != savedInstanceState) {
			group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
			newsGroup = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.pandahaus.ShareActivity.EXTRA_NEWS_GROUP");
			section = savedInstanceState.getInt("section");
			ownerId = savedInstanceState.getLong("ownerId");
			busReference = savedInstanceState.getString("busReference");
		}
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
	}

	/**
	 * Every result other than RESULT_OK is ignored. Requests 15, 19, 37 and 52 are handled here;
	 * any other code goes to the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode +
				", resultCode = " + resultCode + "\ndata=" + data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Returned from the thread screen, either with an updated thread or with a refresh
		// request.
		case 15:
			if (null == data || null == data.getExtras()) {
				break;
			}
			// An updated thread is reloaded quietly and replaced in place. It is applied only
			// while isAdded() is true.
			if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
				// The thread in the result is used only for its id; the thread is fetched again
				// before it replaces the old item.
				Post2 updatedRootPost = (Post2) data.getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
				if (null == updatedRootPost) {
					break;
				}
				// Loads the thread by id with no room, quietly; the replacement is skipped if the
				// load returns null.
				ThreadLoadTask task = new ThreadLoadTask(getHostActivity(), true, updatedRootPost.getId(), null, null,
						new ThreadLoadTask.ThreadLoadListener() {

					@Override
					public void onThreadLoaded(Post2 rootPost, Room group) {
						if (rootPost == null) {
							return;
						}
						if (isAdded()) {
							if (null != forumAdapter) {
								forumAdapter.replacePost(rootPost);
							}
						}
					}
				});
				// Quiet mode is set before start so it applies to this load.
				task.setQuiet(true);
				task.start();
			} else if (data.getExtras().containsKey("EXTRA_REQUEST_REFRESH") &&
					data.getBooleanExtra("EXTRA_REQUEST_REFRESH", false)) {
				// A refresh request leads to the full reload path, just like cases 19 and 37.
				refreshHome(getSection(), true);
				showEmptyState();
			}
			break;
		// Cases 19 and 37 both set the refresh flag and reload, with no further checks on the
		// data.
		case 19:
			refreshHome(getSection(), true);
			showEmptyState();
			break;
		case 37:
			refreshHome(getSection(), true);
			showEmptyState();
			break;
		// Result of the post camera opened by openPostCamera: rebuild the edited post from the
		// returned JSON, resend it, then reload its thread.
		case 52:
			if (null != data && null != data.getExtras() &&
					data.getExtras().containsKey("editThreadJson")) {
				String editJson = data.getStringExtra("editThreadJson");
				if (null != editJson &&
						editJson.trim().length() > 0) {
					// Text and title default to empty strings when they are missing from the
					// result.
					String text = "";
					if (data.getExtras().containsKey("text")) {
						text = data.getStringExtra("text");
					}
					String title = "";
					if (data.getExtras().containsKey("title")) {
						title = data.getStringExtra("title");
					}
					// The selected clip, if any, becomes the single attachment of the edited post.
					MediaClip selectedItem = null;
					if (data.getExtras().containsKey("selectedItem")) {
						selectedItem = (MediaClip)data.getSerializableExtra("selectedItem");
					}
					try {
						// A parse failure is printed, and the edit is dropped without being
						// posted.
						final Post2 updatedPost =
								CoreEntityFactory.parseBlogPost(new JSONObject(editJson));
						List<AttachedFile> associateds =
								new ArrayList<AttachedFile>();
						// A clip with an owner becomes an attachment from that owner; without one,
						// its title is parsed as a URI and converted, keeping the ready flag
						// either way.
						if (null != selectedItem) {
							if (null != selectedItem.getOwner()) {
								AttachedFile associated =
										new AttachedFile(selectedItem.getOwner());
								associated.setReady(selectedItem.isReady());
								associateds.add(associated);
							} else if (null != selectedItem.getTitle()) {
								// If the title cannot be turned into a file, the exception is
								// dropped and the post goes out with no attachment.
								try {
									Uri videoUri = Uri.parse(selectedItem.getTitle());
									AttachedFile associated =
											AttachedFile.fromUri(getHostActivity(), videoUri);
									associated.setReady(selectedItem.isReady());
									associateds.add(associated);
								} catch (Exception e) {
									// throw away exception
								}
							}
						}
						// Room selection follows openForumThread: the post's group id, else the
						// main group; the news room only when its id matches.
						Long threadGroup = updatedPost.getGroupId();
						if (null == threadGroup) {
							threadGroup = group.getId();
						}
						Room roomFound = group;
						if (group.getId().equals(threadGroup)) {
							roomFound = group;
						} else if (null != newsGroup &&
								newsGroup.getId().equals(threadGroup)) {
							roomFound = newsGroup;
						}
						final Room finalGroup = roomFound;
						// Adapter tasks are cancelled before posting and cancelAndClearTasks runs after
						// the reload, whether or not it returned a thread.
						if (null != forumAdapter) {
							forumAdapter.cancelTasks();
						}
						// Sent with the rebuilt post as the one to update, into the room chosen
						// above.
						PostTask postTask = new PostTask(getHostActivity(), associateds, text, title,
								roomFound, updatedPost, null,
								false, true, new PostTask.OnPostListener() {

							@Override
							public void onPosted(Room group, PostDraft info) {
								if (null != group) {
									if (null != forumAdapter) {
										// The reload targets the root thread when there is one.
										// For example, a reply with id 900 and root 450 reloads
										// thread 450.
										Long groupId = updatedPost.getId();
										Long threadId = groupId;
										if (null != updatedPost.getRootId()) {
											threadId = updatedPost.getRootId();
										}
										// The thread is reloaded quietly with the chosen room's id
										// and object so the list shows the server's copy.
										ThreadLoadTask task = new ThreadLoadTask(getHostActivity(), true, threadId, finalGroup.getId(),
												finalGroup, new ThreadLoadTask.ThreadLoadListener() {

											@Override
											public void onThreadLoaded(Post2 rootPost, Room group) {
												// Even a failed reload clears the adapter's tasks,
												// so the cancellation made before posting is always
												// followed by a clean-up.
												if (rootPost == null) {
													forumAdapter.cancelAndClearTasks();
													return;
												}
												try {
													forumAdapter.replacePost(rootPost);
												} finally {
													forumAdapter.cancelAndClearTasks();
												}
											}
										});
										task.setQuiet(true);
										task.start();
									}
								}
							}

						});
						// The post task is started in non-silent mode.
						postTask.setSilent(false);
						postTask.start();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			break;
		// Unlisted request codes go to the superclass unchanged.
		default:
			super.onActivityResult(requestCode, resultCode, data);
		}

	}

	/**
	 * Only defers to the superclass; this override adds nothing on attach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}

/*
 * Hosts one team's home screen as a single TeamHomeFragment, found by TeamHomeFragment.TAG. The
 * team is loaded from saved state or the launching intent, and the activity finishes when none can
 * be resolved. Nearly every method reads the shared team field, so loadTeam must run before
 * showNftsFragment, the toolbar and the posting flow use it. Results from child screens are routed
 * by request code, either to the hosted fragment or into a PostService submission. A local
 * broadcast receiver is registered on the first onResumeFragments and removed in onDestroy; it
 * passes pending post drafts to the fragment.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.vision.barcode.Barcode;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDetailsAdapter;
import cy.axiasoft.android.football.pandahaus.event.UnitHolder;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.service.DominantColorService;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.view.BaseHausFragment;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.SearchDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.UploadDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.NFTsGalleryFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamHomeFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that keeps one team in the team field and shows its home fragment under
 * TeamHomeFragment.TAG; methods look that fragment up by tag each time instead of holding a
 * reference to it.
 */
public class NFtsActivity extends SessionActivity {
	public static final String TAG = NFtsActivity.class.getSimpleName();

	/**
	 * Set in setupViews once the layout is inflated; stays null when setupViews finishes early
	 * because no team was found.
	 */
	View fragmentContainer;

	/**
	 * Guards against registering receiver twice, because onResumeFragments runs on every resume;
	 * onDestroy resets it in a finally block, even when unregistering throws.
	 */
	private boolean receiverRegistered7 = false;
	/**
	 * Private, set in onStart and cleared in onDestroy; the only read is onStart's own check
	 * before setting it.
	 */
	private boolean started = false;
	/**
	 * Current team, null until loadTeam resolves one. setupViews and onRestoreInstanceState finish
	 * the activity while it stays null, and onSaveInstanceState writes its id back under the same
	 * extra key it is loaded from.
	 */
	private FutbolBaseTeam team = null;

	/**
	 * Called from onPrepareOptionsMenu; onTeamChanged ignores its argument and only refreshes the
	 * toolbar from the team field.
	 */
	private void refreshTeamMenu() {
		this.onTeamChanged(this.team);
	}

	/**
	 * Looks the id up among known teams. If nothing matches and the id is the default team's, the
	 * moments NFT team is used instead; otherwise team becomes null, which callers treat as a
	 * reason to finish.
	 */
	private void loadTeam(final Long teamId) {
		this.team = AppPreferences.findTeamById(this.getActivity(), teamId);
		if (this.team == null && AppPreferences.isDefaultTeam(teamId)) {
			this.team = AppPreferences.getMomentsNftTeam();
		}
	}

	/**
	 * Reuses an added fragment with the home tag or builds a new one for the current team, then
	 * adds or shows it in a transaction that is kept off the back stack. The finally block
	 * refreshes the content and invalidates the menu whether or not the transaction succeeded.
	 */
	private void showNftsFragment() {
		this.showSearchView(false, null);
		this.hideKeyboard(this.getCurrentFocus());
		this.setDrawerEnabled(false);
		final FragmentManager fragmentManager = this.getSupportFragmentManager();
		final String tag = TeamHomeFragment.TAG;
		Fragment fragment = (BaseHausFragment) fragmentManager.findFragmentByTag(tag);
		boolean isNew;
		// A fragment that is found but not added is not reused; a new one is created and added
		// under the same tag.
		if (fragment != null && fragment.isAdded()) {
			isNew = false;
		} else {
			// Needs team to be non-null; setupViews only reaches this call after checking that.
			fragment = TeamHomeFragment.forTeam(this.team.getId());
			isNew = true;
		}
		try {
			// The transaction is committed immediately rather than queued, so refreshContent in
			// the finally block can already find the fragment by tag; commitNow requires the
			// transaction to stay off the back stack.
			final FragmentTransaction transaction = fragmentManager.beginTransaction().disallowAddToBackStack();
			if (fragment != null) {
				if (isNew)
					transaction.add(R.id.fragment_container, fragment, tag).setTransition(4099);
				else
					transaction.show(fragment).setTransition(4099);
				transaction.commitNowAllowingStateLoss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even when the transaction threw; refreshContent only logs when the fragment
			// cannot be found.
			this.refreshContent(false);
			try {
				// Invalidation leads to onPrepareOptionsMenu, which refreshes the toolbar logo and
				// title.
				this.invalidateOptionsMenu();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Saved state takes precedence: when a bundle exists, the intent's team id is ignored.
	 * Bundle.getLong returns 0 for a missing key, so a bundle without the id calls loadTeam(0).
	 * Only after a team is resolved is the layout inflated and the fragment shown.
	 */
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);
		final Intent intent = this.getIntent();
		if (savedInstanceState != null) {
			this.loadTeam(savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID"));
		} else if (intent != null && intent.getExtras() != null
				&& intent.getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID")) {
			this.loadTeam(intent.getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID"));
		}
		// Clears the home NFT refresh flag, passing the same string for both arguments.
		RefreshFlags.resetRefresh(this.getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS",
				"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS");
		// With no team, nothing else can be built, so the activity ends before any content view is
		// set.
		if (this.team == null) {
			this.finish();
			return;
		}
		this.setContentView(R.layout.activity_nfts);
		// Removes the window background so that only the inflated layout draws.
		this.getWindow().setBackgroundDrawable(null);
		this.fragmentContainer = this.findViewById(R.id.fragment_container);
		this.showNftsFragment();
		// the team has no color of its own yet, let the service compute one
		if (this.getToolbarColor() == -8937805) {
			final Intent colorIntent = new Intent(this.getActivity(), DominantColorService.class);
			// The team is passed twice: once as an intent extra and once as a direct argument to
			// enqueueForTeam.
			colorIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DOMINANT_COLOR_TEAM", this.team);
			DominantColorService.enqueueForTeam(this.getActivity(), colorIntent, this.team);
		}
	}

	/**
	 * Turns off the action bar's own home, up and home-icon display before setToolbarBackButton
	 * installs the custom back icon.
	 */
	@Override
	protected void afterCreate(Bundle savedInstanceState) {
		final Toolbar myToolbar = findViewById(R.id.appbar_toolbar);
		this.getSupportActionBar().setHomeButtonEnabled(false);
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		this.getSupportActionBar().setDisplayShowHomeEnabled(false);

		this.setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
	}

	/**
	 * Acts only on a reconnect. If isNetworkAvailable reports no network, forceRefresh only shows
	 * progress. Otherwise a package-scoped NETWORK_RECEIVE_ACTION local broadcast is sent and the
	 * content reloads without the quiet flag.
	 */
	protected void onNetworkStateChanged(boolean connected, boolean reconnected) {
		if (connected && reconnected) {
			if (!this.isNetworkAvailable()) {
				this.forceRefresh();
			} else {
				final Intent networkIntent = new Intent();
				networkIntent.setPackage(this.getPackageName());
				networkIntent.setAction("NETWORK_RECEIVE_ACTION");
				LocalBroadcastManager.getInstance(this).sendBroadcast(networkIntent);
				this.refresh();
			}
		}
	}

	/**
	 * Posts to the main looper so any thread can call it. The color is read when the runnable
	 * runs, not when it is posted, so a dominant color stored in the meantime is applied. Nothing
	 * happens if the activity is gone by then.
	 */
	public void updateToolbarColor() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (NFtsActivity.this.getActivity() == null)
					return;

				NFtsActivity.this.applyToolbarColor(NFtsActivity.this.getToolbarColor());
			}
		});
	}

	/**
	 * No drawer toggle is supplied; showNftsFragment also disables the drawer.
	 */
	@Override
	protected androidx.appcompat.app.ActionBarDrawerToggle getToolbarActionBar() {
		return null;
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	/**
	 * Returns false on every call, so onBackPressed always falls through to the default behaviour.
	 */
	protected boolean isBackHandled() {
		return false;
	}

	/**
	 * Adds no items of its own; returning true keeps the options menu shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return true;
	}

	@Override
	protected void onTitleClicked() {
	}

	/**
	 * Delegates to onTitleClicked, which does nothing on this screen.
	 */
	@Override
	public void onLogoClicked() {

		onTitleClicked();
	}

	/**
	 * Asks for media permissions and, once all are granted, builds a CameraActivity intent with
	 * the server scheme, host, port and session cookie, copies the user's mentions, and adds
	 * forum-specific extras. The camera screen is only launched when the team has a forum in the
	 * current app language; the result comes back to onActivityResult under request code 82.
	 */
	@Override
	public void postToForum(int initialPage) {

		requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
			@Override
			public void onAllGranted() {
				final Session session = ApiClientHolder.getClient(NFtsActivity.this.getActivity());
				Intent intent = new Intent(NFtsActivity.this.getActivity(), CameraActivity.class);
				intent.putExtra("folderName", "futbolApp");
				intent.putExtra("host", ApiClientHolder.getHost());
				intent.putExtra("port", ApiClientHolder.getPort());
				intent.putExtra("scheme", ApiClientHolder.getScheme());
				intent.putExtra("cookie", session.getCookie());
				intent.putExtra("titleNotMandatoryWhenLinkPresent", true);
				final Contact contact = AppPreferences.getCurrentUserFromContext(NFtsActivity.this.getActivity());
				intent.putExtra("showPostInPromo", false);
				if (contact != null) {
					// Copies the mentions JSON stored in per-user preferences, keyed by the
					// contact's nickname, into the camera module's shared preferences; a missing
					// value is stored as an empty string. execute returns at once, so the camera
					// screen may be started before the copy finishes.
					new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... voids) {
							String mentionsJson = PrefsStore.getStringWithContext("KEY_MENTIONS",
									"cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
											+ contact.getNickname2(), NFtsActivity.this.getActivity());
							SharedPrefs.putString("mentionsJSONArray", mentionsJson == null ? "" : mentionsJson,
									"cy.axiasoft.android.core.cam.util.Prefs",
									NFtsActivity.this.getApplicationContext());
							return null;
						}
					}.execute();
					// Post options are added only when a current user exists.
					RoomPermissions.addPostOptionsToIntent(getActivity(), contact, intent);
				} else {
					// Without a current user, the mentions key is reset to an empty string.
					SharedPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs",
							NFtsActivity.this.getApplicationContext());
				}

				// The launch happens only inside this branch; when the team has no forum in the
				// current language, granting the permissions leads to nothing.
				if (NFtsActivity.this.team != null && NFtsActivity.this.team.getForum(R360Application
						.getLanguage()) != null) {
					Entity forum = NFtsActivity.this.team.getForum(R360Application.getLanguage());
					intent.putExtra("checkPostInForum", true);
					intent.putExtra("hideTitle", false);
					intent.putExtra("showShareWithText", true);
					intent.putExtra("textTitleString",
							NFtsActivity.this.getResources().getString(R.string.share_to));
					intent.putExtra("isForForum", false);
					intent.putExtra("isForCompanyHaus", true);
					intent.putExtra("showPostInForum", true);
					intent.putExtra("showPostInForumText",
							NFtsActivity.this.getResources().getString(R.string.repost_in_haus_title));
					intent.putExtra("showPostInForumDescr",
							NFtsActivity.this.getResources().getString(R.string.repost_in_haus_desc));
					// Requires getHubGroup to return a group, because its id is read directly.
					intent.putExtra("forumGroupId", AppPreferences.getHubGroup(NFtsActivity
							.this.getActivity()).getId());
					// The {name} placeholder in the resource string is replaced with the team
					// name, for example "{name}" becomes the team's display name.
					intent.putExtra("titleString",
							NFtsActivity.this.getResources().getString(R.string.post_in_name_forum)
									.replace("{name}", NFtsActivity.this.team.getName()));
					// The title image is taken from the first source that is present: the team's
					// external URL, its logo file thumbnail, its logo preview, then the linked
					// football team's external URL. External URLs go under titleImageExtUrl and
					// the others under titleImageUrl; if none is present, no image extra is set.
					if (NFtsActivity.this.team.getExternalImageUrl() != null)
						intent.putExtra("titleImageExtUrl", NFtsActivity.this.team
								.getExternalImageUrl());
					else if (NFtsActivity.this.team.getLogoFile() != null)
						intent.putExtra("titleImageUrl", NFtsActivity.this.team
								.getLogoFile().getThumbnailUrl());
					else if (NFtsActivity.this.team.getLogoPrev() != null)
						intent.putExtra("titleImageUrl", NFtsActivity.this.team
								.getLogoPrev());
					else if (NFtsActivity.this.team.getFutbolTeam() != null && NFtsActivity.this.team
							.getFutbolTeam().getExternalImageUrl() != null) {
						intent.putExtra("titleImageExtUrl", NFtsActivity.this.team
								.getFutbolTeam().getExternalImageUrl());
					}
					// hubGroupId carries the forum's id here, while forumGroupId above carries the
					// hub group's id; onActivityResult reads extras with these same names back
					// from the returned data.
					intent.putExtra("hubGroupId", forum.getId());
					intent.putExtra("hideImageHolder", true);
					intent.putExtra("mandatoryTopic", false);
					intent.putExtra("initialPage", initialPage);
					try {
						intent.putExtra("editTextTitleHintOptional",
								NFtsActivity.this.getResources().getString(R.string.an_interesting_title_optional));
						intent.putExtra("editTextTitleHintMandatory",
								NFtsActivity.this.getResources().getString(R.string.an_interesting_title));
						intent.putExtra("editTextHintText",
								NFtsActivity.this.getResources().getString(R.string.write_something_or_post_a_link));
						// Request code 82 routes the result to the posting branch of
						// onActivityResult, where doPostInForum becomes true.
						startActivityForResult(intent, 82);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});

	}

	/**
	 * The value 1 is passed on unchanged as the camera screen's initialPage extra.
	 */
	public void onNewPostButtonClicked() {
		postToForum(1);
	}

	/**
	 * Returns null both when no fragment carries the tag and when the lookup throws, so every
	 * caller null-checks the result.
	 */
	private Fragment findNftsFragment() {
		try {
			return this.getSupportFragmentManager().findFragmentByTag(TeamHomeFragment.TAG);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Resolves the hosted fragment once and then dispatches on the request code; asynchronous
	 * listeners below keep that same instance. Codes not listed here, and every result that is not
	 * RESULT_OK, go to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult() requestCode: " + requestCode + " resultCode: " + resultCode);

		final Fragment listingFragment = this.findNftsFragment();

		// A cancelled or failed result never reaches any of the branches below.
		if (resultCode != Activity.RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}

		// Independent of the request code: a true EXTRA_REQUEST_REFRESH shows progress before the
		// code-specific handling runs.
		if (data != null && data.getExtras() != null) {
			if (data.getExtras().containsKey("EXTRA_REQUEST_REFRESH")) {
				if (data.getExtras().getBoolean("EXTRA_REQUEST_REFRESH")) {
					if (listingFragment != null && listingFragment instanceof ListingView) {
						((ListingView) listingFragment).showProgress();
					}
				}
			}
		}

		Intent intent = this.getIntent();

		// Request code 37 is the one onContactLongClick uses for SpaceDetailsActivity. A returned
		// room replaces the list with just that room; otherwise the screen refreshes.
		// showEmptyState is called afterwards in both cases.
		if (requestCode == 37) {
			if (listingFragment != null && listingFragment instanceof ListingView) {
				if (data != null && data.getExtras() != null && data.getExtras()
						.containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
					Room room = (Room) data.getSerializableExtra(
							"cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
					if (room != null) {
						List<Entity> groups = new ArrayList<Entity>();
						groups.add(room);
						((ListingView) listingFragment).showSearchResults(groups);
					}
				} else {

					onRefresh();
				}
				((ListingView) listingFragment).showEmptyState();
			}
		} else if (requestCode == 70) {
			// A toast is shown when the returned barcode has no raw value, or when no data came
			// back at all.
			if (data != null) {
				Barcode barcode = data.getParcelableExtra("Barcode");

				if (barcode.rawValue == null) {
					ToastUtil.showShortResource(this.getApplicationContext(), R.string.unable_to_parse_code);
				}
			} else {
				ToastUtil.showShortResource(this.getApplicationContext(), R.string.no_barcode_captured);
			}
		} else if (requestCode == 54 || requestCode == 62) {
			if (listingFragment != null && listingFragment instanceof ListingView) {
				((ListingView) listingFragment).showProgress();
			}
		} else if (requestCode == 49) {
			if (data != null && data.getExtras() != null) {
				if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
					Post2 group = (Post2) data.getSerializableExtra(
							"cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
					if (listingFragment != null && listingFragment instanceof TeamHomeFragment) {
						final List<Entity> groups = new ArrayList<Entity>();
						groups.add(group);
						((TeamHomeFragment) listingFragment).showSearchResults(groups);
					}
				}
			}
		} else if (requestCode == 80 || requestCode == 46 || requestCode == 82) {
			if (data != null && data.getExtras() != null) {

				final boolean doRefresh = 80 == requestCode;
				final boolean doPostInForum = 82 == requestCode;

				ArrayList<Entity> clouds = new ArrayList<Entity>();

				// These defaults apply whenever a key is absent: posting to the haus is on and
				// every other target is off. For example, data that holds only doPostInForum=true
				// gives forum true, haus true and the rest false.
				boolean doPostInForum_ = false;
				boolean doPostInHaus_ = true;
				boolean doPostInPromo_ = false;
				boolean doPostInPitches_ = false;
				boolean doPostInBenefactors_ = false;
				if (data.getExtras().containsKey("doPostInForum")) {
					doPostInForum_ = data.getBooleanExtra("doPostInForum", false);
				}
				if (data.getExtras().containsKey("doPostInHAUS")) {
					doPostInHaus_ = data.getBooleanExtra("doPostInHAUS", false);
				}
				if (data.getExtras().containsKey("doPostInPromo")) {
					doPostInPromo_ = data.getBooleanExtra("doPostInPromo", false);
				}
				if (data.getExtras().containsKey("doPostInPitches")) {
					doPostInPitches_ = data.getBooleanExtra("doPostInPitches", false);
				}
				if (data.getExtras().containsKey("doPostInBenefactors")) {
					doPostInBenefactors_ = data.getBooleanExtra("doPostInBenefactors", false);
				}
				// When this key is absent, clouds stays an empty list and is still sent as
				// doPostInGroups.
				if (data.getExtras().containsKey("groupIds")) {
					clouds = (ArrayList<Entity>) data.getSerializableExtra("groupIds");
				}


				// The list refresh is triggered before the post is even handed to PostService.
				this.onRefresh();

				String message = "";
				if (data.getExtras().containsKey("text")) {
					message = data.getStringExtra("text");
				}
				String title = "";
				if (data.getExtras().containsKey("title")) {
					title = data.getStringExtra("title");
				}
				MediaClip clip = null;
				if (data.getExtras().containsKey("selectedItem")) {
					clip = (MediaClip) data.getSerializableExtra("selectedItem");
				}
				// 0 stands for no forum group, and only a positive id is forwarded below.
				Long forumGroupId = 0L;
				if (data.getExtras().containsKey("forumGroupId")) {
					forumGroupId = data.getLongExtra("forumGroupId", 0);
				}
				final Long hubGroupId = data.getExtras().containsKey("hubGroupId") ? data
						.getLongExtra
								("hubGroupId", 0) : 0L;

				final Intent postService = new Intent(this.getActivity(), PostService.class);
				postService.putExtra("text", message);
				postService.putExtra("title", title);
				postService.putExtra("doPostInForum", doPostInForum_);
				postService.putExtra("doPostInHAUS", doPostInHaus_);
				postService.putExtra("doPostInPromo", doPostInPromo_);
				postService.putExtra("doPostInPitches", doPostInPitches_);
				postService.putExtra("doPostInBenefactors", doPostInBenefactors_);
				if (data.getExtras().containsKey("cloudLink")) {
					postService.putExtra("cloudLink", (LinkPreview) data.getSerializableExtra("cloudLink"));
				}

				if (forumGroupId > 0) {
					postService.putExtra("forumGroupId", forumGroupId);
				}
				// Example: code 46 with hubGroupId 12 forwards no hub id; code 80 with 12 forwards
				// it alone; code 82 with 12 forwards it together with both most-recent flags.
				if ((doRefresh || doPostInForum) && hubGroupId > 0) {
					postService.putExtra("hubGroupId", hubGroupId);
					if (doPostInForum) {
						postService.putExtra("getWithMostRecent", true);
						postService.putExtra("getWithMostRecentWithoutLikes", true);
					}
				}
				postService.putExtra("doPostInGroups", clouds);

				if (clip != null)
					postService.putExtra("selectedItem", clip);

				PostService.submitPost(this.getActivity(), postService);
			}

		} else if (requestCode == 47 || requestCode == 83) {
			if (data != null && data.getExtras() != null) {
				if (data.getExtras().containsKey("cy.axiasoft.android.r360.management.model" +
						".CloudThreadId")) {
					if (listingFragment != null && listingFragment instanceof ListingView) {
						Long theId = data.getLongExtra("cy.axiasoft.android.r360.management.model" +
								".CloudThreadId", 0);
						// getLongExtra returns 0 when the value is missing, which falls through to
						// the progress branch.
						if (theId > 0) {
							ThreadLoadTask task = new ThreadLoadTask(this.getActivity(), true,
									theId, null, null,
									new ThreadLoadTask.ThreadLoadListener() {

										@Override
										public void onThreadLoaded(Post2 post, Room group) {
											// The listener may fire after the activity is gone, so
											// the result is dropped in that case; it writes to the
											// fragment that was captured at dispatch time.
											if (NFtsActivity.this.getActivity() != null && post != null) {
												List<Entity> items = new ArrayList<Entity>();
												items.add(post);
												((ListingView) listingFragment).showSearchResults(items);
											}
										}
									});
							if (requestCode == 83)
								task.setWithoutLikes(true);
							else
								task.setWithoutLikes(false);
							task.setQuiet(true);
							task.start();

						} else
							((ListingView) listingFragment).showProgress();
					}

				} else if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
					Post2 group = (Post2) data.getSerializableExtra(
							"cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
					if (group != null && listingFragment != null && listingFragment instanceof ListingView) {
						Long theId = group.getId();
						if (theId > 0) {
							ThreadLoadTask task = new ThreadLoadTask(this.getActivity(), true,
									theId, null, null,
									new ThreadLoadTask.ThreadLoadListener() {

										@Override
										public void onThreadLoaded(Post2 post, Room group) {
											if (NFtsActivity.this.getActivity() != null && post != null) {
												List<Entity> items = new ArrayList<Entity>();
												items.add(post);
												((ListingView) listingFragment).showSearchResults(items);
											}
										}
									});
							if (requestCode == 83)
								task.setWithoutLikes(true);
							else
								task.setWithoutLikes(false);
							task.setQuiet(true);
							task.start();
						} else
							((ListingView) listingFragment).showProgress();
					}
				}
			}
		} else if (requestCode == 50) {
			if (data != null && data.getExtras() != null) {
				if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
					Post2 group = (Post2) data.getSerializableExtra(
							"cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
					if (group != null && listingFragment != null && listingFragment instanceof ListingView) {
						final List<Entity> messages = new ArrayList<Entity>();
						messages.add(group);
						((ListingView) listingFragment).addItems(messages);
					}
				}
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Since isBackHandled always returns false, every back press reaches the default handling.
	 */
	@Override
	public void onBackPressed() {
		if (!isBackHandled())
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.updateNetworkState(false);
	}

	/**
	 * Clears the application's cache and Fresco's image caches, then unregisters receiver. If it
	 * was never registered, the exception is logged, and the flag is reset either way before the
	 * superclass teardown runs.
	 */
	@Override
	public void onDestroy() {
		R360Application.clearCached();
		com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().clearCaches();

		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
		} catch (Exception e) {
			Logger.logWarning(TAG, "ERROR", e);
		} finally {
			this.receiverRegistered7 = false;
		}

		super.onDestroy();

		this.started = false;
	}

	/**
	 * The hardware back key is routed through onBackPressed and consumed, so the superclass never
	 * sees it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onBackPressed();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true for every item, including unknown ones, so no selection falls through to the
	 * superclass. Search opens only when the hosted TeamHomeFragment holds an NFTsGalleryFragment;
	 * the query typed in the dialog is passed to that gallery's setSearchQuery.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				this.onBackPressed();
				break;

			case R.id.SearchMenuItemSearch:
				final Fragment listingFragment = this.findNftsFragment();
				if (listingFragment instanceof TeamHomeFragment) {
					final TeamHomeFragment fragment = (TeamHomeFragment) listingFragment;
					Fragment nftsFragment = fragment.getNftsFragment();
					if (nftsFragment instanceof NFTsGalleryFragment) {
						final NFTsGalleryFragment frag = (NFTsGalleryFragment) nftsFragment;
						SearchDialogFragment dlg = SearchDialogFragment.newInstance("Search NFTs", "",
							frag.getAdapterKey(), "TAF");
						dlg.setSearchListener(new SearchDialogFragment.SearchListener() {
							@Override
							public void onSearch(String query) {
								frag.setSearchQuery(query);
							}
						});
						dlg.showDialog(this.getSupportFragmentManager());
					}
				}
				break;
		}
		return true;
	}

	/**
	 * Each time the menu is prepared, the toolbar logo and title are rebuilt from the team field.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		final boolean ret = true;
		this.refreshTeamMenu();
		return ret;
	}

	/**
	 * Starts from the team's stored dominant color. The default team always overrides it with a
	 * fixed color resource, and a result of 0 becomes -8937805. Example: a non-default team with
	 * no stored color (0) returns -8937805, which is the value setupViews checks before queueing
	 * the color service.
	 */
	@Override
	protected int getToolbarColor() {
		int toolbarColor = AppPreferences.getTeamDominantColor(this.team, this.getActivity());
		if (this.team != null && AppPreferences.isDefaultTeam(this.team.getId()))
			toolbarColor = ContextCompat.getColor(this.getActivity(),
				R.color.default_green_even_darker_color);
		if (toolbarColor == 0)
			toolbarColor = -8937805;
		return toolbarColor;
	}

	/**
	 * Resolves the team again from the saved id and ends the activity if it cannot be resolved,
	 * just as setupViews does.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			this.loadTeam(savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID"));
		}

		if (this.team == null)
			this.finish();
	}

	/**
	 * Resets the retry count and reapplies the toolbar color on every resume.
	 * updateNetworkState(true) here pairs with updateNetworkState(false) in onCreate.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AppPreferences.setRetryCount(0);
		int toolbarColor = this.getToolbarColor();
		this.applyToolbarColor(toolbarColor != 0 ? toolbarColor :
				-8937805);
		this.updateNetworkState(true);
	}

	/**
	 * Registers receiver for POST_REQUEST_UPDATES broadcasts in the default category; it stays
	 * registered through pauses until onDestroy.
	 */
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		if (!this.receiverRegistered7) {
			try {
				final IntentFilter intentFilter = new IntentFilter("cy.axiasoft.android.football" +
						".pandahaus.service.POST_REQUEST_UPDATES");
				intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
				LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, intentFilter);
				this.receiverRegistered7 = true;

			} catch (Exception e) {
				Logger.logWarning(TAG, "ERROR", e);
			}
		}
	}

	/**
	 * Writes the team id under the key that setupViews and onRestoreInstanceState read; this needs
	 * team to be non-null.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", this.team.getId());
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!this.started) {
			this.started = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * The passed team is ignored; the title and logo are always taken from the team field.
	 */
	public void onTeamChanged(final FutbolBaseTeam pTeam) {

		this.updateToolbarTitle();

	}

	/**
	 * Does nothing while team is null or the activity is gone. The runnable checks team again
	 * because it runs later on the main thread; if team is null by then, it falls back to the
	 * default toolbar logo and an empty title.
	 */
	public void updateToolbarTitle() {

		if (this.team != null) {
			if (this.getActivity() == null)
				return;

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (NFtsActivity.this.getActivity() == null)
						return;

					// first logo, then title
					if (NFtsActivity.this.team != null) {
						NFtsActivity.this.setToolbarLogoTeam(NFtsActivity.this.team);
						NFtsActivity.this.setLeftTitle(true, NFtsActivity.this.getResources()
								.getString
										(R.string.nfts));
					} else {
						NFtsActivity.this.setToolbarLogoResource(R.drawable.toolbar_logo);
						NFtsActivity.this.setLeftTitle(false, "");
					}
				}
			});
		}
	}

	/**
	 * A non-quiet reload, unlike refreshContent(true).
	 */
	@Override
	public void refresh() {
		this.refreshContent(false);
	}

	/**
	 * Routes by entity type. A room with a profile opens that profile as a contact; a room without
	 * one opens SpaceDetailsActivity on its details tab with request code 37. A member opens
	 * contact details, and a media file opens a preview. Other types and null are ignored.
	 */
	@Override
	public void onContactLongClick(final Entity entity, View view) {
		if (entity != null) {
			if (entity instanceof Room) {
				Room space = (Room) entity;
				if (space.getProfile() != null) {
					AppUtils.openContactDetails(this.getActivity(), (Member) space.getProfile(), null);
				} else {
					Intent intent = new Intent(this, SpaceDetailsActivity.class);
					intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", entity);
					intent.putExtra("EXTRA_DETAILS_TAB",
							RoomDetailsAdapter.TAB_DETAILS);
					startActivityForResult(intent, 37);
					overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
				}
			} else if (entity instanceof Member) {
				AppUtils.openContactDetails(this.getActivity(), (Member) entity, null);
			} else if (entity instanceof MediaFile) {
				MediaFile file = (MediaFile) entity;

				Intent intent = new Intent(this, PreviewFileActivity.class);
				if (file.getMediaType() == 2 ||
						file.getMediaType() == 1) {
					intent = new Intent(this, PreviewFileActivity.class);
				}
				intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
				// An existing preview activity is brought to the front instead of stacking a new
				// one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
			}
		}
	}

	/**
	 * Only switches the fragment into its progress state, and logs whether a fragment was found.
	 */
	public void forceRefresh() {
		Logger.logInfo(this.getClass().getSimpleName(), "forceRefresh...");
		final Fragment fragment = this.findNftsFragment();
		if (fragment != null && fragment instanceof ListingView) {
			Logger.logInfo(this.getClass().getSimpleName(), "forceRefresh... OK");
			((ListingView) fragment).showProgress();
		} else
			Logger.logInfo(this.getClass().getSimpleName(), "forceRefresh... NULL FRAGMENT");
	}

	/**
	 * Passes quiet through to the fragment's setLoading; when the fragment is missing, only a log
	 * line is written.
	 */
	public void refreshContent(boolean quiet) {
		Logger.logInfo(this.getClass().getSimpleName(), "refresh...");
		final Fragment fragment = this.findNftsFragment();

		if (fragment != null && fragment instanceof ListingView) {
			Logger.logInfo(this.getClass().getSimpleName(), "refresh... OK");
			((ListingView) fragment).setLoading(quiet);
		} else
			Logger.logInfo(this.getClass().getSimpleName(), "refresh... NULL FRAGMENT");
	}

	@Override
	public boolean isNetworkReceiverEnabled() {
		return true;
	}

	/**
	 * Opens the member's contact details; the adapter argument is not used.
	 */
	@Override
	public void onMatchSelected(final Member teamMatch, final PeopleListAdapter adapter) {
		AppUtils.openContactDetails(this.getActivity(), teamMatch, null);
	}

	public void onSessionExpired() {

	}

	@Override
	public void onLocationUpdate(double latitude, double longitude) {

	}

	/**
	 * Otto invokes this for each posted UnitHolder while this object is registered on the bus, and
	 * opens the holder's unit as a contact.
	 */
	@com.squareup.otto.Subscribe
	public void openContact(final UnitHolder holder) {
		AppUtils.openContactDetails(this.getActivity(), holder.unit, null);
	}

	/**
	 * Only attachments that have a local URI open the upload dialog; any other attachment is
	 * ignored.
	 */
	@Override
	public void openAttachment(AttachedFile aFile, boolean isComment) {
		if (aFile != null) {
			if (aFile.hasLocalUri())
				UploadDialogFragment.newInstance(this, aFile, true, null, -1, null)
						.showDialog(this.getSupportFragmentManager());
		}
	}

	@Override
	public void onSyncFinished() {

	}

	@Override
	public void onFileSaved(File file, boolean isComment) {
		if (file != null && file.exists()) {
			Uri uri = Uri.fromFile(file);
			if (uri != null)
				this.openAttachment(AttachedFile.fromUri(this.getApplicationContext(), uri), isComment);
		}
	}


	/**
	 * Handles POST_REQUEST_UPDATES broadcasts registered in onResumeFragments. Broadcasts are
	 * ignored when the activity is gone or carry no extras, and only one that holds a pending item
	 * reaches the fragment.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (NFtsActivity.this.getActivity() == null)
				return;

			if (intent.getExtras() != null) {
				// Bundle.getString returns null when "what" is absent, so the draft's group name
				// can be set to null.
				String what = intent.getExtras().getString("what");
				if (intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM")) {
					PostDraft postDraft = (PostDraft) intent.getSerializableExtra(
							"cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM");
					final Fragment fragment = NFtsActivity.this.findNftsFragment();
					if (fragment != null && fragment instanceof ListingView) {
						// The broadcast's "what" value becomes the draft's group name before the
						// fragment shows the draft.
						postDraft.setGroupName(what);
						((ListingView) fragment).showContact(postDraft);

					}
				}
			}
		}
	};

}

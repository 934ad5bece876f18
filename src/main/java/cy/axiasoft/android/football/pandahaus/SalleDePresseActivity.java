/*
 * Hosts a tabbed pager of group rooms: each page is a fragment built by the pager adapter from the
 * groups list, and the sliding tab strip follows the pager. The groups list comes from saved state
 * or the launch intent and is the shared state for most methods. The current page index is used
 * directly as an index into that list. Page changes select a room, flag it for refresh once, and
 * mark it read. Background tasks then reload the groups and update the mute switch. Menus,
 * uploads, filters and long clicks are routed to the room or fragment of the current page.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.kyleduo.switchbutton.SwitchButton;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.TeamLogoPagerAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDetailsAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.MarkerCallback;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.FetchWebringGroupsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarkAllReadTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarkMessagesReadTask;
import cy.axiasoft.android.football.pandahaus.tasks.MuteGroupsTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.ConversationFragment;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.SelectableItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for the press-room screen; it also acts as the count provider for the tab strip.
 */
public class SalleDePresseActivity extends OutsideActivity implements
		OnPageSelectedListener, MarkerCallback {

	public final static String TAG = SalleDePresseActivity.class
			.getSimpleName();

	private ViewPager viewPager;

	private TeamLogoPagerAdapter pagerAdapter;

	/**
	 * Number of groups at setup time; also used as the pager's offscreen page limit, so every
	 * page's fragment stays alive.
	 */
	public int groupCount = 1;

	private SlidingTabLayout slidingTabs;

	/**
	 * Groups shown as pages, each with a selected flag and a position; reloadGroups replaces this
	 * reference when a load completes.
	 */
	ArrayList<SelectableItem> groups = new ArrayList<>();

	/** Ids of the rooms already flagged for refresh **/
	private List<Long> refreshedRoomIds = new ArrayList<>();

	/**
	 * Row holding the mute switch; it is hidden when no journalist room is in the groups.
	 */
	View muteToggleView;

	SwitchButton muteSwitch;

	/**
	 * Reads the stored text filter for the current page's room from the key "filterConversation_"
	 * plus the room id; returns null when the page has no room.
	 */
	private String getCurrentRoomFilter() {
		Room room = groups.get(viewPager.getCurrentItem()).getItem();
		if (room == null) {
			return null;
		}

		return AppPreferences.getBundleQ().getString("filterConversation_"+room.getId());
	}

	/**
	 * FragmentStatePagerAdapter.instantiateItem returns the fragment already attached at that
	 * position, or creates it. With all pages kept offscreen, this normally returns the live page
	 * fragment. Returns null when the adapter or pager is missing, or the object is not a
	 * Fragment.
	 */
	private Fragment getPageFragment(final FragmentStatePagerAdapter fragmentPagerAdapter,
			final ViewPager viewPager, int position) {
		if (fragmentPagerAdapter != null && viewPager != null) {
			Object object = fragmentPagerAdapter.instantiateItem(viewPager,
					position);
			if (object != null && object instanceof Fragment) {
				return (Fragment) object;
			}
		}
		return null;
	}

	/**
	 * Shows the mute row only if some group is a journalist room, and reflects the first such
	 * room. The switch is checked, meaning muted, when the room is not featured.
	 */
	private void updateMuteToggle() {
		Room mainGroup = null;
		for (SelectableItem item : groups) {
			if (RoomPermissions.isJournalistRoomInApp(item.getItem().getId())) {
				mainGroup = item.getItem();
				break;
			}
		}

		if (mainGroup == null) {
			muteToggleView.setVisibility(View.GONE);
		} else {
			muteToggleView.setVisibility(View.VISIBLE);
			if (mainGroup.isFeatured()) {
				// setCheckedNoEvent changes the switch without firing its listener, so refreshing
				// the UI does not call toggleMute again.
				muteSwitch.setCheckedNoEvent(false);
			} else {
				muteSwitch.setCheckedNoEvent(true);
			}
		}
	}

	private void toggleMute() {
		groups.get(viewPager.getCurrentItem()).getItem();
		Room mainGroup = null;
		for (SelectableItem tmp : groups) {
			if (RoomPermissions.isJournalistRoomInApp(tmp.getItem().getId())) {
				mainGroup = tmp.getItem();
				break;
			}
		}

		if (mainGroup == null) {
			return;
		}

		// Acts on the first journalist room in the list, whatever page is shown. The flag sent is
		// the inverse of featured, so each toggle flips the room's state.
		final MuteGroupsTask muteTask = new MuteGroupsTask(
				getActivity(),
				AppPreferences.getCurrentUserFromContext(getActivity()),
				mainGroup,
				null,
				!mainGroup.isFeatured(),
				new MuteGroupsTask.MuteListener() {

					@Override
					public void onMuteDone() {
						reloadGroups();
					}
				});
		muteTask.setSilent(false);
		muteTask.start();
	}

	/**
	 * Fetches groups in the background starting from the current list. On success it swaps in the
	 * loaded list, hides the tab counts and refreshes the mute switch. The loaded list is cast to
	 * ArrayList, so the task must return one.
	 */
	private void reloadGroups() {
		FetchWebringGroupsTask taskGroups = new FetchWebringGroupsTask(getActivity(), groups, new FetchWebringGroupsTask.WebringCallback() {
			
			@Override
			public void onNoResults() {
				
			}
			
			@Override
			public void onGroupsLoaded(List<SelectableItem> groupsLoaded) {
				groups = (ArrayList<SelectableItem>) groupsLoaded;
				if (slidingTabs != null) {
					slidingTabs.hideCountViews();
				}
				updateMuteToggle();
				
			}
		});
		taskGroups.setSilent(true);
		taskGroups.execute(1);
	}

	/**
	 * Builds the adapter over the current groups, links the tab strip, and opens the selected page
	 * (position 1 when none is selected). It then flags the first selected room not already
	 * recorded for refresh, and refreshes the current page.
	 */
	private void setupPager() {
		pagerAdapter = new TeamLogoPagerAdapter(getActivity(), groups,
				getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		slidingTabs.setViewPager(viewPager);
		int selectedPosition = getSelectedPosition();
		viewPager.setCurrentItem(selectedPosition);

		for (SelectableItem item : groups) {
			if(item.isSelected()) {
				if (!refreshedRoomIds.contains(item.getItem().getId())) {
					// Refresh flag keys are this prefix plus the room id, for example id 42 gives
					// a key ending in REFRESH_ROOM_ID_42.
					RefreshFlags.markRefresh(getActivity(),
							"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_"
									+ item.getItem().getId());
					refreshedRoomIds.add(item.getItem().getId());
					break;
				}
			}
		}

		refresh();
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);

		// Default result; closeWithResult replaces it with RESULT_OK on back or home.
		setResult(Activity.RESULT_CANCELED, getIntent());
		setContentView(R.layout.activity_salle_de_presse);

		// Saved state wins over the launch intent. With neither, groups stays the empty list from
		// its initializer.
		if (savedInstanceState != null) {
			groups = (ArrayList<SelectableItem>) savedInstanceState
					.getSerializable("cy.axiasoft.android.r360.core.model.Groups");
		} else if (getIntent() == null || getIntent().getExtras() == null) {
			// Nothing to do
		} else {
			groups = (ArrayList<SelectableItem>) getIntent().getExtras()
					.getSerializable("cy.axiasoft.android.r360.core.model.Groups");
		}

		// Clears any stale refresh flag for every room before setupPager sets the flag for the
		// selected room.
		for (SelectableItem item : groups) {
			RefreshFlags.resetRefresh(getActivity(),
					"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + item.getItem().getId());
		}

		muteToggleView = findViewById(R.id.toggle_mute);
		muteSwitch = (SwitchButton) findViewById(R.id.sb_toggle_mute);
		muteSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						toggleMute();
					}
				});
		// Tapping the row and flipping the switch both run toggleMute.
		muteToggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMute();
			}
		});

		groupCount = groups.size();
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Offset and pixel offset both zero means the pager rests exactly on a page, so
				// the room is selected only once scrolling settles.
				if (positionOffset == 0 && positionOffsetPixels == 0) {
					selectRoom(position);					
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		slidingTabs.setTextTabLayout(R.layout.tab_strip_count, R.id.tab_text,
				R.id.tab_count);
		slidingTabs.setIconTabLayout(R.layout.icon_tab_strip_count,
				R.id.tab_icon, R.id.tab_count);

		slidingTabs.setIdleTextColor(Color.BLACK);
		slidingTabs.setSelectedTextColors(Color.BLACK);
		slidingTabs.setSelectedIndicatorColors(0xFF779EB3);
		slidingTabs.setDividerColors(0x00FFFFFF);
		slidingTabs.setPaddingAll(10);
		slidingTabs.setCountProvider(this);
		
		// Keeps all pages in memory, so getPageFragment finds existing fragments rather than new
		// ones.
		viewPager.setOffscreenPageLimit(groupCount);

		// Delayed 100 ms on the main looper so the keyboard request runs after this setup pass
		// finishes.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboardFor(getActivity(), getToolbarSearchText());
			}
		}, 100);

		setupPager();

		if (slidingTabs != null) {
			slidingTabs.hideCountViews();
		}

		applyTabColors();
	}

	/**
	 * Posted to the handler so it runs after setup completes. A dominant colour of 0 is treated as
	 * absent, and the fixed indicator colour set in setupViews stays.
	 */
	public void applyTabColors() {
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				int defaultColor = AppPreferences
						.getTeamDominantColor(
								AppPreferences.getSelectedTeam(getActivity()),
								getActivity());
				if(slidingTabs != null && defaultColor != 0){
					slidingTabs.setSelectedIndicatorColors(defaultColor);
					slidingTabs.setOutLineColor(defaultColor);
				}
				
			}
		});
	}

	@Override
	public void onFileSaved(File fileName, boolean success) {
	}

	@Override
	public void setToolbarTitle(CharSequence sequence, boolean secondLine) {
		// Always asks the base class for the two-line title, whatever secondLine was passed.
		super.setToolbarTitle(sequence, true);
	}

	private void closeWithResult() {
		setResult(Activity.RESULT_OK, new Intent());
		hideKeyboard(null);
		finish();
	}

	/**
	 * Handles a choice from the upload bottom sheet. Every action except cancel needs the current
	 * page to be a ConversationFragment and does nothing otherwise. Activities are started from
	 * the fragment, so its onActivityResult receives request code 3 (device file) or 11 (library
	 * file).
	 */
	void handleUploadMenuItem(int itemId) {
		switch (itemId) {
		case R.id.device_file:

			// The system picker for any openable file type opens only after all media permissions
			// are granted.
			requestMediaPermissions(new CompositePermissionListener.GrantedListener() {

				@Override
				public void onAllGranted() {
					Intent intent = new Intent(
							Intent.ACTION_GET_CONTENT, null);
					intent.setType("*/*");
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					Fragment fragment = getPageFragment(pagerAdapter,
							viewPager, viewPager.getCurrentItem());
					if (fragment == null
							|| !(fragment instanceof ConversationFragment)) {
						return;
					}

					fragment.startActivityForResult(
							Intent.createChooser(intent, null), 3);
				}
			});

			break;
		case R.id.library_file: {

			Fragment fragment = getPageFragment(pagerAdapter, viewPager,
					viewPager.getCurrentItem());
			if (fragment == null
					|| !(fragment instanceof ConversationFragment)) {
				return;
			}

			fragment.startActivityForResult(
					new Intent(getBaseContext(),
							SelectFileFromLibraryActivity.class), 11);
			break;
		}
		case R.id.gallery_file: {

			Fragment fragment = getPageFragment(pagerAdapter, viewPager,
					viewPager.getCurrentItem());
			if (fragment == null
					|| !(fragment instanceof ConversationFragment)) {
				return;
			}

			((ConversationFragment) fragment).openCamera(false);
			break;
		}
		case R.id.cancel_conversation_upload:
			// Closes the upload sheet, which onCreateDialog builds for dialog id 0.
			dismissDialog(0);
			break;
		case R.id.take_picture: {

			Fragment fragment = getPageFragment(pagerAdapter, viewPager,
					viewPager.getCurrentItem());
			if (fragment == null
					|| !(fragment instanceof ConversationFragment)) {
				return;
			}

			((ConversationFragment) fragment).openCamera(true);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarBackButton(R.drawable.ic_left_arrow,
				R.string.back_cap, true);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 0 is a bottom sheet built from the upload menu. The listener's which value goes
		// to handleUploadMenuItem, which matches it against menu item ids.
		if (id == 0) {

			return new com.cocosw.bottomsheet.BottomSheet.Builder(this).sheet(
					R.menu.conversation_upload_menu).listener(
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handleUploadMenuItem(which);
						}
					}).build();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Marks only the group whose stored position equals the page index as selected and clears
	 * every other flag. It flags that room for refresh once per recorded id. It also starts a
	 * silent task marking all its messages read, which reloads groups when done. Example: page 2
	 * selects the item with position 2. If no item matches, nothing is marked read, but the page
	 * is still refreshed.
	 */
	public void selectRoom(int position) {
		Room chosenRoom = null;
		for(SelectableItem item : groups) {
			item.setSelected(false);
			if(item.getPosition() == (position)) {
				item.setSelected(true);
				chosenRoom = item.getItem();
				if (!refreshedRoomIds.contains(item.getItem().getId())) {
					RefreshFlags.markRefresh(
							getActivity(),
							"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_"
									+ item.getItem().getId());
					refreshedRoomIds.add(item.getItem().getId());
				}
			}
		}

		if (chosenRoom != null) {
			MarkAllReadTask task = new MarkAllReadTask(
					getActivity(),
					chosenRoom,
					null,
					MarkAllReadTask.MarkReadScope.all,
					new PostTask.OnPostListener() {

						@Override
						public void onPosted(Room room, PostDraft message) {
							reloadGroups();
						}
					});
			task.setSilent(true);
			task.start();
		}

		refresh();
	}

	@Override
	public void goToPage(int position) {
		if (viewPager != null) {
			viewPager.setCurrentItem(getSelectedPosition());
		}
	}

	@Override
	protected void onTitleClicked() {
		// The current page's room is the target of the filter actions below. The first journalist
		// room in the list is the target of the menu and notification actions.
		SelectableItem item = groups.get(viewPager.getCurrentItem());
		Room room = item.getItem();
		Room chosenRoom = null;
		
		for (SelectableItem tmp : groups) {
			if (RoomPermissions.isJournalistRoomInApp(tmp.getItem().getId())) {
				chosenRoom = tmp.getItem();
				break;
			}
		}

		if (room == null) {
			return;
		}

		// Final copy so the anonymous listener can use the chosen room.
		final Room targetRoom = chosenRoom;
		ActionMenus.roomMenu(getActivity(), chosenRoom, getResources()
						.getString(R.string.salle_de_presse_title),
						new QuickOptionsDialogFragment.ItemClickListener() {

							@Override
							public void onItemClick(final QuickAction item) {
								if (item.getKey() != null && item.getKey().length() > 0) {
									// Marks every room in the groups list read in one task, then
									// refreshes the page and reloads groups.
									if (item.getKey().equals("mark_all_read")) {
										List<Room> allRooms = new ArrayList<>();
										for(SelectableItem group : groups) {
											allRooms.add(group.getItem());
										}
										MarkMessagesReadTask task = new MarkMessagesReadTask(
												getActivity(),
												allRooms,
												MarkAllReadTask.MarkReadScope.all,
												new MarkMessagesReadTask.MarkReadListener() {

													@Override
													public void onMarkedRead() {
														refreshPage();
														reloadGroups();
													}
												});
										task.setSilent(false);
										task.start();
									} else if (item.getKey().equals(
											"filter_on_unread")) {
										// Turns on the unread filter for the current room and
										// clears person, starred, tag, at-me and text filters, so
										// only unread applies.
										AppPreferences.getBundleQ().putBoolean(
												"filterUnreadConversation_"+room.getId(), true);
										AppPreferences.getBundleQ().putLong(
												"filterPersonIdConversation_"+room.getId(),
												0L);
										AppPreferences.getBundleQ().putBoolean(
												"filterStarredConversation_"+room.getId(),
												false);
										AppPreferences.getBundleQ().putString(
												"filterPersonConversation_"+room.getId(),
												null);
										AppPreferences.getBundleQ().putString(
												"tagFilterConversation_"+room.getId(), null);
										AppPreferences.getBundleQ().putBoolean(
												"filterAtMeConversation_"+room.getId(), false);
										AppPreferences.getBundleQ().putString(
												"filterConversation_"+room.getId(), null);

										refreshPage();
										reloadGroups();
									} else if(item.getKey().equals("refresh")) {
										refreshPage();
										reloadGroups();
									} else if (item.getKey().equals(
											"turn_notifications_on")) {
										// Explicitly unmutes the journalist room; the off branch
										// below passes true to mute it.
										MuteGroupsTask muteTask = new MuteGroupsTask(
												getActivity(),
												AppPreferences
														.getCurrentUserFromContext(getActivity()),
												targetRoom, null, false,
												new MuteGroupsTask.MuteListener() {

													@Override
													public void onMuteDone() {
														reloadGroups();
													}
												});
										muteTask.setSilent(false);
										muteTask.start();
									} else if (item.getKey().equals(
											"turn_notifications_off")) {
										MuteGroupsTask muteTask = new MuteGroupsTask(
												getActivity(),
												AppPreferences
														.getCurrentUserFromContext(getActivity()),
												targetRoom, null, true,
												new MuteGroupsTask.MuteListener() {

													@Override
													public void onMuteDone() {
														reloadGroups();
													}
												});
										muteTask.setSilent(false);
										muteTask.start();
									}
								}

							}
						}).showDialog(getSupportFragmentManager());

	}

	/**
	 * Refreshes the fragment of the current page when it is a ListingView, then reloads groups.
	 * Returns early before the pager or adapter exists, and swallows any exception from the
	 * fragment.
	 */
	public void refreshPage() {
		if (viewPager == null) {
			return;
		}

		if (pagerAdapter == null) {
			return;
		}

		try {
			Fragment fragment = getPageFragment(pagerAdapter, viewPager,
					viewPager.getCurrentItem());
			if (fragment == null || !(fragment instanceof ListingView)) {
				return;
			}

			((ListingView) fragment).refresh();
			reloadGroups();
		} catch (Exception e) {
			// Fail silently
		}
	}

	/**
	 * Returns the stored position of the first selected group, or 1 when none is selected.
	 * Example: selected item at position 0 gives 0; an empty list gives 1.
	 */
	public int getSelectedPosition() {
		int position = 1;
		for (SelectableItem item : groups) {
			if(item.isSelected()) {
				position = item.getPosition();
				break;
			}
		}
		return position;
	}

	@Override
	public void onMatchSelected(Member contact, PeopleListAdapter adapter) {
		AppUtils.openContactDetails(getActivity(), contact, null);
	}

	/**
	 * Refresh the room list
	 */
	@Override
	public void refresh() {
		if (viewPager == null) {
			return;
		}

		if (pagerAdapter == null) {
			return;
		}

		try {
			Fragment fragment = getPageFragment(pagerAdapter, viewPager,
					viewPager.getCurrentItem());
			if (fragment == null || !(fragment instanceof ListingView)) {
				return;
			}

			((ListingView) fragment).refresh();
			reloadGroups();
		} catch (Exception e) {
			// Fail silently
		}
	}

	@Override
	public void onBackPressed() {
		closeWithResult();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Delayed 100 ms so the refresh runs after resume completes, then the groups are fetched
		// again.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh();
				reloadGroups();
			}
		}, 100);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saved under the same key setupViews reads, so selection flags survive recreation.
		savedInstanceState.putSerializable("cy.axiasoft.android.r360.core.model.Groups", groups);

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hides all four items here; onPrepareOptionsMenu decides which ones show again.
		getInflater().inflate(R.menu.conversation_menu, menu);

		MenuItem itemAdd = menu.findItem(R.id.MenuItemAdd);
		MenuItem itemSearch = menu.findItem(R.id.MenuItemSearch);
		MenuItem itemSettings = menu.findItem(R.id.MenuItemStarred);
		MenuItem itemInfo = menu.findItem(R.id.MenuItemInfo);
		itemInfo.setVisible(false);
		itemAdd.setVisible(false);
		itemSearch.setVisible(false);
		itemSettings.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home behaves like back and finishes with RESULT_OK.
		if (id == android.R.id.home) {
			closeWithResult();
			return true;
		}

		// Other items go to the current page's fragment. True is returned even when no fragment
		// handles them, and errors are swallowed.
		try {
			Fragment fragment = getPageFragment(pagerAdapter
					, viewPager
					,viewPager.getCurrentItem()
			);
			if (fragment != null) {
				fragment.onOptionsItemSelected(item);
			}
		} catch (Exception e) {
			// Fail silently
		}

		return true;
	}

	@Override
	public void onValueChanged(String query, Object object, int mode) {
		// Non-positive modes are stored as 1; for example, mode 0 becomes 1.
		if (mode <= 0) {
			mode = 1;
		}

		SelectableItem item = groups.get(viewPager.getCurrentItem());
		Room room = item.getItem();
		if (room == null) {
			return;
		}

		// Setting a new text query stores it with its mode and clears the person, tag, at-me,
		// starred and unread filters for this room, then refreshes the page.
		if (getCurrentRoomFilter() != query) {
			AppPreferences.getBundleQ().putString("filterConversation_"+room.getId(), query);
			AppPreferences.getBundleQ().putInt("filterConversationMode"+room.getId(), mode);
			AppPreferences.getBundleQ().putLong("filterPersonIdConversation_"+room.getId(), 0);
			AppPreferences.getBundleQ().putString("filterPersonConversation_"+room.getId(), null);
			AppPreferences.getBundleQ().putString("tagFilterConversation_"+room.getId(), null);
			AppPreferences.getBundleQ().putBoolean("filterAtMeConversation_"+room.getId(), false);
			AppPreferences.getBundleQ().putBoolean("filterStarredConversation_"+room.getId(), false);
			AppPreferences.getBundleQ().putBoolean("filterUnreadConversation_"+room.getId(), false);

			refreshPage();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem addItem = menu.findItem(R.id.MenuItemAdd);
		MenuItem searchItem = menu.findItem(R.id.MenuItemSearch);
		MenuItem settingsItem = menu.findItem(R.id.MenuItemStarred);
		MenuItem infoItem = menu.findItem(R.id.MenuItemInfo);
		
		infoItem.setVisible(false);

		addItem.setVisible(false);
		searchItem.setVisible(false);
		settingsItem.setVisible(false);

		// With no groups, all items stay hidden and the list is not indexed.
		if (groups.isEmpty()) {
			return true;
		}

		SelectableItem item = groups.get(viewPager.getCurrentItem());
		Room room = item.getItem();
		// Search shows for any page with a room; info also shows unless the room is a support
		// room.
		if (room != null) {
			searchItem.setVisible(true);

			if (!ForumType.SUPPORT.equals(room.getRoomType())) {
				AppPreferences.getCurrentUserFromContext(getActivity());

				infoItem.setVisible(true);
			}
		}

		return true;
	}

	/**
	 * Opens details by entity type: a room opens its files tab (request 37), a member opens
	 * contact details, and a media file opens the preview. Null or other types are ignored.
	 */
	@Override
	public void onContactLongClick(Entity entity, View contactView) {
		if (entity == null) {
			return;
		}

		if (entity instanceof Room) {
			Room room = (Room) entity;

			Intent intent = new Intent(getActivity(),
					SpaceDetailsActivity.class);
			intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", entity);
			intent.putExtra("EXTRA_DETAILS_TAB",
					RoomDetailsAdapter.TAB_FILES);
			startActivityForResult(intent, 37);
			overridePendingTransition(R.anim.slide_left_reveal,
					R.anim.slide_left_hide);
		} else if (entity instanceof Member) {
			Member contact = (Member) entity;
			AppUtils.openContactDetails(getActivity(), contact, null);
		} else if (entity instanceof MediaFile) {
			MediaFile file = (MediaFile) entity;

			Intent intent = new Intent(SalleDePresseActivity.this,
					PreviewFileActivity.class);
			if (file.getMediaType() == 2
					|| file.getMediaType() == 1) {
				intent = new Intent(SalleDePresseActivity.this,
						PreviewFileActivity.class);
			}

			intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile",
					file);
			// REORDER_TO_FRONT brings an existing preview activity forward instead of stacking a
			// new one.
			intent
					.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			SalleDePresseActivity.this.overridePendingTransition(
					R.anim.slide_left_reveal, R.anim.slide_left_hide);
		}
	}

}

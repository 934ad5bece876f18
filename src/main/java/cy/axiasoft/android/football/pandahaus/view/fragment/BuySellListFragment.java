/*
 * Shows a group's buy-and-sell posts in a RecyclerView that switches between a single-column list
 * and a multi-column grid, with a filter bar, swipe refresh and a per-group sort mode. The group
 * travels in the fragment arguments under the EXTRA_GROUP key, and most other state (view mode,
 * sort mode, filters, roles) lives in AppPreferences keyed by the group id. Reloads follow one
 * pattern: a caller marks the group's refresh flag and calls showEmptyState, which runs
 * setLoading; because the flag is marked, setLoading joins the group if needed and then
 * refreshAdapter pushes the filter to the adapter and clears the flag. Clicks arrive as Otto
 * events and open threads through startActivityForResult with request code 15, whose result
 * onActivityResult applies.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.BuySellThreadActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.BuySellPostsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.event.PositionedItem;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.JoinGroupTask2;
import cy.axiasoft.android.football.pandahaus.tasks.MembershipTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription3;

import java.util.List;

public class BuySellListFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, LinkListener {

	public static final String TAG = BuySellListFragment.class.getSimpleName();

	/**
	 * Last group read; getGroup overwrites it from the arguments whenever they hold one, so this
	 * copy only serves when they don't, such as after restoring from saved state.
	 */
	private Room group;

	private View filterWrapper;

	private TextView filterText;

	private Button clearFilterButton;

	private SpaceItemDecoration dividerDecoration;

	private SpacingItemDecoration2 gridDecoration;

	/**
	 * Column count used in view mode 2; any other mode uses one column.
	 */
	private int spanCount = 3;

	private FastScrollGridLayoutManager layoutManager;

	/**
	 * Created in onCreateView, so it is null before the view exists; methods that may run earlier
	 * check for null.
	 */
	BuySellPostsAdapter adapter;

	private RecyclerView recyclerView;

	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Stores a new sort mode (1 all, 2 mine, 3 watched, 4 featured, as mapped in buySellClickData)
	 * and reloads. Choosing the mode already saved does nothing, and without an adapter nothing is
	 * saved.
	 */
	private void setPostFilter(int filterMode) {
		if (AppPreferences.getRoomSortMode(getHostActivity(), getGroup()
				.getId()) != filterMode) {
			if (adapter == null) {
				return;
			}
			AppPreferences.saveRoomSortMode(filterMode, getGroup().getId(), getHostActivity());
			adapter.notifyDataSetChanged();
			// Marking the flag makes the following showEmptyState take the reload path in
			// setLoading.
			setRefreshFlag(true);
			showEmptyState();
		}
	}

	/**
	 * Prepares the group and hands it, with the conversation filter, to the adapter. On success it
	 * clears the refresh flag so the next setLoading skips the reload. Any exception from the
	 * adapter is logged and leaves the flag set.
	 */
	private void refreshAdapter() {
		if (recyclerView == null) {
			return;
		}
		updateFilterBar();

		Contact user = null;
		user = AppPreferences.getCurrentUserFromContext(getHostActivity());
		Room group2 = getGroup();
		if (group2 != null) {
			// A missing archive state is treated as not archived.
			if (group2.getArchiveState() == null) {
				group2.setArchiveState(ArchiveState.NOT_ARCHIVED);
			}
			if (user != null) {
				group2.applyRole(user, AppPreferences
						.getRoleForUser(user, group2.getId()));
			}
			// Stores the prepared group in the arguments so getGroup, which reads the arguments
			// first, returns it.
			getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group2);
			group2 = getGroup();
		}

		try {
			adapter.setFilter(group2, getConversationFilter());
			setRefreshFlag(false);
			getHostActivity().invalidateOptionsMenu();
		} catch (Exception e) {
			Logger.logWarning(TAG, "error", e);
		}
	}

	/**
	 * Per-group conversation filter text kept in bundle Q under "filterConversation_" plus the
	 * group id. Returns null when there is no group or no filter.
	 */
	private String getConversationFilter() {
		if (group == null) {
			return null;
		}
		return AppPreferences.getBundleQ().getString(
				"filterConversation_" + group.getId());
	}

	/**
	 * Keyed by group id, so each group has its own pending-reload state; isEditing reads the same
	 * key.
	 */
	private void setRefreshFlag(boolean needsRefresh) {
		RefreshFlags.setRefreshState(getHostActivity(), needsRefresh,
				"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + getGroup().getId());
	}

	public static BuySellListFragment newInstance(Room group) {
		BuySellListFragment fragment = new BuySellListFragment();
		Bundle args = new Bundle();
		args.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fills the label from the filter_title template. With the filter "boots", the "{filter}"
	 * placeholder becomes "boots" and the bar is shown. With no filter, the placeholder is blanked
	 * and the bar hidden. Skipped until the view exists.
	 */
	private void updateFilterBar() {
		if (filterWrapper == null) {
			return;
		}
		String filter = getConversationFilter();
		String message = getHostActivity().getResources().getString(
				R.string.filter_title);
		if (filter == null) {
			filterText.setText(message.replace("{filter}", ""));
			filterWrapper.setVisibility(View.GONE);
		} else {
			filterText.setText(message.replace("{filter}", filter));
			filterWrapper.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mode 2 uses spanCount columns with the divider decoration, and mode 1 uses one column with
	 * the grid spacing decoration; the new mode is saved for the group. The old decoration is
	 * removed before the new one is added so the two never stack. The layout manager is then reset
	 * and the adapter fully rebound so items re-measure with the new span.
	 */
	private void toggleViewMode() {
		if (adapter == null) {
			return;
		}
		if (layoutManager == null) {
			return;
		}
		int viewMode = AppPreferences.getRoomViewMode(getHostActivity(), getGroup()
				.getId());
		// view mode 2 is the grid, 1 the list
		if (viewMode == 2) {
			viewMode = 1;
			AppPreferences.saveRoomViewMode(viewMode, getGroup()
					.getId(), getHostActivity());
			// viewMode is 1 here, so the span becomes a single column.
			layoutManager.setSpanCount(viewMode);
			recyclerView.removeItemDecoration(dividerDecoration);
			recyclerView.addItemDecoration(gridDecoration);
		} else {
			viewMode = 2;
			AppPreferences.saveRoomViewMode(viewMode, getGroup()
					.getId(), getHostActivity());
			layoutManager.setSpanCount(spanCount);
			recyclerView.removeItemDecoration(gridDecoration);
			recyclerView.addItemDecoration(dividerDecoration);

		}
		recyclerView.invalidateItemDecorations();
		recyclerView.setLayoutManager(layoutManager);
		adapter.setLayoutManager(layoutManager);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.refreshTips();
		}
		showEmptyState();
	}

	/**
	 * Saves the group so onActivityCreated and onCreate can restore it when the arguments are unavailable.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void setLoading(boolean isLoading) {
		Room group2 = null;
		// False means the join callback owns the reload, so the direct refresh below is skipped.
		final boolean[] isLoaded = {true};
		try {
			if (!isEditing()) {
				updateFilterBar();
				if (isLoading) {
					layoutManager.jumpToTop();
				}
				return;
			}
			group2 = getGroup();
			if (group2 == null) {
				return;
			}
			if (!(group2.isMember())) {
				isLoaded[0] = false;
				JoinGroupTask2 task = new JoinGroupTask2(getHostActivity(), false, group2,
						new JoinGroupTask2.GroupJoinListener() {
							@Override
							public void onGroupJoined(Room group2) {
								// Marks the group joined and stores it in the arguments before
								// refreshing, so getGroup inside refreshAdapter sees the
								// membership. It then reloads the current user.
								group2.setJoined(true);
								getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group2);
								refreshAdapter();
								new CurrentUserTask(getHostActivity(), true, null).start();
							}
						});
				task.start();
			}

			if (isLoaded[0]) {
				refreshAdapter();
			}
		} finally {
			onLoaded();
		}
	}

	/**
	 * Arguments take priority: when they hold the group, the field is overwritten from them.
	 * Otherwise the field is returned unchanged and may be null.
	 */
	public Room getGroup() {
		if (getArguments() != null) {
			if (getArguments().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
				group = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			}
		}
		return group;
	}

	@Override
	public void showContact(PostDraft user) {
		if (adapter == null) {
			return;
		}
		// Drafts for other groups are ignored; a matching draft is prepared and passed to the
		// adapter as a changed post.
		if (!user.matchesId(getGroup().getId())) {
			return;
		}
		user.prepare();
		adapter.onPostChanged(user);
	}

	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		}, 100);
		setRefreshFlag(true);
		showEmptyState();
	}

	@Override
	public void showEmptyState() {
		setLoading(false);
	}

	@Override
	public boolean isEditing() {
		return RefreshFlags.isRefreshMarked(getHostActivity(),
				"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + getGroup().getId());
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void setItems(List<Entity> items) {
		if (items != null) {
			for (Entity item : items) {
				if (item instanceof Post2) {
					adapter.updatePost((Post2) item);
				}
			}
		}

	}

	@Override
	public void setSubtitle(String subtitle) {

	}

	@Override
	public void showMessage(String message) {
		setRefreshFlag(true);
		AppPreferences.getBundleU().putString("filterHomeTag", message);
		showEmptyState();
	}

	/**
	 * Events whose label is not this class's TAG belong to other screens and are dropped. For
	 * expanded items, the position field carries a view id: view_mode toggles the layout, and the
	 * four toggle buttons pick sort modes 1 to 4. A non-positive position goes to the host's
	 * onRightClicked. Otherwise, a Post2 source opens its thread.
	 */
	@com.squareup.otto.Subscribe
	public void buySellClickData(PositionedItem event) {
		if (!event.label.equals(TAG)) {
			return;
		}
		if (event.item.isExpanded()) {
			if (event.position > 0) {
				if (event.position == R.id.view_mode) {
					toggleViewMode();
				} else if (event.position == R.id.toggleButtonAll) {
					setPostFilter(1);
				} else if (event.position == R.id.toggleButtonMine) {
					setPostFilter(2);
				} else if (event.position == R.id.toggleButtonWatched) {
					setPostFilter(3);
				} else if (event.position == R.id.toggleButtonFeatured) {
					setPostFilter(4);
				}
			} else {
				getHostActivity().onRightClicked();
			}
		} else {
			if (event.item.getSource() != null) {
				if (event.item.getSource() instanceof Post2) {
					Post2 post = (Post2) event.item.getSource();

					// A positive work item id replaces the post id; for example, post 40 with work
					// item 7 opens thread 7. Posts without a listing open nothing.
					Long recordId = post.getId();
					if (post.getWorkItemId() > 0) {
						recordId = post.getWorkItemId();
					}

					if (post.getListing() != null) {
						openThread(post.getListing().getId(), recordId);
					}
				}
			}
		}
	}

	@Override
	public void onItemClicked(Post2 item, int position) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			group = (Room) savedInstanceState
					.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		// Request code 15 is the thread screen opened by openThread. It returns either the updated
		// post, applied in place, or a refresh request that triggers a full reload. Codes 19 and
		// 37 always reload, and other codes go to the superclass. Non-OK results are ignored
		// before this switch.
		switch (requestCode) {
			case 15:
				if (data != null) {
					if (data.getExtras() != null) {
						if (data.getExtras().containsKey(
								"cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
							Post2 updatedPost = (Post2) data
									.getExtras()
									.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
							if (adapter != null) {
								adapter.updatePost(updatedPost);
							}
						} else if (data.getExtras().containsKey("EXTRA_REQUEST_REFRESH")) {
							if (data.getBooleanExtra("EXTRA_REQUEST_REFRESH", false)) {
								setRefreshFlag(true);
								showEmptyState();
							}
						}
					}
				}
				break;
			case 19:
			case 37: {
				setRefreshFlag(true);
				showEmptyState();
				break;
			}
			default: {
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	@Override
	public void hideProgress() {
		setRefreshFlag(true);
		showEmptyState();
	}

	@Override
	public void showSearchResults(List<Entity> items) {
		if (items != null) {
			for (Entity item : items) {
				if (item instanceof Post2) {
					adapter.updatePost((Post2) item);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_conversation_clear_filter) {
			getHostActivity().onValueChanged(
					null,
					MenuTab.HOME, -1);
		} else if (v.getId() == R.id.id_conversation_person_clear_filter) {
			AppPreferences.getBundleU()
					.putString(
							"filterPersonConversation_" + getGroup().getId(),
							null);
			showEmptyState();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
		if (savedInstanceState != null) {
			group = (Room) savedInstanceState
					.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		} else if (getArguments() != null) {
			group = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		}
		if (group != null) {
			AppPreferences.saveRoomSortMode(1, group.getId(), getHostActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_recycler_forum, null,
				false);
		// Mode 2 gets spanCount columns and any other stored mode one column; the decoration
		// choice below uses the same test.
		int viewMode = AppPreferences.getRoomViewMode(
				getHostActivity(), getGroup().getId());
		int span = spanCount;
		if (viewMode != 2) {
			span = 1;
		}

		layoutManager = new FastScrollGridLayoutManager(getHostActivity(), span);
		layoutManager.setScrollMultiplier(12);

		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
		swipeRefreshLayout.setOnRefreshListener(this);

		recyclerView = (RecyclerView) view.findViewById(
				R.id.id_conversation_list_view);
		// Change and move animations are off, so in-place post updates and mode switches redraw
		// immediately.
		QuickActionItemAnimator animator = new QuickActionItemAnimator();
		animator.setSupportsChangeAnimations(false);
		animator.setChangeDuration(0);
		animator.setMoveDuration(0);
		recyclerView.setItemAnimator(animator);
		layoutManager.setRecyclerView(recyclerView);
		// With one column, every item takes the full span.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int spanCount = layoutManager.getSpanCount();
				int viewMode = AppPreferences
						.getRoomViewMode(getHostActivity(), getGroup().getId());

				if (spanCount > 1) {
					int viewType = adapter.getItemViewType(position);
					// these item types take a single cell in the grid
					switch (viewType) {
						case 5: case 4: case 7: case 6: {
							return 1;
						}
						// Every other view type fills the whole row of the grid.
						default: {
							return layoutManager.getSpanCount();
						}
					}
				}
				return layoutManager.getSpanCount();
			}
		});
		dividerDecoration = new SpaceItemDecoration(getActivity(),
				R.dimen.custom_dim_2dp);
		gridDecoration = new SpacingItemDecoration2(0, 0,
				0, getResources()
				.getDimensionPixelSize(R.dimen.custom_dim_3dp));

		if (viewMode == 2) {
			recyclerView.addItemDecoration(dividerDecoration);
		} else {
			recyclerView.addItemDecoration(gridDecoration);
		}
		recyclerView.setLayoutManager(layoutManager);

		adapter = new BuySellPostsAdapter(getHostActivity(), recyclerView,
				layoutManager, swipeRefreshLayout);
		try {
			// Registered here and unregistered in onDestroy; keep the two calls paired.
			ActivityStatus.tracker.register(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		recyclerView.setAdapter(adapter);

		filterWrapper = view.findViewById(
				R.id.id_conversation_filter_wrapper);
		filterText = (TextView) view.findViewById(
				R.id.id_conversation_filter);
		clearFilterButton = (Button) view.findViewById(
				R.id.id_conversation_clear_filter);
		clearFilterButton.setOnClickListener(this);
		updateFilterBar();
		// With no stored role for the current user, membership is fetched first. Its callback
		// applies the subscription to the group and pushes the filter to the adapter as
		// refreshAdapter does, clearing the refresh flag. A failure does nothing, leaving the role
		// unset.
		Room currentGroup = getGroup();
		if (AppPreferences.getRoleForUser(AppPreferences.getCurrentUserFromContext(
				getHostActivity()), currentGroup.getId()) == null) {
			MembershipTask task = new MembershipTask(getHostActivity(), currentGroup.getId(),
					new MembershipTask.MembershipListener() {
						@Override
						public void onMembershipLoaded(Subscription3 subscription) {
							Contact user = AppPreferences.getCurrentUserFromContext(
									getHostActivity());
							if (user != null) {
								group.applyMembership(subscription, user);
							}

							try {
								adapter.setFilter(group, getConversationFilter());
								setRefreshFlag(false);
								getHostActivity().invalidateOptionsMenu();
							} catch (Exception e) {
								Logger.logWarning(TAG, "error", e);
							}
						}

						@Override
						public void onFailure() {

						}
					});
			task.start();
		}
		return view;
	}

	/**
	 * Opens the thread screen for a marketplace item with request code 15, adding the thread id
	 * only when it is positive. When this fragment is nested, the parent fragment starts the
	 * activity, so the result is delivered to the parent fragment.
	 */
	public void openThread(Long marketPlaceItemId, long cloudThreadId) {
		Intent intent = new Intent(getHostActivity(),
				BuySellThreadActivity.class);
		intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
		if (cloudThreadId > 0) {
			intent.putExtra("cy.axiasoft.android.r360.management.model.CloudThreadId",
					cloudThreadId);
		}
		intent.putExtra("cy.axiasoft.android.r360.management.model.EXTRA_MARKETPLACE_ITEM_ID", marketPlaceItemId);
		if (getParentFragment() != null) {
			getParentFragment().startActivityForResult(intent,
					15);
		} else {
			startActivityForResult(intent,
					15);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter is null when onCreateView never ran, so there is nothing to unregister.
		if (adapter != null) {
			try {
				ActivityStatus.tracker.unregister(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

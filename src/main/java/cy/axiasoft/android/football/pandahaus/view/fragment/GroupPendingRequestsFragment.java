/*
 * Shows one group's pending requests in a swipe-to-refresh list and reloads them only while a
 * shared refresh flag is marked in the host activity. onCreateView reads the group id and builds
 * the list and adapter. onCreate, onRefresh and onActivityResult mark flags. onResume,
 * hideProgress and showEmptyState all end in setLoading, which either reloads through the adapter
 * and clears the flag or just redraws the current rows. Results from started screens can open a
 * quick options menu for a returned member, or a conversation for a returned group.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.PendingRequestsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.List;

public class GroupPendingRequestsFragment extends AbstractSerializableFragment
								   implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	public static final String TAG = GroupPendingRequestsFragment.class.getSimpleName();

	private SwipeRefreshLayout refreshLayout;
	private PendingRequestsAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * Null until onCreateView runs, which is why onSaveInstanceState falls back to the arguments.
	 */
	private Long groupId;
	private FastScrollLinearLayoutManager layoutManager;

	/**
	 * putLong takes a primitive, so a null id fails here when it is unboxed.
	 */
	public static GroupPendingRequestsFragment newInstance(Long groupId) {
		GroupPendingRequestsFragment fragment = new GroupPendingRequestsFragment();
		Bundle bundle = new Bundle();
		bundle.putLong("groupId", groupId);
		fragment.setArguments(bundle);
		return fragment;
	}

	public GroupPendingRequestsFragment() {
		// Required empty public constructor
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume passes through setLoading, so a flag marked while the fragment was hidden
		// triggers a reload now.
		showEmptyState();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putLong("groupId", groupId != null ? groupId : getArguments().getLong("groupId"));
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean isEmpty() {
		// Always false, whatever the adapter holds.
		return false;
	}

	@Override
	public void setLoading(boolean fetchNewData) {
		// If the flag is marked, the list reloads. Otherwise, once the view exists, it only
		// redraws, first scrolling to the top when fetchNewData is true. The finally block
		// notifies the listener even if the reload throws.
		try {
			if(isEditing()) {
				reloadPendingRequests();
			}
			
			else if(adapter != null) {
				if(fetchNewData) {
					layoutManager.jumpToTop();
				}
				
				adapter.notifyDataSetChanged();
			}
			
		} finally {
			notifyListener();
		}
	}

	@Override
	public void hideProgress() {
		showEmptyState();
	}
	
	@Override
	public void onRefresh() {
		// The spinner is hidden after 100 ms, not when data arrives. The actual reload comes from
		// marking the flag and calling showEmptyState, which reaches setLoading.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshLayout.setRefreshing(false);
			}
		}, 100L);

		RefreshFlags.markRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PENDING_REQUESTS");
		showEmptyState();
	}

	@Override
	public void showEmptyState() {
		setLoading(false);
	}

	@Override
	public boolean isEditing() {
		// Despite its name, this reports whether the pending-requests refresh flag is marked, and
		// it decides between a reload and a plain redraw.
		return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PENDING_REQUESTS");
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_group_pending_requests, container, false);

		// A recreated fragment takes the id saved by onSaveInstanceState; a fresh one takes it
		// from newInstance's arguments.
		if(savedInstanceState != null) {
			groupId = savedInstanceState.getLong("groupId");
		} else {
			groupId = getArguments().getLong("groupId");
		}

		layoutManager = new FastScrollLinearLayoutManager(getActivity());
		layoutManager.setScrollMultiplier(12);

		refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setColorSchemeResources(R.color.default_green_color);
		refreshLayout.setOnRefreshListener(this);

		recyclerView = (RecyclerView) v.findViewById(R.id.id_people_list_view);
		QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
		// Change animations are off and change and move durations are zero, so
		// notifyDataSetChanged redraws rows without animating them.
		itemAnimator.setSupportsChangeAnimations(false);
		itemAnimator.setChangeDuration(0L);
		itemAnimator.setMoveDuration(0L);
		recyclerView.setItemAnimator(itemAnimator);
		layoutManager.setRecyclerView(recyclerView);

		SpacingItemDecoration2 itemDecoration = new SpacingItemDecoration2(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.custom_dim_2dp));
		recyclerView.addItemDecoration(itemDecoration);

		recyclerView.setLayoutManager(layoutManager);

		adapter = new PendingRequestsAdapter(getHostActivity(), recyclerView, layoutManager, refreshLayout);
		// Item events from the adapter go to the same listener that setLoading notifies.
		adapter.setItemListener(getListener());
		recyclerView.setAdapter(adapter);

		return v;
	}

	public void reloadPendingRequests() {
		// A non-null list means onCreateView has run, so the adapter and groupId exist. The flag
		// is cleared only in that case, so a reload asked for before the view exists stays
		// pending.
		if(recyclerView != null) {
			adapter.reload(groupId);
			RefreshFlags.resetRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PENDING_REQUESTS");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Abort if it's not an OK result
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {

			// Request 55 marks the people flag, not the pending-requests flag, so the redraw that
			// follows does not reload this list.
			case 55:
				RefreshFlags.markRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
				showEmptyState();
				break;

			case 23:
				// The list is redrawn before the extras are read. A contact extra is checked
				// before a group extra, so if both are present the group one is ignored.
				showEmptyState();

				if(data == null || data.getExtras() == null) {
					break;
				}

				if(data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT")) {
					final Member member = (Member) data.getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT");

					QuickOptionsDialogFragment.ItemClickListener listener = new QuickOptionsDialogFragment.ItemClickListener() {
						@Override
						public void onItemClick(QuickAction listItem) {
							// Null or empty keys are ignored, as is any key other than the two
							// handled below.
							if(listItem.getKey() == null || listItem.getKey().length() == 0) return;

							if(listItem.getKey().equals("viewProfile")) {
								AppUtils.openContactDetails(getHostActivity(), member, null);
							} else if(listItem.getKey().equals("startConversation")) {
								AppUtils.openConversation(getHostActivity(), null, member);

							}
						}
					};

					Contact currentUser = AppPreferences.getCurrentUserFromContext(getHostActivity());
					// The menu's entries come from ActionMenus for the current user and the
					// returned member; the listener above only acts on the two keys it knows.
					QuickOptionsDialogFragment quickOpts = ActionMenus.profileSimpleMenu(getHostActivity(), currentUser, member, listener);
					quickOpts.setTouchOutsideCancelable(true);

					quickOpts.showDialog(getFragmentManager());

				} else if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
					Room room = (Room) data.getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
					AppUtils.openConversation(getHostActivity(), room, null);
				}

				break;

			default:
				// Request codes other than 55 and 23 are passed on to the parent class.
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {

		int viewId = view.getId();
		if (viewId == R.id.id_clear_filter) {
			// Clearing the filter sends a null value for the people tab with -1.
			getListener().onValueChanged(null, MenuTab.PEOPLE, -1);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marking the flag here means the first setLoading after the view is created loads the
		// list.
		RefreshFlags.markRefresh(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PENDING_REQUESTS");
	}

	@Override
	public void showSearchResults(List<Entity> muItems) {
		// Each entity updates its row in place. A null list does nothing, but the adapter is not
		// null-checked, so this needs onCreateView to have run.
		if(muItems != null) {
			for(Entity entity : muItems) {
				adapter.updateItem(entity);
			}
		}
	}
}

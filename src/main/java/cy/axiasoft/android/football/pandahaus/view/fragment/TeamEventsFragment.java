/*
 * Shows a team's events in a pull-to-refresh list backed by TeamEventsAdapter, for the Room kept
 * in the fragment arguments. onCreate reads the Room from saved state or arguments, and the code
 * writes it back to arguments whenever it changes, so getGroup returns the latest copy. A refresh
 * flag stored per room through RefreshFlags decides what a reload does: showEmptyState calls
 * setLoading, which rebuilds the adapter for the team through doUpdate when the flag is set and
 * otherwise only redraws the list. Pull-to-refresh, hideProgress and network arrival in warn state
 * set the flag, and a successful doUpdate clears it.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.CreateGroupEventActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.TeamEventsAdapter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class TeamEventsFragment extends AbstractSerializableFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * Created in onCreateView; doUpdate, setItems, showSearchResults and addEvent call it without
	 * a null check, so they need the view to exist first.
	 */
	TeamEventsAdapter adapter;

	/**
	 * Team whose events are shown; its id is also part of the refresh-flag key, so setRefreshFlag
	 * and isEditing need it set before they run.
	 */
	private Room group;

	private RecyclerView recyclerView;
	private SwipeRefreshLayout swipeRefreshLayout;

	public final static String TAG = TeamEventsFragment.class.getSimpleName();

	/**
	 * Runs only once the view exists. It normalises the team, applies the current user's role,
	 * stores the result back in arguments and hands it to the adapter; the flag is cleared only
	 * after changeTeam returns, so an exception leaves it set and the next setLoading tries again.
	 */
	private void doUpdate() {

		if (recyclerView == null) {
			Logger.logInfo(getClass().getSimpleName(),
					"doUpdate... intranetListView == null");
			return;
		}

		prepareList();

		Room thisGroup = getGroup();

		if (thisGroup != null) {

			// A missing archive state is treated as not archived before the adapter sees the team.
			if (thisGroup.getArchiveState() == null) {
				thisGroup.setArchiveState(ArchiveState.NOT_ARCHIVED);
			}

			Contact contact = AppPreferences.getCurrentUserFromContext(getHostActivity());
			if (contact != null) {
				// The role is looked up for the current user in this room; with no current user
				// the team is passed on without a role applied.
				MemberRole role = AppPreferences.getRoleForUser(contact, thisGroup.getId());
				thisGroup.applyRole(contact, role);
			}

			// Writing back to arguments makes getGroup, which prefers arguments over the field,
			// return this updated team.
			getArguments().putSerializable(
					"cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", thisGroup);

			// reset
			thisGroup = getGroup();
		}

		// changeTeam may receive null when no team is stored; any failure is logged and swallowed.
		try {
			Logger.logInfo(getClass().getSimpleName(),
					"doUpdate... reset");
			adapter.changeTeam(thisGroup);
			setRefreshFlag(false);
		} catch (Exception e) {
			Logger.logWarning(TAG, "error",
					e);
		}
	}

	// the refresh flag is stored per room
	private void setRefreshFlag(boolean needsRefresh) {
		RefreshFlags.setRefreshState(getHostActivity(), needsRefresh,
				"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + group.getId());
	}

	/**
	 * Stores the team under the same key that onCreate and getGroup read.
	 */
	public static TeamEventsFragment newInstance(Room newTeam) {

		TeamEventsFragment frag = new TeamEventsFragment();
		Bundle args = new Bundle();
		args.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", newTeam);
		frag.setArguments(args);
		
		return frag;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the add item is handled, yet every item is reported as consumed by returning true.
		if (item.getItemId() == R.id.MenuItemAdd) {

			// Draft event for this team: the end date is today at 00:00 in the device time zone,
			// and visibility follows the saved last-RSVP preference.
			Event2 atp = new Event2();
			atp.setGroup(group);
			Calendar defaultEndDate = Calendar.getInstance();
			defaultEndDate.set(Calendar.HOUR_OF_DAY, 0);
			defaultEndDate.set(Calendar.MINUTE, 0);
			atp.setEndDate(defaultEndDate.getTime());

			TimeZone tz = TimeZone.getDefault();
			atp.setOriginalTimeZone(tz.getID());

			boolean isLastRsvp = AppPreferences
					.isLastRsvpInEvent(getHostActivity());
			atp.setVisible(isLastRsvp);

			 // Started from the host activity, so the result for request code 54 arrives at that
			 // activity's onActivityResult.
			 getHostActivity().startActivityForResult(new Intent(getHostActivity(),
			 CreateGroupEventActivity.class)
			        .putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT", atp),
			 54);

		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The add item is visible only when the adapter exists and reports that the user can edit.
		MenuItem itemAdd = menu.findItem(R.id.MenuItemAdd);
		if (adapter != null) {
			if (adapter.canEdit()) {
				itemAdd.setVisible(true);
			} else {
				itemAdd.setVisible(false);
			}
		} else {
			itemAdd.setVisible(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Events are reset only after onCreateView has built the list; the reload through
		// showEmptyState runs either way.
		if (recyclerView != null && adapter != null) {
			adapter.resetEvents();
		}

		showEmptyState();
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);

		super.onSaveInstanceState(outState);
	}

	/**
	 * The arguments copy wins and overwrites the field; the field is returned unchanged when
	 * arguments lack the key.
	 */
	public Room getGroup() {
		if (getArguments() != null
				&& getArguments().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {

			group = (Room) getArguments()
					.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		} 
		return group;
	}

	/**
	 * With the refresh flag set (isEditing) the team is rebuilt through doUpdate; otherwise the
	 * current data is redrawn and, when asked, the list jumps to the top. notifyListener runs in
	 * finally, so listeners are told even if the update throws.
	 */
	@Override
	public void setLoading(boolean scrollToTop) {

		try {

			if (!isEditing()) {

				prepareList();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				if (scrollToTop && recyclerView != null) {
					// The cast holds because onCreateView installs a
					// FastScrollLinearLayoutManager.
					FastScrollLinearLayoutManager flm = (FastScrollLinearLayoutManager) recyclerView
							.getLayoutManager();
					flm.jumpToTop();
				}

			} else {
				doUpdate();
			}

		} finally {
			notifyListener();
		}

	}

	private void prepareList() {
	}

	@Override
	public void onRefresh() {
		// Handler to swipeRefreshLayout that it should stop refreshing
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(false);
			}
		}, 100);

		// Setting the flag first makes showEmptyState take the doUpdate path.
		setRefreshFlag(true);
		showEmptyState();
	}

	@Override
	public void showEmptyState() {
		setLoading(false);
	}

	/**
	 * Reports whether this room's refresh flag is marked, which setLoading uses to choose a full
	 * rebuild.
	 */
	@Override
	public boolean isEditing() {
		return RefreshFlags.isRefreshMarked(getHostActivity(),
				"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + group.getId());
	}

	/**
	 * Treats the results as deletions: each Event2 is removed from the adapter and other entities
	 * are ignored.
	 */
	@Override
	public void setItems(List<Entity> results) {

		if (results != null) {
			Event2 search = null;
			for (Entity entity : results) {
				if (entity instanceof Event2) {
					search = (Event2) entity;
					adapter.removeEvent(search);
				}
			}
		}

	}

	@Override
	public void onNetworkReceived() {
		// Only marks the room for a rebuild; the reload itself happens on the next setLoading.
		if (adapter != null && adapter.isWarnState()) {
			setRefreshFlag(true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The restored team is also written to arguments, since getGroup would otherwise return
		// the arguments copy rather than the saved one.
		if (savedInstanceState != null) {
			group = (Room) savedInstanceState
					.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
			getArguments().putSerializable(
					"cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("AbstractInsideActivity", "onActivityResult: requestCode="
				+ requestCode + ", resultCode = " + resultCode + "\ndata="
				+ data);
		// Only successful results are passed up, and request code 15 is dropped even then.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode != 15) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void addEvent(Entity entity) {
		if (entity != null && entity instanceof Event2) {
			adapter.updateEvent((Event2) entity);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Saved state takes precedence over arguments.
		if (savedInstanceState != null) {
			group = (Room) savedInstanceState
					.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		} else if (getArguments() != null) {
			group = (Room) getArguments()
					.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
		}
	}

	@Override
	public void hideProgress() {
		// Forces a full rebuild by setting the flag and then reloading.
		setRefreshFlag(true);
		showEmptyState();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.events_menu, menu);
	}

	/**
	 * Each Event2 in the list is added or updated in the adapter; other objects are skipped.
	 */
	@Override
	public void showSearchResults(List<Entity> objs) {

		if (objs != null) {
			Event2 search = null;
			for (Object entity : objs) {
				if (entity instanceof Event2) {
					search = (Event2) entity;
					adapter.updateEvent(search);
				}
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_team_events, container, false);

		FastScrollLinearLayoutManager mLayoutManager = new FastScrollLinearLayoutManager(getActivity());

		swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);

		// Configure the refreshing colors
		swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);

		swipeRefreshLayout.setOnRefreshListener(this);

		recyclerView = (RecyclerView) v.findViewById(R.id.id_conversation_list_view);
		// With change animations off and zero add and remove durations, event updates appear at
		// once.
		QuickActionItemAnimator mItemAnimator = new QuickActionItemAnimator();
		mItemAnimator.setSupportsChangeAnimations(false);
		mItemAnimator.setAddDuration(0);
		mItemAnimator.setRemoveDuration(0);
		recyclerView.setItemAnimator(mItemAnimator);

		// The layout manager is given the RecyclerView before it is installed on it.
		mLayoutManager.setRecyclerView(recyclerView);
		SpacingItemDecoration2 spacingItemDecoration = new SpacingItemDecoration2(0, 0, 0,
				getResources().getDimensionPixelSize(R.dimen.custom_dim_10dp));
		recyclerView.addItemDecoration(spacingItemDecoration);
		recyclerView.setLayoutManager(mLayoutManager);

		// The adapter receives the current user along with the list, its layout manager and the
		// refresh layout.
		adapter = new TeamEventsAdapter(getHostActivity(),
				AppPreferences.getCurrentUserFromContext(getHostActivity()),
				recyclerView,
				mLayoutManager, swipeRefreshLayout);

		recyclerView.setAdapter(adapter);

		prepareList();

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onClick(View v) {

	}
}

/*
 * Shows a paged, selectable list of football teams in a RecyclerView, backed by one list of Post
 * rows. The list mixes team rows, separator rows and a single placeholder row for the loading,
 * empty, error and load-more states. applyFilter clears the list and starts page 1; loadPage runs
 * a LeagueTeamsTask, whose callbacks either append team and separator rows or switch the
 * placeholder into the empty or error state. Scrolling near the end, or tapping the load-more row,
 * requests the next page while hasMoreResults is set and no page is loading. Row binding decides
 * for each team whether its check mark is shown, in which tint, and whether a tap reports a
 * selection.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnRefreshListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.LeagueTeamsTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;

import java.util.ArrayList;
import java.util.List;

public class TeamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, LeagueTeamsTask.TeamsListener {

	/**
	 * Rows in display order; updateLoadingItem appends the placeholder at the end when it is
	 * missing, and removeLoadingItem takes it out when results arrive.
	 */
	private final List<Post> mValues;
	private AbstractActivity hostActivity;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Chooses which of the four placeholder views ViewHolderLoading shows; it is set before each
	 * updateLoadingItem call so that the rebind picks it up.
	 */
	private ListItemState loadState = ListItemState.STATE_LOADING;
	Post loadingItem;
	Contact currentUser = null;
	/**
	 * Page currently requested; it starts at 1, applyFilter resets it, scrolling or the load-more
	 * row advances it, and the error row's retry reuses it unchanged.
	 */
	int pageNumber = 1;
	/**
	 * Together with isPageLoading this gates the scroll listener, which only requests a page when
	 * the last result reported more pages and no load is running.
	 */
	private boolean hasMoreResults = false;
	private boolean isPageLoading = false;
	/**
	 * Id set on each placeholder Post built by setupLoadingItem.
	 */
	Long loadingItemId = -300L;
	private String filterQuery;
	private String leagueKey;
	private AsyncTask<Integer, Void, Pair<Boolean, List<FutbolBaseTeam>>> loadTask;
	FutbolLeague league = null;
	String sortKey = null;
	private OnRefreshListener dataChangeListener;
	OnItemRangeListener itemClickListener;
	/**
	 * Team the rows compare against: it always gets a grey check, is never preselected, and is
	 * exempt from the same-league lock.
	 */
	Long currentTeamId = 0L;
	boolean autoSelectMain;//If set, the main team is preselected while nothing is selected.
	
	public TeamsAdapter(AbstractActivity hostActivity, RecyclerView recyclerView, final LinearLayoutManager layoutManager, SwipeRefreshLayout swipeRefreshLayout, OnRefreshListener dataChangeListener, boolean autoSelectMain, Long currentTeamId, OnItemRangeListener itemClickListener) {
		this.mValues = new ArrayList<>();
		this.hostActivity = hostActivity;
		this.mSwipeRefreshLayout = swipeRefreshLayout;
		this.itemClickListener = itemClickListener;
		this.dataChangeListener = dataChangeListener;
		this.autoSelectMain = autoSelectMain;
		this.currentTeamId = currentTeamId;
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			private int threshold = 5;
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				
				int firstVisibleItem = layoutManager.getChildCount();
				int totalItemCount = getItemCount();
				int visibleItemCount = layoutManager.findFirstVisibleItemPosition();
				// The sum is the first visible position plus the number of attached children,
				// roughly one past the last visible row. With first visible 10, 8 children and 25
				// rows, 18 is below 25 - 5 = 20, so no page is requested until the sum reaches 20.
				visibleItemCount = visibleItemCount + firstVisibleItem;
				
				if(!isPageLoading && hasMoreResults && visibleItemCount >= totalItemCount - threshold) {
					loadNextPage();
				}
			}
		});
		setupLoadingItem();
	}
	
	private void updateLoadingItem() {
		// The change is posted to a Handler on the current thread's looper, so it runs after the
		// calling method returns. If the placeholder is already in the list only its row is
		// rebound; otherwise it is appended at the end.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				//Refresh the loading item, adding it if missing
				int i = mValues.indexOf(loadingItem);
				if(i >= 0) {
					notifyItemChanged(i);
				} else {
					mValues.add(loadingItem);
					notifyItemInserted(getItemCount() - 1);
				}
			}
		});
	}
	
	private int getListSize() {
		return mValues.size();
	}
	
	private void loadNextPage() {
		// isPageLoading is set before loadPage so that further scroll events during the request
		// don't advance pageNumber again.
		isPageLoading = true;
		pageNumber++;
		loadPage(pageNumber);
	}
	
	private void removeLoadingItem() {
		// Also posted; it removes the placeholder only if it is present, so a second call does
		// nothing.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				//Remove current loading item
				int i = mValues.indexOf(loadingItem);
				if(i >= 0) {
					mValues.remove(i);
					notifyItemRemoved(i);
				}
			}
		});
	}
	
	@Override
	public void onLoaded() {
		hasMoreResults = false;
		isPageLoading = false;
		loadState = ListItemState.STATE_EMPTY;
		updateLoadingItem();
		if(mSwipeRefreshLayout != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}, 100);
		}
		
	}
	
	public void cancelLoad() {
		// loadPage calls this before starting a new task, so at most one task started here is
		// active at a time.
		if(loadTask != null) {
			loadTask.cancel(true);
		}
	}
	
	@Override
	public void onFailure() {
		hasMoreResults = false;
		isPageLoading = false;
		loadState = ListItemState.STATE_WARN;
		updateLoadingItem();
		if(mSwipeRefreshLayout != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}, 100);
		}
		
	}
	
	public boolean hasSelectedTeam() {
		// Only rows with a source team count, so separators and the placeholder are never reported
		// as selected.
		if(mValues != null) {
			for(Post f : mValues) {
				if (f.getSource() != null && f.isSelected()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void setAllSelected(boolean selected) {
		if (mValues != null) {
			for (Post f : mValues) {
				if (f.getSource() != null) {
					f.setSelected(selected);
				}
			}
			// The whole list is refreshed because every team row's check may change.
			notifyDataSetChanged();
		}
		if (dataChangeListener != null) {
			dataChangeListener.onListChanged();
		}
	}
	
	/**
	 * Row holder for the separator appended after each team; it binds nothing and ignores clicks.
	 */
	public class ViewHolderSeparator extends MediaHolder<Post> {
		public ViewHolderSeparator(ViewGroup parent) {
			super(parent, R.layout.league_team_separator_item);
		}
		
		@Override
		protected void prepareBinding() {
		}

		@Override
		protected void onItemClick(View v, Post item) {

		}

		@Override
		protected void onBind(Post item, int position, Contact settings, Room room) {
		
		}
	}
	
	public class ViewHolderLoading extends MediaHolder<Post> {
		
		@BindView(R.id.loading) public View loading;
		@BindView(R.id.load_more) public View load_more;
		@BindView(R.id.empty) public View empty;
		@BindView(R.id.empty_text) public TextView empty_text;
		@BindView(R.id.error) public View error;
		
		public ViewHolderLoading(ViewGroup parent) {
			super(parent, R.layout.recycler_loading_view);
		}
		
		@Override
		protected void prepareBinding() {
		}
		
		@Override
		protected void onBind(Post item, int position, Contact settings, Room room) {
			// All four state views are hidden first because a recycled holder may still show the
			// previous state.
			empty.setVisibility(View.INVISIBLE);
			error.setVisibility(View.INVISIBLE);
			load_more.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.INVISIBLE);
			
			if (ListItemState.STATE_EMPTY.equals(loadState)) {
				empty.setVisibility(View.VISIBLE);
				// A non-blank filter picks the no-results text; a null or blank filter picks the
				// generic empty text.
				if (filterQuery != null && filterQuery.trim().length() > 0) {
					empty_text.setText(R.string.filter_no_results);
				} else {
					empty_text.setText(R.string.empty_list);
				}
			} else if (ListItemState.STATE_LOAD_MORE.equals(loadState)) {
				load_more.setVisibility(View.VISIBLE);
				load_more.setOnClickListener(this);
			} else if (ListItemState.STATE_LOADING.equals(loadState)) {
				loading.setVisibility(View.VISIBLE);
			} else if (ListItemState.STATE_WARN.equals(loadState)) {
				error.setVisibility(View.VISIBLE);
				error.setOnClickListener(this);
			}
		}
		
		@Override
		public void onItemClick(View v, Post item) {
			if (v.getId() == R.id.load_more) {
				// Load-more advances the page, while the error row retries the page that failed.
				pageNumber++;
				loadPage(pageNumber);
			} else if (v.getId() == R.id.error) {
				loadPage(pageNumber);
			}
		}
	}
	
	public class ViewHolderNormal extends MediaHolder<Post> {
		
		@BindView(R.id.room_image) public ImageView imageView;
		@BindView(R.id.room_sub_title) public TextView room_sub_title;
		@BindView(R.id.room_name) public TextView textView;
		@BindView(R.id.room_desc) public TextView textDesc;
		@BindView(R.id.id_check) public ImageView id_check;
		@BindView(R.id.click_area) public View click_area;
		
		public ViewHolderNormal(ViewGroup parent) {
			super(parent, R.layout.league_team_select_item);
		}
		
		@Override
		protected void prepareBinding() {
		}
		
		@Override
		public void onItemClick(View v, Post item) {
		
		}
		
		@Override
		protected void onBind(final Post item, int position, Contact settings, Room room) {
			// listItem is read from mValues at the bound position, while item is the object passed
			// in; the selection checks use listItem.
			final Post listItem = mValues.get(position);
			// Rows without a source team show the launcher icon and the Post's name, and their
			// check appears only when they are selected.
			if (item.getSource() == null) {
				imageView.setImageResource(R.drawable.ic_launcher);
				id_check.setVisibility(View.INVISIBLE);
				textView.setText(item.getName());
				textDesc.setVisibility(View.GONE);
				room_sub_title.setVisibility(View.GONE);
				if (listItem.isSelected()) {
					ColorUtils.tintDrawable(id_check.getDrawable(), 0xFF779EB3);
					id_check.setVisibility(View.VISIBLE);
				} else {
					ColorUtils.tintDrawable(id_check.getDrawable(), 0xFFA8A8A8);
				}
				// Taps are reported 100 ms later through onItemRangeChanged, with the item, its
				// bound position and 0.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (itemClickListener != null) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									itemClickListener.onItemRangeChanged(item, position, 0);
								}
							}, 100);
						}
					}
				});
			} else {
				FutbolBaseTeam team = (FutbolBaseTeam) item.getSource();
				id_check.setVisibility(View.INVISIBLE);
				// With autoSelectMain only a selected row shows a check. Otherwise a followed team
				// gets the grey check, and a selected team overrides it with the other tint.
				if (autoSelectMain) {
					if (listItem.isSelected()) {
						ColorUtils.tintDrawable(id_check.getDrawable(), 0xFF779EB3);
						id_check.setVisibility(View.VISIBLE);
					}
				} else {
					if (team.isFollows()) {
						ColorUtils.tintDrawable(id_check.getDrawable(), 0xFFA8A8A8);
						id_check.setVisibility(View.VISIBLE);
					}
					
					if (listItem.isSelected()) {
						ColorUtils.tintDrawable(id_check.getDrawable(), 0xFF779EB3);
						id_check.setVisibility(View.VISIBLE);
					}
				}
				//The current team is always shown with a grey check
				if (team.getId().equals(currentTeamId)) {
					ColorUtils.tintDrawable(id_check.getDrawable(), 0xFFA8A8A8);
					id_check.setVisibility(View.VISIBLE);
				}
				textView.setText(team.getName());
				textDesc.setVisibility(View.GONE);
				room_sub_title.setVisibility(View.GONE);
				AppUtils.loadTeamLogo(hostActivity, team, imageView, false);
				//Non-administrators cannot pick a team from a league where they already have another team
				Long leagueId = null;
				// The league id comes from the first entry of the external league id list, and
				// falls back to the single external league id when that list is null or empty.
				if (team.getExternalLeagueIds() != null && !team.getExternalLeagueIds().isEmpty()) {
					leagueId = team.getExternalLeagueIds().get(0);
				}
				if (leagueId == null) {
					leagueId = team.getExternalLeagueId();
				}
				
				List<FutbolBaseTeam> myTeams = AppPreferences.getMyTeamsForContext(hostActivity);
				// Administrators skip this lock. For other users, a row whose league matches one
				// of their saved teams other than currentTeamId gets the grey check and no click
				// listener, and the return skips the listener set below.
				if (myTeams != null && leagueId != null && !AppPreferences.getCurrentUserFromContext(hostActivity).isAdministrator()) {
					for (FutbolBaseTeam t : myTeams) {
						if (t.getExternalLeagueId() != null && t.getExternalLeagueId().equals(leagueId)) {
							if (!t.getId().equals(currentTeamId)) {
								//Different team, same league, gray out
								ColorUtils.tintDrawable(id_check.getDrawable(), 0xFFA8A8A8);
								id_check.setVisibility(View.VISIBLE);
								itemView.setOnClickListener(null);
								return;
							}
						}
					}
				}
				
				// Reached only when the row is not locked; the tap is delivered the same way as
				// for rows without a source.
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (itemClickListener != null) {
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									itemClickListener.onItemRangeChanged(item, position, 0);
								}
							}, 100);
						}
					}
				});
			}
		}
	}
	
	@Override
	public int getItemCount() {
		return mValues.size();
	}
	
	@Override
	public long getItemId(int position) {
		// Placeholder rows report id 0; other rows report the id of their source entity.
		Post f = getItem(position);
		if (f.isPlaceholder()) {
			return 0;
		}
		return f.getSource().getId();
	}
	
	//View types: 0 loading, 1 and 2 team, 3 separator
	@Override
	public int getItemViewType(int position) {
		Post f = getItem(position);
		// Positions out of range give -1, which onCreateViewHolder treats as the default team row.
		if (f == null) return -1;
		if (f.isPlaceholder()) {
			return 0;
		}
		if (f.hasUrl()) {
			// A url of pent_haus yields type 2, which is built with the same holder as type 1.
			if (f.getItemUrl().equals("pent_haus")) {
				return 2;
			} else if ("TYPE_LEAGUE_TEAM_SEPARATOR".equals(f.getItemUrl())) {
				return 3;
			}
		}
		return 1;
	}
	
	public Post getItem(int position) {
		// Returns null outside 0..size-1 instead of throwing.
		if(position >= 0 && position < mValues.size()) {
			return mValues.get(position);
		}
		return null;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Post item = getItem(position);
		((MediaHolder) holder).bind(item, position, currentUser);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Type 2, unknown types and -1 all end up as ViewHolderNormal.
		if (viewType == 0) {
			return new ViewHolderLoading(parent);
		} else if (viewType == 2) {
			return new ViewHolderNormal(parent);
		} else if (viewType == 3) {
			return new ViewHolderSeparator(parent);
		}
		//Default
		return new ViewHolderNormal(parent);
	}
	
	public List<Post> getItems() {
		// Returns the live list itself, so changes made by callers reach no adapter notification.
		return mValues;
	}
	
	/**
	 * Reloads the current user and builds a fresh placeholder. The placeholder is only added to
	 * the list by updateLoadingItem().
	 */
	public void setupLoadingItem() {
		// currentUser is later passed to every holder's bind call.
		currentUser = AppPreferences.getCurrentUserFromContext(hostActivity);
		loadingItem = new Post();
		loadingItem.setPlaceholder(true);
		loadingItem.setId(loadingItemId);
		//Reset UI
		notifyDataSetChanged();
	}
	
	public void applyFilter(final String query, String leagueKey, FutbolLeague league, String countryCode) {
		// Any running load is cancelled before the filter fields change; then the list is emptied
		// and page 1 is loaded. invalidateOptionsMenu lets the host activity rebuild its menu for
		// the new filter.
		cancelLoad();
		filterQuery = query;
		this.leagueKey = leagueKey;
		this.league = league;
		this.sortKey = countryCode;
		hostActivity.invalidateOptionsMenu();
		
		mValues.clear();
		notifyDataSetChanged();
		
		pageNumber = 1;
		loadPage(1);
	}
	
	private void loadPage(int pageNumber) {
		// The placeholder is switched to loading and shown before the previous task is cancelled
		// and a new one starts.
		loadState = ListItemState.STATE_LOADING;
		updateLoadingItem();
		cancelLoad();
		
		// The adapter is passed in as TeamsListener and also set as the BaseTask listener, so the
		// callbacks below arrive here.
		loadTask = new LeagueTeamsTask(hostActivity, filterQuery, leagueKey, this);
		((BaseTask) loadTask).setListener(this);
		
		isPageLoading = true;
		((LeagueTeamsTask) loadTask).setLeague(league);
		((LeagueTeamsTask) loadTask).setCountry(sortKey);
		// The task runs on the thread pool executor rather than the serial one, and it receives
		// the page number as its single argument.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNumber);
	}
	
	@Override
	public void onLoaded(Pair<Boolean, List<FutbolBaseTeam>> result, int pageCount) {
		// result.first says whether more pages follow; result.second holds the page's entities.
		isPageLoading = false;
		int oldCount = getListSize();
		int totalItems = 0;
		if (result.first) {
			hasMoreResults = true;
			removeLoadingItem();
		} else {
			hasMoreResults = false;
			// Only an empty first page shows the empty state; an empty later page just drops the
			// placeholder.
			if (pageCount == 1 && result.second.size() <= 0) {
				loadState = ListItemState.STATE_EMPTY;
				updateLoadingItem();
			} else {
				removeLoadingItem();
			}
		}
		
		if (dataChangeListener != null) {
			dataChangeListener.onListChanged();
		}
		
		// The placeholder changes above were posted, so the rows appended here are added first;
		// oldCount is the size before appending.
		synchronized (mValues) {
			boolean changed = false;
			//Insert new results after whatever has been loaded
			for (int i = result.second.size() - 1; i >= 0; i--) {
				Entity r = result.second.get(i);
				if (r instanceof FutbolBaseTeam) {
					FutbolBaseTeam team = (FutbolBaseTeam) r;
					Post item = new Post();
					item.setSource(team);
					item.setId(team.getId());
					
					if (autoSelectMain) {
						// hasSelectedTeam also sees rows appended earlier in this loop. So only
						// the first qualifying main team is preselected, and only when nothing is
						// selected yet; the currentTeamId team is never preselected.
						if (!hasSelectedTeam() && team.isMain() && !team.getId().equals(this.currentTeamId)) {
							item.setSelected(true);
						}
					}
					mValues.add(item);
					
					Post separator = new Post();
					separator.setUrl("TYPE_LEAGUE_TEAM_SEPARATOR");
					mValues.add(separator);
					
					//+2 (team + separator)
					totalItems += 2;
					changed = true;
				}
			}
			if (changed) {
				notifyItemRangeInserted(oldCount, totalItems);
			}
		}
		
		// The listener is told again now that the new rows are in mValues.
		if (dataChangeListener != null) {
			dataChangeListener.onListChanged();
		}
		
		if (mSwipeRefreshLayout != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}, 100);
		}
	}
	
	@Override
	public void onResult(String body, String url) {
		// Handled like onFailure: the placeholder shows the error state and the spinner stops.
		hasMoreResults = false;
		isPageLoading = false;
		loadState = ListItemState.STATE_WARN;
		updateLoadingItem();
		if (mSwipeRefreshLayout != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}, 100);
		}
	}
}

/*
 * Feeds a RecyclerView with one team's calendar events, loaded page by page, plus marker rows: a
 * dismissible team message kept at the top and a placeholder row at the end whose view reflects
 * the load state. changeTeam starts the flow: it clears the list, fetches the user's membership,
 * then calls resetEvents and loadPage(1). The load task reports back through onEventsLoaded,
 * onEventsLoadFailed, onResult or onLoaded. The scroll listener and the placeholder's buttons
 * request further pages. The fields page, loading, hasMore, state and membership are shared
 * between these callbacks and the holders, and the items list is locked for each lookup and
 * change.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.CreateGroupEventActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamEventParticipantsActivity;
import cy.axiasoft.android.football.pandahaus.TeamEventsActivity;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.RankedItem;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.CalendarEventsLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteCalendarEventTask;
import cy.axiasoft.android.football.pandahaus.tasks.EventParticipateTask;
import cy.axiasoft.android.football.pandahaus.tasks.MembershipTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.DrawableImageGetter;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.Invitation2;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TeamEventsAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.ExtToroAdapter implements LoadListener, CalendarEventsLoadTask.CalendarEventsListener, EventParticipateTask.ParticipateCallback
{
	/**
	 * Placeholder row that shows the loading, empty, error or load-more view. createAddItem builds
	 * it, and showAddItem and removeAddItem add it to or remove it from the end of items.
	 */
	Post addItem;

	/**
	 * Read by ViewHolderLoading.onBind to choose which indicator the placeholder shows. Set it
	 * before calling showAddItem so the rebind sees the new value.
	 */
	private ListItemState state = ListItemState.STATE_LOADING;

	/**
	 * Synchronized list, but multi-step operations such as indexOf followed by remove still lock
	 * on it so both steps see the same contents.
	 */
	private List<Post> items;

	private AbstractActivity activity;

	/**
	 * hasMore and loading together gate the scroll listener: it asks for another page only when
	 * the last result said more exist and no load is running.
	 */
	private boolean hasMore =false;

	private boolean loading=false;

	private SwipeRefreshLayout swipeRefresh;

	/**
	 * Kept so cancelLoad can stop a running load before a new page or a team change starts.
	 */
	private AsyncTask<Integer, Void, Pair<java.lang.Boolean, List<Event2>>> loadTask;

	/**
	 * Team whose events are loaded; set by changeTeam and passed to every load task.
	 */
	Room team =null;

	/**
	 * Fixed ids for the marker rows. countEvents, removeLoadingItem and removeRsvpMessage find
	 * these rows by building a probe Post that carries only the id.
	 */
	Long loadingItemId = -100L;

	Long dismissibleItemId =-200L;

	Long addItemId =-300L;

	LinearLayoutManager layoutManager;

	/**
	 * Role returned by MembershipTask; decides whether the options button and the delete action
	 * appear on event cards.
	 */
	MemberRole membership =null;

	final Contact user;

	/**
	 * Number of the last page requested, starting at 1. loadNextPage and load-more increase it
	 * before loading, and changeTeam resets it.
	 */
	int page =1;

	public TeamEventsAdapter(AbstractActivity activity, Contact user, RecyclerView recyclerView, LinearLayoutManager linearLayoutManager, SwipeRefreshLayout swipeRefresh)
	{
		this.items =Collections.synchronizedList(new ArrayList<Post>());
		this.activity = activity;
		this.swipeRefresh =swipeRefresh;
		this.layoutManager =linearLayoutManager;
		this.user =user;

		// With the fast-scroll manager, a smooth scroll moves at most one screen height.
		if (linearLayoutManager !=null && linearLayoutManager instanceof FastScrollLinearLayoutManager) {
			FastScrollLinearLayoutManager layoutManager = (FastScrollLinearLayoutManager) linearLayoutManager;
			layoutManager.setMaxScrollDistance(AppUtils.getScreenHeight(activity));
		}

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			// The next page is requested when the reckoning below comes within this many rows of
			// the end of the list.
			private int threshold =5;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView,newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);

				// Despite the names, the test adds the number of attached children to the first
				// visible position. Example: 6 children, first visible 10, 20 items: 16 >= 20 - 5,
				// so a page is requested.
				int firstVisibleItem = layoutManager.getChildCount();
				int totalItemCount = getItemCount();
				int visibleItemCount =layoutManager.findFirstVisibleItemPosition();

				if (!loading && hasMore && (firstVisibleItem + visibleItemCount) >= (totalItemCount-threshold))
				{
					// The load runs on a later main-loop pass because RecyclerView rejects adapter
					// change notifications made during a scroll callback, and loadPage notifies
					// through showAddItem.
					new Handler().post(new Runnable()
					{
						@Override
						public void run()
						{
							loadNextPage();
						}
					});
				}
			}
		});

		// The placeholder must exist before the first loadPage, which appends it through
		// showAddItem.
		createAddItem();
	}

    /**
     * If the placeholder is already in the list it is rebound so it reflects the current state;
     * otherwise it is appended and announced at the last position.
     */
    private void showAddItem()
    {
        synchronized (items) {
            int index = items.indexOf(addItem);
            if (index >= 0) {
                notifyItemChanged(index);
            } else {
                items.add(addItem);
                notifyItemInserted(getItemCount() - 1);
            }
        }
    }

	private void cancelLoad() {
		if (loadTask !=null){
			loadTask.cancel(true);
		}
	}

	/**
	 * Inserts the team message at position 0 only when a user is set and the per-user flag for
	 * "TEAM_MESSAGE_1" is still true, which is the default. The row is marked expanded and given
	 * dismissibleItemId so getItemViewType returns 1 for it. This method does not notify the
	 * adapter or lock items; its caller removeRsvpMessage does both.
	 */
	private void addTeamMessage() {
		if (user !=null){
			RankedItem message =null;
			boolean showTeamMessage = PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("TEAM_MESSAGE_1"),true,
					"cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"+user.getNickname2(),activity);

			if (showTeamMessage) {
				message = new RankedItem("TEAM_MESSAGE_", 1);
			}
			if (message !=null){
				message.setExpanded(true);
				message.setId(dismissibleItemId);
				items.add(0,message);
			}
		}
	}

	/**
	 * Counts the event rows by subtracting each marker row that is present. Example: placeholder,
	 * message and three events gives 5 - 2 = 3.
	 */
	private int countEvents() {
		synchronized (items) {
			int count =items.size();
			if (count>0){
				int index = items.indexOf(addItem);
				if (index>=0){
					count--;
				}

				Entity entity =new Post();
				entity.setId(loadingItemId);
				index = items.indexOf(entity);
				if (index>=0){
					count--;
				}

				entity =new Post();
				entity.setId(dismissibleItemId);
				index = items.indexOf(entity);
				if (index>=0){
					count--;
				}
			}
			return count;
		}
	}

	/**
	 * Pre-increment: after page 1 has loaded this requests page 2. loading is set at once so the
	 * scroll listener stops asking.
	 */
	private void loadNextPage() {
		loading =true;
		loadPage(++page);
	}

	private void removeAddItem()
	{
		synchronized (items) {
			int index = items.indexOf(addItem);
			if (index >= 0) {
				items.remove(index);
				notifyItemRemoved(index);
			}
		}
	}

	/**
	 * Cancels any running load first, so an older page cannot append after a newer request. The
	 * adapter is both the events callback and the BaseTask listener, which routes failures to
	 * onEventsLoadFailed and onResult.
	 */
	private void loadPage(int page) {
		// The state is set first so the placeholder shown by showAddItem binds the spinner. Any
		// earlier task is cancelled before the new one is stored.
		state =ListItemState.STATE_LOADING;
		showAddItem();
		cancelLoad();
		loadTask =new CalendarEventsLoadTask(activity,null,team,false,this);
		((BaseTask)loadTask).setListener(this);
		loading=true;
		// The page number is the task's only parameter. The thread-pool executor lets this task
		// run alongside other AsyncTasks instead of queuing behind them.
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
	}

	/**
	 * Removes the row carrying loadingItemId if one is present. A full refresh is sent only when
	 * asked, so resetEvents can batch its changes into one notification.
	 */
	private void removeLoadingItem(boolean refresh) {
		synchronized (items) {
			Entity entity = new Post();
			entity.setId(loadingItemId);
			items.remove(entity);
			onLoadingItemRemoved();
			if (refresh){
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * pair.first reports whether more pages exist; pair.second holds the events of this page,
	 * which are appended after the rows already shown.
	 */
	@Override
	public void onEventsLoaded(Pair<java.lang.Boolean, List<Event2>> pair, int page, int totalPages)
	{
		synchronized (items) {
			loading=false;

			int count = pair.second.size();
			int eventCount = 0;

			// Only Event2 entries become rows. Each is wrapped in a Post with the event's id so
			// updateEvent and removeEvent can find it later.
			for (int index = 0; index < count; ++index) {
				Entity entity = pair.second.get(index);
				if (entity instanceof Event2) {
					Entity teamMessage = (Event2) entity;
					Post post = new Post();
					post.setSource(teamMessage);
					post.setId(teamMessage.getId());
					++eventCount;
					items.add(post);
				}
			}

			if (eventCount > 0)
			{
				// The new rows sit at the end. Example: 3 events added to 4 rows leaves 7 rows, so
				// the insert starts at 7 - 3 = 4.
				notifyItemRangeInserted(items.size() - eventCount, eventCount);
			}

			// The first page scrolls back to the top, so a new team's list starts at its first
			// row.
			if (page <= 1)
			{
				layoutManager.scrollToPositionWithOffset(0, 0);
			}

			if (pair.first)
			{
				hasMore =true;
				removeAddItem();
			}
			else
			{
				hasMore =false;
				// The placeholder stays with the empty view only when page 1 brought no events.
				// Later pages, or a list that already has events, drop it.
				if (page != 1 || countEvents()>0)
				{
					removeAddItem();
				}
				else
				{
					state = ListItemState.STATE_EMPTY;
					showAddItem();
				}
			}

			// Turning off the refresh indicator is delayed 100 ms; the same delay is used on the
			// failure paths.
			if (swipeRefresh != null)
			{
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						swipeRefresh.setRefreshing(false);
					}
				}, 100L);
			}
		}
	}

	/**
	 * A failed load stops paging and turns the placeholder into the error view, whose click
	 * retries the same page.
	 */
	@Override
	public void onEventsLoadFailed()
	{
		hasMore =false;
		loading =false;
		state = ListItemState.STATE_WARN;
		showAddItem();

		if (swipeRefresh !=null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(false);
				}
			}, 100);
		}
	}

	@Override
	public void bindHolder(cy.axiasoft.android.n.player.toro.im.ene.toro.ToroAdapter.ViewHolder holder, int position)
	{
		bindHolder((MediaHolder) holder, position);
	}

	/**
	 * Treated as a finished load with nothing to show: paging stops and the placeholder shows the
	 * empty view.
	 */
	@Override
	public void onLoaded()
	{
		hasMore =false;
		loading = false;

		state = ListItemState.STATE_EMPTY;
		showAddItem();

		if (swipeRefresh !=null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(false);
				}
			}, 100);
		}
	}

	@Override
	public int getItemCount()
	{
		synchronized (items) {
			return items.size();
		}
	}

	/**
	 * Marker rows are told apart by flags, not by class: placeholder is 3, expanded row with the
	 * message id is 1, any other expanded row is 0, and each event row is 2. A position out of
	 * range returns -1, which onCreateViewHolder maps to an event card.
	 */
	@Override
	public int getItemViewType(int position)
	{
		Post dataView = getItem(position);
		if (dataView == null){
			return -1;
		}

		if (dataView.isPlaceholder()){
			return 3;
		}

		if (dataView.isExpanded()){
			if (dataView.getId().equals(dismissibleItemId)) {
				//the message type
				return 1;
			}
			//then the event header
			return 0;
		}
		return 2;
	}

	/**
	 * True when the membership loaded by changeTeam carries manager rights; false before it has
	 * loaded.
	 */
	public boolean canEdit() {
		return AppUtils.hasManagerRights(membership);
	}

	/**
	 * Callback of the RSVP task. A null event means the response was not saved, so only a toast is
	 * shown; otherwise the returned event replaces the row and its card is redrawn.
	 */
	@Override
	public void onParticipated(Event2 event)
	{
		if (event ==null){
			ToastUtil.showShortResource(activity,R.string.failed_to_save_participation);
			return;
		}
		updateEvent(event);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		bindHolder((MediaHolder) viewHolder,position);
	}

	/**
	 * Must stay in step with getItemViewType: 1 inflates the team message layout, 0 the add-item
	 * header, 3 the status row, and any other value an event card.
	 */
	@Override
	public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType ==3) {
			return new ViewHolderLoading(parent);
		} else if (viewType ==1) {
			return new ViewHolderDismissable(parent,R.layout.team_events_orientation);
		} else if (viewType ==0) {
			return new ViewHolderHeader(parent);
		} else {
			return new ViewHolderTeamEvent(parent);
		}
	}

	public boolean isWarnState() {
		return ListItemState.STATE_WARN.equals(state);
	}

	/**
	 * Failure report from BaseTask, handled the same way as onEventsLoadFailed.
	 */
	@Override
	public void onResult(String result, String message)
	{
		hasMore =false;
		loading =false;
		state = ListItemState.STATE_WARN;
		showAddItem();

		if (swipeRefresh !=null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					swipeRefresh.setRefreshing(false);
				}
			}, 100);
		}
	}

	/**
	 * Runs the base binding first, then passes the row to AppUtils.openThreadMedia, and only then
	 * binds the holder to it with the current user.
	 */
	public void bindHolder(MediaHolder holderNIV, int position)
	{
		super.bindHolder(holderNIV, position);
		Post dataView = getItem(position);
		AppUtils.openThreadMedia(dataView,activity);
		holderNIV.bind(dataView,position, user);
	}

	// Empty hook run after the loading item is removed.
	private void onLoadingItemRemoved() {}

	/**
	 * Row with an add-event icon and a label. It is used for expanded rows other than the team
	 * message; its click handler does nothing.
	 */
	class ViewHolderHeader extends MediaHolder<Post>
	{
		@BindView(R.id.add_image)
		ImageView leftImg;
		@BindView(R.id.add_image_right)
		ImageView rightImg;
		@BindView(R.id.add_name_field)
		TextView add_name_field;
		@BindView(R.id.add_content_field)
		TextView add_content_field;

		public ViewHolderHeader(ViewGroup parent)
		{
			super(parent, R.layout.add_list_item);
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room team)
		{
			// The right image gets the add-event icon with 15 dp padding on every side, converted
			// to pixels for the screen density. The content line is hidden and the name line shows
			// the add-event text.
			DraweeLoader.getInstance().loadResource(rightImg,R.drawable.ic_add_event);

			rightImg.setVisibility(View.VISIBLE);
			int padding = AppUtils.scaleByDensity(activity,15.0F);

			rightImg.setPadding(padding, padding, padding,padding);
			add_content_field.setVisibility(View.GONE);
			add_name_field.setVisibility(View.VISIBLE);

			add_name_field.setText(R.string.add_a_team_event);
			add_content_field.setTextColor(Color.parseColor("#444444"));
			leftImg.setVisibility(View.VISIBLE);
			rightImg.setOnClickListener(this);
		}

		@Override
		public void onItemClick(View view, Post item)
		{
		}

		@Override
		protected void prepareBinding()
		{

		}
	}

	/**
	 * The team message row. Its dismiss button stores a per-user flag so the message is not added
	 * again.
	 */
	class ViewHolderDismissable extends MediaHolder<Post>
	{
		@BindView(R.id.id_dismiss)
		View dismiss;
		@BindView(R.id.id_back)
		View id_back;
		@BindView(R.id.button_gotit)
		TextView button_gotit;
		@BindView(R.id.id_message)
		TextView message;
		@BindView(R.id.id_message1)
		TextView message1;

		/**
		 * Kept from onBind for use in the click handler; prepareBinding clears both before each
		 * bind.
		 */
		RankedItem dismissItem;

		Contact user;

		public ViewHolderDismissable(ViewGroup parent, int layoutId)
		{
			super(parent,layoutId);
		}

		@Override
		protected void prepareBinding()
		{
			user =null;
			dismissItem =null;
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room team)
		{
			this.user =user;
			dismissItem = (RankedItem) item;

			// The back control appears only for messages past the first rank.
			if (dismissItem.getRank()>1){
				id_back.setVisibility(View.VISIBLE);
			} else {
				id_back.setVisibility(View.GONE);
			}

			dismiss.setOnClickListener(this);
			FutbolBaseTeam footballTeam = AppPreferences.getSelectedTeam(activity);
			dismiss.setBackground(AppUtils.getTeamButtonDrawable(activity,footballTeam));

			// A value of 0 means the team has no such color, and the button text keeps the
			// layout's color. Otherwise the text is white on a dark color and black on a light
			// one.
			int unsetColor = AppPreferences.getUnsetColor(footballTeam, 0, activity);
			if (unsetColor !=0) {
				if (ColorUtils.isDarkColor(unsetColor)) {
					button_gotit.setTextColor(0xFFFFFFFF);

				} else {
					button_gotit.setTextColor(0xFF000000);
				}
			}

			String messageHtml ="";
			// Only rank 1 has text. The optional second line is filled only when the layout
			// provides it.
			if (dismissItem.getRank() ==1) {
				messageHtml =activity.getResources().getString(R.string.team_events);
				message.setText(Html.fromHtml(messageHtml,
						new DrawableImageGetter(activity), null));

				if (message1 !=null){
					String s = activity.getResources().getString(R.string.team_events_message);
					message1.setText(Html.fromHtml(s,
							new DrawableImageGetter(activity), null));
				}
			}
			message.setText(Html.fromHtml(messageHtml,
					new DrawableImageGetter(activity), null));
		}

		@Override
		public void onItemClick(View v, Post item)
		{
			// The flag key is the message key plus its rank; for this list, "TEAM_MESSAGE_" with
			// rank 1 gives "TEAM_MESSAGE_1", the key addTeamMessage reads. Because the flag is now
			// false, removeRsvpMessage drops the row and does not add it back.
			if (v.getId() == R.id.id_dismiss) {
				String prefsKey = dismissItem.getKey() + dismissItem.getRank();
				String userID = "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2();
				PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey(prefsKey),
						false, userID, activity);

				removeRsvpMessage(true);
			}
		}
	}

	/**
	 * Status row placed at the end of the list. It shows one of four indicators chosen by the
	 * adapter's state.
	 */
	public class ViewHolderLoading extends MediaHolder<Post>
	{
		@BindView(R.id.loading)
		public View loading;
		@BindView(R.id.empty)
		public View empty;
		@BindView(R.id.error)
		public View error;
		@BindView(R.id.load_more)
		public View load_more;
		@BindView(R.id.empty_text)
		public TextView empty_text;

		public ViewHolderLoading(ViewGroup parent) {
			super(parent,R.layout.recycler_loading_view);
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room team)
		{
			// Every indicator is hidden first because a recycled holder may still show the one
			// from an earlier state. An unknown state leaves all four hidden.
			empty.setVisibility(View.INVISIBLE);
			error.setVisibility(View.INVISIBLE);
			load_more.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.INVISIBLE);

			if (ListItemState.STATE_EMPTY.equals(state)){
				empty.setVisibility(View.VISIBLE);
				empty_text.setText(R.string.empty_list);
			} else if (ListItemState.STATE_LOAD_MORE.equals(state)){
				load_more.setVisibility(View.VISIBLE);
				load_more.setOnClickListener(this);
			} else if (ListItemState.STATE_LOADING.equals(state)){
				loading.setVisibility(View.VISIBLE);
			} else if (ListItemState.STATE_WARN.equals(state)) {
				error.setVisibility(View.VISIBLE);
				error.setOnClickListener(this);
			}
		}

		@Override
		public void onItemClick(View v, Post item)
		{
			// Load more advances to the next page; the error view retries the current page without
			// advancing.
			if (v.getId() == R.id.load_more) {
				loadPage(++page);
			} else if (v.getId() ==R.id.error) {
				loadPage(page);
			}
		}

		@Override
		protected void prepareBinding() { }
	}

	/**
	 * Card for one event: date, time, time zone, name, duration, venue, directions and the three
	 * RSVP buttons.
	 */
	public class ViewHolderTeamEvent extends MediaHolder<Post>
	{
		@BindView(R.id.day)
		TextView day;

		@BindView(R.id.month_day)
		TextView month_day;

		@BindView(R.id.time)
		TextView time;

		@BindView(R.id.timezone)
		TextView timezone;

		@BindView(R.id.name)
		TextView name;

		@BindView(R.id.location_wrpper)
		View location_wrpper;

		@BindView(R.id.location)
		TextView location;

		@BindView(R.id.directions)
		TextView directions;

		@BindView(R.id.id_going)
		ToggleButton id_going;

		@BindView(R.id.id_maybe)
		ToggleButton id_maybe;

		@BindView(R.id.id_no)
		ToggleButton id_no;

		@BindView(R.id.who_is_going)
		View who_is_going;

		@BindView(R.id.event_duration)
		TextView event_duration;

		@BindView(R.id.more_options)
		View more_options;

		@BindView(R.id.rsvp_wrapper)
		View rsvp_wrapper;

		/**
		 * Event from the last bind, used by the click handlers; prepareBinding clears it.
		 */
		Event2 event;

		public ViewHolderTeamEvent(ViewGroup parent)
		{
			super(parent, R.layout.team_event_square);
		}

		final TeamEventsAdapter getOuterAdapter()
		{
			return TeamEventsAdapter.this;
		}

		@Override
		public void onItemClick(View v, Post item)
		{
			if (v.getId() == R.id.more_options){
				// The options sheet offers edit and delete; its menu is built before the manager
				// check below hides the delete entry.
				BottomSheet sheet =new BottomSheet.Builder(activity).sheet(R.menu.group_event_options)
						.listener(new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								if (which ==R.id.delete){
									ConfirmDeleteDialogFragment confirmDeleteDialog = ConfirmDeleteDialogFragment.newInstance(R.string.delete_event,R.string.delete_event_message,R.string.button_delete,R.string.button_cancel);
									confirmDeleteDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener(){
										@Override
										public void onConfirm()
										{
											// The row is removed locally first and the activity
											// result is set to OK before the server delete runs.
											// If the delete fails, a toast is shown and changeTeam
											// reloads the whole list from the server.
											getOuterAdapter().removeEvent(event);
											if (activity !=null && activity instanceof TeamEventsActivity){
												((TeamEventsActivity)activity).setResultCode(Activity.RESULT_OK);
											}

											new DeleteCalendarEventTask(activity,event,new DeleteCalendarEventTask.DeleteListener()
											{
												@Override
												public void onDeleted(Event2 event)
												{
													if (event==null){
														ToastUtil.showShortResource(activity,R.string.delete_event_failure_message);
														changeTeam(team);
													}
												}
											}).start();

										}
										@Override
										public void onSecondaryConfirm() {}
										@Override
										public void onCancel() { }
									});
									confirmDeleteDialog.showDialog(activity.getSupportFragmentManager());

								} else if (which ==R.id.edit){
									Intent intent = new Intent(activity, CreateGroupEventActivity.class);
									intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT",event);
									// Both the edit screen and the participants screen use request
									// code 37.
									activity.startActivityForResult(intent, 37);
								}
							}
						}).build();

				// This check uses isAtLeastManager, while onBind uses hasManagerRole to decide
				// whether the options button shows at all.
				if (!AppUtils.isAtLeastManager(membership)){
					sheet.getMenu().findItem(R.id.delete).setVisible(false);
				}
				sheet.show();
			} else if (v.getId() ==R.id.id_going){
				// All three buttons are enabled and then the chosen one is disabled, so it reads
				// as the current choice and cannot be sent twice. Example: tapping maybe leaves
				// going and no clickable. onParticipated then redraws the card from the saved
				// event.
				id_going.setEnabled(true);
				id_maybe.setEnabled(true);
				id_no.setEnabled(true);
				id_going.setEnabled(false);
				EventParticipateTask task = new EventParticipateTask(activity,event, Invitation2.Response2.yes, TeamEventsAdapter.this);
				task.start();
			} else if (v.getId() ==R.id.id_maybe){
				id_going.setEnabled(true);
				id_maybe.setEnabled(true);
				id_no.setEnabled(true);
				id_maybe.setEnabled(false);
				EventParticipateTask task = new EventParticipateTask(activity,event, Invitation2.Response2.maybe, TeamEventsAdapter.this);
				task.start();
			} else if (v.getId() ==R.id.id_no){
				id_going.setEnabled(true);
				id_maybe.setEnabled(true);
				id_no.setEnabled(true);
				id_no.setEnabled(false);
				EventParticipateTask task = new EventParticipateTask(activity,event, Invitation2.Response2.no, TeamEventsAdapter.this);
				task.start();
			} else if (v.getId() ==R.id.who_is_going){
				Intent intent = new Intent(activity, TeamEventParticipantsActivity.class);
				intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_EVENT", event);
				activity.startActivityForResult(intent, 37);
				activity.overridePendingTransition(R.anim.slide_left_reveal,R.anim.slide_left_hide);
			}
		}

		@Override
		protected boolean onItemLongClick(View v, Post item)
		{
			return super.onItemLongClick(v,item);
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room team)
		{
			// Marks the current response and wires every control; values from a recycled card are
			// overwritten or hidden.
			event = (Event2)item.getSource();
			if (!AppUtils.hasManagerRole(membership)){
				more_options.setVisibility(View.GONE);
			} else {
				more_options.setVisibility(View.VISIBLE);
				more_options.setOnClickListener(this);
			}

			// The day name, month and day, and time all come from the event's end date.
			Date date = event.getEndDate();
			day.setText(DateFormat.format("EEEE",date));
			month_day.setText(DateFormat.format("MMM dd",date));

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat ("hh:mm a");
			String timeString = simpleDateFormat.format(date);
			// Dots are removed and the result is uppercased, so a locale's "p.m." prints as "PM".
			timeString =timeString.replace(".","");
			timeString =timeString.toUpperCase();
			time.setText(timeString);

			String  timezoneName = event.getTag();
			if (timezoneName !=null) {
				timezone.setVisibility(View.VISIBLE);
				timezone.setText(DateText.resolveTimezoneName(timezoneName));
			} else {
				timezone.setVisibility(View.INVISIBLE);
			}
			name.setText(event.getName());
			if (event.getMaxAttendees() >0) {
				event_duration.setVisibility(View.VISIBLE);
				int attendees = event.getMaxAttendees();
				// getMaxAttendees is read as a number of minutes here. Example: 90 gives "1h:30m",
				// 120 gives "2h", 45 gives "45m". The result replaces {time} in the duration
				// string.
				int hours = attendees /60;
				int minutes =attendees % 60;
				String duration = itemView.getResources().getString(R.string.event_duration);
				String value = "n/a";
				if (hours >0){
					value = hours +"h";
					if (minutes > 0) {
						value += ":" + minutes + "m";
					}
				} else if (minutes >0) {
					value = minutes + "m";
				}
				duration =duration.replace("{time}",value);
				event_duration.setText(duration);

			} else {
				event_duration.setVisibility(View.GONE);
			}

			// The contact info is opened as a link. An empty value or any exception opening it
			// shows an invalid-URL toast.
			if (event.getContactInfo() != null){
				directions.setVisibility(View.VISIBLE);
				directions.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						try {
							String url = event.getContactInfo();
							if (url != null && url.length() > 0) {
								AppUtils.openUrlInCustomTab(activity,url);
							} else {
								ToastUtil.showShortResource(activity,R.string.this_is_not_a_valid_url);
							}
						} catch (Exception e) {
							ToastUtil.showShortResource(activity,R.string.this_is_not_a_valid_url);
						}

					}
				});
			} else {
				directions.setVisibility(View.GONE);
			}

			if (event.getVenue() !=null) {
				location_wrpper.setVisibility(View.VISIBLE);
				location.setText(event.getVenue());
			} else {
				location_wrpper.setVisibility(View.GONE);
			}

			// All buttons are enabled again before the current user's response disables one,
			// because a recycled card may still show another event's choice. No response leaves
			// all three enabled.
			id_going.setEnabled(true);
			id_maybe.setEnabled(true);
			id_no.setEnabled(true);

			int countGoing =event.getAttendingList().size();
			int countMaybe =event.getMaybeList().size();
			int countNo =event.getDeclinedList().size();

			// The participants link appears only when at least one person has answered.
			if (countGoing ==0 && countMaybe ==0 && countNo ==0){
				who_is_going.setVisibility(View.GONE);
			} else {
				who_is_going.setVisibility(View.VISIBLE);
				who_is_going.setOnClickListener(this);
			}

			String labelGoing = activity.getResources().getString(R.string.going);
			String labelMaybe = activity.getResources().getString(R.string.maybe);
			String labelNo = activity.getResources().getString(R.string.button_no);

			// A count is added to each label only when it is above zero. Example: 3 attending
			// gives the going label followed by " (3)". The same text is used as on and off labels
			// so toggling does not change it.
			if (countGoing >0)labelGoing+=" ("+countGoing +")";
			if (countMaybe >0)labelMaybe+=" ("+countMaybe +")";
			if (countNo >0)labelNo+=" ("+countNo +")";

			id_going.setText(labelGoing);
			id_going.setTextOn(labelGoing);
			id_going.setTextOff(labelGoing);
			id_maybe.setText(labelMaybe);
			id_maybe.setTextOn(labelMaybe);
			id_maybe.setTextOff(labelMaybe);
			id_no.setText(labelNo);
			id_no.setTextOn(labelNo);
			id_no.setTextOff(labelNo);

			Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
			Invitation2.Response2 rsvp = event.getResponseFor(currentUser);
			if (Invitation2.Response2.yes.equals(rsvp)){
				id_going.setEnabled(false);
			}

			else if (Invitation2.Response2.no.equals(rsvp)){
				id_no.setEnabled(false);
			}

			else if (Invitation2.Response2.maybe.equals(rsvp)){
				id_maybe.setEnabled(false);
			}

			id_going.setOnClickListener(this);
			id_maybe.setOnClickListener(this);
			id_no.setOnClickListener(this);

			// The event's visible flag decides whether the RSVP controls are shown.
			if (event.isVisible()){
				rsvp_wrapper.setVisibility(View.VISIBLE);
			} else {
				rsvp_wrapper.setVisibility(View.GONE);
			}
		}

		@Override
		protected void prepareBinding()
		{
			event =null;
		}
	}

	/**
	 * Returns null for positions out of range instead of throwing.
	 */
	@Override
	public Post getItem(int position)
	{
		synchronized (items) {
			if (position >= 0 && position < items.size()) {
				return items.get(position);
			}
			return null;
		}
	}

	/**
	 * Only builds the placeholder; it enters the list later through showAddItem. The notification
	 * redraws whatever the list holds now.
	 */
	public void createAddItem()
    {
        addItem =new Post();
        addItem.setPlaceholder(true);
        addItem.setId(addItemId);
        notifyDataSetChanged();
    }

	/**
	 * The row with the same id is replaced by a new Post wrapping the returned event. If no row
	 * matches, nothing changes.
	 */
	public void updateEvent(Event2 event2)
	{
		synchronized (items) {
			Post post = new Post();
			post.setSource(event2);
			post.setId(event2.getId());
			int index = items.indexOf(post);
			if (index >= 0) {
				items.set(index, post);
				notifyItemChanged(index);
			}
		}
	}

	/**
	 * Finds the row by event id; an unknown event is ignored. Any removal triggers a full refresh.
	 */
	public void removeEvent(Event2 event2)
	{
		synchronized (items) {
			Post post = new Post();
			post.setSource(event2);
			post.setId(event2.getId());
			int index = items.indexOf(post);
			if (index >= 0) {
				items.remove(index);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * The running load is cancelled and page reset before the list is cleared, so no earlier task
	 * can append rows for the old team. The options menu is invalidated now and again once the
	 * role is known.
	 */
	public void changeTeam(final Room team) {
		cancelLoad();
		page =1;
		this.team =team;

		activity.invalidateOptionsMenu();
		items.clear();
		notifyDataSetChanged();

		// Whether or not the membership loads, the list is reset and page 1 is loaded; only on
		// success is the role stored.
		new MembershipTask(activity, team.getId(),new MembershipTask.MembershipListener()
		{
			@Override
			public void onFailure()
			{
				resetEvents();
				loadPage(page);
			}

			@Override
			public void onMembershipLoaded(Subscription3 subscription3)
			{
				membership =subscription3.getType();
				resetEvents();
				loadPage(page);
				activity.invalidateOptionsMenu();
			}
		}).start();
	}

	/**
	 * Removes the team message and then lets addTeamMessage put it back at the top if its flag is
	 * still true. With refresh, the removal is announced and the whole list is redrawn afterwards
	 * to cover the re-insert; without it the caller must notify.
	 */
	public void removeRsvpMessage(boolean refresh)
	{
		synchronized (items) {
			Entity entity = new Post();
			entity.setId(dismissibleItemId);
			int index = items.indexOf(entity);
			if (refresh && index >= 0) {
				items.remove(entity);
				notifyItemRemoved(index);
			} else {
				items.remove(entity);
			}
			addTeamMessage();
			if (refresh) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Clears the message and loading marker rows without separate notifications, then redraws
	 * once. The team message comes back if it has not been dismissed.
	 */
	public void resetEvents()
	{
		removeRsvpMessage(false);
		removeLoadingItem(false);
		notifyDataSetChanged();
	}
}

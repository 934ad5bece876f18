/*
 * Shows ticket reservations as a paged RecyclerView list that ends in a status placeholder row.
 * reload(), scrolling or a holder click starts a PagedLoadTask for one page. Its callbacks either
 * append the returned entities as Posts or set loadState and re-add the placeholder, whose holder
 * then shows the loading, empty or error view. Every list change goes through submitList. It
 * queues versions in pendingLists and lets one background diff run at a time, swaps items on the
 * main thread, then publishes only the newest queued version. reload() must run before any page
 * load, because loading reads merchantFilter's id.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.BtbTicketQRCodeActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.PagedLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ReleaseReservationTask;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription;
import cy.axiasoft.android.r360.core.util.CurrencyRates;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BtbTicketReservationsAdapter
		extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements LoadListener, PagedLoadTask.PagedListener {

	public static final String TAG = BtbTicketReservationsAdapter.class.getSimpleName();
	private static final int LOADING_HOLDER = 0;
	private static final int TICKET_HOLDER = 2;
	/**
	 * Optional; when null, pages load without a user restriction.
	 */
	cy.axiasoft.android.r360.core.model.Post userFilter;
	/**
	 * loadPage reads this id, so reload must set it before any page is requested.
	 */
	cy.axiasoft.android.r360.core.model.Post merchantFilter;
	final WeakReference<AbstractActivity> activityRef;
	Post placeholderItem;
	/**
	 * Id given to the placeholder row; being negative, it never counts as the same item in
	 * diffLists when sources are missing.
	 */
	Long lastId = -100l;
	int page = 1;
	String ticketFilter = "nonexpired";
	/**
	 * The list the RecyclerView currently reflects; it is changed only inside the main-thread step
	 * of publishItems.
	 */
	private final List<Post> items = new ArrayList<Post>();
	/**
	 * Versions submitted but not yet applied: the head is the one being diffed and the tail is the
	 * newest.
	 */
	private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
	private ListItemState loadState = ListItemState.STATE_LOADING;
	private boolean hasMore = false;
	/**
	 * Stops the scroll listener from starting a second load while one is running; the load
	 * callbacks clear it.
	 */
	private boolean loading = false;
	private RecyclerHost statusListener;
	private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		private int threshold = 10;

		@Override
		public void onScrolled(RecyclerView v, int dx, int dy) {
			super.onScrolled(v, dx, dy);
			if (activityRef != null && activityRef.get() != null) {
				if (statusListener != null) {
					RecyclerView.LayoutManager layoutManager = statusListener.getLayoutManager();
					int childCount = layoutManager.getChildCount();
					// With threshold 10, 6 rows attached and the first visible at position 20, a
					// 35-row list loads the next page, because 26 >= 25.
					int itemCount = getItemCount();
					int l = 0;
					// Other layout managers leave l at 0, so only the number of attached children
					// is compared.
					if (layoutManager instanceof LinearLayoutManager) {
						l = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
					} else if (layoutManager instanceof GridLayoutManager) {
						l = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
					}
					// load the next page when scrolled close to the end of the list
					if (!loading && hasMore && (childCount + l >= itemCount - threshold)) {
						loadNextPage();
					}
				}
			}
		}
	};

	public BtbTicketReservationsAdapter(AbstractActivity activity, RecyclerHost listener) {
		super();
		setHasStableIds(false);
		activityRef = new WeakReference<AbstractActivity>(activity);
		statusListener = listener;
		if (listener != null) {
			statusListener.getRecyclerView().addOnScrollListener(scrollListener);
		}
		// Starts with an empty list submitted, so the queue and items begin in step.
		initPlaceholder();
	}

	private void addPlaceholder() {
		// add loading placeholder (anywhere in the list) so onBindViewHolder will be called
		List<Post> loadingList = new ArrayList<Post>(currentList());
		int block = loadingList.indexOf(placeholderItem);
		if (0 > block) {
			loadingList.add(placeholderItem); // append if not there yet
		}
		submitList(loadingList);
	}

	private DiffUtil.DiffResult diffLists(final List<Post> oldList, final List<Post> newList) {
		// The callback returns null for positions outside a list and treats two nulls as equal;
		// detectMoves is on, so reordered rows are dispatched as moves.
		return DiffUtil.calculateDiff(new DiffUtil.Callback() {

			@Override
			public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
				Post oldPost = itemAt(oldList, oldItemPosition);
				Post newPost = itemAt(newList, newItemPosition);

				// Items can match only when neither post reports a pending refresh; if the old
				// post's consumeRefreshRequested returns true, the new post's is not called.
				if ((null != oldPost && null != newPost)) {

					// a null post id is compared by source content instead
					if ((null == oldPost.getId() || oldPost.getId().equals(newPost.getId()))
							&& (!oldPost.consumeRefreshRequested() && !newPost.consumeRefreshRequested())) {

						// When both posts have sources, identity is decided by the source's own
						// areContentsTheSame.
						if (null != oldPost.getSource() && null != newPost.getSource()) {
							return oldPost.getSource().areContentsTheSame(newPost.getSource());
						} else {
							// Otherwise a negative id never matches. The placeholder with id -100
							// passes the id check above, but if it reaches this branch it gets
							// false here, so DiffUtil removes and reinserts it and its holder is
							// bound again with the current loadState.
							return oldPost.getId() < 0 || newPost.getId() < 0
									? false : oldPost.getId().equals(newPost.getId());
						}

					}
				} else {
					return null == oldPost && null == newPost;
				}
				return false;
			}

			@Override
			public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
				Post oldPost = itemAt(oldList, oldItemPosition);
				Post newPost = itemAt(newList, newItemPosition);
				if ((null != oldPost && null != newPost)) {
					// Relies on Post.equals; a false result makes DiffUtil rebind the row in
					// place.
					return oldPost.equals(newPost);
				} else {
					return null == oldPost && null == newPost;
				}
			}

			@Override
			public Object getChangePayload(int oldItemPosition, int newItemPosition) {
				return super.getChangePayload(oldItemPosition, newItemPosition);
			}

			@Override
			public int getNewListSize() {
				return null != newList ? newList.size() : 0;
			}

			@Override
			public int getOldListSize() {
				return null != oldList ? oldList.size() : 0;
			}

			public Post itemAt(List<Post> postList, int position) {
				if(position >= 0 && position < postList.size()) {
					return postList.get(position);
				}
				return null;
			}
		}, true);
	}

	private void cancelLoadTask() {
		if (null != loadTask) {
			// cancel(true) also interrupts the worker thread if the task is already running.
			loadTask.cancel(true);
		}
	}

	/**
	 * With a list, adds the placeholder and submits the list only if the placeholder is missing;
	 * with null, builds from currentList through addPlaceholder. reload passes an empty list, so
	 * the submitted version holds just the placeholder and the old rows disappear.
	 */
	private void loadPage(int page, List<Post> list) {
		loadState = ListItemState.STATE_LOADING;
		if (list != null) {
			int block = list.indexOf(placeholderItem);
			if (0 > block) {
				list.add(placeholderItem); // append if not there yet
				submitList(list);
			}
		} else {
			addPlaceholder();
		}

		// Only one load task is tracked, so the previous one is cancelled before the field is
		// overwritten.
		cancelLoadTask();
		Long restrictUserId = null == userFilter ? null : userFilter.getId();
		// The adapter is both the PagedListener given here and, through BaseTask, the listener set
		// below, so the task reports back through onPageLoaded or onLoaded, onEmpty and onResult;
		// the page number is the execute parameter.
		loadTask = new PagedLoadTask(activityRef.get(), restrictUserId, merchantFilter.getId(), ticketFilter, this);
		((BaseTask) loadTask).setListener(this);
		loading = true;
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
	}

	/**
	 * Diffs off the main thread, then applies the result on it. Only the queue head is ever in
	 * flight, so items does not change while the diff reads it.
	 */
	private void publishItems(final List<Post> newItems) {
		ActivityStatus.executeInBackground(new Runnable() {

			@Override
			public void run() {
				final List<Post> oldItems = Collections.unmodifiableList(items);
				final DiffUtil.DiffResult result = diffLists(oldItems, newItems);
				ActivityStatus.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						// done with merge task
						try {
							// Drops the head this diff was computed for; on an empty queue
							// remove() throws, and the exception is ignored.
							pendingLists.remove();
						} catch (Exception e) {
						}
						// items is replaced before dispatchUpdatesTo, so getItemCount and getItem
						// already match the new list when RecyclerView reacts.
						items.clear();
						items.addAll(newItems);
						result.dispatchUpdatesTo(BtbTicketReservationsAdapter.this);
						// Starts the next diff if any version arrived in the meantime.
						flushPendingLists();
					}
				});
			}
		});
	}

	private void loadNextPage() {
		loading = true;
		// Pre-increments, so after page 1 the request is for page 2.
		loadPage(++page, null);
	}

	private void flushPendingLists() {
		try {
			if (!pendingLists.isEmpty()) {
				// If versions A, B and C are waiting, only C is kept and diffed against items; A
				// and B are never shown.
				if (pendingLists.size() > 1) {
					// squish remaining versions of list
					List<Post> latestList = pendingLists.peekLast();
					pendingLists.clear();
					pendingLists.add(latestList);
				}
				publishItems(pendingLists.peek());
			}
		}
		catch (Exception e) {
		}
	}

	// LoadListener
	@Override
	public void onLoaded() {
		// Ends paging and shows the placeholder as empty, with the no-tickets text.
		hasMore = false;
		loading = false;
		loadState = ListItemState.STATE_EMPTY;
		addPlaceholder();
		if (statusListener != null) {
			statusListener.onPageChanged(false, 100);
		}
	}

	public void stopLoading() {
		cancelLoadTask();
	}

	// LoadListener
	@Override
	public void onEmpty() {
		// Ends paging and shows the placeholder in the warn state, whose error view retries the
		// current page when clicked.
		hasMore = false;
		loading = false;
		loadState = ListItemState.STATE_WARN;
		addPlaceholder();
		if (statusListener != null) {
			statusListener.onPageChanged(false, 100);
		}
	}

	// RecyclerView.Adapter
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		// A null post (position outside the list) and a source that is not a Subscription both map
		// to -1, which onCreateViewHolder turns into an EmptyHolder.
		Post post = getItem(position);
		if (null == post) {
			return -1;
		} else if (post.isPlaceholder()) {
			return LOADING_HOLDER;
		}
		post.isExpanded();
		if (post.getSource() instanceof Subscription) {
			return TICKET_HOLDER;
		}
		return -1;
	}

	// PagedListener callback
	@Override
	public void onPageLoaded(Pair<Boolean, List<Entity>> hasMoreeventsPair, int __offset, int __limit) {
		// Builds on the newest queued version, so rows from earlier pages are kept; first says
		// whether more pages exist, and second holds this page's entities.
		final List<Post> addedList = new ArrayList(currentList());
		loading = false;
		hasMore = hasMoreeventsPair.first;
		if (hasMoreeventsPair.second.size() <= 0) {
			if (statusListener != null) {
				statusListener.onPageChanged(false, 100);
			}
			// An empty page keeps the placeholder, if it is present, and shows it as empty.
			loadState = ListItemState.STATE_EMPTY;
			submitList(addedList);
		} else {
			int endIndex = hasMoreeventsPair.second.size();
			for (int eventIndex = 0; eventIndex < endIndex; eventIndex++) {
				Entity item = hasMoreeventsPair.second.get(eventIndex);
				// Each entity is wrapped in a new Post, which the ticket holder later casts back
				// to Subscription.
				Post post = new Post();
				post.setSource(item);
				addedList.add(post);
			}
			if (statusListener != null) {
				statusListener.onPageChanged(false, 100);
			}
			if (hasMoreeventsPair.first) {
				hasMore = true;
				// The new rows were appended after the placeholder, and it is removed whether or
				// not more pages follow; later pages come from the scroll listener.
				addedList.remove(placeholderItem);
			} else {
				hasMore = false;
				addedList.remove(placeholderItem); // on last page
			}
			submitList(addedList);
		}
	}

	/**
	 * Reads items rather than the pending versions, so positions match what RecyclerView last
	 * received; out-of-range positions return null.
	 */
	public Post getItem(int position) {
		if(position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	public void initPlaceholder() {
		// A new placeholder on each call; no source is set, and its id is lastId.
		placeholderItem = new Post();
		placeholderItem.setPlaceholder(true);
		placeholderItem.setId(lastId);
		submitList(new ArrayList<Post>());
	}

	public boolean isWarnState() {
		return ListItemState.STATE_WARN.equals(loadState);
	}

	public List<Post> currentList() {
		// Callers copy the returned list before changing it, since it is either a queued version
		// or the displayed list.
		return pendingLists.isEmpty() // newly added merges not yet complete
				? items // display latest merge
				: pendingLists.peekLast(); // display latest pending version of list
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		Post post = getItem(position);
		MediaHolder<Post> postHolder = (MediaHolder<Post>) holder;
		postHolder.bind(post, position, null);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == LOADING_HOLDER) {
			return new ViewHolderLoading(parent);
		} else if (viewType == TICKET_HOLDER) {
			return new ViewHolderTicketReservation(parent);
		} else {
			return new EmptyHolder(parent);
		}
	}

	/**
	 * Restarts from page 1 with new filters: it cancels the running task, and the empty list
	 * passed to loadPage replaces all rows with the loading placeholder. activityRef must still
	 * hold the activity, because it is used without a check.
	 */
	public void reload(String ticketFilter, cy.axiasoft.android.r360.core.model.Post authorOrViewer, cy.axiasoft.android.r360.core.model.Post merchant) {
		stopLoading();
		page = 1;
		userFilter = authorOrViewer;
		merchantFilter = merchant;
		this.ticketFilter = ticketFilter;
		activityRef.get().invalidateOptionsMenu();
		final List<Post> pageList = new ArrayList<Post>();
		loadPage(page, pageList);
	}

	// PagedListener callback
	@Override
	public void onResult(String status, String msg) {
		// status and msg are not inspected; any call puts the placeholder in the warn state.
		hasMore = false;
		loading = false;
		loadState = ListItemState.STATE_WARN;
		addPlaceholder();
		if (statusListener != null) {
			statusListener.onPageChanged(false, 100);
		}
	}

	/**
	 * Queues the version; only a list entering an empty queue starts a diff, and later ones wait
	 * for publishItems to flush them. The list must not be changed after this call.
	 */
	public void submitList(List<Post> latestBatch) {
		pendingLists.add(latestBatch);
		if (pendingLists.size() == 1) { // otherwise waiting on current task callback to publishItems()
			publishItems(latestBatch);
		}
	}


	/**
	 * Holder for the placeholder row; its layout carries the loading, load-more, empty and error
	 * views, and onBind makes at most one of them visible.
	 */
	public class ViewHolderLoading extends MediaHolder<Post> {

		@BindView(R.id.loading)
		public View loading;
		@BindView(R.id.load_more)
		public View load_more;
		@BindView(R.id.empty)
		public View empty;
		@BindView(R.id.empty_text)
		public TextView empty_text;
		@BindView(R.id.error)
		public View error;

		public ViewHolderLoading(ViewGroup parent) {
			super(parent, R.layout.recycler_loading_view);
		}

		@Override
		protected void prepareBinding() {
			// extend for custom binding after initial view configuration
		}

		@Override
		protected void onBind(Post item, int adapterPosition, Contact currentUser, Room cachedConversation) {
			// clear state from views here first, since they may be visible for other state
			empty.setVisibility(View.INVISIBLE);
			error.setVisibility(View.INVISIBLE);
			load_more.setVisibility(View.INVISIBLE);
			loading.setVisibility(View.INVISIBLE);

			// loadState is read from the adapter at bind time, so a state change appears only
			// after the placeholder is bound again; this is why state changes are followed by
			// addPlaceholder.
			if (ListItemState.STATE_EMPTY.equals(loadState)) {
				empty.setVisibility(View.VISIBLE);
				empty_text.setText(R.string.no_tickets_found);
			} else if (ListItemState.STATE_LOAD_MORE.equals(loadState)) {
				load_more.setVisibility(View.VISIBLE);
				// The holder handles its own clicks; onItemClick tells the two buttons apart by
				// view id.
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
				// Asks for the following page; the error branch below reloads the same page
				// number.
				loadPage(++page, null);
			} else if (v.getId() == R.id.error) {
				// retry loading current page
				loadPage(page, null);
			}
		}
	}

	class ViewHolderTicketReservation
			extends MediaHolder<Post>
	{

		@BindView(R.id.merchant_image)
		ImageView merchant_image;
		@BindView(R.id.merchant_name)
		TextView merchant_name;
		@BindView(R.id.redeem)
		View redeem;
		@BindView(R.id.expire)
		TextView expire;
		@BindView(R.id.amount)
		TextView amount;
		@BindView(R.id.release_ticket)
		TextView release_ticket;

		public ViewHolderTicketReservation(ViewGroup parent) {
			super(parent, R.layout.ticket_card_item_normal);
		}

		@Override
		protected void prepareBinding() {
			// extend for custom binding after initial view configuration
		}

		@Override
		public void onBind(Post item, int adapterPosition, Contact currentUser, Room cachedConversation) {
			Subscription subscription = (Subscription) item.getSource();

			MediaFile cover = subscription.getNextPlan().getCover();
			MediaFile2 imageFile = null == cover ? null : cover.getPlaybackSource();
			String imageUrl = null == imageFile ? null : imageFile.getUrl();
			int placeholderResId = 0;
			// The cover's playback URL is preferred. When it is missing and the plan has a
			// contact, the contact thumbnail is used with an avatar keyed by the contact id;
			// otherwise the avatar is keyed by the plan id.
			if(null == imageUrl && null != subscription.getNextPlan().getContact()) {
				imageUrl = subscription.getNextPlan().getContact().getThumbnailUrl();
				placeholderResId = EntityCache.getAvatarResId(activityRef.get(), subscription.getNextPlan().getContact().getId());
			} else {
				placeholderResId = EntityCache.getAvatarResId(activityRef.get(), subscription.getNextPlan().getId());
			}
			DraweeLoader.getInstance().loadStringWithShapeTop( merchant_image, 300, imageUrl, placeholderResId, new ImageOptions());
			merchant_name.setText(subscription.getNextPlan().getMessage());
			// The enabled state, listeners and release visibility are reset on every bind because
			// recycled holders carry the last ticket's state; only the active branch below enables
			// redeem, and only remaining time shows release.
			redeem.setEnabled(false);
			redeem.setOnClickListener(this);
			release_ticket.setVisibility(View.GONE); // View.VISIBLE when active
			release_ticket.setOnClickListener(this);

			NamedItem country = AppPreferences.getCountryAndState(itemView.getContext());
			// A null country name is passed when no country is stored.
			String localCurrency = CurrencyRates.currencyForCountry(country != null ? country.getName() : null);

			// Cases are checked in order: used up (net amount of 0 or less), then expired, then
			// active; a used-up ticket is labelled used up even if it has also expired.
			if(subscription.getNetAmount() <= 0) {
				expire.setTextColor(0xff779eb3);
				expire.setText(R.string.used_up);
				amount.setText("0" + " " + localCurrency + " ");
			} else if(subscription.isExpired()) {
				expire.setTextColor(0xffab2e2e);
				// A set end time labels the expired ticket as released instead of expired.
				if(null != subscription.getEndedAt()) {
					expire.setText(R.string.released);
					// stripTrailingZeros followed by toPlainString prints a rounded 10.00 as "10"
					// and 12.50 as "12.5", never in exponent form.
					amount.setText(CurrencyRates.convertRounded(subscription.getNetAmount().toString(), localCurrency, subscription.getCurrency(), false).stripTrailingZeros().toPlainString()
							+ " " + localCurrency + " at " + subscription.getTotal() + "%");
				} else {
					expire.setText(R.string.expired);
					amount.setText(CurrencyRates.convertRounded(subscription.getNetAmount().toString(), localCurrency, subscription.getCurrency(), false).stripTrailingZeros().toPlainString()
							+ " " + localCurrency + " at " + subscription.getTotal() + "%");
				}
			} else {
				expire.setTextColor(0xff616161);
				redeem.setEnabled(true);
				// Whole seconds left: an expiry 90.5 s ahead gives 90; a value of zero or below
				// falls to the expired text.
				long secsUntilExpiring = (subscription.getExpiresAt().getTime() - (new Date()).getTime()) / 1000;
				if(secsUntilExpiring > 0) {
				    expire.setText("expires in " + DateText.formatDurationWithSuffix(secsUntilExpiring, ""));
					release_ticket.setVisibility(View.VISIBLE);
                } else {
                    expire.setText(R.string.expired);
                }
				amount.setText("Valid for " + CurrencyRates.convertRounded(subscription.getNetAmount().toString(), localCurrency, subscription.getCurrency(), false).stripTrailingZeros().toPlainString() +
						" " + localCurrency + " at " + subscription.getTotal() + "%");
			}
		}

		@Override
		public void onItemClick(View view, Post item) {
			Subscription subscription = (Subscription) item.getSource();
			if(view.getId() == R.id.redeem) {
				Intent qrCodeIntent = new Intent(activityRef.get(), BtbTicketQRCodeActivity.class);
				// The Subscription travels as an extra keyed by its class's simple name.
				qrCodeIntent.putExtra(Subscription.class.getSimpleName(), subscription);
				activityRef.get().startActivity(qrCodeIntent);
			} else if(view.getId() == R.id.release_ticket) {
				ConfirmDeleteDialogFragment2 confirmReleaseTicket2 = ConfirmDeleteDialogFragment2.newInstance("Relase you ticket?",
						"You can reserve another one later when you need it.",
						R.string.release_ticket, R.string.button_cancel, R.drawable.ic_v_receipt);
				confirmReleaseTicket2.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
					@Override
					public void onConfirm() {
						// Releases by plan id and subscription id; the listener receives either
						// the new entity or an error message.
						ReleaseReservationTask task = new ReleaseReservationTask(activityRef.get(), subscription.getNextPlan().getId(), subscription.getId(), new ReleaseReservationTask.ReleaseListener() {
							@Override
							public void onResult(Entity entity, String errorMessage) {
								if(null != entity) {
									// The returned entity replaces the source, and the row is
									// rebound at its current position, so the card shows its
									// updated state.
									item.setSource(entity);
									outerAdapter().notifyItemChanged(getAdapterPosition());
								} else {
									AbstractActivity activity = activityRef.get();
									// The message is shown only while the activity is still
									// reachable.
									if(null != errorMessage && null != activity) {
										activity.showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_receipt);
									}
								}
							}
						});
						task.useBtbMerchant().start();
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onSecondConfirm() {
					}
				});
				confirmReleaseTicket2.showDialog(activityRef.get().getSupportFragmentManager());
			}
		}

		/**
		 * Gives the nested callbacks the enclosing adapter, since this inside them refers to the
		 * listener object.
		 */
		final BtbTicketReservationsAdapter outerAdapter() {
			return BtbTicketReservationsAdapter.this;
		}
	}
}

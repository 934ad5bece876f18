package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ConversationActivityHybridMass;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.PreviewMediaActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.tasks.GiftPackAdTask;
import cy.axiasoft.android.football.pandahaus.tasks.GiftPacksTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.dissolve.DissolveView;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Job;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Survey;
import cy.axiasoft.android.r360.core.util.FileUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerConversationAdapterHybridMass extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		LoadListener, OnItemActionListener, MessageLoader.ResultListener, RepostTask.RepostListener {
	public final static String TAG = RecyclerConversationAdapterHybridMass.class.getSimpleName();

	private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
	private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

	int filterMode;

	String filterText;

	boolean allowDelete;
	boolean allowPin;
	boolean includeHidden;
	private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
	private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> newerMessagesTask;
	private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> moreTask;
	private FeedActionListener actionListener;
	Room conversation2;
	String cursor;
	Long cursorId;
	String extraFilter;
	private ListLoadListener listListener;
	View headerView;
	Post draftItem;

	private final List<Post> items = new ArrayList<>();
	private final List<Post> filteredItems = new ArrayList<Post>();
	private final List<Post> pendingItems = new ArrayList<>();
	int count = 0;
	int pageLimit = 40;
	View anchorView = null;
	List<Long> hiddenIds = new ArrayList<>();
	Post2 conversation = null;
	Draft currentGroup = null;
	boolean commentsLocked = false;
	boolean compactMode = false;
	MemberRole memberRole = null;
	List<Job> attachments = null;
	Map<String, Survey> userCache = new HashMap<>();
	private ListItemState loadState = ListItemState.STATE_LOADING;
	/**
	 * -1 means no row is selected.
	 */
	private int selectedPosition = -1;
	private GiftPacksTask loader = null;

	private boolean hasMore = false;

	private boolean refreshing = false;
	private boolean isRefreshing = false;
	/**
	 * Placeholder rows use these distinct negative ids so they can be told apart from each other.
	 */
	private Long loadingId = -100L;
	private Long retryId = -110L;
	private Long dividerSentinelId = -130L;
	private Long dateHeaderSentinelId = -200L;
	private Contact activeThread = null;

	private MessageLoader.StatusListener pageLoadCallback = new MessageLoader.StatusListener() {
		@Override
		public void onCancelled() {
			moreTask = null;
		}

		@Override
		public void onResult(Pair<Boolean, List<Post2>> results, int page, int totalPages) {
			try {
				// Each result replaces the filtered list rather than appending to it.
				filteredItems.clear();
				for (Post2 item : results.second) {
					// wrap each result in a list item
					Post feedItem = new Post();
					feedItem.setSource(item);
					feedItem.setId(item.getId());
					filteredItems.add(feedItem);
				}
				if (activity != null && activity instanceof ConversationActivityHybridMass) {
					((ConversationActivityHybridMass)activity).showFilteredItems(filteredItems);
				}
			} finally {
				// Cleared even when building the list throws, so a later page request is not
				// blocked.
				moreTask = null;
			}
		}
	};

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			int visible = layoutManager.b2();
			if (anchorView != null && conversation2 != null) {
				// At or before position 0 the button is always shown, whatever the scroll
				// direction.
				if (visible <= 0) {
					if (anchorView.getVisibility() == View.GONE) {
						showScrollToTop();
					}
				} else {
					// The thresholds are asymmetric: downward moves over 3 hide the button, upward
					// moves over 6 show it. Smaller movements leave it as it is, so jitter does
					// not toggle it.
					if (dy > 3) {
						// hide it
						if (anchorView.getVisibility() == View.VISIBLE) {
							hideScrollToTop();
						}
					} else {
						if (dy < -6) {
							// show it
							if (anchorView.getVisibility() == View.GONE) {
								showScrollToTop();
							}
						}
					}
				}
			}
			// isRefreshing stops this from firing on every scroll event once the visible position
			// is within 5 of the start. count is incremented before loadPage receives it.
			if (!isRefreshing && refreshing && visible <= (5)) {
				isRefreshing = true;
				loadOlderMessages();
				loadPage(++count);
			}
		}
	};

	AbstractActivity activity;
	private SwipyRefreshLayout refreshLayout;
	FastScrollLinearLayoutManager layoutManager;
	RecyclerView recyclerView;
	DissolveView themeHelper;
	ImageOptions analytics;
	private OnItemRangeListener adapterListener;
	private Animation animation;
	private Animation slideOutAnimation;

	public RecyclerConversationAdapterHybridMass(final AbstractActivity activity, final RecyclerView recyclerView,
			FastScrollLinearLayoutManager layoutManager, SwipyRefreshLayout refreshLayout,
			final OnItemRangeListener adapterListener) {
		this.activity = activity;
		this.refreshLayout = refreshLayout;
		this.layoutManager = layoutManager;
		this.recyclerView = recyclerView;
		this.themeHelper = DissolveView.attach(activity);
		analytics = new ImageOptions();
		recyclerView.addOnScrollListener(scrollListener);
		this.adapterListener = adapterListener;
		animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
		slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
		resetDraft();
	}

	private void updateDraftItem() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Posted so the list change happens on a later loop pass. If the draft is already
				// present it is refreshed; otherwise it is inserted at the top.
				int pos = items.indexOf(draftItem);
				if (pos >= 0) {
					// tell the listeners
					notifyItemChanged(pos);
				} else {
					items.add(0, draftItem);
					notifyItemInserted(0);
				}
			}
		});
	}

	private void cancelOlderPageTask() {
		if (moreTask != null) {
			moreTask.cancel(true);
			moreTask = null;
		}
	}

	private void cancelInitialTasks() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		if (loader != null) {
			loader.cancel(true);
		}
	}

	private boolean isItemMissing(Long itemId) {
		return findItemById(itemId) == null;
	}

	private void cancelNewerMessagesTask() {
		if (newerMessagesTask != null) {
			newerMessagesTask.cancel(true);
		}
		// hasMore is set here and cleared again when the newer-messages task finishes or is
		// cancelled.
		hasMore = true;
		cancelOlderPageTask();
	}

	private void loadNewerMessages() {
		MessageLoader task = new MessageLoader(activity, filterText, cursor, cursorId, extraFilter, filterMode,
				conversation2, includeHidden, allowPin, allowDelete, null, new MessageLoader.StatusListener() {
			@Override
			public void onCancelled() {
				hasMore = false;
			}

			@Override
			public void onResult(Pair<Boolean, List<Post2>> results, int page, int totalPages) {
				try {
					if (activity != null) {
						List<Post2> loaded = results.second;
						List<Post2> added = new ArrayList<>();
						if (loaded != null && loaded.size() > 0) {
							// The size is taken before appending, so notifyItemRangeInserted
							// covers exactly the new tail. That tail includes any pending item
							// added below.
							int start = items.size();
							int insertedCount = 0;
							// walk the results from the last to the first
							for (int i = loaded.size() - 1; i >= 0; i--) {
								Post2 message = loaded.get(i);
								// Messages already in the list are updated in place rather than
								// added again, so repeated refreshes never duplicate rows.
								if (isItemMissing(message.getId())) {
									Post feedItem = new Post();
									feedItem.setSource(message);
									feedItem.setId(message.getId());
									items.add(feedItem);
									insertedCount++;
									added.add(message);
								} else {
									updateMatch(message);
								}
							}
							// Only one queued job is taken per refresh result. Further queued jobs
							// wait for later results.
							Entity pending = pollPendingMessage();
							if (pending != null && isItemMissing(pending.getId())) {
								Post pendingItem = new Post();
								pendingItem.setSource(pending);
								pendingItem.setId(pending.getId());
								items.add(pendingItem);
								insertedCount++;
								// Posted so the scroll runs after the range insertion below has
								// been notified and laid out.
								recyclerView.post(new Runnable() {
									@Override
									public void run() {
										layoutManager.scrollToEnd();
									}
								});
								new GiftPackAdTask(activity, pending.getId()).start();
							}
							if (insertedCount > 0) {
								notifyItemRangeInserted(start, insertedCount);
							}
							if (added.size() > 0) {
								// A registered action listener replaces the toast entirely.
								// Without one, a single message and several messages show
								// different strings.
								if (actionListener != null) {
									actionListener.onNewMessages(added);
									return;
								}
								if (added.size() == 1) {
									ToastUtil.show(activity, R.string.discussion_new_message);
									return;
								}
								ToastUtil.show(activity, R.string.discussion_new_messages);
							}
							return;
						}
					}
				} catch (Exception e) {
					Logger.error(TAG, e.getMessage(), e);
					return;
				} finally {
					// Every exit from onResult passes through here, including the early returns
					// and the caught exception. That clears hasMore whether new messages arrived
					// or not.
					hasMore = false;
				}
			}
		});
		newerMessagesTask = task;
		// Both modes request 10 newer items as a refresh. commentsLocked is passed only in full
		// mode.
		if (compactMode) {
			task.setPageSize(10);
			task.setCompactMode(true);
			task.setNewerOnly(true);
			task.setRefresh(true);
		} else {
			task.setPageSize(10);
			task.setFullMode(true);
			task.setNewerOnly(true);
			task.setCommentsLocked(commentsLocked);
			task.setRefresh(true);
		}
		// The thread pool lets this run alongside other AsyncTasks instead of queuing behind them,
		// always starting from page 1.
		newerMessagesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
	}

	private Post findItemById(Long pointId) {
		synchronized (items) {
			for (Post item : items) {
				// A null id never matches, so the result is null.
				if (pointId != null && pointId.equals(item.getId())) {
					return item;
				}
			}
		}
		return null;
	}

	private int countItems() {
		return this.items.size();
	}

	private void loadFirstPage() {
		if (isRefreshing) {
			return;
		}
		// Only one GiftPacksTask runs at a time. The loader field is cleared after its result is
		// applied, even if applying throws.
		if (loader == null && conversation2 != null) {

			// get the gifts
			loader = new GiftPacksTask(activity, conversation2.getId(), new GiftPacksTask.GiftPacksListener() {
				@Override
				public void onLoaded(List<Job> attachments) {
					try {
						applyJobs(attachments);
					} finally {
						loader = null;
					}
				}
			});
			loader.start();
		}
	}

	private Job pollPendingMessage() {
		List<Job> list = attachments;
		if (list == null) {
			return null;
		}

		// Jobs are taken from the front, oldest first. A null or empty list yields null.
		synchronized (list) {
			if (attachments.size() > 0) {
				return attachments.remove(0);
			} else {
				return null;
			}
		}
	}

	/**
	 * Counts only message rows: the draft and the date header are subtracted when present. For
	 * example, 12 rows with both present gives 10.
	 */
	private int countRealItems() {
		int count = items.size();
		if (count > 0) {
			if (items.indexOf(draftItem) >= 0) {
				count--;
			}
			Post sentinel = new Post();
			sentinel.setId(dateHeaderSentinelId);
			// The sentinel is a fresh object, so it can only be found if Post equality compares
			// ids.
			if (items.indexOf(sentinel) >= 0) {
				count--;
			}
		}
		return count;
	}

	private View inflatePostLink(Link link, boolean horizontal) {
		if (horizontal) {
			return View.inflate(activity, R.layout.post_link, null);
		} else {
			// Outside horizontal mode, positions above 500 use post_link and positions up to 500
			// use post_link_horizontal.
			if (link.getPosition() > 500) {
				return View.inflate(activity, R.layout.post_link, null);
			} else {
				return View.inflate(activity, R.layout.post_link_horizontal, null);
			}
		}
	}

	private void hideScrollToTop() {
		if (anchorView == null) {
			return;
		}
		anchorView.startAnimation(slideOutAnimation);
		anchorView.setVisibility(View.GONE);
	}

	private void bindFileItem(View v, final Post item) {
		if (item instanceof AttachmentBlock) {
			final MediaFile media = (MediaFile) item.getSource();
			TextView nameField = v.findViewById(R.id.name);
			nameField.setText(media.getName());
			TextView sizeField = v.findViewById(R.id.size);
			sizeField.setText(media.getSizeText());
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// preview the files
					Intent i = new Intent(activity, PreviewFileActivity.class);
					// Media types 1 and 2 open the media previewer; every other type opens the
					// file previewer.
					if (media.getMediaType() == 2 || media.getMediaType() == 1) {
						i = new Intent(activity, PreviewMediaActivity.class);
					}

					i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
					// An existing preview activity is brought forward instead of stacking a new
					// one.
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(i);
				}
			});
		}
	}

	private void bindFileWithPreview(View v, final Post item) {
		if (item instanceof AttachmentBlock) {
			final MediaFile media = (MediaFile) item.getSource();
			String sizeStr = media.getSizeText();
			TextView nameField = v.findViewById(R.id.name);
			nameField.setText(media.getName());
			String path = media.getPath();
			// Falls back to the original path. With size "2 MB" and path "a.pdf" the line reads "2
			// MB - a.pdf". A null size shows the path alone, and a null path shows the size alone.
			if (path == null) {
				path = media.getOriginalPath();
			}
			if (path != null) {
				if (sizeStr == null) {
					sizeStr = path;
				} else {
					sizeStr += " - " + path;
				}
			}
			TextView sizeField = v.findViewById(R.id.size);
			sizeField.setText(sizeStr);
			final ImageView image = v.findViewById(R.id.image);

			// Load icon
			if (image != null) {
				MediaFile2 mediaFile2 = media.getPlaybackSource();
				String imagePath = mediaFile2 != null ? mediaFile2.getUrl() : null;
				String extension = FileUtils.getExtension(media.getName());
				int defaultIcon = FileTypes.getIconForExtension(extension);
				DraweeLoader.getInstance().loadCachedString(media, image, imagePath, 300, defaultIcon);
			}

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// preview the files
					Intent i = new Intent(activity, PreviewFileActivity.class);
					if (media.getMediaType() == 2 || media.getMediaType() == 1) {
						i = new Intent(activity, PreviewMediaActivity.class);
					}

					i.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
					i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// The shared-element transition needs API 21. The target must use the same
					// "zoom" transition name; older devices start the activity without it.
					if (image != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat
								.makeSceneTransitionAnimation(activity, image, "zoom");
						activity.startActivityForResult(i, 47, options.toBundle());
					} else {
						activity.startActivityForResult(i, 47);
					}
				}
			});
		}
	}
}

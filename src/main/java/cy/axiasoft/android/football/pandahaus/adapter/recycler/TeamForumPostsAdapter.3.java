package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;

import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.event.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.event.ModelHolder;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.listeners.VisibilityListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.FeedModel;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.CommentDislikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.CommentLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks2.BaseLoadTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements LoadListener, MessageLoader.StatusListener, ThreadPageLoader3.PageListener {

	public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();

	/**
	 * Fixed negative ids mark rows that are not posts.
	 */
	final Long headerId = -100L;
	final Long CachedThread = -300L;
	final Long ADS_ID = -1200L;

	FeedModel.Post loadingItem;
	private boolean hasMore;
	private boolean loading;
	private ListItemState loadState;
	private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
	private LinkListener listener;
	private LongSparseArray<CommentCounter> entries;
	private final List<FeedModel.Post> items;
	private final RecyclerView.RecycledViewPool viewPool;
	private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask2;
	private BaseLoadTask adapterHelper;

	FutbolBaseTeam currentTeam;
	String label;
	private LoadAdsTask threadLoader;
	private FutbolBaseTeam forumTeam;
	private boolean active;
	private VisibilityListener listener2;
	private RecyclerHost layoutHost;
	Set<FeedModel.Post> selectedItems;


	final WeakReference<AbstractActivity> activityRef;
	MemberRole userRole;

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Merges a draft's status into the list: resolved thread, new draft, or update of a draft
	 * already shown.
	 */
	public void updatePostStatus(PostDraft draft) {
		// Rows are found by building a fresh item with the same id and source and matching it with
		// indexOf.
		FeedModel.Post draftItem = new FeedModel.Post();
		draftItem.setSource(draft);
		draftItem.setId(draft.getId());

		FeedModel.Post qItem = null;
		// A main location means the draft has become a real thread. A positive remote id is
		// preferred as the row id; a null or zero remote id falls back to the local id.
		if (draft.getMainLocation() != null) {
			qItem = new FeedModel.Post();
			Post2 thread = draft.getMainLocation();
			qItem.setSource(thread);
			if (thread.getRemoteId() != null && thread.getRemoteId() > 0L) {
				qItem.setId(thread.getRemoteId());
			} else {
				qItem.setId(thread.getId());
			}
		}

		// if the item is already there
		int idx = items.indexOf(draftItem);
		// A resolved thread that is not listed yet takes over the draft's row, or goes in at the
		// first unloaded index if the draft was never shown. If the thread is already listed, the
		// draft row is dropped so the post does not appear twice.
		if (qItem != null) {
			//already has a resolved main thread
			if (items.indexOf(qItem) < 0) {
				if (idx >= 0) {
					synchronized (items) {
						items.set(idx, qItem);
					}
				} else {
					// add the qItem anyway
					items.add(firstUnloadedIndex(), qItem);
				}
			} else {
				if (idx >= 0) {
					//remove the draft if valid qItem is already present
					items.remove(idx);
				}

			}
			hideFooter();
			// The rows may have been replaced, removed or inserted, so the whole list is refreshed
			// instead of notifying one position.
			notifyDataSetChanged();
		} else if (idx < 0) {
			//add the item by itself
			int startIdx = firstUnloadedIndex();
			// New drafts go in at the first unloaded index and are scrolled to the top so the user
			// sees the post just made.
			items.add(startIdx, draftItem);
			notifyItemInserted(startIdx);
			if (layoutHost != null) {
				RecyclerView.LayoutManager lm = layoutHost.getLayoutManager();
				if (lm instanceof LinearLayoutManager) {
					//noinspection ConstantConditions
					((LinearLayoutManager) lm).scrollToPositionWithOffset(startIdx, 0);
				} else if (lm instanceof GridLayoutManager) {
					//noinspection ConstantConditions
					((GridLayoutManager) lm).scrollToPositionWithOffset(startIdx, 0);
				}
			}
		} else {
			// The draft already has a row, so only its source changes. Only a FAIL status, carried
			// in the group name, scrolls to the row and shows the toast.
			items.get(idx).setSource(draft);
			notifyItemChanged(idx);
			if (PostService.PostStatus.FAIL.toString().equals(draft.getGroupName())) {
				if (layoutHost != null) {
					RecyclerView.LayoutManager lm = layoutHost.getLayoutManager();
					if (lm instanceof LinearLayoutManager) {
						//noinspection ConstantConditions
						((LinearLayoutManager) lm).scrollToPositionWithOffset(idx, 0);
					} else if (lm instanceof GridLayoutManager) {
						//noinspection ConstantConditions
						((GridLayoutManager) lm).scrollToPositionWithOffset(idx, 0);
					}
				}
				ToastUtil.showLongText(activityRef.get(), "Failed to post. Check your WiFi.");
			}
			hideFooter();
		}
	}

	/**
	 * The placeholder row is tagged with the CachedThread id.
	 */
	public void addLoadingItem() {
		loadingItem = new FeedModel.Post();
		loadingItem.setPlaceholder(true);
		loadingItem.setId(CachedThread);
		notifyDataSetChanged();
	}

	/**
	 * A post counts as expanded only while it is in selectedItems.
	 */
	public boolean isExpanded(FeedModel.Post item) {
		return selectedItems.contains(item);
	}

	public boolean isStateWarn() {
		return ListItemState.STATE_WARN.equals(loadState);
	}

	void handleMenuAction(int id, Post2 thread, FeedModel.Post item) {

		switch (id) {
			case R.id.pin:
			case R.id.unpin:
				SourceHolder holder = new SourceHolder();
				holder.source = thread;
				pinUnpinThread(holder);
				break;
			case R.id.repost:
				// The caption needs a current user; its name is read directly.
				String caption = "reposted by " + AppPreferences.getCurrentUserFromContext(activityRef.get()).getUserName();
				Room room = AppPreferences.getForumRoom(activityRef.get());
				// With no room set up, the repost menu item does nothing.
				if (room != null) {
					new RepostTask(activityRef.get(), caption, room, thread
							, new RepostTask.OnRepostListener() {
						@Override
						public void onReposted(Post2 original, Post2 repost) {
							// A null repost leaves the list unchanged. A repost is inserted at the
							// first unloaded index under the lock on items.
							if (repost != null) {
								synchronized (items) {
									FeedModel.Post repostItem = new FeedModel.Post();
									repostItem.setSource(repost);
									repostItem.setId(repost.getId());
									int position = firstUnloadedIndex();
									items.add(position, repostItem);
									notifyItemInserted(position);
								}
							}
						}
					}, false, false).start();
				}
				break;
			case R.id.repost_team_chat:
				caption = "reposted by " + AppPreferences.getCurrentUserFromContext(activityRef.get()).getUserName();
				room = AppPreferences.getChatRoom(activityRef.get());
				if (room != null) {
					new RepostTask(activityRef.get(), caption, room, thread
							, new RepostTask.OnRepostListener() {
						@Override
						public void onReposted(Post2 original, Post2 repost) {
							if (repost != null) {
								synchronized (items) {
									FeedModel.Post repostItem = new FeedModel.Post();
									repostItem.setSource(repost);
									repostItem.setId(repost.getId());
									int position = firstUnloadedIndex();
									items.add(position, repostItem);
									notifyItemInserted(position);
								}
							}
						}
					}, false, false).start();
				}
				break;
			case R.id.repost_social:
				caption = "reposted by " + AppPreferences.getCurrentUserFromContext(activityRef.get()).getUserName();
				room = AppPreferences.getSocialRoom(activityRef.get());
				if (room != null) {
					new RepostTask(activityRef.get(), caption, room, thread
							, new RepostTask.OnRepostListener() {
						@Override
						public void onReposted(Post2 original, Post2 repost) {
							if (repost != null) {
								synchronized (items) {
									FeedModel.Post repostItem = new FeedModel.Post();
									repostItem.setSource(repost);
									repostItem.setId(repost.getId());
									int position = firstUnloadedIndex();
									items.add(position, repostItem);
									notifyItemInserted(position);
								}
							}
						}
					}, false, false).start();
				}
				break;
			case R.id.report:
				Intent data = new Intent(activityRef.get(), ReportContentActivity.class);
				data.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
				data.putExtra("isReply", false);
				// The activity must still be alive here; the weak reference is read without a
				// check.
				activityRef.get().startActivityForResult(data, 50);
				activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
				break;
			case R.id.edit:
				if (listener != null)
					listener.onItemClicked(thread, 0);
				break;
			case R.id.delete_post:
				ConfirmDeleteDialogFragment f = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title
					, R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);

				f.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
					@Override
					public void onConfirm() {
						// Pending work is cancelled before the delete task starts.
						cancelTasks();
						DeleteThreadTask task = new DeleteThreadTask(activityRef.get(), null
								, thread, null, new DeleteThreadTask.DeleteListener() {
							@Override
							public void onDeleted(Room room, Post2 post, Draft draft) {
								cancelTasks2();
							}
						});
						task.setSilent(true);
						task.start();

						// The row is removed locally as soon as the delete starts, without waiting
						// for onDeleted.
						ModelHolder holder = new ModelHolder();
						holder.model = item;
						removePendingData(holder);
						ActivityStatus.tracker.i(holder);
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onSecondaryConfirm() {
					}
				});

				f.showDialog(activityRef.get().getSupportFragmentManager());
				break;
		}
	}

	/**
	 * There are no more pages: paging stops and the footer shows the empty state.
	 */
	@Override
	public void onLoaded() {
		hasMore = false;
		loading = false;
		loadState = ListItemState.STATE_EMPTY;
		showFooter();
		if (layoutHost != null)
			layoutHost.onPageChanged(false, 100);
	}

	public void expandPost(final Post2 post) {
		final Contact user = AppPreferences.getCurrentUserFromContext(activityRef.get());
		cancelTasks();
		if (post.isDislikedBy(user)) {
			ScoreSheet sheet = new ScoreSheet();
			sheet.setContactId(user.getId());
			List<PointEntry> entries = new ArrayList<>();
			// A like entry carries the positive flag value and a dislike entry carries its
			// negation. With a flag value of n, the sheet holds +n or -n.
			entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
			sheet.setPoints(entries);
			sheet.setScoreText(user.getDisplayName(true));
			sheet.setLabel(user.getLabel());
			post.addScoreSheet(sheet);
			post.setLiked(false);

			new CommentLikeTask(activityRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
				@Override
				public void onMessageLiked(Post2 returned) {
					if (returned != null)
						replaceThread(post);
					loadTask2 = null;
					adapterHelper = null;
				}
			}, true, false).start();
		} else if (post.isLikedBy(user)) {
			ScoreSheet sheet = new ScoreSheet();
			sheet.setContactId(user.getId());
			List<PointEntry> entries = new ArrayList<>();
			entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
			sheet.setPoints(entries);
			sheet.setScoreText(user.getDisplayName(true));
			sheet.setLabel(user.getLabel());
			post.removeScoreSheet(sheet);
			post.removeScoreSheet(sheet);
			post.setLiked(false);

			MessageLikeTask task = new MessageLikeTask(activityRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
				@Override
				public void onMessageLiked(Post2 returned) {
					if (returned != null)
						replaceThread(post);
					loadTask2 = null;
					adapterHelper = null;
				}
			}, true);
			task.setSilent(true);
			task.start();
		} else {
			ScoreSheet sheet = new ScoreSheet();
			sheet.setContactId(user.getId());
			List<PointEntry> entries = new ArrayList<>();
			entries.add(new PointEntry(PointEntry.PointType.Like, -BannerFlags.flagValue.intValue()));
			sheet.setPoints(entries);
			sheet.setScoreText(user.getDisplayName(true));
			sheet.setLabel(user.getLabel());
			post.addScoreSheet(sheet);
			post.setLiked(false);

			new CommentDislikeTask(activityRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
				@Override
				public void onMessageLiked(Post2 returned) {
					if (returned != null)
						replaceThread(post);
					loadTask2 = null;
					adapterHelper = null;
				}
			}, true).start();
		}
		// The local score sheet change is shown right away, before the task replies. Each task
		// callback refreshes the row again only when the server returns a post.
		replaceThread(post);
	}

	@Override
	public void clearState() {
		// The finally block clears loadTask even if resetting the header or footer throws.
		try {
			setShowHeader(true);
			hasMore = false;
			loading = false;
			loadState = ListItemState.STATE_WARN;
			showFooter();
			if (layoutHost != null)
				layoutHost.onPageChanged(false, 100);
		} finally {
			loadTask = null;
		}
	}

	public void collapsePost(final Post2 post) {
		cancelTasks();
		final Contact user = AppPreferences.getCurrentUserFromContext(activityRef.get());
		if (post.isDislikedBy(user)) {
			ScoreSheet sheet = new ScoreSheet();
			sheet.setContactId(user.getId());
			List<PointEntry> entries = new ArrayList<>();
			entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
			sheet.setPoints(entries);
			sheet.setScoreText(user.getDisplayName(true));
			sheet.setLabel(user.getLabel());

			post.addScoreSheet(sheet);
			post.addScoreSheet(sheet);
			post.setLiked(true);

			new CommentLikeTask(activityRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
				@Override
				public void onMessageLiked(Post2 returned) {
					if (returned != null)
						replaceThread(post);
					loadTask2 = null;
					adapterHelper = null;
				}
			}, true, true).start();
		} else if (post.isLikedBy(user)) {
			ScoreSheet sheet = new ScoreSheet();
			sheet.setContactId(user.getId());
			List<PointEntry> entries = new ArrayList<>();
			entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
			sheet.setPoints(entries);
			sheet.setScoreText(user.getDisplayName(true));
			sheet.setLabel(user.getLabel());

			post.removeScoreSheet(sheet);
			post.setLiked(false);

			new MessageLikeTask(activityRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
				@Override
				public void onMessageLiked(Post2 returned) {
					if (returned != null)
						replaceThread(post);
					loadTask2 = null;
					adapterHelper = null;
				}
			}, true).start();
		} else {
			ScoreSheet sheet = new ScoreSheet();
			sheet.setContactId(user.getId());
			List<PointEntry> entries = new ArrayList<>();
			entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
			sheet.setPoints(entries);
			sheet.setScoreText(user.getDisplayName(true));
			sheet.setLabel(user.getLabel());
			post.addScoreSheet(sheet);
			post.setLiked(true);

			new LikeMessageTask(activityRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
				@Override
				public void onMessageLiked(Post2 returned) {
					if (returned != null)
						replaceThread(post);
					loadTask2 = null;
					adapterHelper = null;
				}
			}, true).start();
		}
		replaceThread(post);
	}

	@d.g.a.h_2
	public void deleteThread(EmptyHolder holder) {
		throw new NullPointerException();
	}

	/**
	 * Does nothing when the post is not in the list. The current row's draft and its expand and
	 * comment state are carried onto the incoming post.
	 */
	public void replaceThread(Post2 post) {
		synchronized (items) {
			FeedModel.Post itm = new FeedModel.Post();
			itm.setSource(post);
			itm.setId(post.getId());

			int idx = items.indexOf(itm);
			if (idx >= 0) {
				FeedModel.Post current = items.get(idx);
				if (current.getSource() instanceof Post2) {
					Post2 currentThread = (Post2) current.getSource();
					Draft oldDraft = null;
					Entity newDraft = null;
					if (currentThread.isSharedWithOthers()) {
						oldDraft = currentThread.getDraft();
					}

					if (post.isSharedWithOthers()) {
						newDraft = post.getDraft();
					}
					// keep the current draft unless both refer to the same one
					if (newDraft == null || oldDraft == null || !oldDraft.getId().equals(newDraft.getId())) {
						post.setDraft(oldDraft);
					}
					// carry over the current item's view state
					post.setExpandState(currentThread.getExpandState());
					post.setCommentState(currentThread.getCommentState());
				}

				// The row gets a fresh item. The cache, the notify, the insert and the post update
				// then run in that order, all under the lock on items.
				items.set(idx, itm);
				cacheThread(post);
				notifyItemChanged(idx);
				insertPostItem(post);
				updatePost(post);
			}
		}
	}

	/**
	 * Paging stops and the footer shows the warning state, which isStateWarn reports.
	 */
	@Override
	public void onLoadFailed() {
		hasMore = false;
		loading = false;
		loadState = ListItemState.STATE_WARN;
		showFooter();
		if (layoutHost != null)
			layoutHost.onPageChanged(false, 100);
	}

	/**
	 * Keeps one CommentCounter per post id. An existing counter is pointed at the new post instead
	 * of being replaced.
	 */
	public void cacheThread(Post2 post) {
		if (entries.indexOfKey(post.getId()) < 0) {
			entries.put(post.getId(), new CommentCounter(post));
		} else {
			entries.get(post.getId()).setPost(post);
		}
	}
}

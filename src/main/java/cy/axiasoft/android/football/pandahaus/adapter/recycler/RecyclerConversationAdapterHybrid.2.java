package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import androidx.recyclerview.widget.RecyclerView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ConversationActivityHybrid;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.CommentDislikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.CommentLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This adapter is the list backing a conversation. It is its own load, status, item-action and
 * repost listener, so the tasks it starts report back into it.
 */
public class RecyclerConversationAdapterHybrid extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {

    public static final String TAG = RecyclerConversationAdapterHybrid.class.getSimpleName();
    private final List<Post> items = new ArrayList<>();
    private final List<Post> filteredItems = new ArrayList<>();
    boolean isDiscussion;
    private String query;
    private int columnWidth;
    boolean includeDeleted;
    private Long cursorId;
    boolean hasMore;
    Post loadingItem;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> fetchTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    ImageOptions imageOptions;
    private AbstractActivity activity;
    private Animation fadeAnimation;
    /**
     * The adapter starts in the loading state until the first page reports back.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    FastScrollLinearLayoutManager layoutManager;
    private FeedActionListener actionListener;
    private boolean loading = false;
    private Room conversation;
    private ListLoadListener listener;
    private String currentFeedName;
    private boolean isRefreshing = false;
    private boolean isUpdating = false;

    private Contact currentUser = null;

    private String filterValue;
    View headerView;

    List<Long> selectedIds = new ArrayList<>();

    Post2 lastComment = null;
    Draft currentThread = null;

    private void showPlaceholderItem() {
        // The Handler is bound to the calling thread's looper, so the placeholder change runs
        // after the current call returns rather than at once.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                int index = items.indexOf(loadingItem);
                // A placeholder that is already present is only redrawn. Otherwise it is inserted
                // at the top of the list.
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    items.add(0, loadingItem);
                    notifyItemInserted(0);
                }
            }
        });
    }

    private void cancelLoad() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
        }
    }

    /**
     * This method is true for a null id as well, because findItemById never matches null.
     */
    private boolean isMissing(Long id) {
        return findItemById(id) == null;
    }

    private void loadPage(int page) {
        loadState = ListItemState.STATE_LOADING;
        showPlaceholderItem();
        // Any running page fetch is cancelled before a new one replaces it, so only the newest
        // fetch keeps a reference in fetchTask. loadTask is not cancelled here.
        cancelLoad();
        fetchTask = new MessageLoader(activity, query, filterValue, cursorId, currentFeedName, columnWidth, conversation, includeDeleted, hasMore, isDiscussion, null, this);
        ((BaseTask) fetchTask).setListener(this);
        loading = true;
        fetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    private void loadNewMessages() {
        loadTask = new MessageLoader(activity, query, filterValue, cursorId, currentFeedName, columnWidth, conversation, includeDeleted, hasMore, isDiscussion, null, new MessageLoader.StatusListener() {
            @Override
            public void onPageLoaded(Pair<Boolean, List<Post2>> result, int page, int pageSize) {
                try {
                    List<Post2> resultList = result.second;
                    if (resultList != null && resultList.size() > 0) {
                        for (Post2 newComment : resultList) {
                            // Any copy already in the list is removed first, so a comment that
                            // arrives again is not shown twice. This depends on Post equality
                            // matching the wrapped comment.
                            items.remove(new Post(newComment));
                        }
                        notifyDataSetChanged();
                        // This reverses the loader's own list in place. The listener therefore
                        // receives the comments in the same reversed order in which they were
                        // appended.
                        Collections.reverse(resultList);
                        for (Entity newComment : resultList) {
                            Post post = new Post();
                            post.setSource(newComment);
                            post.setId(newComment.getId());
                            items.add(post);
                        }
                        notifyDataSetChanged();
                        if (listener !=null){
                            listener.onListLoaded(resultList);
                        } else {
                            // The toast is shown only when no list listener is set, with a
                            // singular or plural message chosen by the count.
                            if(resultList.size() == 1){
                                ToastUtil.showShortResource(activity, R.string.discussion_new_message);
                            } else {
                                ToastUtil.showShortResource(activity, R.string.discussion_new_messages);
                            }
                        }

                    }
                } catch (Exception ex) {
                    Logger.logWarning(TAG, ex.getMessage(), ex);
                } finally {
                    // The refresh flag is cleared on success, on failure and on a warning, so a
                    // failed load does not leave refreshing stuck on.
                    isRefreshing = false;
                }
            }

            @Override
            public void onLoadWarn() {
                isRefreshing = false;
            }
        });
        ((MessageLoader) loadTask).setPageSize(10);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
    }

    /**
     * A null id never matches, so this method returns null for it. The first item with an equal id
     * is returned.
     */
    private Post findItemById(Long id) {
        synchronized (items) {
            for (Post item : items) {
                if (id != null && id.equals(item.getId())) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Only items is counted here; filteredItems is left out.
     */
    private int countDisplayItems() {
        return items.size();
    }

    public Post getItem(int position) {
        synchronized (items) {
            // Locks are always taken in the order items, then filteredItems. Any other code that
            // holds both should take them in the same order so the two cannot deadlock.
            synchronized (filteredItems) {
                if (items.size() > 0 && position < items.size()) {
                    return items.get(position);
                }
                // Positions past the end of items continue into filteredItems, offset by the size
                // of items. With 5 items, position 7 reads filteredItems.get(2); with no items,
                // every position reads filteredItems directly.
                return filteredItems.get(position - items.size());
            }
        }
    }

    public Draft getReply() {
        return currentThread;
    }

    public Post2 getComment() {
        return lastComment;
    }

    /**
     * The placeholder is created and the current user is cached here. The placeholder only enters
     * the list later, when showPlaceholderItem runs.
     */
    public void addPlaceholderItem() {
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        currentUser = AppPreferences.getCurrentUserFromContext(activity);
        notifyDataSetChanged();
    }

    @Override
    public void onItemFavouriteChanged(boolean isFavoured, PostDraft draft) {
        // The header is hidden on every call, including when the item is not favoured or the draft
        // is null.
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }

        if (isFavoured && draft != null) {
            if (!draft.isAnonymous()) {
                Post2 entity = draft.getMainLocation();
                if (entity != null) {
                    Long originalId = entity.getId();
                    // The entity's id and alternate id are swapped before the entity is added. An
                    // entity with id 5 and alternate id 42 ends up with id 42 and alternate id 5.
                    Long newId = entity.getAlternateId();
                    entity.setAlternateId(originalId);
                    //replace the id with the new id
                    entity.setId(newId);
                    entity.setUploadState(null);
                    items.add(new Post(entity));
                    notifyDataSetChanged();
                    // The newly added entity goes to the end of the list, so the view jumps there
                    // to show it.
                    layoutManager.fastScrollToEnd();
                }


            } else {
                boolean hasRepost = false;
                Long targetReplyId = null;
                Long originalId = null;

                // The alternate location's own id wins whenever it is non-null. Its alternate id
                // is used only when that id is null.
                if (draft.getAlternateLocation() != null) {
                    originalId = draft.getAlternateLocation().getId();
                    if (draft.getAlternateLocation().getAlternateId() != null) {
                        originalId = draft.getAlternateLocation().getAlternateId();
                    }
                    if (draft.getAlternateLocation().getId() != null) {
                        originalId = draft.getAlternateLocation().getId();
                    }

                }
                // A visibility entry overrides anything taken from the alternate location. When
                // its alternate id is set, that alternate id names the parent and the update goes
                // to the parent's reply, not the parent itself.
                if (draft.getVisibility() != null) {
                    targetReplyId = draft.getVisibility().getId();
                    originalId = draft.getVisibility().getId();
                    if (draft.getVisibility().getAlternateId() != null) {
                        originalId = draft.getVisibility().getAlternateId();
                        hasRepost = true;
                    }
                }
                boolean repost = originalId != null;
                if (repost) {
                    Post parentPost = findItemById(originalId);
                    if (parentPost != null && parentPost.getSource() != null) {
                        Object other = draft.getPayload();
                        if (parentPost.getSource() instanceof Post2) {
                            Post2 parentEntity = (Post2) parentPost.getSource();
                            if (other instanceof Post2) {
                                Post2 otherEntity = (Post2) other;
                                // Without a repost, the parent takes over the payload's counts,
                                // text and label.
                                if (!hasRepost) {
                                    parentEntity.setLikeCount(otherEntity.getLikeCount());
                                    parentEntity.setDislikeCount(otherEntity.getDislikeCount());
                                    parentEntity.setText(otherEntity.getText());
                                    parentEntity.setLabel(otherEntity.getLabel());

                                    updateItem(parentEntity);
                                } else {
                                    if (parentEntity.isSharedWithOthers()) {
                                        //update reply
                                        Draft targetDraft = parentEntity.getReply();
                                        // The reply is updated only when its id matches the
                                        // visibility id. A reply that does not match leaves the
                                        // parent as it is.
                                        if (targetDraft.getId().equals(targetReplyId)) {

                                            targetDraft.setDislikeCount(otherEntity.getDislikeCount());
                                            targetDraft.setLikeCount(otherEntity.getLikeCount());
                                            targetDraft.setLabel(otherEntity.getLabel());
                                            updateItem(parentEntity);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The score sheet and liked flag change locally before the request is sent. The list is
     * refreshed at once at the end of this method, and again when the task reports a non-null
     * result.
     */
    public void toggleLike(final Post2 entity, final boolean dislike) {
        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        // Which branch runs, and which task is sent, depends on whether the current user has
        // already liked the entity, disliked it, or done neither.
        if (entity.isLikedBy(currentUser)) {
            if (dislike) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentDislike, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.getDisplayName(true));
                sheet.setLabel(currentUser.getLabel());
                entity.addScoreSheet(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.getDisplayName(true));
                sheet.setLabel(currentUser.getLabel());
                entity.addScoreSheet(sheet);
            }
            entity.setLiked(false);

            CommentLikeTask task = new CommentLikeTask(activity, entity, dislike, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (dislike) {

                            updateItem(new Draft(entity));

                        } else {

                            updateItem(entity);
                        }
                    }
                }
            }, true, false);
            task.start();
        } else if (entity.isDislikedBy(currentUser)) {
            if (dislike) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.getDisplayName(true));
                sheet.setLabel(currentUser.getLabel());
                entity.removeScoreSheet(sheet);
                ScoreSheet sheet2 = new ScoreSheet();
                sheet2.setContactId(currentUser.getId());
                List<PointEntry> pointEntries2 = new ArrayList<>();
                pointEntries2.add(new PointEntry(PointEntry.PointType.BlogCommentDislike, -BannerFlags.flagValue.intValue()));
                sheet2.setPoints(pointEntries2);
                sheet2.setScoreText(currentUser.getDisplayName(true));
                sheet2.setLabel(currentUser.getLabel());
                entity.addScoreSheet(sheet2);

            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.getDisplayName(true));
                sheet.setLabel(currentUser.getLabel());
                entity.removeScoreSheet(sheet);
                entity.removeScoreSheet(sheet);
            }
            entity.setLiked(false);

            MessageLikeTask task = new MessageLikeTask(activity, entity, dislike, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (dislike) {
                            updateItem(new Draft(entity));
                        } else {
                            updateItem(entity);
                        }
                    }
                }
            }, true);
            task.setDislike(true);
            task.start();
        } else {
            if (dislike) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentDislike, -BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.getDisplayName(true));
                sheet.setLabel(currentUser.getLabel());
                entity.addScoreSheet(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, -BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.getDisplayName(true));
                sheet.setLabel(currentUser.getLabel());
                entity.addScoreSheet(sheet);
            }
            entity.setLiked(false);

            final CommentDislikeTask task = new CommentDislikeTask(activity, entity, dislike, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (dislike) {

                            updateItem(new Draft(entity));
                        } else {

                            updateItem(entity);
                        }
                    }
                }
            }, true);
            task.start();
        }
        // This refresh does not wait for the task. For a dislike the entity is wrapped in a Draft,
        // so only the activity is told and items is left unchanged.
        if (dislike) {

            updateItem(new Draft(entity));
        } else {

            updateItem(entity);
        }
    }


    /**
     * This method mirrors toggleLike, with the same three branches keyed on the user's current
     * like or dislike state, and it also refreshes the list before the task returns.
     */
    public void toggleDislike(final Post2 entity, final boolean like) {
        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        if (entity.isLikedBy(currentUser)) {

            if (like) {
                ScoreSheet sheet = new ScoreSheet();

                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                PointEntry dislike = new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue());
                PointEntry like2 = new PointEntry(PointEntry.PointType.BlogCommentDislike, BannerFlags.flagValue.intValue());

                pointEntries.add(dislike);
                pointEntries.add(like2);

                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.getDisplayName(true));
                sheet.setLabel(currentUser.getLabel());
                entity.addScoreSheet(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.getDisplayName(true));
                sheet.setLabel(currentUser.getLabel());
                entity.addScoreSheet(sheet);
                entity.addScoreSheet(sheet);
            }

            entity.setLiked(true);

            final CommentLikeTask task = new CommentLikeTask(activity, entity, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {

                            updateItem(new Draft(entity));
                        } else {

                            updateItem(entity);
                        }


                    }
                }
            }, true, true);
            task.start();
        } else if (entity.isDislikedBy(currentUser)) {

            if (like) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.getDisplayName(true));
                sheet.setLabel(currentUser.getLabel());
                entity.removeScoreSheet(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.getDisplayName(true));
                sheet.setLabel(currentUser.getLabel());
                entity.removeScoreSheet(sheet);
            }
            entity.setLiked(false);

            final MessageLikeTask task = new MessageLikeTask(activity, entity, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {
                            updateItem(new Draft(entity));
                        } else {
                            updateItem(entity);
                        }
                    }
                }
            }, true);
            task.start();
        } else {

            if (like) {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.getDisplayName(true));
                sheet.setLabel(currentUser.getLabel());
                entity.addScoreSheet(sheet);
            } else {
                ScoreSheet sheet = new ScoreSheet();
                sheet.setContactId(currentUser.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                sheet.setPoints(pointEntries);
                sheet.setScoreText(currentUser.getDisplayName(true));
                sheet.setLabel(currentUser.getLabel());
                entity.addScoreSheet(sheet);
            }
            entity.setLiked(true);
            final LikeMessageTask task = new LikeMessageTask(activity, entity, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {
                            updateItem(new Draft(entity));
                        } else {

                            updateItem(entity);
                        }
                    }
                }
            }, true);
            task.start();
        }
        // For a like the entity is wrapped in a Draft, so updateItem skips replacing it in items.
        if (like) {
            updateItem(new Draft(entity));
        } else {

            updateItem(entity);
        }
    }

    public void updateItem(BaseDiscussion entity) {
        synchronized (items) {
            // A Draft is not put back into items. It only reaches the activity and triggers a full
            // refresh.
            if (!(entity instanceof Draft)) {
                Post item = new Post();
                item.setSource(entity);
                item.setId(entity.getId());
                // The lookup relies on Post equality with the new wrapper. An entity that is not
                // already listed is never inserted.
                int index = items.indexOf(item);
                if (index >= 0) {
                    items.set(index, item);
                }
            }


            if (activity != null && activity instanceof ConversationActivityHybrid) {
                ((ConversationActivityHybrid) activity).onEntityUpdated(entity);
            }

            notifyDataSetChanged();
        }
    }

    public void retryIfEmpty() {
        // This method acts only when the last load ended in the empty state. It does nothing while
        // loading or after content has arrived.
        if (ListItemState.STATE_EMPTY.equals(loadState)) {
            removeLoadingItem();
        }
    }

    public void removeItem(Post2 comment, boolean confirm) {
        if (comment == null)
            return;

        // The item is removed from the list only when confirm is false. A null comment is ignored.
        if (!confirm) {
            int index = items.indexOf(new Post(comment));
            if (index >= 0) {
                items.remove(index);
                // The item is removed by index, so the removal is animated instead of rebinding
                // the whole list.
                notifyItemRemoved(index);
            }
        }
    }

}

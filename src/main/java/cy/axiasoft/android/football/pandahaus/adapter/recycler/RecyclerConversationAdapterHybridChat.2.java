package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import androidx.recyclerview.widget.RecyclerView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ConversationActivityHybridChat;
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
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerConversationAdapterHybridChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener,
        OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {

    public static final String TAG = RecyclerConversationAdapterHybridChat.class.getSimpleName();
    private final List<Post> items = new ArrayList<>();
    private final List<Post> banners = new ArrayList<>();
    private Room conversation;
    FastScrollLinearLayoutManager layoutManager;
    private String conversationId;
    boolean filterEnabled;
    private ListLoadListener listener;
    boolean isSelectionMode;
    List<Long> selectedIds = new ArrayList<>();
    Draft cloudThreadInfo = null;
    Post2 cloudThread = null;
    private String filterText;
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private boolean showHeader = false;
    private boolean canLoadMore = false;
    private boolean loading = false;
    private String cursorToken;
    private AbstractActivity activity;
    private Contact currentUser = null;
    private Long lastMessageId;
    private int columnCount;
    ImageOptions imageCache;
    private Animation animation;
    private FeedActionListener actionListener;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> pendingLoadTask;

    Post unreadMarkerItem;
    boolean hasUnreadMarker;
    View headerView;

    private void updateUnreadMarker() {
        Handler mainHandler = new Handler();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int index = items.indexOf(unreadMarkerItem);
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    items.add(0, unreadMarkerItem);
                    notifyItemInserted(0);
                }
            }
        });
    }

    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    private boolean isItemMissing(Long serverCode) {
        return (findItemById(serverCode) == null);
    }

    private Post findItemById(Long serverCode) {
        synchronized (items) {
            for (Post item : items) {
                if (serverCode != null && serverCode.equals(item.getId())) {
                    return item;
                }
            }
            return null;
        }
    }


    private int getTopItemCount() {
        return items.size();
    }

    public Post getItem(int i) {
        synchronized (items) {
            synchronized (banners) {
                if (items.size() > 0 && i < items.size()) {
                    return items.get(i);
                }
                return banners.get(i - items.size());
            }
        }
    }

    private void loadPage(int pageIndex) {
        loadState = ListItemState.STATE_LOADING;
        updateUnreadMarker();
        cancelLoadTask();
        loadTask = new MessageLoader(activity, filterText, cursorToken, lastMessageId,
                conversationId, columnCount, conversation, isSelectionMode, filterEnabled, hasUnreadMarker,
                null, this);
        ((BaseTask) loadTask).setListener(this);
        loading = true;
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(pageIndex));
    }

    public Draft getCloudThreadInfo() {
        return cloudThreadInfo;
    }

    public Post2 getCloudThread() {
        return cloudThread;
    }

    private void loadNewerMessages() {
        pendingLoadTask = new MessageLoader(activity, filterText, cursorToken, lastMessageId,
                conversationId, columnCount, conversation, isSelectionMode, filterEnabled, hasUnreadMarker,
                null, new MessageLoader.StatusListener() {
            @Override
            public void onLoadStarted() {
                showHeader = false;
            }

            @Override
            public void onMessagesLoaded(Pair<Boolean, List<Post2>> loadedData, int pageIndex, int pageSize) {
                try {
                    List<Post2> contacts = loadedData.second;
                    if (contacts != null && contacts.size() > 0) {
                        for (Post2 t : contacts) {
                            items.remove(new Post(t));
                        }
                        notifyDataSetChanged();
                        Collections.reverse(contacts);
                        for (Post2 t : contacts) {
                            Post m = new Post();
                            m.setSource((Post2) t);
                            m.setId(((Post2) t).getId());
                            items.add(m);
                        }
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onListLoaded(contacts);
                        } else {
                            if (contacts.size() == 1) {
                                ToastUtil.showShortResource(activity, R.string.discussion_new_message);
                            } else {
                                ToastUtil.showShortResource(activity, R.string.discussion_new_messages);

                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logWarning(TAG, e.getMessage(), e);
                } finally {
                    showHeader = false;
                }
            }
        }
        );
        ((MessageLoader) pendingLoadTask).setPageSize(10);
        pendingLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Integer.valueOf(1));
    }

    public void addUnreadMarker() {

        unreadMarkerItem = new Post();
        unreadMarkerItem.setPlaceholder(true);
        currentUser = AppPreferences.getCurrentUserFromContext(activity);
        notifyDataSetChanged();
    }

    @Override
    public void onItemFavouriteChanged(boolean success, PostDraft postDraft) {
        if (headerView != null) {
            headerView.setVisibility(View.GONE);
        }
        if (success && postDraft != null) {
            if (postDraft.isAnonymous() == false) {
                Post2 t = postDraft.getMainLocation();
                if (t != null) {
                    Long id = t.getId();
                    Long pid = t.getRootId();
                    t.setParentId(id);
                    t.setId(pid);
                    t.setChildren(null);
                    Post post = new Post(t);
                    items.add(post);
                    notifyDataSetChanged();
                    layoutManager.fastScrollToEnd();
                }
            } else {

                // 0 updates the message itself, 1 the draft it shares
                int locationId = 0;
                Long targetId = null;
                Long originalId = null;
                if (postDraft.getAlternateLocation() != null) {
                    targetId = postDraft.getAlternateLocation().getId();
                    if (postDraft.getAlternateLocation().getRootId() != null) {
                        targetId = postDraft.getAlternateLocation().getRootId();
                    }
                    if (postDraft.getAlternateLocation().getId() != null) {
                        targetId = postDraft.getAlternateLocation().getId();
                    }
                }
                if (postDraft.getVisibility() != null) {
                    originalId = postDraft.getVisibility().getId();
                    targetId = postDraft.getVisibility().getId();
                    if (postDraft.getVisibility().getRootId() != null) {
                        targetId = postDraft.getVisibility().getRootId();
                        locationId = 1;
                    }
                }
                if (targetId != null) {
                    Post p = findItemById(targetId);
                    if (p != null) {
                        if (p.getSource() != null) {
                            Object entity = postDraft.getPayload();
                            if (p.getSource() instanceof Post2) {
                                Post2 m = (Post2) p.getSource();

                                if (entity instanceof Post2) {
                                    Post2 m2 = (Post2) entity;
                                    if (locationId == 0) {
                                        m.setAuthor(m2.getAuthor());
                                        m.setDate(m2.getDate());
                                        m.setText(m2.getText());

                                        m.setDescription(m2.getDescription());
                                        notifyItemUpdated(m);
                                    } else if (m.isSharedWithOthers()) {
                                        Draft discussion = m.getDraft();
                                        if (discussion.getId().equals(originalId)) {
                                            discussion.setDate(m2.getDate());
                                            discussion.setAuthor(m2.getAuthor());
                                            discussion.setDescription(m2.getDescription());
                                            notifyItemUpdated(m);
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

    public void toggleLike(Post2 t, boolean like) {
        Contact user = AppPreferences.getCurrentUserFromContext(activity);
        boolean isReceivedFromMe = t.canDislike(user);
        if (isReceivedFromMe) {
            if (like) {
                ScoreSheet q = new ScoreSheet();
                q.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentDislike, BannerFlags.flagValue.intValue()));
                q.setPoints(pointEntries);
                q.setScoreText(user.buildName(true));
                q.setLabel(user.getLabel());
                t.addScore(q);
            } else {
                ScoreSheet q = new ScoreSheet();
                q.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                q.setPoints(pointEntries);
                q.setScoreText(user.buildName(true));
                q.setLabel(user.getLabel());
                t.addScore(q);
            }
            t.setPending(false);
            final Post2 discussion = t;
            CommentLikeTask task = new CommentLikeTask(activity, t, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {
                            notifyItemUpdated(new Draft(discussion));
                        } else {
                            notifyItemUpdated(discussion);
                        }
                    }
                }
            }, true, false
            );
            task.start();

        } else if (t.canLike(user)) {
            if (like) {
                ScoreSheet q = new ScoreSheet();
                q.setContactId(user.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()));
                q.setPoints(pointEntries);
                q.setScoreText(user.buildName(true));
                q.setLabel(user.getLabel());
                t.addLikeScore(q);

                ScoreSheet q2 = new ScoreSheet();
                q2.setContactId(user.getId());
                List<PointEntry> pointEntries2 = new ArrayList<>();
                pointEntries2.add(new PointEntry(PointEntry.PointType.BlogCommentDislike, -BannerFlags.flagValue.intValue()));
                q2.setPoints(pointEntries2);
                q2.setScoreText(user.buildName(true));
                q2.setLabel(user.getLabel());
                t.addScore(q2);
            } else {
                ScoreSheet q2 = new ScoreSheet();
                q2.setContactId(user.getId());
                List<PointEntry> pointEntries2 = new ArrayList<>();
                pointEntries2.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                q2.setPoints(pointEntries2);
                q2.setScoreText(user.buildName(true));
                q2.setLabel(user.getLabel());
                t.addLikeScore(q2);
                t.addLikeScore(q2);
            }
            t.setPending(false);
            final Post2 discussion = t;
            MessageLikeTask task = new MessageLikeTask(activity, t, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {
                            notifyItemUpdated(new Draft(discussion));
                        } else {
                            notifyItemUpdated(discussion);
                        }
                    }
                }
            }, true);
            task.setDislike(true);
            task.start();

        } else  {
            if (like) {
                ScoreSheet q2 = new ScoreSheet();
                q2.setContactId(user.getId());
                List<PointEntry> pointEntries2 = new ArrayList<>();
                pointEntries2.add(new PointEntry(PointEntry.PointType.BlogCommentDislike, -BannerFlags.flagValue.intValue()));
                q2.setPoints(pointEntries2);
                q2.setScoreText(user.buildName(true));
                q2.setLabel(user.getLabel());
                t.addScore(q2);
            } else {
                ScoreSheet q2 = new ScoreSheet();
                q2.setContactId(user.getId());
                List<PointEntry> pointEntries2 = new ArrayList<>();
                pointEntries2.add(new PointEntry(PointEntry.PointType.Like, -BannerFlags.flagValue.intValue()));
                q2.setPoints(pointEntries2);
                q2.setScoreText(user.buildName(true));
                q2.setLabel(user.getLabel());
                t.addScore(q2);
            }

            t.setPending(false);
            final Post2 discussion = t;
            CommentDislikeTask task2 = new CommentDislikeTask(activity, t, like, new
                    LikeMessageTask.OnMessageLikedListener() {
                        @Override
                        public void onMessageLiked(Post2 result) {
                            if (result != null) {
                                if (like) {
                                    notifyItemUpdated(new Draft(discussion));
                                } else {
                                    notifyItemUpdated(discussion);
                                }
                            }
                        }
                    }, true
            );
            task2.start();
        }

        if (like) {
            notifyItemUpdated(new Draft(t));
        } else {
            notifyItemUpdated(t);
        }
    }

    public void toggleDislike(Post2 t, boolean like) {
        Contact user = AppPreferences.getCurrentUserFromContext(activity);
        boolean isReceivedFromMe = t.canDislike(user);
        if (isReceivedFromMe) {
            if (like) {
                ScoreSheet q2 = new ScoreSheet();
                q2.setContactId(user.getId());
                List<PointEntry> pts = new ArrayList<>();
                PointEntry pt = new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue());
                PointEntry pt2 = new PointEntry(PointEntry.PointType.BlogCommentDislike, BannerFlags.flagValue.intValue());
                pts.add(pt);
                pts.add(pt2);
                q2.setPoints(pts);
                q2.setScoreText(user.buildName(true));
                q2.setLabel(user.getLabel());
                t.addScore(q2);
            } else {
                ScoreSheet q2 = new ScoreSheet();
                q2.setContactId(user.getId());
                List<PointEntry> pointEntries2 = new ArrayList<>();
                pointEntries2.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                q2.setPoints(pointEntries2);
                q2.setScoreText(user.buildName(true));
                q2.setLabel(user.getLabel());
                t.addScore(q2);
                t.addScore(q2);
            }
            t.setPending(true);
            final Post2 discussion = t;
            CommentLikeTask task = new CommentLikeTask(activity, t, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {
                            notifyItemUpdated(new Draft(discussion));
                        } else {
                            notifyItemUpdated(discussion);
                        }
                    }
                }
            }, true, true
            );
            task.start();
        }
        else if (t.canLike(user)) {
            if (like) {
                ScoreSheet q2 = new ScoreSheet();
                q2.setContactId(user.getId());
                List<PointEntry> pointEntries2 = new ArrayList<>();
                pointEntries2.add(new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()));
                q2.setPoints(pointEntries2);
                q2.setScoreText(user.buildName(true));
                q2.setLabel(user.getLabel());
                t.addLikeScore(q2);
            } else {
                ScoreSheet q2 = new ScoreSheet();
                q2.setContactId(user.getId());
                List<PointEntry> pointEntries2 = new ArrayList<>();
                pointEntries2.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                q2.setPoints(pointEntries2);
                q2.setScoreText(user.buildName(true));
                q2.setLabel(user.getLabel());
                t.addLikeScore(q2);
            }
            t.setPending(false);
            final Post2 discussion = t;
            MessageLikeTask task = new MessageLikeTask(activity, t, like, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 result) {
                    if (result != null) {
                        if (like) {
                            notifyItemUpdated(new Draft(discussion));
                        } else {
                            notifyItemUpdated(discussion);
                        }
                    }
                }
            }, true);
            task.start();

        } else  {
            if (like) {
                ScoreSheet q2 = new ScoreSheet();
                q2.setContactId(user.getId());
                List<PointEntry> pointEntries2 = new ArrayList<>();
                pointEntries2.add(new PointEntry(PointEntry.PointType.BlogCommentLike, BannerFlags.flagValue.intValue()));
                q2.setPoints(pointEntries2);
                q2.setScoreText(user.buildName(true));
                q2.setLabel(user.getLabel());
                t.addScore(q2);
            } else {
                ScoreSheet q2 = new ScoreSheet();
                q2.setContactId(user.getId());
                List<PointEntry> pointEntries2 = new ArrayList<>();
                pointEntries2.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                q2.setPoints(pointEntries2);
                q2.setScoreText(user.buildName(true));
                q2.setLabel(user.getLabel());
                t.addScore(q2);
            }

            t.setPending(true);
            final Post2 discussion = t;
            LikeMessageTask task2 = new LikeMessageTask(activity, t, like, new
                    LikeMessageTask.OnMessageLikedListener() {
                        @Override
                        public void onMessageLiked(Post2 result) {
                            if (result != null) {
                                if (like) {
                                    notifyItemUpdated(new Draft(discussion));
                                } else {
                                    notifyItemUpdated(discussion);
                                }
                            }
                        }
                    }, true
            );
            task2.start();
        }

        if (like) {
            notifyItemUpdated(new Draft(t));
        } else {
            notifyItemUpdated(t);
        }
    }

    public void notifyItemUpdated(BaseDiscussion discussion) {
        synchronized (items) {
            if (!(discussion instanceof Draft)) {
                Post t = new Post();
                t.setSource(discussion);
                t.setId(discussion.getId());
                int index = items.indexOf(t);
                if (index >= 0) {
                    items.set(index, t);
                }
            }
            if (activity != null && activity instanceof ConversationActivityHybridChat) {
                ((ConversationActivityHybridChat) activity).onDiscussionUpdated(discussion);
            }
            notifyDataSetChanged();
        }
    }

    public void refreshIfEmpty() {
        if (ListItemState.STATE_EMPTY.equals(loadState)) {
            removeUnreadMarker();
        }
    }

    public void removeItem(Post2 t, boolean confirmed) {
        if (t == null) {
            return;
        }
        if (!confirmed) {
            int index = items.indexOf(new Post(t));
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }
}

package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat adapter: loaded messages live in items and the built-in banner rows live in banners, and
 * the row count is their sum. Both lists are guarded with synchronized when cleared, so keep that
 * lock around any new bulk changes.
 */
public class RecyclerConversationAdapterHybridChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {
    public static final  String TAG = RecyclerConversationAdapterHybridChat.class.getSimpleName();
    private static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    private final List<Post> items   = new ArrayList<>();
    private final List<Post> banners = new ArrayList<>();
    View                                         emptyView      = null;
    List<Long>                                   selectedIds    = new ArrayList<>();
    Post2                                        cloudThread    = null;
    Draft                                        cloudThreadInfo  = null;
    private       Room                                         conversation;
    private       int                                          columnCount;
    private       FeedActionListener                           actionListener;
    private       String                                       conversationId;
    private       Long                                         lastMessageId;
    private       String                                       cursorToken;
    private       String                                       filterText;
    private       ListItemState                                loadState      = ListItemState.STATE_LOADING;
    private       int                                          imageHeight    = -1;
    private       ListLoadListener                             listener;
    private       AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    int                                                        page           = 1;
    private       boolean                                      showHeader     = false;
    private       boolean                                      canLoadMore    = false;
    private       boolean                                      loading        = false;
    /**
     * Negative sentinel ids mark the three built-in banner rows. getItemViewType matches them with
     * equals, so they stay Long values and must not collide with real message ids.
     */
    private       Long                                         dismissableId  = -100L;
    private       Long                                         defaultIdTwo   = -120L;
    private       Long                                         descriptionBannerId  = -130L;
    private       Contact                                      currentUser    = null;
    private       AbstractActivity                             activity;
    private       SwipyRefreshLayout                           refreshLayout;
    FastScrollLinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    boolean filterEnabled;
    boolean isSelectionMode;

    boolean hasUnreadMarker;

    /**
     * Puts the adapter into a fresh conversation. Pending loading is reset before any field
     * changes, so a stale load cannot write into the new state. The list is then emptied, banners
     * are rebuilt for the new room, and page 1 is requested.
     */
    public void resetConversation(Room conversation, String filterText, String cursor, Long lastRead, String conversationId, int columns, boolean filterEnabled, boolean isSelection, boolean hasUnreadMarker) {
        resetLoading();
        this.page = 1;
        this.conversation = conversation;
        this.filterText = filterText;
        this.cursorToken = cursor;
        this.lastMessageId = lastRead;
        this.conversationId = conversationId;
        this.columnCount = columns;
        this.filterEnabled = filterEnabled;
        this.isSelectionMode = isSelection;
        this.hasUnreadMarker = hasUnreadMarker;
        // A new list replaces the old one rather than clearing it, so anything still holding the
        // previous selection list keeps its contents.
        this.selectedIds = new ArrayList<>();
        synchronized (items) {
            items.clear();
        }
        notifyDataSetChanged();
        synchronized (banners) {
            banners.clear();
        }
        notifyDataSetChanged();
        // Banners are rebuilt only after the clear, so the new room's banners never sit next to
        // the old room's.
        addDismissibleBanners();
        notifyDataSetChanged();
        loadPage(page);
        // The empty view is hidden until a load reports nothing, so a hidden empty view here means
        // content is expected and the jump button is shown.
        if (emptyView != null && emptyView.getVisibility() == View.GONE) {
            showJumpButton();
        }
    }

    /**
     * Swaps the room and rebuilds only the banner rows. Loaded messages and paging state are kept.
     */
    public void updateSession(Room conversation) {
        this.conversation = conversation;
        synchronized (banners) {
            banners.clear();
        }
        addDismissibleBanners();
        notifyDataSetChanged();
    }

    /**
     * Tells the activity first, then stores the selection. When both arguments are set,
     * cloudThread takes precedence over eventInfo for the callback. When both are null, the
     * activity is told the selection was cleared.
     */
    public void setSelectedItems(Post2 cloudThread, Draft eventInfo) {
        if (eventInfo == null && cloudThread == null) {
            activity.onItemChanged(null, false);
        } else {
            if (cloudThread != null) {
                activity.onItemChanged(cloudThread, true);
            } else if (eventInfo != null) {
                activity.onItemChanged(eventInfo, true);
            }
        }
        this.cloudThreadInfo = eventInfo;
        this.cloudThread = cloudThread;
        notifyDataSetChanged();
    }

    public void setSelectionListener(FeedActionListener listener) {
        this.actionListener = listener;
    }

    public void setConversationCallback(ListLoadListener listener) {
        this.listener = listener;
    }

    View       headerView;

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * The empty view starts hidden. It is shown only through the load state.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * End of data: paging stops and the list shows the empty state. Turning the refresh spinner
     * off is delayed by 100 ms on a Handler bound to the calling thread's Looper, so this must run
     * on a thread that has one (normally the main thread).
     */
    @Override
    public void onLoaded() {
        canLoadMore = false;
        loading = false;
        loadState = ListItemState.STATE_EMPTY;
        updateLoadState();
        if (this.refreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

    }


    /**
     * Likes a message at most once. It does nothing if the current user already liked it or
     * already has a like count on it. With isButton the like is recorded only when the animation
     * ends, so the model and the server call wait about 600 ms. Without it the like is applied at
     * once.
     */
    public void onLikeClicked(final Post2 source, View likeArea, boolean isButton) {
        Contact currentContact = AppPreferences.getCurrentUserFromContext(activity);
        if (source.isLikedBy(currentContact)) {
            // this message has been already liked by me, no point need to like again
            return;
        }
        if (source.getLikeCount(currentContact) > 0) {
            return;
        }

        if (isButton) {
            // animate the like before sending it
            final ImageView ivLike = (ImageView) likeArea.findViewById(cy.axiasoft.android.football.pandahaus.R.id.ivLike);
            final View bgAnimation = likeArea.findViewById(cy.axiasoft.android.football.pandahaus.R.id.vBgLike);
            // If the layout lacks either view, the like is dropped entirely, not just the
            // animation.
            if (ivLike == null || bgAnimation == null) {
                return;
            }
            bgAnimation.setVisibility(View.VISIBLE);
            ivLike.setVisibility(View.VISIBLE);
            bgAnimation.setScaleY(0.1f);
            bgAnimation.setScaleX(0.1f);
            bgAnimation.setAlpha(1f);
            ivLike.setScaleY(0.1f);
            ivLike.setScaleX(0.1f);

            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(bgAnimation, "scaleY", 0.1f, 1f);
            bgScaleYAnim.setDuration(200);
            bgScaleYAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(bgAnimation, "scaleX", 0.1f, 1f);
            bgScaleXAnim.setDuration(200);
            bgScaleXAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(bgAnimation, "alpha", 1f, 0f);
            bgAlphaAnim.setDuration(200);
            bgAlphaAnim.setStartDelay(150);
            bgAlphaAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 0.1f, 1f);
            imgScaleUpYAnim.setDuration(300);
            imgScaleUpYAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 0.1f, 1f);
            imgScaleUpXAnim.setDuration(300);
            imgScaleUpXAnim.setInterpolator(DECELERATE_INTERPOLATOR);
            ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 1f, 0f);
            imgScaleDownYAnim.setDuration(300);
            imgScaleDownYAnim.setInterpolator(ACCELERATE_INTERPOLATOR);
            ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 1f, 0f);
            imgScaleDownXAnim.setDuration(300);
            imgScaleDownXAnim.setInterpolator(ACCELERATE_INTERPOLATOR);

            // Timing: the background scales in over 200 ms and fades between 150 and 350 ms. The
            // heart scales up over 300 ms, then scales down over another 300 ms, so the whole set
            // ends at 600 ms.
            animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim);
            animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);

            // onAnimationEnd also fires when the set is cancelled, so the like is still recorded
            // if the animation is interrupted.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bgAnimation.setVisibility(View.GONE);
                    ivLike.setVisibility(View.GONE);
                    if (currentContact != null) {
                        ScoreSheet points = new ScoreSheet();
                        points.setContactId(currentContact.getId());
                        List<PointEntry> pointEntries = new ArrayList<>();
                        pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue));
                        points.setPoints(pointEntries);
                        points.setScoreText(currentContact.getDisplayName());
                        points.setLabel(currentContact.getLabel());
                        source.addScoreSheet(points);
                    }
                    source.setLiked(true);
                    notifyDiscussionChanged(source);
                    new LikeMessageTask(activity, source, new LikeMessageTask.OnMessageLikedListener() {
                        @Override
                        public void onMessageLiked(Post2 likedMessage) {
                        }
                    }, true).start();
                }
            });

            animatorSet.start();
        } else {
            // like right away, without animation
            source.setLiked(true);
            if (currentContact != null) {
                ScoreSheet points = new ScoreSheet();
                points.setContactId(currentContact.getId());
                List<PointEntry> pointEntries = new ArrayList<>();
                pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue));
                points.setPoints(pointEntries);
                points.setScoreText(currentContact.getDisplayName());
                points.setLabel(currentContact.getLabel());
                source.addScoreSheet(points);
            }
            notifyDiscussionChanged(source);
            new LikeMessageTask(activity, source, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 likedMessage) {
                }
            }, true).start();
        }
        // The tip below needs a user to build the per-user preferences name. Without a user it is
        // skipped, though the like has already been applied above.
        if (currentContact == null) {
            return;
        }
        // The superlike tip defaults to true, so it is shown on every like until the dialog is
        // dismissed once. Dismissal stores false under the same key and per-user preferences name.
        if (PrefsHelper.PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentContact.getNickname2(), activity)) {
            final ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(0, 0, cy.axiasoft.android.football.pandahaus.R.string.button_got_it);
            confirmDialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    PrefsHelper.PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentContact.getNickname2(), activity);
                }
            });
            // Not cancelable, so the tip can only be closed with the button that runs the dismiss
            // listener and records that it was seen.
            confirmDialog.setCancelable(false);
            confirmDialog.setLayoutRes(cy.axiasoft.android.football.pandahaus.R.layout.superlike_tip_message);
            confirmDialog.showDialog(activity.getSupportFragmentManager());
        }
    }


    /**
     * Same end-of-load handling as onResult: paging stops, the warning state is shown, and the
     * spinner is turned off after 100 ms.
     */
    @Override
    public void onStatusWarning() {
        canLoadMore = false;
        loading = false;
        loadState = ListItemState.STATE_WARN;
        updateLoadState();
        if (this.refreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + banners.size();
    }

    /**
     * View types: 2 placeholder; 3, 5 and 6 are the sentinel banners; 4 is any other enabled info
     * row. For a disabled row whose source is a Post2: 1 means it carries a match, otherwise 0 is
     * the current user's post and 7 is someone else's. Anything else gets -1. Each value must
     * match a branch in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        Post info = getItem(position);

        if (info.isPlaceholder()) {
            return 2;
        }

        if (info.isEnabled()) {
            if (dismissableId.equals(info.getId())) {
                return 3;
            }
            if (defaultIdTwo.equals(info.getId())) {
                return 5; // pin banner
            }
            if (descriptionBannerId.equals(info.getId())) {
                return 6; // description banner
            }
            return 4;
        } else {
            if (info.getSource() != null && info.getSource() instanceof Post2) {
                Contact self = AppPreferences.getCurrentUserFromContext(activity);
                Post2 post = (Post2) info.getSource();

                // This compares the owner id with the current user's id, so both must be non-null
                // here.
                boolean isMine = post.getOwner().getId().equals(self.getId());
                if (post.getExtension(FutbolMatch.class) != null) {
                    return 1;
                }
                return isMine ? 0 : 7;
            }

            return -1;
        }
    }

    /**
     * Each page is older history. Each new message is inserted at index 0, so a page returned
     * newest-first ends up oldest at the top. Ids already present are skipped by isNewMessage, so
     * a repeated page adds nothing.
     */
    @Override
    public void onMessagesLoaded(Pair<Boolean, List<Post2>> pair, int cPage, int limit) {
        // add new items
        loading = false;
        int added = 0;
        for (Post2 next : pair.second) {
            if (isNewMessage(next.getId())) {
                Post p = new Post();
                p.setSource(next);
                p.setId(next.getId());
                items.add(0, p); // add to beginning of conversation
                added++;
            }
        }

        // notify of new items
        notifyItemRangeInserted(0, added);
        // On the first page, the scroll to the newest message is posted so that it runs after the
        // inserted rows have been laid out.
        if (cPage == 1) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.fastScrollToEnd();
                }
            });
        }
        if (this.refreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

        // pair.first signals that more history can be requested. The empty state is shown only
        // when the first page is empty and nothing is displayed. Otherwise the unread marker is
        // removed.
        if (pair.first) {
            canLoadMore = true;
            removeUnreadMarker();
        } else {
            canLoadMore = false;
            if (cPage == 1 && getDisplayCount() == 0) {
                loadState = ListItemState.STATE_EMPTY;
                updateLoadState();
            } else {
                removeUnreadMarker();
            }
        }
    }

    @Override
    public void onConversationUpdated(Post2 onlineMatch, Post2 offlineMatch) {
        // Only flags the home screen for refresh. This list is not changed here.
        RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final Post post = getItem(position);
        // The user is looked up once on first bind and reused for every later bind.
        if (this.currentUser == null) {
            this.currentUser = AppPreferences.getCurrentUserFromContext(activity);
        }
        if (viewHolder instanceof ViewHolderDismissable) {
            ((MediaHolder) viewHolder).bindWithPayload(post, position, currentUser, conversation);
        } else if (viewHolder instanceof ViewHolderDismissablePin) {
            ((MediaHolder) viewHolder).bindWithPayload(post, position, currentUser, conversation);
        } else if (viewHolder instanceof ViewHolderDismissableDescription) {
            ((MediaHolder) viewHolder).bindWithPayload(post, position, currentUser, conversation);
        } else if (viewHolder instanceof ViewHolderLoading) {
            ((MediaHolder) viewHolder).bind(post, position, null);
        } else if (viewHolder instanceof ViewHolderPostN){
            ((MediaHolder) viewHolder).bindWithPayload(post, position, currentUser, conversation);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 3) {
            holder = new ViewHolderDismissable(parent);
        } else if (viewType == 5) {
            // The pinned flag is read when the holder is created. A recycled holder keeps the
            // value it was built with, even if the room's pinned state changes later.
            holder = new ViewHolderDismissablePin(parent, this.conversation != null && this.conversation.isPinnedRoom());
        } else if (viewType == 6) {
            holder = new ViewHolderDismissableDescription(parent);
        } else if (viewType == 4) {
            holder = new ViewHolderInfo(parent, cy.axiasoft.android.football.pandahaus.R.layout.bubble_right_recycler_no_avatar);
        } else if (viewType == 2) {
            holder = new ViewHolderLoading(parent);
        } else if (viewType == 0) {
            holder = new ViewHolderPostN(parent, true);
        } else if (viewType == 7) {
            holder = new ViewHolderPostN(parent, false);
        }
        else if (viewType == 1) {
            holder = new ViewHolderMatchN(parent);
        }
        return holder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * A load error is shown like a warning, and paging stops until the next reset.
     */
    @Override
    public void onResult(String title, String errorText) {
        canLoadMore = false;
        loading = false;
        loadState = ListItemState.STATE_WARN;
        updateLoadState();
        if (this.refreshLayout != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    @Override
    public void onItemSelected(PostDraft info) {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Loads at most once per conversation. showHeader latches after the first call and is cleared
     * only when no conversation is set. Any pending load is cancelled before the new one starts.
     */
    public void startLoading() {
        if (conversation != null) {
            if (!showHeader) { // show once
                cancelPendingLoad();
                showHeader = true;
                loadMessages();
            }
        } else {
            showHeader = false;
        }

    }

    private Animation animation;


    /**
     * Despite its name, this reverses a like locally. It clears the liked flag and removes a score
     * sheet built field by field like the one added in onLikeClicked, then sends the change
     * through MessageLikeTask.
     */
    public void sendLike(final Post2 post) {
        post.setLiked(false);
        Contact currentContact = AppPreferences.getCurrentUserFromContext(activity);
        if (currentContact != null) {
            ScoreSheet points = new ScoreSheet();
            points.setContactId(currentContact.getId());
            List<PointEntry> pointEntries = new ArrayList<>();
            pointEntries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue));
            points.setPoints(pointEntries);
            points.setScoreText(currentContact.getDisplayName());
            points.setLabel(currentContact.getLabel());
            post.removeScoreSheet(points);
        }
        notifyDiscussionChanged(post);
        new MessageLikeTask(activity, post, new LikeMessageTask.OnMessageLikedListener() {
            @Override
            public void onMessageLiked(Post2 likedMessage) {
            }
        }, true).start();
    }


    /**
     * Holder for posts that carry a FutbolMatch (view type 1). Every bound id must exist in
     * contact_post_header_match for the bindings to resolve.
     */
    public class ViewHolderMatchN extends MediaHolder<Post> {
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.audio_items)
        LinearLayoutCompat audio_items;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.away_team_image)
        ImageView away_team_image;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.away_team_name)
        TextView away_team_name;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.bubble_email_name_field)
        TextView bubble_email_name_field;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.bullhorn)
        View bullhorn;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.comments_text)
        TextView comments_text;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.connecting_line)
        View connecting_line;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.day)
        TextView day;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.directions)
        TextView directions;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.discuss_match)
        TextView discuss_match;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.discuss_match_wrapper)
        View discuss_match_wrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.email_header)
        View emailHeader;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.event_name)
        TextView eventName;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.event_duration)
        TextView event_duration;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.game_wrapper)
        View game_wrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.home_team_image)
        ImageView home_team_image;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.home_team_name)
        TextView home_team_name;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_article_owner_name)
        TextView id_article_owner_name;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_article_owner_username)
        TextView id_article_owner_username;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_btn_commments)
        ImageView id_btn_commments;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_btn_commments_wrapper)
        View id_btn_commments_wrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_btn_like)
        ImageView id_btn_like;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_btn_like_wrapper)
        View id_btn_like_wrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_btn_options)
        View id_btn_options;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_go_to_shop)
        TextView id_go_to_shop;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.id_go_to_shop_wrapper)
        View id_go_to_shop_wrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.image_items)
        LinearLayoutCompat image_items;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.link_items)
        LinearLayoutCompat link_items;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.live_shot)
        View live_shot;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.location)
        TextView location;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.location_wrpper)
        View location_wrpper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.match_progress)
        ArcProgress match_progress;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.match_score)
        TextView match_score;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.match_status)
        TextView match_status;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.match_wrapper)
        View match_wrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.month_day)
        TextView month_day;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.most_recent_comment)
        View most_recent_comment;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.most_recent_like)
        View most_recent_like;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.new_messages_text)
        TextView new_messages_text;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.owner_thumbnail)
        ImageView ownerThumbnail;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.owner_thumbnail_wrapper)
        View ownerThumbnailWrapper;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.points_text)
        TextView points_text;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.post_date)
        TextView post_date;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.repost_header)
        View repost_header;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.repost_header_reposter)
        TextView repost_header_reposter;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.rest_items)
        LinearLayoutCompat rest_items;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.time)
        TextView time;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.timezone)
        TextView timezone;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.upcoming_event)
        View upcoming_event;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.video_icon)
        View video_icon;
        @BindView(cy.axiasoft.android.football.pandahaus.R.id.video_items)
        LinearLayoutCompat video_items;

        // custom state
        boolean expanded = false;
        Contact author;
        Post2 post;
        Draft eventInfo;
        Room room;
        Contact owner;
        Contact reposter;
        FutbolMatch match;

        /**
         * The layout is fixed here, so the holder is created from contact_post_header_match for
         * every match row.
         */
        public ViewHolderMatchN(ViewGroup viewGroup) {
            super(viewGroup, cy.axiasoft.android.football.pandahaus.R.layout.contact_post_header_match);
        }
    }



}

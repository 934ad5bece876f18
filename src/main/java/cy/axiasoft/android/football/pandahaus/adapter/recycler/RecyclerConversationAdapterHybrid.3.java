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
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for one conversation's posts, placed in a RecyclerView and fed page by page from a
 * loader. Rows come from two lists, items and filteredItems, and each row maps to a view type
 * through getItemViewType. Load, warn and error callbacks all end the same way: hasMore2 and
 * loadPending are cleared, a placeholder is shown and the refresh spinner is stopped.
 */
public class RecyclerConversationAdapterHybrid extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, OnItemActionListener, MessageLoader.StatusListener, RepostTask.RepostListener {
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    private final List<Post> items = new ArrayList<>();
    private final List<Post> filteredItems = new ArrayList<>();
    public static final String TAG = RecyclerConversationAdapterHybrid.class.getSimpleName();
    View headerView;
    View emptyView = null;
    boolean isDiscussion;


    List<Long> selectedIds = new ArrayList<>();



    int page = 1;
    private int columnWidth;
    private Long cursorId;
    private String currentFeedName;
    private Room conversation;
    private String query;
    private String filterValue;
    private ListItemState loadState = ListItemState.STATE_LOADING;
    boolean hasMore;
    boolean includeDeleted;
    Post2 lastComment = null;
    Draft currentThread = null;
    /**
     * A value of -1 marks the height as not yet known.
     */
    private int imageHeight = -1;
    private boolean isRefreshing = false;
    private boolean hasMore2 = false;
    private ListLoadListener listener;
    private boolean loadPending = false;
    /**
     * The ids of info rows are negative sentinels, and getItemViewType tells the rows apart by
     * them. A real post id must never take one of these values, or its row would be drawn as a
     * dismissable, pin or description row.
     */
    private Long dismissableItemId = -100L;
    private Long footerId = -120L;
    private Long descriptionHeaderId = -130L;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> fetchTask;
    private Contact currentUser = null;
    private AbstractActivity activity;
    private SwipyRefreshLayout refreshLayout;
    FastScrollLinearLayoutManager layoutManager;
    RecyclerView recyclerView;


    private FeedActionListener actionListener;
    private Animation fadeAnimation;


    public void reloadConversation(Room conversation, String query, String filterValue, Long cursorId,
                                   String currentFeedName, int columnWidth, boolean hasMore, boolean includeDeleted,
                                   boolean isDiscussion) {
        // The running load is cancelled first so that a page from the old conversation cannot be
        // appended to the lists cleared below.
        cancelLoad();
        this.page = 1;
        this.conversation = conversation;
        this.query = query;
        this.filterValue = filterValue;
        this.cursorId = cursorId;
        this.currentFeedName = currentFeedName;
        this.columnWidth = columnWidth;
        this.hasMore = hasMore;
        this.includeDeleted = includeDeleted;
        this.isDiscussion = isDiscussion;
        // A new list is made rather than clearing the old one, so anything still holding the old
        // selection keeps its contents.
        selectedIds = new ArrayList<>();
        synchronized (items) {
            items.clear();
        }
        notifyDataSetChanged();
        synchronized (filteredItems) {
            filteredItems.clear();
        }
        notifyDataSetChanged();
        // Group headers are added only after both lists are empty, so headers from the old
        // conversation cannot remain.
        addGroupHeaders();
        notifyDataSetChanged();

        loadPage(page);
        // The bottom view is shown only when a footer was set and is still hidden.
        if (emptyView != null && emptyView.getVisibility() == View.GONE) {
            showBottomView();
        }
    }

    /**
     * Only filteredItems is rebuilt here; items loaded so far are kept.
     */
    public void replaceSource(Room conversation) {
        this.conversation = conversation;
        synchronized (filteredItems) {
            filteredItems.clear();
        }
        addGroupHeaders();
        notifyDataSetChanged();
    }

    /**
     * When both arguments are set, lastComment wins the selection shown in the activity. Both
     * fields are stored either way.
     */
    public void setCurrentSelection(Post2 lastComment, Draft currentThread) {
        if (currentThread == null && lastComment == null) {
            activity.showSelection(null, false);
        } else {
            if (lastComment != null) {
                activity.showSelection(lastComment, true);
            } else if (currentThread != null) {
                activity.showSelection(currentThread, true);
            }
        }
        this.currentThread = currentThread;
        this.lastComment = lastComment;
        notifyDataSetChanged();
    }

    public void setActionListener(FeedActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setEventListener(ListLoadListener listener) {
        this.listener = listener;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFooterView(View emptyView) {
        this.emptyView = emptyView;
        if (emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaded() {
        hasMore2 = false;
        loadPending = false;
        loadState = ListItemState.STATE_EMPTY;
        showPlaceholderItem();
        if (refreshLayout != null) {
            // The spinner is stopped 100 ms later on a new Handler. The no-argument Handler binds
            // to the calling thread's looper, so this callback must run on a looper thread,
            // normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Likes a post, with or without the burst animation. Own posts and posts this user has already
     * liked are ignored. With the animation, the like is recorded only when the animation ends.
     * Without it, the like is recorded at once.
     */
    public void likePost(final Post2 item, final View wrapper, boolean likeAnimation) {
        final ImageView likeImage;
        final View background;

        final Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        //you can't like your own message
        if (item.isOwnedBy(currentUser)) {
            return;
        }

        //you can't like again
        if (item.getLikeCountBy(currentUser) > 0) {
            return;
        }

        if (likeAnimation) {
            likeImage = (ImageView) wrapper.findViewById(R.id.ivLike);
            background = wrapper.findViewById(R.id.vBgLike);
            // If the layout has no like views, the method returns before recording anything, and
            // no tip dialog is shown.
            if (likeImage == null || background == null) {
                return;
            }

            //make the likeImage and background visible
            background.setVisibility(View.VISIBLE);
            likeImage.setVisibility(View.VISIBLE);

            // Scale and alpha are reset here because a recycled row may still hold the end values
            // of an earlier run, which are 0 scale and 0 alpha.
            background.setScaleY(0.1f);
            background.setScaleX(0.1f);
            background.setAlpha(1f);
            likeImage.setScaleY(0.1f);
            likeImage.setScaleX(0.1f);

            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(background, "scaleY", 0.1f, 1f);
            bgScaleYAnim.setDuration(200);
            bgScaleYAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(background, "scaleX", 0.1f, 1f);
            bgScaleXAnim.setDuration(200);
            bgScaleXAnim.setInterpolator(decelerateInterpolator);
            // The background fades from 150 ms to 350 ms. Its scale-up finishes at 200 ms, so the
            // fade overlaps the last 50 ms of it.
            ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(background, "alpha", 1f, 0f);
            bgAlphaAnim.setDuration(200);
            bgAlphaAnim.setStartDelay(150);
            bgAlphaAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(likeImage, "scaleY", 0.1f, 1f);
            imgScaleUpYAnim.setDuration(300);
            imgScaleUpYAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(likeImage, "scaleX", 0.1f, 1f);
            imgScaleUpXAnim.setDuration(300);
            imgScaleUpXAnim.setInterpolator(decelerateInterpolator);
            ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(likeImage, "scaleY", 1f, 0f);
            imgScaleDownYAnim.setDuration(300);
            imgScaleDownYAnim.setInterpolator(accelerateInterpolator);
            ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(likeImage, "scaleX", 1f, 0f);
            imgScaleDownXAnim.setDuration(300);
            imgScaleDownXAnim.setInterpolator(accelerateInterpolator);

            animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim);
            // The image shrinks only after its 300 ms scale-up. The whole set runs for about 300 +
            // 300 = 600 ms, and that is when onAnimationEnd records the like.
            animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    background.setVisibility(View.GONE);
                    likeImage.setVisibility(View.GONE);

                    // With no current user, the post is still marked liked and sent to the server,
                    // but no score sheet is added locally.
                    if (currentUser != null) {
                        //we don't care if it is liked or not. Just add it
                        ScoreSheet scoreSheet = new ScoreSheet();
                        scoreSheet.setContactId(currentUser.getId());
                        List<PointEntry> entries = new ArrayList<>();
                        // The points for a like come from BannerFlags.flagValue.
                        PointEntry entry = new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue());
                        entries.add(entry);
                        scoreSheet.setPoints(entries);
                        scoreSheet.setDisplayName(currentUser.getDisplayName());
                        scoreSheet.setThumbnail(currentUser.getThumbnail());
                        item.addScoreSheet(scoreSheet);
                    }

                    item.setLiked(true);
                    updateItem(item);
                    (new LikeMessageTask(activity, item, new LikeMessageTask.OnMessageLikedListener() {
                        @Override
                        public void onMessageLiked(Post2 message) {
                        }
                    }, true)).start();
                }
            });
            animatorSet.start(); //launch likeImage animation
        } else {
            item.setLiked(true);
            if (currentUser != null) {
                //we don't care if it is liked or not. Just add it
                ScoreSheet scoreSheet = new ScoreSheet();
                scoreSheet.setContactId(currentUser.getId());
                List<PointEntry> entries = new ArrayList<>();
                PointEntry entry = new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue());
                entries.add(entry);
                scoreSheet.setPoints(entries);
                scoreSheet.setDisplayName(currentUser.getDisplayName());
                scoreSheet.setThumbnail(currentUser.getThumbnail());
                item.addScoreSheet(scoreSheet);
            }
            updateItem(item);
            (new LikeMessageTask(activity, item, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 message) {
                }
            }, true)).start();
        }

        // The tip dialog needs a user, because the preference file is keyed by the user's
        // nickname.
        if (currentUser == null) {
            return;
        }
        //load the dialog
        if (PrefsHelper.PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"),
                true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity)) {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(0, 0, R.string.button_got_it);
            dialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {
                @Override
                public void onDismiss() {
                    //disable dialog
                    PrefsHelper.PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"),
                            false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity);

                }
            });
            // The dialog is marked not dismissible, so the "got it" button is the intended way to
            // close it and clear the flag.
            dialog.setDismissible(false);
            dialog.setLayoutRes(R.layout.superlike_tip_message);
            dialog.showDialog(activity.getSupportFragmentManager());
        }
    }

    @Override
    public void onLoadWarn() {
        hasMore2 = false;
        loadPending = false;
        loadState = ListItemState.STATE_WARN;
        showPlaceholderItem();
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    @Override
    public int getItemCount() {
        // The row count covers both lists. getItem must resolve a position across both of them in
        // the same order.
        return items.size() + filteredItems.size();
    }

    // 0 post, 1 match, 2 loading, 3 dismissable, 4 info, 5 dismissable pin, 6 dismissable description
    @Override
    public int getItemViewType(int position) {
        Post postHolder = getItem(position);
        if (postHolder.isLoadingItem()) {
            return 2;
        } else if (postHolder.isInfoItem()) {
            if (dismissableItemId.equals(postHolder.getId())) {
                return 3;
            } else if (footerId.equals(postHolder.getId())) {
                return 5;
            } else if (descriptionHeaderId.equals(postHolder.getId())) {
                return 6;
            }
            return 4;
        } else {
            // A row whose source is not a Post2 gets type -1, which matches no branch in
            // onCreateViewHolder.
            if (postHolder.getSource() != null && postHolder.getSource() instanceof Post2) {
                Post2 post = (Post2) postHolder.getSource();
                if (post.getAttachment(FutbolMatch.class) != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
            return -1;
        }
    }

    @Override
    public void onPageLoaded(Pair<Boolean, List<Post2>> result, int page, int itemCount) {
        loadPending = false;

        // Posts already present are skipped by isMissing, so a repeated page adds nothing twice.
        int itemAdded = 0;
        for (Post2 post2 : result.second) {
            if (isMissing(post2.getId())) {
                Post post = new Post();
                post.setSource(post2);
                post.setId(post2.getId());
                // Each new post goes to index 0, so a page lands at the top in reverse order. For
                // example, a result of [a, b, c] ends up as c, b, a above the older rows. Since
                // every insert is at the front, the new rows form the range 0 to itemAdded - 1.
                items.add(0, post);
                itemAdded++;
            }
        }

        // When nothing was added, the range has count 0.
        notifyItemRangeInserted(0, itemAdded);
        //if it is first page, go to bottom
        if (page == 1) {
            // The scroll is posted so it runs after the RecyclerView has laid out the new rows.
            // Scrolling at once could stop short of the real end.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.fastScrollToEnd();
                }
            });
        }

        //now reset
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }


        // result.first says whether more pages exist. When it is true, the loading row is dropped
        // and hasMore2 allows another page.
        if (result.first) {
            hasMore2 = true;
            removeLoadingItem();
        } else {
            hasMore2 = false;
            // Only an empty first page shows the empty placeholder. A later page with no more data
            // just drops the loading row.
            if (page == 1 && itemCountExcludingLoading() == 0) {
                loadState = ListItemState.STATE_EMPTY;
                showPlaceholderItem();
            } else {
                removeLoadingItem();
            }
        }
    }

    @Override
    public void onReposted(Post2 item, Post2 newPost) {
        // A repost only marks the home feed for a refresh. This list is not reloaded here.
        RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolderC, int position) {
        Post itemHolder = getItem(position);
        // The current user is read once and then reused for every later bind.
        if (currentUser == null) {
            currentUser = AppPreferences.getCurrentUserFromContext(activity);
        }

        if (viewHolderC instanceof ViewHolderDismissable) {
            ((MediaHolder) viewHolderC).bindWithPayload(itemHolder, position, currentUser, conversation);
        }

        else if (viewHolderC instanceof ViewHolderDismissablePin) {
            ((MediaHolder) viewHolderC).bindWithPayload(itemHolder, position, currentUser, conversation);
        }

        else if (viewHolderC instanceof ViewHolderDismissableDescription) {
            ((MediaHolder) viewHolderC).bindWithPayload(itemHolder, position, currentUser, conversation);
        }

        else if (viewHolderC instanceof ViewHolderLoading) {
            ((MediaHolder) viewHolderC).bind(itemHolder, position, null);
        }

        else if (viewHolderC instanceof ViewHolderPostN) {
            ((MediaHolder) viewHolderC).bindWithPayload(itemHolder, position, currentUser, conversation);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolderC = null;
        if (viewType == 3) {
            viewHolderC = new ViewHolderDismissable(parent);
        }
        else if (viewType == 5) {
            // Whether the user is subscribed is fixed when the holder is created. A holder reused
            // after the subscription changes keeps the old value.
            viewHolderC = new ViewHolderDismissablePin(parent, conversation != null && conversation.isSubscribed());
        }
        else if (viewType == 6) {
            viewHolderC = new ViewHolderDismissableDescription(parent);
        }
        else if (viewType == 4) {
            viewHolderC = new ViewHolderInfo(parent, R.layout.bubble_right_recycler_no_avatar);
        }
        else if (viewType == 2) {
            viewHolderC = new ViewHolderLoading(parent);
        } else if (viewType == 0) {
            viewHolderC = new ViewHolderPostN(parent);
        }
        else if (viewType == 1) {
            viewHolderC = new ViewHolderMatchN(parent);
        }

        return viewHolderC;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onResult(String errorId, String errorValue) {
        hasMore2 = false;
        loadPending = false;
        loadState = ListItemState.STATE_WARN;
        showPlaceholderItem();
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    @Override
    public void onItemSelected(PostDraft selectedItem) {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    public void startLoading() {
        if(conversation != null) {
            // isRefreshing stops a second load from starting while one is running. Without a
            // conversation, the flag is only reset.
            if (!isRefreshing) {
                cancelLoadTask();
                isRefreshing = true;
                loadNewMessages();
            }
        } else {
            isRefreshing = false;
        }
    }

    /**
     * Unlike likePost, this skips the own-post and already-liked checks. It sets liked to false,
     * applies the score sheet instead of adding it, and sends the change through MessageLikeTask.
     */
    public void likeDirectly(Post2 item) {
        item.setLiked(false);
        Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
        if (currentUser != null) {
            ScoreSheet scoreSheet = new ScoreSheet();
            scoreSheet.setContactId(currentUser.getId());
            List<PointEntry> entries = new ArrayList<>();
            PointEntry entry = new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue());
            entries.add(entry);
            scoreSheet.setPoints(entries);
            scoreSheet.setDisplayName(currentUser.getDisplayName());
            scoreSheet.setThumbnail(currentUser.getThumbnail());
            item.applyScoreSheet(scoreSheet);
        }
        updateItem(item);
        (new MessageLikeTask(activity, item, new LikeMessageTask.OnMessageLikedListener() {
            @Override
            public void onMessageLiked(Post2 message) {
            }
        }, true)).start();
    }

    public class ViewHolderMatchN extends MediaHolder<Post>{
        Contact viewer;
        Post2 post;
        Draft eventInfo;
        Room leagueInfo;
        Contact recipient;
        Contact contact;
        FutbolMatch match;
        @BindView(R.id.audio_items) LinearLayoutCompat audio_items;
        @BindView(R.id.away_team_image) ImageView away_team_image;
        @BindView(R.id.away_team_name) TextView away_team_name;
        @BindView(R.id.bubble_email_name_field) TextView bubble_email_name_field;
        @BindView(R.id.bullhorn) View bullhorn;
        @BindView(R.id.comments_text) TextView comments_text;
        @BindView(R.id.connecting_line) View connecting_line;
        @BindView(R.id.day) TextView day;
        @BindView(R.id.directions) TextView directions;
        @BindView(R.id.discuss_match) TextView discuss_match;
        @BindView(R.id.discuss_match_wrapper) View discuss_match_wrapper;
        @BindView(R.id.email_header) View emailHeader;
        @BindView(R.id.event_name) TextView eventName;
        @BindView(R.id.event_duration) TextView event_duration;
        @BindView(R.id.game_wrapper) View game_wrapper;
        @BindView(R.id.home_team_image) ImageView home_team_image;
        @BindView(R.id.home_team_name) TextView home_team_name;
        @BindView(R.id.id_article_owner_name) TextView id_article_owner_name;
        @BindView(R.id.id_article_owner_username) TextView id_article_owner_username;
        @BindView(R.id.id_btn_commments) ImageView id_btn_commments;
        @BindView(R.id.id_btn_commments_wrapper) View id_btn_commments_wrapper;
        @BindView(R.id.id_btn_like) ImageView id_btn_like;
        @BindView(R.id.id_btn_like_wrapper) View id_btn_like_wrapper;
        @BindView(R.id.id_btn_options) View id_btn_options;
        @BindView(R.id.id_go_to_shop) TextView id_go_to_shop;
        @BindView(R.id.id_go_to_shop_wrapper) View id_go_to_shop_wrapper;
        @BindView(R.id.image_items) LinearLayoutCompat image_items;
        @BindView(R.id.link_items) LinearLayoutCompat link_items;
        @BindView(R.id.live_shot) View live_shot;
        @BindView(R.id.location) TextView location;
        @BindView(R.id.location_wrpper) View location_wrpper;
        @BindView(R.id.match_progress) ArcProgress match_progress;
        @BindView(R.id.match_score) TextView match_score;
        @BindView(R.id.match_status) TextView match_status;
        @BindView(R.id.match_wrapper) View match_wrapper;
        @BindView(R.id.month_day) TextView month_day;
        @BindView(R.id.most_recent_comment) View most_recent_comment;
        @BindView(R.id.most_recent_like) View most_recent_like;
        @BindView(R.id.new_messages_text) TextView new_messages_text;
        @BindView(R.id.ownerThumbnail) ImageView ownerThumbnail;
        @BindView(R.id.ownerThumbnailWrapper) View ownerThumbnailWrapper;
        @BindView(R.id.points_text) TextView points_text;
        @BindView(R.id.post_date) TextView post_date;
        @BindView(R.id.repost_header) View repost_header;
        @BindView(R.id.repost_header_reposter) TextView repost_header_reposter;
        @BindView(R.id.rest_items) LinearLayoutCompat rest_items;
        @BindView(R.id.time) TextView time;
        @BindView(R.id.timezone) TextView timezone;
        @BindView(R.id.upcoming_event) View upcoming_event;
        @BindView(R.id.video_icon) View video_icon;
        @BindView(R.id.video_items) LinearLayoutCompat video_items;
        boolean isBound = false;

        public ViewHolderMatchN(ViewGroup parent) {
            super(parent, R.layout.contact_post_header_match);
        }
    }
}

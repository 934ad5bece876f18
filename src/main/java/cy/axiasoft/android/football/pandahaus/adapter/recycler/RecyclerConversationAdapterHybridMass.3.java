package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.tasks.GiftPackAdTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.PrefsHelper;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Job;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.model.Survey;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecyclerConversationAdapterHybridMass
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemActionListener,
        MessageLoader.ResultListener, RepostTask.RepostListener
{
    public static final String TAG = RecyclerConversationAdapterHybridMass.class.getSimpleName();

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    boolean includeHidden;
    boolean allowPin;
    boolean allowDelete;

    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> searchTask;

    Room conversation2;
    String filterText;
    int filterMode;
    String filterKey;

    Long cursorId;
    String cursor;
    private FeedActionListener actionListener;
    View headerView;
    Post draftItem;
    private final List<Post> items = new ArrayList<>();
    private final List<Post> filteredItems = new ArrayList<>();
    private final List<Post> pendingItems = new ArrayList<>();
    int count = 0;
    View anchorView = null;
    List<Long> hiddenIds = new ArrayList<>();
    Post2 conversation = null;
    Draft currentGroup = null;
    boolean compactMode = false;
    MemberRole memberRole = null;
    List<Job> attachments = null;
    Map<String, Survey> userCache = new HashMap<>();
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private boolean refreshing = false;
    private boolean isRefreshing = false;
    /**
     * Fixed ids for the loading, retry, divider and date-header rows. Rows are recognised by
     * comparing against these values.
     */
    private Long loadingId = -100L;
    private Long retryId = -110L;
    private Long dividerSentinelId = -130L;
    private Long dateHeaderSentinelId = -200L;
    private Contact activeThread = null;
    AbstractActivity activity;
    private SwipyRefreshLayout refreshLayout;
    FastScrollLinearLayoutManager layoutManager;
    RecyclerView recyclerView;

    @Override
    public void onMatchesLoaded(Pair<Boolean, List<Post2>> result, List<Member> friends,
                                int requestPage, int requestCount) {

        // Clearing the flag first means a new refresh can start even if the steps below throw.
        isRefreshing = false;

        int itemsAdded = 0;

        if (friends != null && friends.size() > 0) {
            Post headerPost = new Post();
            headerPost.setId(dateHeaderSentinelId);
            headerPost.setHeader(true);
            headerPost.setTag(friends);
            items.add(0, headerPost);
            itemsAdded++;
        }

        Entity pendingMessage = pollPendingMessage();

        if (pendingMessage != null && isItemMissing(pendingMessage.getId())) {
            Post pendingPost = new Post();
            pendingPost.setSource(pendingMessage);
            pendingPost.setId(pendingMessage.getId());
            items.add(0, pendingPost);
            itemsAdded++;
            new GiftPackAdTask(activity, pendingMessage.getId()).start();
        }

        // Every accepted source is inserted at index 0, so the adapter ends up holding this page
        // in reverse of the result order, and rows added earlier in this call (header, pending
        // message) are pushed down below the later ones.
        Iterator<Post2> it = result.second.iterator();
        int added = 0;

        while (it.hasNext()) {

            Entity source = it.next();

            if (isItemMissing(source.getId())) {

                Post item = new Post();
                item.setSource(source);
                item.setId(source.getId());
                items.add(0, item);
                itemsAdded++;
                added++;

                // every fifth new item, slot in a pending message if there is one
                if (added % 5 == 0) {

                    Entity entity = pollPendingMessage();

                    if (entity != null && isItemMissing(entity.getId())) {
                        Post p = new Post();
                        p.setSource(entity);
                        p.setId(entity.getId());
                        items.add(0, p);
                        itemsAdded++;
                    }
                }
            }
        }

        // One range notification covers every add(0, ...) above. itemsAdded must be bumped exactly
        // once per insert, or the adapter and RecyclerView disagree on the row count.
        notifyItemRangeInserted(0, itemsAdded);

        // Page 1 scrolls to the end after the posted layout pass, so the newest rows, which sit at
        // the end, are shown. Later pages keep the current position.
        if (requestPage == 1) {

            recyclerView.post(new Runnable() {

                @Override
                public void run() {
                    layoutManager.fastScrollToEnd();
                }
            });
        }

        if (refreshLayout != null) {

            // The spinner is stopped 100 ms later rather than at once. The same delay is used in
            // onLoaded and onWarnState.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

        // result.first asks for another load straight away. Otherwise an empty first page switches
        // to the empty state instead of refreshing.
        if (result.first) {
            refreshing = true;
            refreshList();
        } else {
            refreshing = false;
            if (requestPage == 1 && countRealItems() == 0) {
                loadState = ListItemState.STATE_EMPTY;
                showHeaderItem();
            } else {
                refreshList();
            }
        }
    }

    public Post getItemAt(final int position) {

        synchronized (items) {

            // Locks are always taken as items, then pendingItems. Any other code that holds both
            // must use the same order, or the two threads can deadlock.
            synchronized (pendingItems) {

                if (items.size() > 0 && position < items.size()) {
                    return items.get(position);
                }

                // Positions past the end of items fall through to pendingItems. For example, with
                // 3 items and 2 pending, position 4 maps to pending index 1. A position past both
                // lists throws.
                return pendingItems.get(position - items.size());
            }
        }
    }

    public Draft getCurrentGroup() {
        return currentGroup;
    }

    public Post2 getCurrentMatch() {
        return conversation;
    }

    /**
     * A fresh placeholder draft is created and the current user is re-read, so rows bound after
     * this use the current account.
     */
    public void resetDraft() {
        draftItem = new Post();
        draftItem.setPlaceholder(true);
        activeThread = AppPreferences.getCurrentUserFromContext(activity);
        notifyDataSetChanged();
    }

    @Override
    public void onLoaded() {

        refreshing = false;
        isRefreshing = false;
        loadState = ListItemState.STATE_EMPTY;
        showHeaderItem();

        if (refreshLayout != null) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    public void onLikeClicked(Post2 post, View view, boolean animated) {

        final Contact me = AppPreferences.getCurrentUserFromContext(activity);

        // Nothing happens for a post that differs from the current user, or one that already has a
        // reaction from them.
        if (post.differsFrom(me)) {
            return;
        }

        int likeCount = post.countReactionsBy(me);
        //prevent double like
        if (likeCount > 0) {
            return;
        }

        if (animated) {

            final ImageView ivLike = (ImageView) view.findViewById(R.id.ivLike);
            final View vBgLike = view.findViewById(R.id.vBgLike);
            // If either view is missing from this row, the method returns before anything is
            // recorded. The like, its score sheet and the task do not happen at all.
            if (ivLike == null || vBgLike == null) {
                return;
            }
            vBgLike.setVisibility(View.VISIBLE);
            ivLike.setVisibility(View.VISIBLE);

            vBgLike.setScaleY(0.1f);
            vBgLike.setScaleX(0.1f);
            vBgLike.setAlpha(1f);
            ivLike.setScaleY(0.1f);
            ivLike.setScaleX(0.1f);

            AnimatorSet animatorSet = new AnimatorSet();

            ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(vBgLike, "scaleY", 0.1f, 1f);
            bgScaleYAnim.setDuration(200);
            bgScaleYAnim.setInterpolator(decelerateInterpolator);

            ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(vBgLike, "scaleX", 0.1f, 1f);
            bgScaleXAnim.setDuration(200);
            bgScaleXAnim.setInterpolator(decelerateInterpolator);

            ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(vBgLike, "alpha", 1f, 0f);
            bgAlphaAnim.setDuration(200);
            bgAlphaAnim.setStartDelay(150);
            bgAlphaAnim.setInterpolator(decelerateInterpolator);

            ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 0.1f, 1f);
            imgScaleUpYAnim.setDuration(300);
            imgScaleUpYAnim.setInterpolator(decelerateInterpolator);

            ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 0.1f, 1f);
            imgScaleUpXAnim.setDuration(300);
            imgScaleUpXAnim.setInterpolator(decelerateInterpolator);

            ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 1f, 0f);
            imgScaleDownYAnim.setDuration(300);
            imgScaleDownYAnim.setInterpolator(accelerateInterpolator);

            ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 1f, 0f);
            imgScaleDownXAnim.setDuration(300);
            imgScaleDownXAnim.setInterpolator(accelerateInterpolator);

            animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim);
            // Timeline: the background scales for 0 to 200 ms and fades for 150 to 350 ms. The
            // icon scales up for 0 to 300 ms, then scales down for 300 to 600 ms. The like is only
            // recorded in onAnimationEnd, at about 600 ms.
            animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);

            animatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {

                    vBgLike.setVisibility(View.GONE);
                    ivLike.setVisibility(View.GONE);

                    if (me != null) {
                        ScoreSheet s = new ScoreSheet();
                        s.setContactId(me.getId());
                        List<PointEntry> points = new ArrayList<>();
                        points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.LIKE_POINTS.intValue()));
                        s.setPoints(points);
                        s.setScoreText(me.getDisplayName());
                        s.setLabel(me.getNickname2());
                        post.addScoreSheet(s);
                    }

                    post.setLiked(true);

                    refreshItem(post);

                    new LikeMessageTask(activity, post, new LikeMessageTask.OnMessageLikedListener() {

                        @Override
                        public void onMessageLiked(Post2 message) {
                        }

                    }, true).start();
                }
            });

            animatorSet.start();

        } else {
            post.setLiked(true);

            if (me != null) {
                ScoreSheet s = new ScoreSheet();
                s.setContactId(me.getId());
                List<PointEntry> points = new ArrayList<>();
                points.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.LIKE_POINTS.intValue()));
                s.setPoints(points);
                s.setScoreText(me.getDisplayName());
                s.setLabel(me.getNickname2());
                post.addScoreSheet(s);
            }

            refreshItem(post);

            new LikeMessageTask(activity, post, new LikeMessageTask.OnMessageLikedListener() {

                @Override
                public void onMessageLiked(Post2 message) {
                }

            }, true).start();
        }

        //show one-time hint concerning special like

        if (me == null) {
            return;
        }

        // The hint flag is stored per user under a preferences name built from the user key, so
        // each account sees the tip once. It is checked even when the like path above has only
        // started its animation.
        String contactKey = InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE");
        String contactPrefs = "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + me.getUserKey();
        boolean showSuperLikeMessage = PrefsHelper.PrefsStore.getBooleanWithContext(contactKey, true, contactPrefs, activity);

        if (showSuperLikeMessage) {

            ConfirmDialogFragment mDialog = ConfirmDialogFragment.newInstance(0, 0, R.string.button_got_it);
            mDialog.setDismissListener(new ConfirmDialogFragment.DismissListener() {

                @Override
                public void onDismiss() {
                    PrefsHelper.PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("HAUS_SUPERLIKE_MESSAGE"), false,
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + me.getUserKey(), activity);
                }
            });
            // Because the dialog is not cancelable, it can only be closed through its button. That
            // close is what stores false and stops the tip from showing again.
            mDialog.setCancelable(false);
            mDialog.setLayoutRes(R.layout.superlike_tip_message);
            mDialog.showDialog(activity.getSupportFragmentManager());
        }
    }

    @Override
    public void onWarnState() {

        refreshing = false;
        isRefreshing = false;
        loadState = ListItemState.STATE_WARN;
        showHeaderItem();

        if (refreshLayout != null) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    public void showPinDialog(final boolean pin, final Post2 toPinPost) {

        final int titleResId;
        final int posResId;

        // The pin flag picks both the dialog title and the confirm button text.
        if (pin) {
            titleResId = R.string.pin_title;
            posResId = R.string.pin_button_title;
        } else {
            titleResId = R.string.unpin_title;
            posResId = R.string.unpin_button_title;
        }

        final ArrayList<Post2> posts2 = new ArrayList<>();

        if (pin) {
            if (filteredItems != null && filteredItems.size() > 0) {
                for (int i = 0; i < filteredItems.size(); i++) {
                    Post topItem = filteredItems.get(i);
                    if (topItem != null && topItem.getSource() != null) {
                        if (topItem.getSource() instanceof Post2 && ((Post2) topItem.getSource()).isStarred()) {
                            "TOP_MATCH_DISCUSSION".equals(topItem.getLabel());
                        }
                    }
                    if (i >= 10) {
                        break;
                    }
                }
            }
        }

        final ConfirmDeleteDialogFragment mDialog = ConfirmDeleteDialogFragment.newInstance(titleResId,
                R.string.button_empty, posResId, R.string.button_cancel);

        mDialog.setListener(new PinDialogListener(this, toPinPost, pin, posts2));
        mDialog.showDialog(activity.getSupportFragmentManager());
    }

    public void refreshItem(BaseDiscussion source) {

        synchronized (items) {

            // Draft sources are never swapped into the list, but the full refresh below still runs
            // for them.
            if (!(source instanceof Draft)) {

                Post item = new Post();
                item.setSource(source);
                item.setId(source.getId());

                // The lookup compares a fresh Post, built with the same source and id, against the
                // stored rows using Post.equals.
                final int index = items.indexOf(item);

                if (index >= 0) {
                    items.set(index, item);
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + pendingItems.size();
    }

    @Override
    public int getItemViewType(final int position) {

        Post item = getItemAt(position);

        // The placeholder check comes first, so a placeholder row gets 2 even if it is enabled or
        // carries a sentinel id.
        if (item.isPlaceholder()) {
            return 2;

        } else if (item.isEnabled()) {

            // The sentinel ids are only matched here and must stay distinct from each other. An
            // enabled row that matches none of them and is not visible falls through to 6.
            if (loadingId.equals(item.getId())) {
                return 3;

            } else if (dividerSentinelId.equals(item.getId())) {
                return 7;

            } else if (dateHeaderSentinelId.equals(item.getId())) {
                return 8;

            } else if (item.isVisible()) {
                return 4;
            }

        } else if (item.getSource() != null) {

            final Entity source = item.getSource();

            if (source instanceof Post2) {

                // In compact mode a match post and a plain post both get 10. The match extra only
                // decides between 1 and 0 in full mode.
                if (((Post2) item.getSource()).getExtra(FutbolMatch.class) != null) {
                    //item holding match
                    if (compactMode) {
                        return 10;
                    } else {
                        return 1;
                    }
                } else {
                    if (compactMode) {
                        return 10;
                    } else {
                        return 0;
                    }
                }
            } else if (source instanceof Member) {
                return 5;
            } else if (source instanceof Job) {
                return 9;
            }
        }

        return 6;
    }

    public void updateItem(Entity source) {

        synchronized (items) {

            Post item = new Post();
            item.setSource(source);
            item.setId(source.getId());
            final int index = items.indexOf(item);

            if (index >= 0) {
                items.set(index, item);
                notifyItemChanged(index);
            } else {

                // An unknown source is only inserted when it is a Room, and it goes at the top.
                // Any other unmatched source is ignored.
                if (source instanceof Room) {
                    items.add(0, item);
                    notifyItemInserted(0);
                }
            }
        }
    }

    public void retryIfEmpty() {

        // A retry happens only from the empty state. The warn and loading states are left alone.
        if (ListItemState.STATE_EMPTY.equals(loadState)) {
            refreshList();
        }
    }

    @Override
    public void onReposted(Post2 copy, Post2 oldPost) {
        // Reposting does not change this list. It only flags the home screen for a refresh.
        RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
    }

    public void removeItem(Post2 message, boolean removeRequest) {

        if (message == null) {
            return;
        }

        // The row is removed locally only when removeRequest is false. With true, the list is left
        // unchanged.
        if (!removeRequest) {

            Post item = new Post(message);

            final int index = items.indexOf(item);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    public void removeNotice(Member source) {

        synchronized (items) {

            Post item = new Post();
            item.setSource(source);
            item.setId(source.getId());
            final int index = items.indexOf(item);

            if (index >= 0) {
                items.remove(index);
                notifyDataSetChanged();
            }
        }
    }

    public void updateMatch(Post2 copy) {

        Post item = new Post();
        item.setSource(copy);
        item.setId(copy.getId());
        final int index = items.indexOf(item);

        if (index >= 0) {

            item = items.get(index);

            if (item.getSource() != null && item.getSource() instanceof Post2) {

                Post2 oldMessage = (Post2) item.getSource();

                if (oldMessage.getId().equals(copy.getId())) {

                    // The stored row is replaced only when the ids match and isSameAs accepts the
                    // copy. Otherwise the old row stays as it is.
                    if (oldMessage.isSameAs(copy)) {

                        item = new Post();
                        item.setSource(copy);
                        items.set(index, item);
                        notifyItemChanged(index);
                    }
                }
            }
        }
    }

    public void configure(Room gp2, String filterText, String filterKey,
                          Long cursorId, String cursor, int filterMode, boolean allowPin,
                          boolean allowDelete, boolean includeHidden) {

        cancelInitialTasks();

        this.attachments = null;

        // Paging restarts at 1. That value is the requestPage that onMatchesLoaded treats as the
        // first page, which triggers the scroll to the end.
        count = 1;
        this.conversation2 = gp2;
        this.filterText = filterText;
        this.filterKey = filterKey;
        this.cursorId = cursorId;
        this.cursor = cursor;
        this.filterMode = filterMode;
        this.allowPin = allowPin;
        this.allowDelete = allowDelete;
        this.includeHidden = includeHidden;

        // memberRole is only replaced when a room is given. With a null room it keeps the role
        // from the previous configuration.
        if (gp2 != null) {
            final Contact me = AppPreferences.getCurrentUserFromContext(activity);
            memberRole = AppPreferences.getRoleForUser(me, gp2.getId());
        }

        this.hiddenIds = new ArrayList<>();

        // items and pendingItems are cleared under their own locks, one after the other, never
        // both held at once.
        synchronized (items) {
            items.clear();
        }

        userCache.clear();

        notifyDataSetChanged();

        synchronized (pendingItems) {
            pendingItems.clear();
        }

        notifyDataSetChanged();

        resetCursor();

        notifyDataSetChanged();

        loadPage(count);

        // The cache is reloaded only when an anchor view exists and is GONE.
        if (anchorView != null && anchorView.getVisibility() == View.GONE) {
            reloadFromCache();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        Post obj = getItemAt(position);

        // The current user is fetched lazily on the first bind and then reused until resetDraft
        // replaces it.
        if (activeThread == null) {
            activeThread = AppPreferences.getCurrentUserFromContext(activity);
        }

        ((MediaHolder) holder).bindWithPayload(obj, position, activeThread, conversation2);
    }

}

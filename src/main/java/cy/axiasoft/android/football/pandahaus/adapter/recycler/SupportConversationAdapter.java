/*
 * Shows one support conversation as a chat-style list: pages of older messages are prepended when
 * the user scrolls near the top, newer messages are appended by a separate poll, and outgoing
 * drafts appear at the bottom until their send finishes. Adapter positions run through four lists
 * in a fixed order: pinnedItems (the loading, empty or error header), items (loaded messages),
 * pendingItems (drafts being sent) and footerItems (the dismissable share prompt). getItemAt,
 * getItemCount and every notify call use that same order. setConversation must run first: it
 * resets all state, adds the footer and starts page 1 through ThreadSearchTask, whose callbacks
 * come back to this adapter. The nested view holders bind each row type and send clicks to
 * threadListener, to the activity or to dialog-driven tasks.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.r360.core.model.Member;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.ValueListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.SquareTextItem;
import cy.axiasoft.android.football.pandahaus.model.items.TitleItem;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.tasks.ContactRequestTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.SendMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadSearchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.LinkPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements several listener interfaces so that paging tasks, send and repost tasks, and the
 * nested media adapters can all report back to this one object, which then changes its lists and
 * notifies the RecyclerView.
 */
public class SupportConversationAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemActionListener, RepostTask.RepostListener, SendMessageTask.MessagesListener, OnItemLongClickListener, ThreadSearchTask.OnThreadsLoadedListener, OnItemRangeListener
{

    /**
     * Log tag used when the new-message poll throws.
     */
    public static final String TAG = SupportConversationAdapter.class.getSimpleName();
    AbstractActivity activity;
    FastScrollLinearLayoutManager layoutManager;
    /**
     * Shared by every like animation: deceleration for the grow and fade parts, acceleration for
     * the final shrink.
     */
    private final static DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private final static AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    RecyclerView recyclerView;
    /**
     * Placeholder row created by initHeaderItem; updateHeaderItem puts it into pinnedItems at
     * position 0, where it renders as view type 4.
     */
    Post headerItem;
    private SwipyRefreshLayout refreshLayout;
    private ListLoadListener discussionListener;
    /**
     * Room being shown; it stays null until setConversation, and while it is null the scroll
     * button logic and requestNextPage do nothing.
     */
    Room thread;
    private String searchQuery;
    /**
     * Search parameters that setConversation stores and that both loadPage and fetchNewMessages
     * pass to ThreadSearchTask unchanged.
     */
    private int filterType;
    private String sortOrder;
    private String scope;
    boolean replyOnly;
    private FeedActionListener threadListener;
    /**
     * Task that loads older pages; cancelLoadTask stops it before a new page or a new conversation
     * starts, so a stale result cannot land in freshly cleared lists.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    /**
     * Task that polls for newer messages; only one runs at a time, guarded by fetching.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> refreshTask;
    /**
     * Read by ViewHolderLoading when it binds, to pick which of its views to show;
     * updateHeaderItem rebinds the header after each change.
     */
    ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * One-based page counter. The scroll listener and the load-more button increment it before
     * calling loadPage, and setConversation resets it to 1.
     */
    int page = 1;
    int pageSize = 40;
    /**
     * Holds at most the header row, because updateHeaderItem adds headerItem only while the list
     * is empty; removeHeaderItem can therefore always remove index 0.
     */
    private final List<Post> pinnedItems = new ArrayList<>();
    /**
     * Loaded messages in display order, oldest first: pages are inserted at index 0 and polled
     * messages are appended at the end.
     */
    final List<Post> items = new ArrayList<>();
    /**
     * Rows for non-anonymous drafts between onMessageQueued and onMessageSent; they are drawn
     * after all loaded messages.
     */
    private final List<Post> pendingItems = new ArrayList<>();
    /**
     * Rows drawn last; in the shown code this list only ever holds the share prompt added by
     * addDismissableHeader.
     */
    private final List<Post> footerItems = new ArrayList<>();
    /**
     * True while the newer-message poll is running. It is cleared in the poll's finally block, in
     * onLoadFailed and in cancelPendingLoad, so requestNextPage can start again.
     */
    private boolean fetching = false;
    /**
     * Taken from result.first of the last page load; the scroll listener loads older pages only
     * while it is true.
     */
    private boolean hasMore = false;
    /**
     * Set when a page request starts and cleared by every load callback. It stops repeated scroll
     * events from starting a second page request.
     */
    private boolean loadingMore = false;
    /**
     * Fixed id that marks the share prompt; getItemViewType compares an enabled item's id with it
     * to choose type 5 rather than type 6.
     */
    private Long dismissableId = 10L;
    private Long loadingId = 11L;
    View scrollButton = null;
    private OnItemRangeListener parentListener;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Ids of existing posts whose edit is still being sent; bindPostContent shows the row's
     * progress bar while the row's key is in this list.
     */
    List<Long> pendingIds = new ArrayList<>();
    /**
     * Cached signed-in contact; onBindViewHolder fetches it again if it is still null.
     */
    private Contact currentUser = null;
    /**
     * Drives two things on every scroll: whether the floating scroll button is shown, and when the
     * next older page is requested.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // RecyclerView.NO_POSITION (-1) is returned when nothing is visible, and the check on
            // the next lines treats that like being at the top.
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            if (scrollButton != null && thread != null) {
                // At the very top the button is always shown; further down, only a clear scroll
                // direction changes it.
                if (firstVisibleItem <= 0) {
                    if (scrollButton.getVisibility() == View.GONE) {
                        showScrollButton();
                    }
                } else {
                    // Scrolling down by more than 3 pixels hides the button and scrolling up by
                    // more than 6 shows it; deltas between -6 and 3 leave it as it is.
                    if (dy > 3) {
                        if (scrollButton.getVisibility() == View.VISIBLE) {
                            hideScrollButton();
                        }
                    } else if (dy < -6) {
                        if (scrollButton.getVisibility() == View.GONE) {
                            showScrollButton();
                        }
                    }
                }
            }

            // The paging check runs after the button logic, so the button keeps reacting even
            // while a page is loading or when no pages remain.
            if (loadingMore)
                return;
            if (!hasMore)
                return;
            // older messages are prepended, so load more when scrolling near the top
            if (firstVisibleItem <= pinnedItems.size() + 2)
            {
                // The flag is set before the call and page is pre-incremented, so after page 1 the
                // next request is page 2, and further scroll events are ignored until a callback
                // clears loadingMore.
                loadingMore = true;
                loadPage(++page);
            }
        }
    };

    /**
     * Receives the text of a tapped link from AppUtils.setLinkTextWithColor. Text starting with
     * "@" tags that name, text starting with "#" filters by that tag (both with the prefix
     * removed, and both only when threadListener is set), and any other text opens in a custom tab
     * unless InviteSharer recognises it as an invite link. Values that are not strings are
     * ignored.
     */
    ValueListener linkClickListener = new ValueListener()
    {
        @Override
        public void onValueChanged(Object value) {
            if (value != null && value instanceof String) {
                String trimmed = ((String)value).trim();;
                if (trimmed.startsWith("@"))
                {
                    if (threadListener != null)
                    {
                        String query = trimmed.substring(1);
                        threadListener.onItemTagged(null, query);
                    }
                }
                else if (trimmed.startsWith("#"))
                {
                    if (threadListener != null)
                    {
                        String tag = trimmed.substring(1);
                        threadListener.filterByTag(tag);
                    }

                }
                else {
                    if (!InviteSharer.isInviteLink(trimmed)) {
                        AppUtils.openUrlInCustomTab(activity, trimmed);
                    }
                }
            }
        }
    };

    /**
     * Registers the scroll listener at once and prepares the slide animations and the placeholder
     * header; no data is requested until setConversation is called.
     */
    public SupportConversationAdapter(AbstractActivity activity, RecyclerView recyclerView, FastScrollLinearLayoutManager layoutManager, SwipyRefreshLayout refreshLayout, OnItemRangeListener listener) {
        super();
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.recyclerView.addOnScrollListener(this.scrollListener);
        this.parentListener = listener;
        slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_top);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_top);
        initHeaderItem();
    }

    private void removeHeaderItem()
    {
        // Runs through a Handler on the calling thread's looper, so the removal happens after the
        // current work finishes; in setConversation it therefore runs after the lists are cleared
        // and finds nothing to remove.
        new Handler().post(new Runnable() {
            public void run() {
                synchronized (pinnedItems)
                {

                    if (pinnedItems.size() > 0) {
                        pinnedItems.remove(0);
                        notifyItemRemoved(0);
                    }
                }
            }
        });
    }

    /**
     * Puts the share prompt at the front of footerItems, only when there is a signed-in user, a
     * room and RoomPermissions allows sharing. The enabled flag together with dismissableId makes
     * getItemViewType return 5 for it.
     */
    private void addDismissableHeader()
    {
        Contact contact = AppPreferences.getCurrentUserFromContext(activity);
        if (contact != null && thread != null)
        {
            if (RoomPermissions.isShareEnabled(thread, contact, activity))
            {
                Post post = new Post();
                post.setSource(contact);
                post.setId(dismissableId);
                post.setEnabled(true);
                footerItems.add(0, post);
            }
        }
    }

    /**
     * The animation starts before the visibility changes; both methods return quietly when no
     * button was supplied through setScrollButton.
     */
    private void showScrollButton()
    {
        if (scrollButton == null)
            return;

        scrollButton.startAnimation(slideInAnimation);
        scrollButton.setVisibility(View.VISIBLE);
    }

    private void hideScrollButton()
    {
        if (scrollButton == null)
            return;

        scrollButton.startAnimation(slideOutAnimation);
        scrollButton.setVisibility(View.GONE);
    }

    /**
     * Stops the running newer-message poll and clears fetching, so requestNextPage can start a
     * fresh poll straight away.
     */
    private void cancelPendingLoad()
    {
        if (refreshTask != null)
            refreshTask.cancel(true);

        fetching = false;
    }

    /**
     * The placeholder flag is what makes getItemViewType return 4 for this row. The current user
     * is re-read here, and notifyDataSetChanged rebinds every row.
     */
    public void initHeaderItem() {
        Post post = new Post();
        post.setPlaceholder(true);
        headerItem = post;
        currentUser = AppPreferences.getCurrentUserFromContext(activity);
        notifyDataSetChanged();
    }

    /**
     * Builds a new wrapper with the message's id and looks it up through indexOf, so a match
     * depends on how Post.equals compares wrappers. When nothing matches the list is unchanged,
     * but every row is still rebound.
     */
    public void replaceItem(Post2 discussion) {
        synchronized (items) {

            Post post = new Post();
            post.setSource(discussion);
            post.setId(discussion.getId());

            int idx = items.indexOf(post);
            if (idx >= 0)
                items.set(idx, post);

            notifyDataSetChanged();
        }
    }

    private void updateHeaderItem() {
        // Posted like removeHeaderItem. If the header is missing it is inserted at position 0;
        // otherwise position 0 is rebound so ViewHolderLoading picks up the new loadState.
        new Handler().post(new Runnable() {
            public void run() {
                synchronized (pinnedItems) {
                    if (pinnedItems.size() <= 0) {
                        pinnedItems.add(headerItem);
                        notifyItemInserted(0);
                    } else
                        notifyItemChanged(0);
                }
            }
        });
    }

    public Post getItemAt(int position) {
        // Maps a flat position onto the four lists in order. Example: 1 pinned, 5 items, 2 pending
        // and 1 footer give position 0 to the header, 1–5 to items[0..4], 6–7 to
        // pendingItems[0..1] and 8 to footerItems[0]. The locks are always taken in the order
        // pinned, items, pending, footer. A position past the end reaches footerItems.get with an
        // index outside its range.
        synchronized (pinnedItems) {
            synchronized (items) {
                synchronized (pendingItems) {
                    synchronized (footerItems) {
                        if (pinnedItems.size() > 0 && position < pinnedItems.size())
                            return pinnedItems.get(position);

                        if (items.size() > 0 && position < pinnedItems.size() + items.size())
                            return items.get(position - pinnedItems.size());

                        if (pendingItems.size() > 0 && position < pinnedItems.size() + items.size() + pendingItems.size()) {
                            return pendingItems.get(position - pinnedItems.size() - items.size());
                        }

                        return footerItems.get(position - pinnedItems.size() - items.size() - pendingItems.size());
                    }
                }
            }
        }
    }

    @Override
    public void onEmpty() {
        onEmptyStateShown();
    }

    public void onEmptyStateShown() {
        // The header is dropped only when the last load reported an empty conversation.
        if (ListItemState.STATE_EMPTY.equals(loadState)) {
            removeHeaderItem();
        }
    }

    /**
     * Removes the post's rows from the list: for a reply post, every row in the same discussion;
     * otherwise only the row with the post's id.
     */
    public void refreshItemFor(Post2 post) {
        removeConversationItems(post, post.isReplyPost());
    }

    /**
     * Resets the adapter for a new room or filter. Cancelling the page task comes first so an old
     * page cannot be added to the cleared lists. The posted header removal runs before the header
     * insertion that loadPage posts, so the new conversation starts with the loading header at
     * position 0, followed by the share prompt when it applies.
     */
    public void setConversation(Room thread, String searchQuery, String sortOrder, String scope, int filterType, boolean replyOnly)
    {
        cancelLoadTask();
        page = 1;
        this.thread = thread;
        this.searchQuery = searchQuery;
        this.sortOrder = sortOrder;
        this.scope = scope;
        this.filterType = filterType;
        this.replyOnly = replyOnly;
        this.pendingIds = new ArrayList<>();//clear out any pending ids
        removeHeaderItem();
        synchronized (pinnedItems)
        {
            pinnedItems.clear();
        }
        synchronized (items)
        {
            items.clear();
        }
        synchronized (pendingItems)
        {
            pendingItems.clear();
        }
        synchronized (footerItems)
        {
            footerItems.clear();
        }
        addDismissableHeader();
        // The full refresh tells the RecyclerView about all the clears and the footer at once,
        // before the first page request starts.
        notifyDataSetChanged();

        loadPage(page);
        if (scrollButton != null && scrollButton.getVisibility() == View.GONE)
            showScrollButton();
    }

    public void setThreadListener(FeedActionListener listener)
    {
        threadListener = listener;
    }

    public void setDiscussionListener(ListLoadListener discussionListener)
    {
        this.discussionListener = discussionListener;
    }

    /**
     * The button starts hidden; the scroll listener and setConversation reveal it.
     */
    public void setScrollButton(View scrollButton)
    {
        this.scrollButton = scrollButton;

        if (this.scrollButton != null)
            this.scrollButton.setVisibility(View.GONE);
    }


    /**
     * Adds one page of older messages. Each message not already in items is inserted at index 0,
     * so a result [A, B, C] ends up at the top as C, B, A. count starts at the result size and
     * drops by one for each duplicate: 5 results with 2 already present notify 3 rows inserted
     * just after the pinned header.
     */
    @Override
    public void onLoaded(Pair<Boolean, List<Post2>> result, int page, int pageSize)
    {
        loadingMore = false;

        int count = result.second.size();
        for (Post2 topic : result.second)
        {
            if (!isMissingItem(topic.getId()))
            {
                count--;
                continue;
            }

            Post post = new Post();
            post.setSource(topic);
            post.setId(topic.getId());
            items.add(0, post);
        }

        notifyItemRangeInserted(pinnedItems.size(), count);

        // The jump to the last row depends on the adapter's own page counter, while the empty
        // check further down uses the page number the task reports. It is posted so it runs after
        // the insertion has been laid out.
        if (this.page == 1) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getLayoutManager().scrollToPosition(getItemCount() - 1);
                }
            });
        }

        if (refreshLayout != null)
        {
            // The refresh spinner is turned off after a 100 ms delay rather than at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

        // result.first means more pages exist; the loading header is dropped either way unless
        // page 1 came back with nothing, which switches it to the empty state.
        if (result.first) {
            hasMore = true;
            removeHeaderItem();
        } else {
            hasMore = false;
            if (page == 1) {
                if (items.size() == 0) {
                    loadState = ListItemState.STATE_EMPTY;
                    updateHeaderItem();
                } else {
                    removeHeaderItem();
                }
            } else
                removeHeaderItem();
        }
    }

    /**
     * Called by the media adapter created in bindPostContent when a media block is tapped. A
     * YouTube block opens the player activity through an explicit component built from this
     * package name and the activity's simple class name, passing the video id as "youtubeToken".
     * An attachment opens the file preview with the media file as an extra;
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing preview instance forward. Other item types
     * are ignored.
     */
    @Override
    public void onItemRangeChanged(Object item, int playlistId, int selected) {
        if (item instanceof YouTubeItem)
        {
            String galleryID = activity.getPackageName();
            String view = galleryID + "." + YouTubePlayerActivity.class.getSimpleName();
            String vID = ((YouTubeItem)item).getVideoId();
            Intent i = new Intent();
            i.setPackage(galleryID);
            i.putExtra("youtubeToken", vID);
            i.setComponent(new ComponentName(galleryID, view));
            activity.startActivity(i);
            activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        }
        else if (item instanceof AttachmentBlock)
        {
            MediaFile media = (MediaFile)((AttachmentBlock)item).getSource();
            Intent intent = new Intent(activity, PreviewFileActivity.class);
            if (media.getMediaType() == 2 || media.getMediaType() == 1)
                intent = new Intent(activity, PreviewFileActivity.class);
            intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", media);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        }
    }

    /**
     * Callback for the page requests started by loadPage. It works like onLoaded, and when
     * RoomPermissions.showsReplyContext allows it, it also inserts a row for each new post's
     * parent entity.
     */
    @Override
    public void onThreadsLoaded(Pair<Boolean, List<Post2>> result, int page, int postId) {
        loadingMore = false;

        int startPos = 0;
        for (Post2 post : result.second)
        {
            if (isMissingItem(post.getId()))
            {
                Post item = new Post();
                item.setSource(post);
                item.setId(post.getId());

                // The parent row is inserted at index 0 first and the post after it, so the post
                // ends up directly above its parent. startPos counts both rows, so one post with a
                // parent notifies two insertions.
                if (RoomPermissions.showsReplyContext(activity, thread, currentUser)
                        && post.getParentEntity(cy.axiasoft.android.r360.core.model.Entity.class) != null) {
                    Post pitem = new Post();
                    pitem.setSource(post.getParentEntity(cy.axiasoft.android.r360.core.model.Entity.class));
                    items.add(0, pitem);
                    startPos++;
                }

                items.add(0, item);
                startPos++;
            }
        }

        if (startPos > 0)
            notifyItemRangeInserted(pinnedItems.size(), startPos);

        // As in onLoaded, only the first page scrolls to the newest row at the bottom.
        if (this.page == 1) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getLayoutManager().scrollToPosition(getItemCount() - 1);
                }
            });
        }

        if (refreshLayout != null)
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }

        if (result.first) {
            hasMore = true;
            removeHeaderItem();
        } else {
            hasMore = false;
            if (page == 1) {
                if (items.size() == 0) {
                    loadState = ListItemState.STATE_EMPTY;
                    updateHeaderItem();
                } else {
                    removeHeaderItem();
                }
            } else
                removeHeaderItem();
        }
    }

    @Override
    public void onLoaded() {
        hasMore = false;
        loadingMore = false;
        loadState = ListItemState.STATE_EMPTY;
        updateHeaderItem();

        if (refreshLayout != null)
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /** A long press on a row asks for a like; handled as {@link #onLikeRequested}. */
    @Override
    public void onItemLongClick(Post2 post, View itemView, boolean isSelected) {
        onLikeRequested(post, itemView, isSelected);
    }

    /**
     * Adds the current user's like to a post. It does nothing if the post already has likes or
     * comments from this user, or if the user already has a positive score on it. With animate
     * set, it plays the heart animation in the row and sends nothing yet; when the animation ends
     * it calls itself with animate false, which runs the send path below and checks both
     * conditions again.
     */
    @Override
    public void onLikeRequested(Post2 post, View view, boolean animate) {
        final Contact contact = AppPreferences.getCurrentUserFromContext(activity);
        if (post.hasLikesOrComments(contact))
            return;

        if (post.getScoreOf(contact) > 0)
            return;

        boolean sendNow;
        if (animate) {
            final ImageView likeIcon = (ImageView) view.findViewById(R.id.ivLike);
            final View likeBg = view.findViewById(R.id.vBgLike);
            // Rows without both like views cannot be animated, so the like is dropped rather than
            // sent.
            if (likeIcon == null || likeBg == null)
                return;

            likeBg.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.VISIBLE);
            likeBg.setScaleY(0.1f);
            likeBg.setScaleX(0.1f);
            likeBg.setAlpha(1.0f);
            likeIcon.setScaleY(0.1f);
            likeIcon.setScaleX(0.1f);

            // The background grows from 0.1 to full size over 200 ms and fades out over 200 ms
            // starting after 150 ms. The icon grows over 300 ms and then, chained after its
            // vertical grow, shrinks to zero over another 300 ms, about 600 ms in all before
            // onAnimationEnd.
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator bgScaleY = ObjectAnimator.ofFloat(likeBg, "scaleY", 0.1f, 1.0f);
            bgScaleY.setDuration(200);
            bgScaleY.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgScaleX = ObjectAnimator.ofFloat(likeBg, "scaleX", 0.1f, 1.0f);
            bgScaleX.setDuration(200);
            bgScaleX.setInterpolator(decelerateInterpolator);
            ObjectAnimator bgAlpha = ObjectAnimator.ofFloat(likeBg, "alpha", 1.0f, 0.0f);
            bgAlpha.setDuration(200);
            bgAlpha.setStartDelay(150);
            bgAlpha.setInterpolator(decelerateInterpolator);
            ObjectAnimator iconScaleUpY = ObjectAnimator.ofFloat(likeIcon, "scaleY", 0.1f, 1.0f);
            iconScaleUpY.setDuration(300);
            iconScaleUpY.setInterpolator(decelerateInterpolator);
            ObjectAnimator iconScaleUpX = ObjectAnimator.ofFloat(likeIcon, "scaleX", 0.1f, 1.0f);
            iconScaleUpX.setDuration(300);
            iconScaleUpX.setInterpolator(decelerateInterpolator);
            ObjectAnimator iconScaleDownY = ObjectAnimator.ofFloat(likeIcon, "scaleY", 1.0f, 0.0f);
            iconScaleDownY.setDuration(300);
            iconScaleDownY.setInterpolator(accelerateInterpolator);
            ObjectAnimator iconScaleDownX = ObjectAnimator.ofFloat(likeIcon, "scaleX", 1.0f, 0.0f);
            iconScaleDownX.setDuration(300);
            iconScaleDownX.setInterpolator(accelerateInterpolator);
            set.playTogether(bgScaleY, bgScaleX, bgAlpha, iconScaleUpY, iconScaleUpX);
            set.play(iconScaleDownY).with(iconScaleDownX).after(iconScaleUpY);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    likeBg.setVisibility(View.GONE);
                    likeIcon.setVisibility(View.GONE);
                    // send the like once the animation has finished
                    onLikeRequested(post, likeBg, false);
                }
            });
            set.start();
            sendNow = false;
        } else {
            sendNow = true;
        }

        if (sendNow) {
            // Updates the post in place before the request, so the like shows at once. The added
            // ScoreSheet carries the user's id, display name and thumbnail with one Like point
            // entry.
            post.setLiked(true);
            if (contact != null) {
                ScoreSheet reaction = new ScoreSheet();
                reaction.setContactId(contact.getId());
                List<PointEntry> entries = new ArrayList<>();
                entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
                reaction.setPoints(entries);
                reaction.setScoreText(contact.buildName(true));
                reaction.setLabel(contact.getThumbnailUrl());
                post.addScore(reaction);
            }
            notifyDataSetChanged();
            // When the server returns the liked post, its liked flag is taken from the local
            // post's state and the row is swapped through replaceItem.
            new LikeMessageTask(activity, post, new LikeMessageTask.OnMessageLikedListener() {
                @Override
                public void onMessageLiked(Post2 liked) {
                    if (liked != null) {
                        liked.setLiked(post.hasLikesOrComments(contact));
                        replaceItem(liked);
                    }
                }
            }, true).start();
        }
    }

    @Override
    public void onError() {
        hasMore = false;
        loadingMore = false;
        loadState = ListItemState.STATE_WARN;
        updateHeaderItem();

        if (refreshLayout != null)
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Shows the loading header, cancels any page request still running, then starts a new one.
     * executeOnExecutor with THREAD_POOL_EXECUTOR lets it run alongside the newer-message poll
     * instead of waiting behind it on AsyncTask's serial executor.
     */
    private void loadPage(int page) {

        loadState = ListItemState.STATE_LOADING;
        updateHeaderItem();

        cancelLoadTask();

        // This adapter is registered both as the thread listener and as the load listener.
        loadTask = new ThreadSearchTask(activity, searchQuery, sortOrder, scope, filterType, thread, false, false, this);
        ((ThreadSearchTask) loadTask).setListener(this);
        loadingMore = true;
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Collects matching rows first and removes them afterwards, so the list is not changed while
     * it is being iterated. With parentThread set, rows whose discussion id equals the post's
     * discussion id match; otherwise only the row with the post's own id matches. A null post
     * returns early; a null discussion id removes nothing, but all rows are still rebound.
     */
    private void removeConversationItems(Post2 post, boolean parentThread)
    {
        if (post == null)
            return;

        Long threadid = null;
        List<Post> toRemove = new ArrayList<>();
        if (parentThread)
        {
            threadid = post.getDiscussionId();

            if (threadid != null)
            {
                synchronized (items)
                {
                    for (Post item : items)
                    {
                        Entity entity = item.getSource();
                        if (entity != null && entity instanceof Post2)
                        {
                            BaseDiscussion discussion = (Post2)entity;
                            if (discussion.getDiscussionId() != null && threadid.equals(discussion.getDiscussionId()))
                            {
                                toRemove.add(item);
                            }
                        }
                    }
                }
            }
        }
        else
        {
            Long id = post.getId();
            synchronized (items)
            {
                for (Post item : items)
                {
                    Entity entity = item.getSource();
                    if (entity != null && entity instanceof Post2)
                    {
                        Post2 discussion = (Post2)entity;
                        if (id != null && id.equals(item.getId()))
                        {
                            toRemove.add(item);
                        }
                    }
                }
            }
        }

        synchronized (items)
        {
            items.removeAll(toRemove);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks only in items, so pending drafts, the header and the footer never count as present.
     */
    private boolean isMissingItem(Long id) {

        return findItemById(id) == null;
    }

    /**
     * Grabs the new discussions
     */
    private void fetchNewMessages()
    {
        // Polls page 1 with the current filters and appends only messages not already shown.
        // latestId is the highest id among loaded Post2 rows, and a result counts as present if
        // any loaded row has its id or its id is at most latestId. Example: loaded ids 100, 101
        // and 105 with results 104, 105 and 106 append only 106. With no loaded Post2 rows,
        // latestId stays 0 and every result is appended.
        refreshTask = new ThreadSearchTask(activity, searchQuery, sortOrder, scope, filterType, thread, false, false, new ThreadSearchTask.OnThreadsLoadedListener() {
            @Override
            public void onThreadsLoaded(Pair<Boolean, List<Post2>> result, int page, int postId) {
                try {
                    List<Post2> newItems = new ArrayList<>();
                    if (result.second != null && result.second.size() > 0) {
                        Long latestId = 0L;
                        synchronized (items)
                        {
                            for (Post item : items) {
                                if (item.getSource() != null && item.getSource() instanceof Post2)
                                {
                                    Entity conv = (Post2) item.getSource();
                                    if (conv.getId() == null)
                                        continue;

                                    if (latestId < conv.getId())
                                        latestId = conv.getId();
                                }
                            }

                            boolean contains = false;
                            for (Post2 item : result.second)
                            {
                                contains = false;
                                for (Post post : items) {
                                    if (post.getSource() == null || !(post.getSource() instanceof Post2))
                                    {
                                        continue;
                                    }

                                    Entity conv = (Post2)post.getSource();
                                    //if item does not exist but is older, we may have missed it
                                    if (conv.getId() != null && conv.getId() > 0
                                            && (conv.getId().equals(item.getId()) || latestId > 0 && item.getId() <= latestId)) {
                                        contains = true;
                                        break;
                                    }
                                }

                                if (!contains)
                                    newItems.add(item);
                            }

                            // New messages go to the end of items, below older ones and above the
                            // pending drafts.
                            if (newItems.size() > 0)
                            {
                                for (Post2 discussion : newItems)
                                {
                                    Post post = new Post();
                                    post.setSource(discussion);
                                    post.setId(discussion.getId());
                                    items.add(post);
                                }
                            }
                        }

                        // discussionListener receives the new messages when one is set; otherwise
                        // a toast reports one or several new messages.
                        if (newItems.size() > 0) {
                            notifyDataSetChanged();
                            if (discussionListener != null)
                            {
                                discussionListener.onListLoaded(newItems);
                            }
                            else if (newItems.size() == 1)
                            {
                                ToastUtil.showShortResource(activity, R.string.discussion_new_message);
                            }
                            else
                            {
                                ToastUtil.showShortResource(activity, R.string.discussion_new_messages);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logError(TAG, e.getMessage(), e);
                } finally {
                    fetching = false;
                }
            }

            @Override
            public void onLoadFailed() {
                fetching = false;
            }
        });
        refreshTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR, 1);
    }

    /**
     * A null id matches nothing, so it always yields null.
     */
    private Post findItemById(Long id) {
        synchronized (items)
        {
            for (Post item : items) {
                if (id != null && id.equals(item.getId()))
                    return item;
            }
        }

        return null;
    }

    /**
     * Number of rows before the footer; the footer's own index is added to it to get an adapter
     * position.
     */
    private int getFixedItemCount() {
        return pinnedItems.size() + items.size() + pendingItems.size();
    }

    /**
     * Returns a bare Post2 holding only the discussion id, or the post's own id when it has none,
     * and only when the post has a parent reply. deletePost uses a non-null result to choose the
     * whole-thread delete.
     */
    private Post2 buildParentConversation(Post2 post) {
        Post2 parent;
        if (post != null && post.getParentReply() != null && post.getParentReply() != null) {
            parent = new Post2();
            if (post.getDiscussionId() != null)
                parent.setId(post.getDiscussionId());
            else
                parent.setId(post.getId());
        } else {
            parent = null;
        }
        return parent;
    }

    /**
     * The counterpart of buildParentConversation: a Draft built from the post only when it has no
     * parent reply, for the single-reply delete.
     */
    private Draft buildReplyStub(Post2 post) {
        Draft reply;
        if (post != null && post.getParentReply() == null) {
            reply = new Draft(post);
            reply.setId(post.getId());
            reply.setDiscussionId(post.getDiscussionId());
            reply.setAuthor(post.getAuthor());
        } else {
            reply = null;
        }
        return reply;
    }

    /**
     * Starts the newer-message poll unless one is already running; cancelPendingLoad stops any old
     * task before fetching is set again. With no room set it only clears the flag.
     */
    public void requestNextPage()
    {
        if (thread != null)
        {
            if (!fetching)
            {
                cancelPendingLoad();
                fetching = true;
                fetchNewMessages();
            }
        }
        else
            fetching = false;
    }

    ////////////////////////////////////////////
    //// UI ///////////////////////////////////
    ///////////////////////////////////////////
    @Override
    public int getItemViewType(int position) {
        // Order matters: the placeholder header is 4, then enabled items are 5 for the share
        // prompt and 6 for anything else, collapsed items are 9, a Post2 is 1 when it is not a
        // reply and has a discussion id and 0 otherwise, a PostDraft is 2 unless anonymous (3),
        // and anything else is -1.
        Post item = getItemAt(position);
        if (item.isPlaceholder()) {
            return 4;
        }
        else if (item.isEnabled()) {
            if (dismissableId.equals(item.getId()))
            {
                return 5;
            }
            return 6;
        }

        if (item.isCollapsed()) {
            return 9;
        } else if (item.getSource() != null)
        {
            Entity message = item.getSource();
            if (message instanceof Post2)
            {
                BaseDiscussion discussionMessage = (Post2)message;
                AppPreferences.getCurrentUserFromContext(activity);
                if (!discussionMessage.isReplyPost() && discussionMessage.getDiscussionId() != null)
                    return 1;
                else
                    return 0;
            }
            else if (message instanceof PostDraft)
            {
                PostDraft initiate = (PostDraft)message;
                if (!initiate.isAnonymous())
                    return 2;
                else
                    return 3;
            }
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        return pinnedItems.size() + items.size() + pendingItems.size() + footerItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Types 0 and 1 create post holders, while 2 and 3 create reply holders that bind a
        // draft's payload as pending; all four use the same layout. Any other type leaves
        // viewHolder null.
        if (viewType == 9) {
            viewHolder = new ViewHolderSection(parent);
        } else if (viewType == 5) {
            viewHolder = new ViewHolderDismissable(parent);
        } else if (viewType == 6) {
            viewHolder = new StartConversationHolder(parent, R.layout.bubble_right_recycler);
        } else if (viewType == 4) {
            viewHolder = new ViewHolderLoading(parent);
        } else if (viewType == 3 || viewType == 1) {
            if (viewType == 3)
                viewHolder = new ViewHolderReply(parent, R.layout.buy_sell_support_thread_item);
            else
                viewHolder = new ViewHolderPost(parent, R.layout.buy_sell_support_thread_item);
        } else if (viewType == 2 || viewType == 0) {
            if (viewType == 2)
                viewHolder = new ViewHolderReply(parent, R.layout.buy_sell_support_thread_item);
            else
                viewHolder = new ViewHolderPost(parent, R.layout.buy_sell_support_thread_item);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
        final Post item = getItemAt(position);

        // Re-reads the user if it was not yet available when the header was initialised.
        if (currentUser == null) {
            currentUser = AppPreferences.getCurrentUserFromContext(activity);
        }

        // StartConversationHolder and ViewHolderReply extend ViewHolderPost, so the last branch
        // binds them too. The loading holder gets no user or room because it reads the adapter's
        // loadState directly.
        if (vHolder instanceof ViewHolderSection) {
            MediaHolder holder = (MediaHolder) vHolder;
            holder.bindWithPayload(item, position, currentUser, thread);
        } else if (vHolder instanceof ViewHolderDismissable) {
            MediaHolder holder = (MediaHolder) vHolder;
            holder.bindWithPayload(item, position, currentUser, thread);
        } else if (vHolder instanceof ViewHolderLoading) {
            MediaHolder holder = (MediaHolder) vHolder;
            holder.bind(item, position, null);
        } else if (vHolder instanceof ViewHolderPost) {
            MediaHolder holder = (MediaHolder) vHolder;
            holder.bindWithPayload(item, position, currentUser, thread);
        }
    }

    /**
     * Share prompt row. Dismissing it stores a false flag for this room in a per-user preferences
     * file and removes the row from footerItems.
     */
    class ViewHolderDismissable extends MediaHolder<Post> {
        @BindView(R.id.id_dismiss)
        View dismiss;
        @BindView(R.id.id_message)
        TextView message;

        Contact currentUser;
        Room thread;
        public ViewHolderDismissable(ViewGroup parent) {
            super(parent, R.layout.dismissable_message);
        }

        @Override
        protected void prepareBinding() {
            currentUser = null;
            thread = null;
        }

        /**
         * The default support text is replaced by the buy and sell text when the room has a
         * detail, with {name} filled in from the room title cut to 200 characters. Html.fromHtml
         * renders any markup in the resource string.
         */
        @Override
        protected void onBind(Post post, int position, Contact currentUser, Room thread) {
            this.currentUser = currentUser;
            this.thread = thread;
            dismiss.setOnClickListener(this);
            String text = activity.getResources().getString(R.string.support_dismissable_message);
            if (thread.getDetail() != null)
            {
                text = activity.getResources().getString(R.string.buy_sell_dismissable_message);
                text = text.replace("{name}", thread.getTruncatedTitle(200));
            }
            message.setText(Html.fromHtml(text));
        }

        @Override
        public void onItemClick(View view, Post item) {
            // Both branches write the same preference key, built from
            // InviteSharer.dismissableMessageKey("GROUP_") and the room id, and then remove the
            // row. The adapter position is the fixed count plus the footer index: 20 items, 1
            // pending draft and footer index 0 notify removal at 21.
            if (view.getId() == R.id.id_dismiss) {
                if (thread != null && RoomPermissions.canDismissForRoom(activity, thread.getId())) {
                    Entity itemRoom = new Room();
                    itemRoom.setId(thread.getId());
                    PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_") + itemRoom.getId(), false,
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity);

                    synchronized (items) {
                        int pos = footerItems.indexOf(item);
                        if (pos >= 0) {
                            footerItems.remove(pos);
                            notifyItemRemoved(getFixedItemCount() + pos);
                        }
                    }
                }
                else {
                    PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("GROUP_") + thread.getId(), false,
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), activity);

                    synchronized (items) {
                        int pos = footerItems.indexOf(item);
                        if (pos >= 0) {
                            footerItems.remove(pos);
                            notifyItemRemoved(getFixedItemCount() + pos);
                        }
                    }
                }
            }
        }
    }


    /**
     * Section row that shows the post's name as HTML and ignores clicks.
     */
    class ViewHolderSection extends MediaHolder<Post> {

        @BindView(R.id.section_text)
        TextView section_text;

        public ViewHolderSection(ViewGroup parent) {
            super(parent, R.layout.section_date);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post post, int position, Contact currentUser, Room thread) {
            section_text.setText(Html.fromHtml(post.getName()));
        }

        @Override
        public void onItemClick(View view, Post post) {
        }
    }

    /**
     * Header row for the load state. All four views are hidden first and then at most one is
     * shown, so a state not matched below leaves the row blank.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {
        @BindView(R.id.load_more)
        public View load_more;
        @BindView(R.id.loading)
        public View loading;
        @BindView(R.id.error)
        public View error;
        @BindView(R.id.empty)
        public View empty;
        @BindView(R.id.empty_text)
        public TextView empty_text;

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post post, int position, Contact currentUser, Room thread) {
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.empty_list);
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
        public void onItemClick(View view, Post post) {

            // Load more moves on to the next page, while the error view retries the current page
            // without changing the counter.
            if (view.getId() == R.id.load_more) {
                loadPage(++page);
            } else if (view.getId() == R.id.error) {
                loadPage(page);
            }
        }
    }

    /**
     * Start conversation when no content item
     */
    public class StartConversationHolder extends ViewHolderPost {
        /**
         * Reuses the post layout for the start-conversation prompt: avatar, name, date, actions,
         * media and the spinner are hidden, the title shows the start_conversation string and the
         * body shows the post's name with tappable links.
         */
        public StartConversationHolder(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post post, int position, Contact currentUser, Room thread) {

            final View thumb = thumbnailWrapper;
            if (thumb != null) {
                thumb.setVisibility(View.GONE);
            }

            final TextView name = this.name;
            if (name != null) {
                name.setVisibility(View.GONE);
            }

            final TextView date = this.date;
            if (date != null) {
                date.setVisibility(View.GONE);
            }

            id_title.setText(R.string.start_conversation);

            final TextView timeTxt = this.id_posted_replied;
            if (timeTxt != null) {
                timeTxt.setVisibility(View.GONE);
            }

            media_post_content.setVisibility(View.GONE);

            final View bottomWrapper = this.actionsWrapper;
            if (bottomWrapper != null) {
                bottomWrapper.setVisibility(View.GONE);
            }

            final View topWrapper = this.id_top_wrapper;
            if (topWrapper != null) {
                topWrapper.setVisibility(View.GONE);
            }

            final ProgressBar pendingBar = this.pending;
            if (pendingBar != null) {
                pendingBar.setVisibility(View.GONE);
            }

            AppUtils.setLinkTextWithColor(activity, post.getName(), id_body, linkClickListener, R.color.default_green_darker_color);
            id_body.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClick(View view, Post post) {
        }
    }

    /**
     * Full message row. It keeps the bound post, user, room and position so the click handlers can
     * act on the message later; prepareBinding clears them before each bind.
     */
    public class ViewHolderPost extends MediaHolder<Post> {
        @BindView(R.id.media_post_content)
        RecyclerView media_post_content;
        @BindView(R.id.post_links_list)
        RecyclerView post_links_list;
        @BindView(R.id.id_info_thumbnail)
        ImageView thumbnail;
        @BindView(R.id.id_info_thumbnail_wrapper)
        View thumbnailWrapper;
        @BindView(R.id.id_name)
        TextView name;
        @BindView(R.id.id_body)
        TextView id_body;
        @BindView(R.id.id_title)
        TextView id_title;
        @BindView(R.id.new_comments_text)
        TextView new_comments_text;
        @BindView(R.id.comments_text)
        TextView view_replies;
        @BindView(R.id.date)
        TextView date;
        @BindView(R.id.post_wrapper)
        View post_wrapper;
        @BindView(R.id.id_top_wrapper)
        View id_top_wrapper;
        @BindView(R.id.more_options_wrapper)
        View more_options_wrapper;
        @BindView(R.id.more_options)
        View more_options;
        @BindView(R.id.id_actions_wrapper)
        View actionsWrapper;
        @BindView(R.id.id_pending)
        ProgressBar pending;
        @BindView(R.id.id_posted_replied)
        TextView id_posted_replied;
        @BindView(R.id.id_btn_commments)
        View id_btn_commments;
        @BindView(R.id.id_btn_commments_wrapper)
        View id_btn_commments_wrapper;
        // Set only by the room list's own binding (RecyclerConversationAdapter$ViewHolderPost_ViewBinding).
        ImageView id_btn_reposts, id_btn_like;
        View id_btn_reposts_wrapper, id_btn_like_wrapper, new_comments_indicator;
        protected Post2 currentPost;
        protected Contact currentUser;
        protected Room thread;

        int position;
        boolean isReply;
        Room hubGroup;

        public ViewHolderPost(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        @Override
        protected void prepareBinding() {
            currentPost = null;
            thread = null;
            currentUser = null;
            position = -1;
            isReply = false;
            hubGroup = null;
        }

        /**
         * Fills a row from a message. item is the holder being filled and post is the message.
         * With isPending set, only the avatar, name, text blocks and media are filled, and the
         * date, options and link previews are hidden while the spinner shows. Otherwise it also
         * sets the date, the pending spinner, the option and action buttons, the avatar menu, the
         * reply labels and the link previews.
         */
        protected void bindPostContent(
                ViewHolderPost item, Post items,
                Post2 post,
                int position, boolean isPending) {
            Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
            Long ownerId = post.getOwnerId();
            if (ownerId == null && post.getOwner() != null)
                ownerId = post.getOwner().getId();
            hubGroup = AppPreferences.getHubGroup(activity);

            if (isPending)
            {
                if (item.date != null) {
                    item.date.setVisibility(View.GONE);
                }

                if (item.actionsWrapper != null) {
                    // INVISIBLE rather than GONE keeps the space for the actions, so the row
                    // height does not change when the send finishes.
                    item.actionsWrapper.setVisibility(View.INVISIBLE);
                }

                if (item.more_options != null) {
                    item.more_options.setVisibility(View.GONE);
                    }

                if (item.id_posted_replied != null)
                    item.id_posted_replied.setVisibility(View.GONE);

                item.pending.setVisibility(View.VISIBLE);
            }
            else
            {
                if (post.getCreatedDate() != null) {
                    String dateText = DateText.formatDate(activity, post.getCreatedDate(), true);
                    if (item.date != null) {
                        item.date.setText(dateText);
                        item.date.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (item.date != null) {
                        item.date.setVisibility(View.GONE);
                    }
                }

                // The spinner key is the discussion id for rows counted as replies here and the
                // post's own id otherwise: a reply in discussion 42 shows the spinner while 42 is
                // in pendingIds.
                isReply = post.isReplyPost() || post.getDiscussionId() == null;
                Long missingId = post.getDiscussionId();
                if (missingId == null || !isReply)
                    missingId = post.getId();

                if (missingId != null && pendingIds.contains(missingId)) {

                    if (item.pending != null) {
                        item.pending.setVisibility(View.VISIBLE);
                    }
                } else {

                    if (item.pending != null) {
                        item.pending.setVisibility(View.GONE);
                    }

                }


                // Rows counted as replies get the space_posted label and other rows get
                // space_replied; tapping the label goes to onItemClick.
                if (item.id_posted_replied != null) {
                    item.id_posted_replied.setVisibility(View.VISIBLE);
                    item.id_posted_replied.setOnClickListener(this);
                    if (isReply)
                        item.id_posted_replied.setText(Html.fromHtml(activity.getResources().getString(R.string.space_posted)));
                    else
                        item.id_posted_replied.setText(Html.fromHtml(activity.getResources().getString(R.string.space_replied)));
                }


                // The options button appears only when the user may send to this room and wrote
                // the post.
                if (item.more_options != null) {
                    if (!RoomPermissions.canSendToRoom(activity, thread, SupportConversationAdapter.this.currentUser)) {
                        item.more_options.setVisibility(View.GONE);
                    } else {
                        if (post.getAuthor().getId().equals(currentUser.getId())) {
                            item.more_options.setOnClickListener(this);
                            item.more_options.setVisibility(View.VISIBLE);
                        } else {
                            item.more_options.setVisibility(View.GONE);
                        }
                    }
                }

                // The action row is made invisible when the author's id equals the room's latest
                // id.
                if (post.getAuthor().getId().equals(thread.getLatestId())) {
                    if (item.actionsWrapper != null) {
                        item.actionsWrapper.setVisibility(View.INVISIBLE);
                    }
                }
                else {
                    if (item.actionsWrapper != null) {
                        item.actionsWrapper.setVisibility(View.VISIBLE);
                    }
                }

                if (item.view_replies != null) {
                    item.view_replies.setOnClickListener(this);
                }

                if (item.thumbnail != null) {
                    item.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Menu built by ActionMenus.profileMenu for the author's avatar.
                            // viewThread opens the discussion id, or the post id when there is
                            // none; filterPosts tags the author's username; startConversation
                            // opens a direct conversation with the author; connect asks for
                            // confirmation before sending a link request.
                            QuickOptionsDialogFragment.ItemClickListener actionListener = new QuickOptionsDialogFragment.ItemClickListener() {
                                @Override
                                public void onItemClick(QuickAction quickAction) {
                                    if (quickAction.getKey() != null && quickAction.getKey().length() > 0) {
                                        Draft contact = new Draft(post);
                                        contact.setId(post.getId());
                                        contact.setStarred(post.isStarred());
                                        if (quickAction.getKey().equals("viewProfile")) {
                                            if (activity != null && activity instanceof ItemActionListener) {
                                                activity.onContactLongClick(post.getAuthor(), view);
                                            }
                                        } else if (quickAction.getKey().equals("viewThread")) {

                                            if (threadListener == null)
                                                return;

                                            Long threadId = post.getDiscussionId();
                                            if (threadId == null)
                                                threadId = post.getId();

                                            if (threadId != null)
                                                threadListener.onItemViewed(null, threadId);

                                        } else if (quickAction.getKey().equals("filterPosts")) {
                                            if (threadListener == null)
                                                return;


                                            if (post.getAuthor() != null) {
                                                String name = post.getAuthor().getUsername();
                                                if (name == null || "".equals(name))
                                                    return;

                                                threadListener.onItemTagged(post.getAuthor().getId(), name);
                                            }

                                        } else if (quickAction.getKey().equals("startConversation")) {

                                            if (activity != null && activity instanceof ItemActionListener) {
                                                ContactInfo author = post.getAuthor();
                                                author.setWorkItem(null);
                                                AppUtils.openConversation(activity, null, author);
                                            }
                                        } else if (quickAction.getKey().equals("connect")) {

                                            ConfirmDialogFragment2 fragment = ConfirmDialogFragment2.newInstance(R.string.send_link_request_title, R.string.send_link_request_message, R.string.button_send, R.string.button_cancel);
                                            fragment.setCallback(new ConfirmDialogFragment2.ConfirmCallback() {
                                                @Override
                                                public void onConfirm() {
                                                    new ContactRequestTask(activity, false, post.getAuthor(), ContactRequestTask.ACTION_CREATE, new ContactRequestTask.RequestCallback() {
                                                        @Override
                                                        public void onRequestFailed(Member contactInfo, int errorCode) {
                                                            // A positive errorCode is used directly as a string
                                                            // resource id; zero or less falls back to the
                                                            // generic failure text.
                                                            ToastUtil.showShortResource(activity, errorCode <= 0 ? R.string.send_link_request_fail_message : errorCode);
                                                        }

                                                        @Override
                                                        public void onRequestSucceeded(Member contactInfo) {
                                                            ToastUtil.showShortResource(activity, R.string.send_link_request_sent_message);
                                                            // After a request succeeds, the contact is reloaded
                                                            // and the post's author is replaced with the
                                                            // returned contact, and the people-requests screen
                                                            // is marked for refresh.
                                                            new ContactTask(activity, true, contactInfo, new ContactTask.ContactListener() {
                                                                @Override
                                                                public void onLoaded(Bundle extras) {
                                                                    if (extras != null && extras.containsKey("contact")) {
                                                                        post.setAuthor((Contact) extras.getSerializable("contact"));
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError() {

                                                                }
                                                            }).start();
                                                            RefreshFlags.markRefresh(activity, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
                                                        }
                                                    }).start();
                                                }

                                                @Override
                                                public void onCancel() {
                                                    AppPreferences.getBundleP().putString("filterPeople", null);
                                                }
                                            });
                                            fragment.showDialog(activity.getSupportFragmentManager());
                                        }
                                    }
                                }
                            };

                            QuickOptionsDialogFragment fragment = ActionMenus.profileMenu(activity, thread, currentUser, post.getAuthor(), actionListener);
                            fragment.setDismissOnSelect(true);
                            fragment.showDialog(activity.getSupportFragmentManager());
                        }
                    });

                    // A long press tags the author by username. It returns true only when a tag
                    // was sent; in every other case it returns false and the press is not
                    // consumed.
                    item.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (threadListener == null)
                                return false;


                            if (post.getAuthor() != null) {
                                String name = post.getAuthor().getUsername();
                                if (name == null || "".equals(name))
                                    return false;

                                threadListener.onItemTagged(post.getAuthor().getId(), name);
                                return true;
                            }

                            return false;
                        }
                    });

                }

                boolean hasReplies = true;

                // For rows counted as replies, differing created and modified dates count as
                // replies; otherwise, or when the dates match, replyCount minus 1 must be
                // positive: a reply count of 3 gives 2.
                if (isReply)
                {
                    hasReplies =
                            post.getCreatedDate() != null && post.getModifiedDate() != null &&
                                    post.getCreatedDate().compareTo(post.getModifiedDate()) != 0;
                }

                int replies = post.getReplyCount() - 1;

                if (!hasReplies)
                    hasReplies = replies > 0;


                item.new_comments_text.setVisibility(View.GONE);
                // Unread replies are shown as "(N new)", and tapping the text opens the discussion
                // like the comments link.
                if (post.getUnreadCount() > 0) {
                    item.new_comments_text.setVisibility(View.VISIBLE);
                    item.new_comments_text.setText("(" + post.getUnreadCount() + " new)");
                    item.new_comments_text.setOnClickListener(this);
                }

                if (item.view_replies != null) {

                    // Every branch ends with the link visible and labelled view_comments.
                    if (hasReplies) {
                        item.view_replies.setText(R.string.view_comments);
                        item.view_replies.setVisibility(View.GONE);

                        if (isReply)
                        {
                            item.view_replies.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            item.view_replies.setVisibility(View.VISIBLE);
                            item.view_replies.setText(R.string.view_comments);
                        }
                    } else {
                        item.view_replies.setVisibility(View.VISIBLE);
                        item.view_replies.setText(R.string.view_comments);
                    }
                }

                if (item.id_btn_commments_wrapper != null)
                {

                    MemberRole role = AppPreferences.getRoleForUser(currentUser, thread.getId());
                    if (RoomPermissions.isRoomOwner(activity, thread.getId()))
                    {
                        role.getLevel();
                        MemberRole.MEMBER.getLevel();
                    }
                    // The comment button is shown only when the room allows replies.
                    if (thread.isReplyAllowed()) {
                        item.id_btn_commments_wrapper.setVisibility(View.VISIBLE);
                        item.id_btn_commments.setOnClickListener(this);
                    }
                    else {
                        item.id_btn_commments_wrapper.setVisibility(View.GONE);
                    }
                    if (!RoomPermissions.isStaffMember(ownerId))
                    {
                        ForumType.SUPPORT.equals(thread.getRoomType());
                    }
                }
            }

            if (item.thumbnail != null) {
                String photo = null;
                Long contactId = null;
                if (post.getAuthor() != null) {
                    contactId = post.getAuthor().getId();
                    photo = post.getAuthor().getThumbnailUrl();
                }

                // The avatar loads from the author's thumbnail URL at size 100, with a placeholder
                // resource chosen by EntityCache from the contact id when there is no photo.
                int dImage = EntityCache.getAvatarResId(activity, contactId);
                DraweeLoader.getInstance().loadStringOrResourceWithShape(item.thumbnail, 100, photo, dImage, new ImageOptions2());
            }

            String bodyHtml = "";
            if (item.name != null) {
                if (post.getAuthor().buildName(true) != null) {
                    item.name.setText(post.getAuthor().buildName(true));
                    item.name.setVisibility(View.VISIBLE);
                } else {
                    item.name.setText("");
                }
            }

            String body = post.getText();

            String caption = "";
            // Caption choice: "touched by" plus the author's full name, else the trimmed reaction
            // text, else liked_this when the reaction is null or is empty with at least one like.
            // An empty reaction with zero likes leaves the caption empty.
            if (post.isTouched())
            {
                caption = activity.getString(R.string.cloud_thread_touched_by);
                caption = (caption + " " + post.getAuthor().getFullName()).trim();
            }
            else if (post.getReaction() != null && post.getReaction().length() > 0)
                caption = post.getReaction().trim();
            else if (post.getReaction() == null || (post.getReaction().length() <= 0 && post.getLikeCount() > 0))
            {
                caption = activity.getString(R.string.liked_this);
            }

            // The parser splits the caption, body and attachments into blocks. YouTube, image,
            // attachment and square text blocks go to the media grid, title blocks to the title
            // and HTML blocks to the body; any other block type is dropped.
            BbcodeParser parser = new BbcodeParser(caption, body, post.getAttachments(), true);
            List<Post> parsed = parser.buildBlocks();

            if (parsed == null)
                parsed = new ArrayList<>();

            List<Post> media = new ArrayList<>();
            List<TitleItem> title = new ArrayList<>();
            List<HtmlBlock> ponds = new ArrayList<>();
            for (Post media_item : parsed)
            {
                if (media_item instanceof YouTubeItem || media_item instanceof ImageBlock || media_item instanceof AttachmentBlock || media_item instanceof SquareTextItem)
                {
                    media.add(media_item);
                }
                else if (media_item instanceof TitleItem) {
                    title.add((TitleItem)media_item);
                }
                else if (media_item instanceof HtmlBlock)
                {
                    ponds.add((HtmlBlock) media_item);
                }
            }

            if (media.size() > 0)
            {

                // A new media adapter is built on every bind. The holder receives long presses and
                // the outer adapter receives taps through onItemRangeChanged.
                RecyclerFilesAdapterOneOneOne dataAdapter = new RecyclerFilesAdapterOneOneOne(activity, item.media_post_content, media, null, 2);
                dataAdapter.setLongClickListener(this);
                dataAdapter.setHideNames(true);
                item.media_post_content.setAdapter(dataAdapter);
                dataAdapter.setListener(SupportConversationAdapter.this);
                item.media_post_content.setVisibility(View.VISIBLE);
                dataAdapter.notifyDataSetChanged();
            }
            else
                item.media_post_content.setVisibility(View.GONE);

            // Only the first title block is shown.
            if (title.size() > 0)
            {
                String newTxt = title.get(0).getText();
                item.id_title.setVisibility(View.VISIBLE);
                AppUtils.setLinkTextWithColor(activity, newTxt, item.id_title, linkClickListener, R.color.default_green_darker_color);
            }
            else
                item.id_title.setVisibility(View.GONE);

            if (ponds.size() > 0) {
                for (Post selected : ponds)
                {
                    HtmlBlock txt = (HtmlBlock)selected;
                    if (txt.getHtml() != null && txt.getHtml().trim().length() > 0)
                    {
                        // Non-blank HTML blocks are joined with <br/>: the first is kept as it is
                        // and later ones are trimmed, so "a" and " b " give "a<br/>b". If every
                        // block is blank, the body is hidden.
                        if (bodyHtml.trim().length() <= 0)
                            bodyHtml = txt.getHtml();
                        else
                            bodyHtml = bodyHtml + "<br/>" + txt.getHtml().trim();
                    }
                }

                if (bodyHtml.trim().length() > 0) {
                    item.id_body.setVisibility(View.VISIBLE);
                    AppUtils.setLinkTextWithColor(activity, bodyHtml, item.id_body, linkClickListener, R.color.default_green_darker_color);
                }
                else
                    item.id_body.setVisibility(View.GONE);
            }
            else
                item.id_body.setVisibility(View.GONE);


            if (isPending)
                item.post_links_list.setVisibility(View.GONE);
            else {
                item.post_links_list.setVisibility(View.GONE);
                List<LinkPreview> links = post.getLinks();
                if (links != null && links.size() > 0) {
                    List<Post> linkItems = new ArrayList<>();
                    for (LinkPreview link : links) {
                        linkItems.add(new Post(link));
                    }
                    RecyclerPostLinksAdapter linkAdapter = new RecyclerPostLinksAdapter(activity, item.post_links_list, false, false);
                    // Link previews show thumbnails only when the message has no media blocks. If
                    // replaceItems reports that nothing was added, the list is hidden again.
                    linkAdapter.setShowThumbnails(media.size() > 0 ? false : true);
                    item.post_links_list.setAdapter(linkAdapter);
                    item.post_links_list.setVisibility(View.VISIBLE);

                    boolean added = linkAdapter.replaceItems(linkItems);
                    if (!added)
                        item.post_links_list.setVisibility(View.GONE);
                } else
                    item.post_links_list.setVisibility(View.GONE);
            }

        }


        /**
         * The row's source must be a Post2; a wrapper without a source leaves the row as it was
         * last bound.
         */
        @Override
        protected void onBind(Post items, int position, Contact currentUser, Room thread)
        {
            this.currentUser = currentUser;
            this.thread = thread;
            this.position = position;
            currentPost = (Post2)items.getSource();

            if (currentPost != null) {
                bindPostContent(this, items, currentPost, position, false);
            }
        }

        @Override
        public void onItemClick(View view, Post post) {
            // The comments link, the unread count and the comment button all open the discussion,
            // using its id or the row id when there is none.
            if (view.getId() == R.id.comments_text || view.getId() == R.id.new_comments_text || view.getId() == R.id.id_btn_commments) {
                if (threadListener == null)
                    return;

                Long threadId = currentPost.getDiscussionId();
                if (threadId == null)
                    threadId = post.getId();

                if (threadId != null)
                    threadListener.onItemViewed(null, threadId);
            } else if (view.getId() == R.id.more_options) {
                // Menu from ActionMenus.ownPostMenu. starPost flips the star locally and reports
                // it to the activity; editPost hands the post and its position to threadListener;
                // mark_spam_post opens the report screen with request code 50, passing the inverse
                // of isReply.
                QuickOptionsDialogFragment.ItemClickListener actionListener = new QuickOptionsDialogFragment.ItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction quickAction) {
                        if (quickAction.getKey() != null && quickAction.getKey().length() > 0) {
                            Draft contact = new Draft(currentPost);
                            contact.setId(currentPost.getId());
                            contact.setStarred(currentPost.isStarred());
                            if (quickAction.getKey().equals("starPost")) {
                                if (activity != null && activity instanceof ItemActionListener) {
                                    ItemActionListener actionListener = activity;
                                    BaseDiscussion discussion = currentPost;
                                    discussion.setStarred(!discussion.isStarred());
                                    contact.setStarred(currentPost.isStarred());
                                    notifyDataSetChanged();
                                    actionListener.onContactToggled(contact, contact.isStarred());
                                }
                            } else if (quickAction.getKey().equals("editPost")) {
                                if (threadListener != null) {
                                    threadListener.onCommentAdded(currentPost, position);
                                    notifyDataSetChanged();
                                }
                            } else if (quickAction.getKey().equals("deletePost")) {

                                Post2 parentConv = getAdapter().buildParentConversation(currentPost);
                                Draft initiatedDiscuss = getAdapter().buildReplyStub(currentPost);

                                // A post with a parent reply deletes its whole discussion: all
                                // rows of that discussion are removed before the request, and the
                                // activity refreshes if the task returns a room post or a draft.
                                if (parentConv != null) {

                                    ConfirmDeleteDialogFragment deleteFragment = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title, R.string.delete_post_message, R.string.button_delete, R.string.button_cancel);
                                    deleteFragment.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                        @Override
                                        public void onConfirm() {
                                            getAdapter().removeConversationItems(currentPost, true);
                                            DeleteThreadTask task = new DeleteThreadTask(activity, thread, parentConv, null, new DeleteThreadTask.DeleteListener() {
                                                @Override
                                                public void onDeleted(Room room, Post2 item, Draft draft) {
                                                    if (item != null || draft != null) {
                                                        activity.refresh();
                                                    }
                                                }
                                            });
                                            task.start();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onSecondaryConfirm() {

                                        }
                                    });
                                    deleteFragment.showDialog(activity.getSupportFragmentManager());
                                } else {
                                    ConfirmDeleteDialogFragment deleteFragment = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title, R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);
                                    deleteFragment.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                        @Override
                                        public void onConfirm() {
                                            // The single-reply path removes one row and lowers the
                                            // room's mention count at once, never below zero, then
                                            // deletes silently in the background.
                                            getAdapter().removeConversationItems(currentPost, false);
                                            int replies = thread.getMentionCount() - 1;
                                            if (replies < 0)
                                                replies = 0;
                                            thread.setMentionCount(replies);
                                            DeleteThreadTask task = new DeleteThreadTask(activity, thread, null, initiatedDiscuss, new DeleteThreadTask.DeleteListener() {
                                                @Override
                                                public void onDeleted(Room room, Post2 item, Draft draft) {
                                                    // restore the counters if the reply could not be deleted
                                                    if (item == null && room != null) {
                                                        thread.setMentionCount(thread.getMentionCount() + 1);
                                                        thread.setTotalCount(thread.getTotalCount() + 1);
                                                    }
                                                }
                                            });
                                            task.setSilent(true);
                                            task.start();
                                        }

                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onSecondaryConfirm() {

                                        }
                                    });
                                    deleteFragment.showDialog(activity.getSupportFragmentManager());
                                }
                            } else if (quickAction.getKey().equals("mark_spam_post")) {
                                Intent reportIntent = new Intent(activity, ReportContentActivity.class);
                                reportIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", currentPost);
                                reportIntent.putExtra("isReply", !isReply);
                                activity.startActivityForResult(reportIntent, 50);
                                activity.overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                            }
                        }
                    }
                };

                QuickOptionsDialogFragment fragment = ActionMenus.ownPostMenu(activity, currentUser, currentPost, actionListener);
                fragment.setDismissOnSelect(true);
                fragment.showDialog(activity.getSupportFragmentManager());
            }
        }

        @Override
        protected boolean onItemLongClick(View view, Post post) {
            return super.onItemLongClick(view, post);
        }

        /**
         * Explicit handle on the outer adapter for the anonymous dialog listeners above.
         */
        final SupportConversationAdapter getAdapter()
        {
            return SupportConversationAdapter.this;
        }
    }

    /**
     * Row for a non-anonymous draft. The draft's payload is bound as a pending post, so a draft
     * without a Post2 payload leaves currentPost null, as reset by prepareBinding, and binds
     * nothing.
     */
    public class ViewHolderReply extends ViewHolderPost {
        PostDraft draft;

        public ViewHolderReply(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        @Override
        protected void prepareBinding() {
            super.prepareBinding();
            draft = null;
        }

        @Override
        protected void onBind(Post items, int position, Contact currentUser, Room thread)
        {
            this.currentUser = currentUser;
            this.thread = thread;
            this.position = position;
            this.draft = (PostDraft)items.getSource();
            if (draft.getPayload() != null && draft.getPayload() instanceof Post2)
            {
                currentPost = (Post2)draft.getPayload();
            }

            if (currentPost != null) {
                bindPostContent(this, items, currentPost, position, true);
            }
        }

        @Override
        public void onItemClick(View view, Post post) {
            super.onItemClick(view, post);
        }
    }

    @Override
    public void onLoadFailed() {
        hasMore = false;
        loadingMore = false;
        loadState = ListItemState.STATE_WARN;
        updateHeaderItem();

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
    public void onResult(String documentId, String message) {
        hasMore = false;
        loadingMore = false;
        loadState = ListItemState.STATE_WARN;
        updateHeaderItem();

        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
        }
    }

    /** PostTask reports a queued draft here; handled as {@link #onMessageQueued}. */
    @Override
    public void onItemSelected(PostDraft draft) {
        onMessageQueued(draft);
    }

    /** PostTask reports the finished send here; handled as {@link #onMessageSent}. */
    @Override
    public void onItemFavouriteChanged(boolean success, PostDraft draft) {
        onMessageSent(success, draft);
    }

    @Override
    public void onMessageQueued(PostDraft entry) {
        if (!entry.isAnonymous()) {
            synchronized (pendingItems) {
                Post item = new Post();
                item.setSource(entry);
                item.setId(entry.getId());

                pendingItems.add(item);

                notifyDataSetChanged();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(getItemCount() - 1);
                    }
                }, 100);
            }
        } else {
            if (entry.getAlternateLocation() != null) {
                pendingIds.add(entry.getAlternateLocation().getId());

                if (entry.getAlternateLocation().getDiscussionId() != null)
                    pendingIds.add(entry.getAlternateLocation().getDiscussionId());
            }

            if (entry.getVisibility() != null)
                pendingIds.add(entry.getVisibility().getId());

            notifyDataSetChanged();
        }
    }

    @Override
    public void onMessageSent(boolean success, PostDraft entry) {

        if (!entry.isAnonymous()) {
            synchronized (pendingItems) {
                Post item = new Post();
                item.setSource(entry);
                item.setId(entry.getId());

                // The pending row is found through a new wrapper with the draft's id, so removal
                // depends on Post.equals.
                pendingItems.remove(item);

                notifyDataSetChanged();
            }

            // On success the sent message is appended to items unless a poll or page load has
            // already added it.
            if (success) {
                Entity sent = entry.getMainLocation();
                if (sent != null && isMissingItem(sent.getId())) {
                    synchronized (items) {
                        Post item = new Post();
                        item.setSource(sent);
                        item.setId(sent.getId());

                        items.add(item);

                        notifyDataSetChanged();
                    }
                }
            }
        } else {
            // The id of the row to update is taken in order, and later assignments win: the
            // alternate location's discussion id, then its own id when present, then the
            // visibility entity's id. An alternate id of 7 with discussion id 3 and no visibility
            // gives 7.
            Long id = null;
            synchronized (pendingIds) {
                if (entry.getAlternateLocation() != null) {
                    id = entry.getAlternateLocation().getId();

                    pendingIds.remove(entry.getAlternateLocation().getId());

                    if (entry.getAlternateLocation().getDiscussionId() != null) {
                        pendingIds.remove(entry.getAlternateLocation().getDiscussionId());

                        id = entry.getAlternateLocation().getDiscussionId();
                    }


                    if (entry.getAlternateLocation().getId() != null) {
                        pendingIds.remove(entry.getAlternateLocation().getId());

                        id = entry.getAlternateLocation().getId();
                    }
                }

                if (entry.getVisibility() != null) {
                    pendingIds.remove(entry.getVisibility().getId());
                    id = entry.getVisibility().getId();
                }
            }


            // On success the shown message takes the reaction, attachments and text from the
            // draft's payload and its row is swapped through replaceItem; otherwise only the
            // spinners are cleared.
            if (success && id != null) {
                Post found = findItemById(id);
                if (found != null) {
                    if (found.getSource() != null && found.getSource() instanceof Post2) {
                        //update item
                        Post2 foundDiscuss = (Post2)found.getSource();
                        Object genMessage = entry.getPayload();
                        if (genMessage instanceof Post2) {
                            Post2 message = (Post2)genMessage;
                            foundDiscuss.setReaction(message.getReaction());
                            foundDiscuss.setAttachments(message.getAttachments());
                            foundDiscuss.setText(message.getText());
                            replaceItem(foundDiscuss);
                        }
                    }
                }
            }


            notifyDataSetChanged();
        }
    }

    /** RepostTask reports the repost here; handled as {@link #onPostUpdated}. */
    @Override
    public void onReposted(Post2 original, Post2 reposted) {
        onPostUpdated(original, reposted);
    }

    @Override
    public void onPostUpdated(Post2 post, Post2 newPost) {

        RefreshFlags.markRefresh(activity,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");

        if (post != null) {
            replaceItem(post);
        }
    }
}

/*
 * Shows one thread and a single page of its replies. None of the row positions are stored:
 * getItemCount and getItemViewType derive the info, thread, reply, paging and loading rows from
 * filterText, thread, replies, pageCount and state. Every load goes through loadPage, which
 * cancels the running ThreadMessagesTask2, sets the loading state and starts the task for the
 * page. The task answers through onMessagesLoaded or onMessagesFailed, which set the replies and
 * state, end the swipe refresh and, when asked, scroll to one reply.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ItemSelectionListener;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesTask2;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.widget.PagingWidget;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The replies of one forum thread (a match chat), a page at a time: an optional info row with the
 * filter text, the thread itself, the replies of the current page, a paging row and a loading row
 * showing the loading, empty or retry state. Pages are numbered from 1 and hold PAGE_SIZE replies
 * (the page size of ThreadMessagesTask2); with newest first, page 1 holds the newest replies,
 * otherwise the last page does. Reply and edit taps go to the reply / edit listeners as Drafts of
 * the reply.
 */
public class RecyclerForumCloudThreadRepliesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ThreadMessagesTask2.ThreadMessagesListener {
    /**
     * Both the page count derived from the thread's reply count and the "#n" numbers on reply rows
     * are computed from this value.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * The rows appear on screen in this order, from the info row at the top to the loading row at
     * the bottom.
     */
    private static final int TYPE_INFO = 0;
    private static final int TYPE_THREAD = 1;
    private static final int TYPE_REPLY = 2;
    private static final int TYPE_PAGING = 3;
    private static final int TYPE_LOADING = 4;

    final AbstractActivity activity;
    private final RecyclerView recyclerView;
    private final FastScrollLinearLayoutManager layoutManager;
    private final SwipeRefreshLayout refreshLayout;
    private final ItemActionListener itemListener;
    /**
     * Decides which page holds the newest replies: page 1 when true, the last page when false.
     */
    private final boolean newestFirst;
    private final List<Post2> replies = new ArrayList<>();
    private PagingWidget.PageSelectListener pageListener;
    private ItemSelectionListener replyActionListener;
    private ItemSelectionListener editActionListener;
    /**
     * The page load in progress, kept so the next load can cancel it; it is null once the task has
     * answered.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    /**
     * STATE_REMOVE means a page with replies was loaded and removes the loading row. LOADING,
     * EMPTY and WARN keep the row, though LOADING hides it during a silent load.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    private Post2 thread;
    private Room room;
    private String filterText;
    /**
     * The page is 1-based, and pageCount never goes below 1, even for a thread without replies.
     */
    private int page = 1;
    private int pageCount = 1;
    /** Reply to scroll to once its page is in, or null. */
    private Long focusReplyId;
    /** When true the loading row stays hidden while a page loads. */
    private boolean silent;

    public RecyclerForumCloudThreadRepliesListAdapter(AbstractActivity activity, RecyclerView recyclerView,
                                                      FastScrollLinearLayoutManager layoutManager,
                                                      SwipeRefreshLayout refreshLayout, ItemActionListener itemListener,
                                                      boolean newestFirst) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.refreshLayout = refreshLayout;
        this.itemListener = itemListener;
        this.newestFirst = newestFirst;
    }

    public void setPageListener(PagingWidget.PageSelectListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setReplyActionListener(ItemSelectionListener listener) {
        this.replyActionListener = listener;
    }

    public void setEditActionListener(ItemSelectionListener listener) {
        this.editActionListener = listener;
    }

    /** Text of the info row above the thread; null or blank hides the row. */
    public void setFilterText(String filterText) {
        this.filterText = filterText;
        // A full refresh is needed because showing or hiding the info row shifts every later
        // position.
        notifyDataSetChanged();
    }

    public Post2 getThread() {
        return thread;
    }

    public void setThread(Post2 thread) {
        this.thread = thread;
        // A new reply count can change the number of pages and with it whether the paging row
        // exists.
        updatePageCount();
        notifyDataSetChanged();
    }

    /**
     * Starts over with the thread and its room and loads the page; a page of 0 or less is the page
     * with the newest replies. silent keeps the loading row hidden; focusReplyId, when set, is
     * scrolled to once loaded.
     */
    public void resetAndLoad(int page, Post2 thread, Room room, boolean silent, Long focusReplyId) {
        this.thread = thread;
        this.room = room;
        this.silent = silent;
        this.focusReplyId = focusReplyId;
        // Old replies are dropped before the load starts, so the previous thread's page is not
        // listed under the new thread.
        replies.clear();
        updatePageCount();
        // A page of 0 or less becomes newestPage. A positive page is used as given, without the
        // clamp that refreshPage applies.
        loadPage(page <= 0 ? newestPage() : page);
    }

    /**
     * Loads the page, clamped to the pages there are (so a large number gives the last page); 0 is
     * the page with the newest replies. focusReplyId, when set, is scrolled to once loaded.
     */
    public void refreshPage(int page, Long focusReplyId) {
        this.focusReplyId = focusReplyId;
        updatePageCount();
        // With 25 replies (3 pages), refreshPage(7, null) loads page 3, and refreshPage(0, null)
        // loads page 1 when newest first, otherwise page 3.
        loadPage(page <= 0 ? newestPage() : Math.min(page, pageCount));
    }

    public void reloadCurrentPage() {
        updatePageCount();
        // Clamped because a changed reply count on the thread can leave fewer pages than when the
        // page was chosen.
        loadPage(Math.min(page, pageCount));
    }

    /** Loads the list again from the page with the newest replies. */
    public void reload() {
        replies.clear();
        updatePageCount();
        loadPage(newestPage());
    }

    /** Rebinds the loading row, e.g. after the team colours changed. */
    public void refreshLoadingItem() {
        // The loading row is the last position when it exists. In STATE_REMOVE there is no loading
        // row, so this rebinds whatever row is last.
        notifyItemChanged(getItemCount() - 1);
    }

    /** True when the last load failed. */
    public boolean isLoadWarning() {
        // STATE_WARN is set only by onMessagesFailed and is replaced by the next loadPage.
        return ListItemState.STATE_WARN.equals(state);
    }

    /** Puts the changed post in place of the thread or of the reply with its id. */
    public void updateThread(Post2 changed) {
        if (changed == null) return;
        // A post with the thread's id replaces the thread and recomputes the page count. Otherwise
        // the reply with that id on the current page is replaced, and an unknown id changes
        // nothing.
        if (thread != null && changed.getId() != null && changed.getId().equals(thread.getId())) {
            setThread(changed);
            return;
        }
        int index = indexOfReply(changed);
        if (index >= 0) {
            replies.set(index, changed);
            notifyDataSetChanged();
        }
    }

    /** Takes the reply with the post's id off the list. */
    public void removeThread(Post2 removed) {
        // Only the current page's list is changed. The page count and the numbering of later rows
        // stay as they are until the next load.
        int index = indexOfReply(removed);
        if (index >= 0) {
            replies.remove(index);
            notifyDataSetChanged();
        }
    }

    private int indexOfReply(Post2 post) {
        // A null post, or a post without an id, matches nothing, so callers leave the list
        // untouched.
        if (post == null || post.getId() == null) return -1;
        for (int i = 0; i < replies.size(); i++) {
            // A linear search by id over the replies of the loaded page only.
            if (post.getId().equals(replies.get(i).getId())) return i;
        }
        return -1;
    }

    private void updatePageCount() {
        int count = thread != null ? thread.getReplyCount() : 0;
        // Ceiling division with a floor of 1: 0 replies give 1 page, 10 give 1, 11 give 2 and 25
        // give 3.
        pageCount = Math.max(1, (count + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private int newestPage() {
        return newestFirst ? 1 : pageCount;
    }

    private void loadPage(int pageNumber) {
        if (loadTask != null) {
            // Any page still loading is superseded by this request, and cancel(true) also
            // interrupts its worker thread.
            loadTask.cancel(true);
        }
        // Page numbers below 1 are raised to 1. The loading state shows the loading row unless the
        // load is silent.
        page = Math.max(1, pageNumber);
        state = ListItemState.STATE_LOADING;
        notifyDataSetChanged();
        // The page goes to the task as its execute argument. THREAD_POOL_EXECUTOR lets the task
        // run beside other AsyncTasks instead of queuing behind them on the serial executor.
        loadTask = new ThreadMessagesTask2(activity, thread, false, this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    @Override
    public void onMessagesLoaded(Pair<Boolean, List<Post2>> result, int loadedPage, int pages, int totalResults) {
        // Clearing silent here means the next load shows its loading row unless resetAndLoad asks
        // otherwise.
        loadTask = null;
        silent = false;
        // A positive page or page count reported by the task replaces the requested value, while 0
        // or less keeps the current one.
        page = loadedPage > 0 ? loadedPage : page;
        if (pages > 0) pageCount = pages;
        replies.clear();
        replies.addAll(result.second);
        // An empty page shows the empty view in the loading row. A non-empty page sets
        // STATE_REMOVE, which drops the loading row.
        state = replies.isEmpty() ? ListItemState.STATE_EMPTY : ListItemState.STATE_REMOVE;
        notifyDataSetChanged();
        stopRefreshing();
        if (focusReplyId != null) {
            for (int i = 0; i < replies.size(); i++) {
                if (focusReplyId.equals(replies.get(i).getId())) {
                    // Converts to an adapter position. With an info row and a thread, the third
                    // reply (i = 2) sits at 2 + 2 = 4.
                    final int position = firstReplyPosition() + i;
                    // The scroll is posted so it runs after the RecyclerView has handled the data
                    // change above.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            layoutManager.scrollToPositionWithOffset(position, 0);
                        }
                    });
                    break;
                }
            }
            // The focus request is used once, whether or not the reply was on this page.
            focusReplyId = null;
        }
    }

    @Override
    public void onMessagesFailed() {
        loadTask = null;
        silent = false;
        // Replies already listed stay in place, and the loading row switches to the retry view.
        state = ListItemState.STATE_WARN;
        notifyDataSetChanged();
        stopRefreshing();
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            // new Handler() binds to the looper of the thread delivering the result, so the
            // indicator is stopped there 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100L);
        }
    }

    private boolean hasInfoRow() {
        return filterText != null && filterText.trim().length() > 0;
    }

    private int firstReplyPosition() {
        // The number of rows above the replies: 0, 1 or 2, for the optional info row and the
        // thread row.
        return (hasInfoRow() ? 1 : 0) + (thread != null ? 1 : 0);
    }

    private boolean hasLoadingRow() {
        // The loading row is absent only after a load that returned replies, or while a silent
        // load runs.
        return !ListItemState.STATE_REMOVE.equals(state) && !(silent && ListItemState.STATE_LOADING.equals(state));
    }

    @Override
    public int getItemCount() {
        // For example, an info row, a thread, 10 replies and 3 pages after a load give 1 + 1 + 10
        // + 1 + 0 = 13 rows.
        return firstReplyPosition() + replies.size() + (pageCount > 1 ? 1 : 0) + (hasLoadingRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are consumed top-down in the same order getItemCount adds rows, so the two
        // methods must change together.
        if (hasInfoRow()) {
            if (position == 0) return TYPE_INFO;
            position--;
        }
        if (thread != null) {
            if (position == 0) return TYPE_THREAD;
            position--;
        }
        if (position < replies.size()) return TYPE_REPLY;
        position -= replies.size();
        if (pageCount > 1 && position == 0) return TYPE_PAGING;
        // Whatever follows the replies and the paging row is the loading row.
        return TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_INFO:
                return new ViewHolderInfo(inflater.inflate(R.layout.simple_text_list_item, parent, false));
            case TYPE_THREAD:
                return new ViewHolderThread(inflater.inflate(R.layout.article_item_layout_rate, parent, false));
            case TYPE_REPLY:
                return new ViewHolderThreadReply(inflater.inflate(R.layout.forum_cloud_thread_reply_item, parent, false));
            case TYPE_PAGING:
                // The paging row is built in code rather than inflated, with full width and its
                // own id.
                PagingWidget widget = new PagingWidget(parent.getContext(), null);
                widget.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                widget.setId(R.id.paging_widget);
                return new ViewHolderPaging(widget);
            default:
                return new ViewHolderLoading(inflater.inflate(R.layout.recycler_loading_view, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class. Reply rows map back to the replies list by subtracting the
        // rows above them.
        if (holder instanceof ViewHolderInfo) {
            ((ViewHolderInfo) holder).info_text.setText(filterText);
        } else if (holder instanceof ViewHolderThread) {
            ((ViewHolderThread) holder).bind(thread);
        } else if (holder instanceof ViewHolderThreadReply) {
            ((ViewHolderThreadReply) holder).bind(replies.get(position - firstReplyPosition()), position);
        } else if (holder instanceof ViewHolderPaging) {
            ((ViewHolderPaging) holder).paging_widget.setPageListener(pageListener);
            ((ViewHolderPaging) holder).paging_widget.updatePages(page, pageCount);
        } else if (holder instanceof ViewHolderLoading) {
            ((ViewHolderLoading) holder).bind();
        }
    }

    private static CharSequence timeAgo(Date date) {
        // Gives relative text such as "5 minutes ago", or an empty string for a null date.
        return date != null ? DateUtils.getRelativeTimeSpanString(date.getTime()) : "";
    }

    private void loadAvatar(ImageView image, Contact owner) {
        if (image != null) {
            // Passes the owner's thumbnail URL, or null when there is no owner, with
            // R.drawable.avatar as the resource.
            DraweeLoader.getInstance().loadStringOrResourceWithShape(image, 120,
                    owner != null ? owner.getThumbnailUrl() : null, R.drawable.avatar, new ImageOptions2());
        }
    }

    public class ViewHolderInfo extends RecyclerView.ViewHolder {
        TextView info_text;

        public ViewHolderInfo(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class ViewHolderThread extends RecyclerView.ViewHolder {
        TextView id_article_owner_name;
        TextView post_date;
        TextView comments_text;
        TextView points_text;
        TextView id_title;
        TextView id_body;
        ImageView ownerThumbnail;
        TextView group_name;
        View id_btn_options;
        ImageView id_btn_reposts;
        ImageView id_btn_watch;
        View ownerImgContainer;
        View id_btn_reposts_wrapper;
        View repost_header;
        TextView repost_header_reposter;
        View id_btn_like_wrapper;
        ImageView id_arrow_down;
        ImageView id_arrow_up;
        ExpandableHeightGridView media_post_content;
        ExpandableHeightGridView post_links_list;
        View live_shot;
        View fund_me_button;

        public ViewHolderThread(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Every view is null-checked, so the layout may omit any of them. The body is HTML
         * rendered through Html.fromHtml.
         */
        void bind(Post2 post) {
            Contact owner = post.getOwner();
            if (id_article_owner_name != null) id_article_owner_name.setText(owner != null ? owner.getDisplayName() : "");
            if (post_date != null) post_date.setText(timeAgo(post.getCreatedDate()));
            if (id_title != null) id_title.setText(post.getTitle());
            if (id_body != null && post.getBody() != null) id_body.setText(Html.fromHtml(post.getBody()));
            if (comments_text != null) comments_text.setText(String.valueOf(post.getReplyCount()));
            if (points_text != null) points_text.setText(String.valueOf(post.getTotalPoints()));
            loadAvatar(ownerThumbnail, owner);
        }
    }

    public class ViewHolderThreadReply extends RecyclerView.ViewHolder {
        ImageView ownerThumbnail;
        TextView post_date;
        TextView id_body;
        View id_btn_options;
        TextView id_article_owner_name;
        TextView number;
        View progress;
        ImageView id_btn_reply;
        View in_reply_to_wrapper;
        TextView points_text;
        ExpandableHeightGridView media_post_content;
        TextView in_reply_to_wrote_ago;
        View go_to_reply;
        TextView in_reply_to_text;
        View id_btn_like_wrapper;
        ImageView id_arrow_down;
        ImageView id_arrow_up;
        View upgraded_badge;
        View image_wrapper;
        ImageView main_image;
        ImageView id_play_button;
        TextView link_text;

        public ViewHolderThreadReply(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bind(final Post2 reply, final int position) {
            Contact owner = reply.getOwner();
            id_article_owner_name.setText(owner != null ? owner.getDisplayName() : "");
            post_date.setText(timeAgo(reply.getCreatedDate()));
            // The body falls back to the reply's plain text, and empty text is shown when both are
            // null.
            String body = reply.getBody() != null ? reply.getBody() : reply.getText();
            id_body.setText(body != null ? Html.fromHtml(body) : "");
            // Replies are numbered through the pages in the order they are listed.
            int index = (page - 1) * PAGE_SIZE + (position - firstReplyPosition()) + 1;
            // With 10 replies per page, the second reply on page 3 is (3 - 1) * 10 + 1 + 1 = #22.
            if (number != null) number.setText("#" + index);
            if (progress != null) progress.setVisibility(View.GONE);
            if (in_reply_to_wrapper != null) in_reply_to_wrapper.setVisibility(View.GONE);
            if (points_text != null) points_text.setText(String.valueOf(reply.getTotalPoints()));
            loadAvatar(ownerThumbnail, owner);
            if (id_btn_reply != null) {
                id_btn_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (replyActionListener != null) {
                            // The Draft is built from the reply and given the reply's id.
                            // getAdapterPosition is read at tap time, so it reflects any later
                            // moves of the row.
                            Draft draft = new Draft(reply);
                            draft.setId(reply.getId());
                            replyActionListener.onItemAdded(draft, getAdapterPosition());
                        }
                    }
                });
            }
            if (id_btn_options != null) {
                // Only the user's own replies can be edited.
                id_btn_options.setVisibility(reply.isOwn() ? View.VISIBLE : View.GONE);
                id_btn_options.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editActionListener != null) {
                            Draft draft = new Draft(reply);
                            draft.setId(reply.getId());
                            // Edits go through onItemUpdated and replies through onItemAdded. Both
                            // listener fields are read at tap time, so listeners set after binding
                            // still receive taps.
                            editActionListener.onItemUpdated(draft, getAdapterPosition());
                        }
                    }
                });
            }
            // Avatar taps are wired only when the reply has an owner and an item listener was
            // given.
            if (ownerThumbnail != null && owner != null && itemListener != null) {
                ownerThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The owner is read again from the reply at tap time.
                        itemListener.onContactClick(reply.getOwner(), v);
                    }
                });
            }
        }
    }

    public class ViewHolderThreadPendingReply extends RecyclerView.ViewHolder {
        ImageView ownerThumbnail;
        TextView post_date;
        ExpandableHeightGridView media_post_content;
        TextView id_body;
        View id_btn_options;
        TextView id_article_owner_name;
        View progress;
        ImageView id_btn_reply;
        View in_reply_to_wrapper;
        TextView in_reply_to_wrote_ago;
        View go_to_reply;
        TextView in_reply_to_text;
        View id_btn_like_wrapper;
        TextView points_text;
        ImageView id_arrow_down;
        ImageView id_arrow_up;

        public ViewHolderThreadPendingReply(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class ViewHolderThreadMatch extends RecyclerView.ViewHolder {
        TextView comments_text;
        ImageView home_team_image;
        TextView home_team_name;
        ImageView away_team_image;
        TextView away_team_name;
        View match_wrapper;
        View home_team_wrapper;
        View away_team_wrapper;
        TextView match_score;
        TextView match_status;
        TextView match_details_text;
        View video_hightlights;
        ArcProgress match_progress;
        View last_event_wrapper;
        View match_substitution_item_wrapper;
        View match_goal_item_wrapper;

        public ViewHolderThreadMatch(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class ViewHolderPredictionsInfo extends RecyclerView.ViewHolder {
        View top_wrapper;
        View bottom_wrapper;
        TextView bottom_text;
        TextView top_text;
        ImageView id_arrow;
        View store_wrapper;
        View store1_wrapper;
        ImageView img_store_1;
        TextView tv_store_desc_1;
        TextView tv_store_price_1;
        View store2_wrapper;
        ImageView img_store_2;
        TextView tv_store_desc_2;
        TextView tv_store_price_2;

        public ViewHolderPredictionsInfo(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class ViewHolderPaging extends RecyclerView.ViewHolder {
        PagingWidget paging_widget;

        public ViewHolderPaging(PagingWidget view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class ViewHolderLoading extends RecyclerView.ViewHolder {
        View loading;
        View load_more;
        View empty;
        TextView empty_text;
        View error;

        public ViewHolderLoading(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /** Shows the view for the state; a tap on the retry view loads the page again. */
        void bind() {
            // Each of LOADING, EMPTY and WARN shows one view, and load_more is never shown.
            // INVISIBLE rather than GONE keeps the row's height.
            loading.setVisibility(ListItemState.STATE_LOADING.equals(state) ? View.VISIBLE : View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            empty.setVisibility(ListItemState.STATE_EMPTY.equals(state) ? View.VISIBLE : View.INVISIBLE);
            error.setVisibility(ListItemState.STATE_WARN.equals(state) ? View.VISIBLE : View.INVISIBLE);
            error.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry reloads whatever page is current at tap time, using the same path as
                    // any other load.
                    loadPage(page);
                }
            });
        }
    }
}

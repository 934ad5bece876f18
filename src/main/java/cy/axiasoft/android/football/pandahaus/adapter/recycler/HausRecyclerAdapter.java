/*
 * Shows a paged feed in which each row wraps a Member or a Room in a Post, plus one trailing
 * placeholder row whose look follows `state`. reload() stores the filter, user and haus, clears
 * the rows and calls loadPage, which starts a FeedPageTask. That task reports back through onPage,
 * onEmpty, onLoaded or onResult; each of these updates hasMore, loading and state, then adds,
 * redraws or removes the placeholder. The scroll listener calls loadNextPage when the visible rows
 * come within five of the end. The activity, views and layout manager are held through weak
 * references, and placeholder changes are posted to a Handler rather than applied at once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.FeedPageTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends the RecyclerView.Adapter class to provide the Room list contents
 */
public class HausRecyclerAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, FeedPageTask.OnFeedPageListener {

    /**
     * Sent to FeedPageTask with every page request; it is set only by reload.
     */
    private String filterType;
    /**
     * Held weakly so that the adapter does not keep these objects alive; get() can return null,
     * and only the refresh layout is checked for null before use.
     */
    final WeakReference<RecyclerView> recyclerViewRef;
    final WeakReference<SwipeRefreshLayout> refreshLayoutRef;
    final WeakReference<LinearLayoutManager> layoutManagerRef;

    /**
     * The room whose id is sent with every page request; it is set by reload and must be set
     * before loadPage runs.
     */
    private Room haus;

    /**
     * The fixed id given to each placeholder Post created by resetPlaceholder.
     */
    Long placeholderId = -300l;

    /**
     * The AbstractActivity Ref
     */
    final WeakReference<AbstractActivity> activityRef;

    /**
     * The number of the last requested page, counted from 1. loadNextPage and the load-more click
     * increment it before the request, and reload resets it to 1.
     */
    int page = 1;

    /**
     * The member whose id is sent with every page request; it is set by reload.
     */
    private Member user;

    /**
     * The current placeholder state
     */
    private ListItemState state = ListItemState.STATE_LOADING;

    /**
     * The list of items
     */
    private List<Post> items = new ArrayList<Post>();

    /**
     * A boolean flag for whether there are additional pages
     */
    private boolean hasMore = false;

    /**
     * The {@link RecyclerView} scroll listener: checks against {@code loadMoreThreshold} and loads the next page
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // The number of rows from the end at which the next page is requested.
        private int loadMoreThreshold = 5;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Every onScrolled call reads the layout manager without a null check.
            int visibleItemCount = layoutManagerRef.get().getChildCount();
            int totalItemCount = getItemCount();
            int firstVisibleItem = layoutManagerRef.get().findFirstVisibleItemPosition();

            // Worked example: with 50 rows, the first visible row at 40 and 6 rows visible, 46 >=
            // 50 - 5, so the next page loads. The loading and hasMore checks stop repeated scroll
            // events from starting a second request. totalItemCount includes the placeholder row
            // if it is present.
            if (!loading && hasMore && (visibleItemCount + firstVisibleItem) >= (totalItemCount - loadMoreThreshold)) {
                loadNextPage();
            }
        }
    };

    public HausRecyclerAdapter(
            AbstractActivity activity, RecyclerView recyclerView, LinearLayoutManager layoutManager, SwipeRefreshLayout refreshLayout) {
        this.activityRef = new WeakReference<AbstractActivity>(activity);
        this.layoutManagerRef = new WeakReference<LinearLayoutManager>(layoutManager);
        this.recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        this.refreshLayoutRef = new WeakReference<SwipeRefreshLayout>(refreshLayout);
        // The scroll listener is registered once, here; the adapter never removes it.
        this.recyclerViewRef.get().addOnScrollListener(scrollListener);
        // Builds the placeholder Post before any load, because refreshPlaceholder and
        // getRealItemCount search for it.
        resetPlaceholder();
    }

    /**
     * Refresh the user interface in the event of loading state
     */
    private void refreshPlaceholder() {
        // The Handler is bound to the calling thread's looper, so the change to the list happens
        // later on that thread. If the placeholder is already in the list, its row is rebound so
        // that it shows the current state; otherwise it is appended as the last row. The state is
        // read when the row binds, not when this runs.
        new Handler().post(new Runnable() {
            public void run() {
                int index = items.indexOf(placeholderItem);
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    items.add(placeholderItem);
                    notifyItemInserted(items.size() - 1);
                }
            }
        });
    }

    /**
     * The current load task
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;

    /**
     * The current placeholder item
     */
    Post placeholderItem;

    /**
     * Is there a load operation in progress
     */
    private boolean loading = false;

    /**
     * Cancel any pending load operations
     */
    private void cancelLoad() {
        // Interrupts the previous FeedPageTask so that a new load does not run alongside it;
        // loadTask still refers to the cancelled task afterwards.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /*
     * View Holder for loading
     */
    public class LoadingViewHolder2 extends RecyclerView.ViewHolder {

        /**
         * Loading view
         */
        public View loadingView;

        /**
         * Load more view
         */
        public View loadMoreView;

        /**
         * Empty view
         */
        public View emptyView;

        /**
         * Empty text view
         */
        public TextView emptyTextView;

        /**
         * Error view
         */
        public View errorView;

        public LoadingViewHolder2(View view) {
            super(view);
            loadingView = view.findViewById(R.id.loading);
            loadMoreView = view.findViewById(R.id.load_more);
            emptyView = view.findViewById(R.id.empty);
            emptyTextView = (TextView) view.findViewById(R.id.empty_text);
            errorView = view.findViewById(R.id.error);
        }
    }

    /**
     * Hides all four views first because holders are recycled, then shows only the view that
     * matches `state`. Any other state leaves the row blank.
     */
    private void bindLoadingViewHolder(final LoadingViewHolder2 holder) {
        holder.emptyView.setVisibility(View.INVISIBLE);
        holder.errorView.setVisibility(View.INVISIBLE);
        holder.loadMoreView.setVisibility(View.INVISIBLE);
        holder.loadingView.setVisibility(View.INVISIBLE);
        if (ListItemState.STATE_EMPTY.equals(state)) {
            holder.emptyView.setVisibility(View.VISIBLE);
            // A filter of only spaces counts as no filter, for example "  " trims to empty and
            // shows no_available_data.
            if (this.filterQuery != null && this.filterQuery.trim().length() > 0) {
                holder.emptyTextView.setText(R.string.filter_no_results);
            } else {
                holder.emptyTextView.setText(R.string.no_available_data);
            }
        } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
            holder.loadMoreView.setVisibility(View.VISIBLE);
            holder.loadMoreView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Pre-increment so that `page` always holds the page just requested.
                    loadPage(++page);
                }
            });
        } else if (ListItemState.STATE_LOADING.equals(state)) {
            holder.loadingView.setVisibility(View.VISIBLE);
        } else if (ListItemState.STATE_WARN.equals(state)) {
            holder.errorView.setVisibility(View.VISIBLE);
            holder.errorView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Retries the same page that failed, without changing `page`.
                    loadPage(page);
                }
            });
        }
    }

    public class RoomViewHolder extends RecyclerView.ViewHolder {

        TextView descText;
        TextView nameText;
        TextView subTitleText;
        ImageView imageView, statusIcon, badgeImage;
        TextView newMessagesBadge;
        View oneToOneBadge;
        View newMessagesImage;
        View walletIcon, nftsIcon;
        View followButton, followWrapper;
        View requestWrapper;
        View unfollowButton;
        View connectButton, disconnectButton;
        View acceptRequestButton, rejectRequestButton, cancelRequestButton;

        public RoomViewHolder(View itemView) {
            super(itemView);

            descText = (TextView) itemView.findViewById(R.id.room_desc);
            nameText = (TextView) itemView.findViewById(R.id.room_name);
            subTitleText = (TextView) itemView.findViewById(R.id.room_sub_title);
            imageView = (ImageView) itemView.findViewById(R.id.room_image);
            statusIcon = (ImageView) itemView.findViewById(R.id.status_icon);
            badgeImage = (ImageView) itemView.findViewById(R.id.room_image_badge);
            unfollowButton = itemView.findViewById(R.id.id_do_unfollow);
            followButton = itemView.findViewById(R.id.id_do_follow);

            requestWrapper = itemView.findViewById(R.id.request_wrapper);
            followWrapper = itemView.findViewById(R.id.follow_wrapper);
            acceptRequestButton = itemView.findViewById(R.id.accept_request);
            rejectRequestButton = itemView.findViewById(R.id.reject_request);
            cancelRequestButton = itemView.findViewById(R.id.cancel_request);

            connectButton = itemView.findViewById(R.id.id_do_connect);
            disconnectButton = itemView.findViewById(R.id.id_do_diconnect);

            walletIcon = itemView.findViewById(R.id.wallet_icon);
            nftsIcon = itemView.findViewById(R.id.nfts_icon);
            newMessagesBadge = (TextView) itemView.findViewById(R.id.newMessagesBadge);
            newMessagesImage = itemView.findViewById(R.id.newMessagesImage);
            oneToOneBadge = itemView.findViewById(R.id.oneToOneNewMessagesBadge);
        }
    }

    /**
     * Binds a Member row. Each control is reset first because a recycled holder may still show a
     * previous member's state.
     */
    private void bindRoomItem(RoomViewHolder holder, Post post) {
        Member member = (Member) post.getSource();

        holder.connectButton.setVisibility(View.GONE);
        holder.disconnectButton.setVisibility(View.GONE);
        holder.unfollowButton.setVisibility(View.GONE);
        holder.followButton.setVisibility(View.GONE);
        holder.badgeImage.setVisibility(View.GONE);

        holder.requestWrapper.setVisibility(View.GONE);

        String desc = member.getDescriptionHtml();
        if (desc != null && desc.trim().length() > 0) {
            holder.descText.setText(Html.fromHtml(desc));
            holder.descText.setVisibility(View.VISIBLE);
        } else {
            holder.descText.setVisibility(View.GONE);
        }

        // The viewer's entity; null when no user is stored, in which case no follow controls are
        // shown.
        Entity user = AppPreferences.getCurrentUserFromContext(this.activityRef.get());
        Room sg = member.getLastItem();
        // When a member has no last item and is the current user, the hub group stands in as the
        // room.
        if (sg == null && AppPreferences.isCurrentUser(this.activityRef.get(), member)) {
            sg = AppPreferences.getHubGroup(this.activityRef.get());
        }
        // The follow and unfollow controls are set up only when there is a room, a signed-in
        // viewer, and the row is not the viewer.
        if (sg != null && user != null && !user.getId().equals(member.getId())) {
            holder.requestWrapper.setVisibility(View.GONE);
            holder.followWrapper.setVisibility(View.GONE);
            holder.followButton.setVisibility(View.GONE);
            holder.unfollowButton.setVisibility(View.GONE);
            holder.acceptRequestButton.setVisibility(View.GONE);
            holder.rejectRequestButton.setVisibility(View.GONE);
            holder.cancelRequestButton.setVisibility(View.GONE);

            // Only a PERSONAL room shows the follow wrapper. Within it, member.isVerified()
            // chooses between the follow button (not verified) and the unfollow button (verified).
            if (ForumType.PERSONAL.equals(sg.getRoomType())) {
                holder.followWrapper.setVisibility(View.VISIBLE);
                if (!member.isVerified()) {
                    holder.followButton.setVisibility(View.VISIBLE);
                    holder.followButton.setEnabled(true);
                } else {
                    holder.unfollowButton.setVisibility(View.VISIBLE);
                    holder.unfollowButton.setEnabled(true);
                }
            } else {
                holder.followWrapper.setVisibility(View.GONE);
            }

            // Both click listeners are attached even when the wrapper is hidden. Each one captures
            // this holder, the room and the member for its GroupMembershipTask.
            holder.followButton.setOnClickListener(new MemberFollowClickListener(this, holder, sg, member));
            holder.unfollowButton.setOnClickListener(new UnfollowClickListener(this, holder, sg, member));
        }

        holder.newMessagesImage.setVisibility(View.GONE);
        // countItems(null) > 0 shows the new-messages text badge, and getCount() > 0 shows the
        // one-to-one badge. The badge views are null-checked because findViewById returns null
        // when the layout lacks them.
        int count = member.countItems(null);
        if (holder.newMessagesBadge != null) {
            if (count > 0) {
                holder.newMessagesBadge.setText(R.string.new_messages);
                holder.newMessagesBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newMessagesBadge.setVisibility(View.GONE);
            }
        }

        count = member.getCount();
        if (holder.oneToOneBadge != null) {
            if (count > 0) {
                holder.oneToOneBadge.setVisibility(View.VISIBLE);
            } else {
                holder.oneToOneBadge.setVisibility(View.GONE);
            }
        }

        holder.nameText.setText(member.getLabel(true));
        holder.subTitleText.setVisibility(View.GONE);

        // The subtitle shows buildName(false) only when it is not blank and the username is set.
        // For a verified member who is not the viewer, an HTML bullet entity and the following
        // string are appended. Html.fromHtml then renders the result.
        if (member.buildName(false) != null && member.buildName(false).trim().length() > 0
                && (member.getUsername() != null)) {
            holder.subTitleText.setVisibility(View.VISIBLE);
            String buildName = member.buildName(false);
            if (!AppPreferences.isCurrentUser(this.activityRef.get(), member) && member.isVerified()) {
                buildName += " &#8226; " + this.activityRef.get().getString(R.string.following);
            }

            holder.subTitleText.setText(Html.fromHtml(buildName));
        }

        // The avatar resource from EntityCache is the fallback when the thumbnail URL cannot be
        // used; the size passed is 100.
        int image = EntityCache.getAvatarResId(this.activityRef.get(), member.getId());
        String imageUrl = member.getThumbnailUrl();
        DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(holder.imageView, 100, imageUrl, image, new ImageOptions2());
        holder.statusIcon.setVisibility(View.GONE);

        // The wallet icon follows isMuted() and the nfts icon follows hasUnread().
        if (member.isMuted()) {
            holder.walletIcon.setVisibility(View.VISIBLE);
        } else {
            holder.walletIcon.setVisibility(View.GONE);
        }

        if (member.hasUnread()) {
            holder.nftsIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nftsIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a Room row; it hides the request, follow and status views because a recycled holder
     * may have shown a member.
     */
    private void bindHausItem(RoomViewHolder holder, Post post) {
        final Room entity = (Room) post.getSource();
        holder.requestWrapper.setVisibility(View.GONE);
        holder.followWrapper.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.GONE);
        holder.badgeImage.setVisibility(View.GONE);
        if (entity.isSubscribed()) {
            holder.badgeImage.setVisibility(View.VISIBLE);
        }

        holder.newMessagesBadge.setVisibility(View.GONE);
        holder.newMessagesImage.setVisibility(View.GONE);
        // A null badge shows neither view, the text "n" shows the image, and any other text goes
        // into the text badge.
        String badge = AppUtils.getRoomBadgeText(holder.itemView.getContext(), entity);
        if (badge != null) {
            if ("n".equals(badge)) {
                holder.newMessagesImage.setVisibility(View.VISIBLE);
            } else {
                holder.newMessagesBadge.setText(badge);
                holder.newMessagesBadge.setVisibility(View.VISIBLE);
            }
        }

        holder.subTitleText.setVisibility(View.GONE);
        String title = entity.getDisplayName();
        holder.nameText.setText(title);

        if (entity.getDescription() != null && entity.getDescription().trim().length() > 0) {
            holder.descText.setText(Html.fromHtml(entity.getDescription() == null ? "" : entity.getDescription()));
            holder.descText.setVisibility(View.VISIBLE);
        } else {
            holder.descText.setVisibility(View.GONE);
        }

        // The room's image URL and ic_tab_home are the defaults. A room with a profile uses the
        // profile's thumbnail and cached avatar instead, and the size passed is 200.
        String imageUrl = entity.getImageUrl();
        // fallback drawable resource id
        int image = R.drawable.ic_tab_home;
        if (entity.getProfile() != null) {
            imageUrl = entity.getProfile().getThumbnailUrl();
            image = EntityCache.getAvatarResId(this.activityRef.get(), entity.getProfile().getId());
        }

        DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(holder.imageView, 200, imageUrl, image, new ImageOptions2());
    }

    public Post getItem(int position) {
        // Returns null for any position outside the list, so a caller must handle null.
        if (position >= 0 && position < this.items.size()) {
            return this.items.get(position);
        }
        return null;
    }

    /**
     * Get the size of current data
     */
    private int getDataSize() {
        return items.size();
    }

    /**
     * Get the real size of existing data; without the place holder item, if any.
     */
    private int getRealItemCount() {
        // Example: 3 rows, of which one is the placeholder, gives 2. Because placeholder removal
        // is posted, the placeholder can still be in the list when onPage calls this method.
        int size = items.size();
        if (size > 0 && items.indexOf(placeholderItem) >= 0) {
            size--;
        }
        return size;
    }

    /**
     * Manage load more
     */
    private void loadNextPage() {
        // Sets the flag before loadPage so that scroll events arriving before the task starts do
        // not request the same page again.
        loading = true;
        loadPage(++page);
    }

    /**
     * Remove place holder, if any
     */
    private void removePlaceholder() {
        // remove the placeholder
        new Handler().post(new Runnable() {
            public void run() {
                // Runs after earlier posted placeholder changes, so this sees any placeholder that
                // refreshPlaceholder appended.
                int index = items.indexOf(placeholderItem);
                if (index >= 0) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });
    }

    /**
     * Start loading data for the specified page
     */
    private void loadPage(int pageNo) {
        // The loading state is set before the posted refresh runs, so the placeholder row shows
        // the spinner.
        state = ListItemState.STATE_LOADING;
        refreshPlaceholder();
        // Cancels the old task first, so that only the new task's results reach onPage.
        cancelLoad();

        // Needs reload to have set user and haus, because both are dereferenced here. The adapter
        // is passed as the page listener and is also registered through BaseTask.setListener.
        loadTask = new FeedPageTask(activityRef.get(), filterQuery, user.getId(), haus.getId(), filterType, this);
        ((BaseTask) loadTask).setListener(this);
        loading = true;
        // Runs on the thread pool, so the task is not queued behind other AsyncTasks; the page
        // number is the task's only parameter.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNo);
    }

    @Override
    public void onEmpty() {
        // Stops paging and shows the warn row, whose click retries the current page.
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_WARN;
        refreshPlaceholder();
        if (refreshLayoutRef.get() != null) {
            // Stops the pull-to-refresh spinner after 100 ms; the same step ends onPage, onLoaded
            // and onResult.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }

    @Override
    public void onPage(Pair<Boolean, List<Entity>> response, int pageNo, int pageCount) {
        loading = false;
        Entity data;

        boolean changed = false;

        // The start includes the placeholder if it is still in the list. Example: 20 posts plus
        // the placeholder gives start 21, so a page of 20 fills positions 21 to 40, and the later
        // posted removal takes the placeholder out of position 20.
        int start = getDataSize();
        int count = response.second.size();

        for (Entity e : response.second) {
            data = e;
            // Each entity gets its own Post with the entity's id, so replaceItem can find that row
            // later.
            Post item = new Post();
            item.setSource(data);
            item.setId(data.getId());
            items.add(item);
            changed = true;
        }
        if (changed)
            notifyItemRangeInserted(start, count);
        // Only the first page scrolls to the top, 50 ms later; it uses jumpToTop when the layout
        // manager is a FastScrollLinearLayoutManager.
        if (pageNo <= 1) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (layoutManagerRef.get() instanceof FastScrollLinearLayoutManager) {
                        ((FastScrollLinearLayoutManager) layoutManagerRef.get()).jumpToTop();
                    } else {
                        layoutManagerRef.get().scrollToPosition(0);
                    }
                }
            }, 50);
        }
        // response.first tells whether more pages exist. When it is true, paging stays on and the
        // placeholder is removed until the next load adds it back.
        if (response.first.booleanValue()) {
            hasMore = true;
            removePlaceholder();
        } else {
            hasMore = false;
            // When the last page is also page 1 and holds no real rows, the placeholder stays and
            // shows the empty message. In every other case it is removed.
            if (pageNo == 1 && getRealItemCount() <= 0) {
                state = ListItemState.STATE_EMPTY;
                refreshPlaceholder();
            } else {
                removePlaceholder();
            }
        }
        if (refreshLayoutRef.get() != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }

    @Override
    public void onLoaded() {
        // Ends paging and shows the empty message in the placeholder row.
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_EMPTY;
        refreshPlaceholder();
        if (refreshLayoutRef.get() != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The current filter query, if any
     */
    String filterQuery = null;

    @Override
    public int getItemViewType(int position) {
        // Placeholder rows use the LOADING type (0) and every other row uses REGULAR (1);
        // onCreateViewHolder inflates a different layout for each.
        Post item = getItem(position);
        if (item.isPlaceholder()) {
            return LOADING;
        }
        return REGULAR;
    }

    /**
     * Reset the placeholder item, dropping any existing values
     */
    public void resetPlaceholder() {
        // A new Post is built on each call, carrying the placeholder flag and the fixed id.
        // notifyDataSetChanged then rebinds every row.
        placeholderItem = new Post();
        placeholderItem.setPlaceholder(true);
        placeholderItem.setId(placeholderId);
        notifyDataSetChanged();
    }

    /**
     * Replace an existing item in the adapter
     */
    public void replaceItem(Entity entity) {
        // Wraps the entity in a new Post with the same id and finds its row with indexOf. When the
        // row exists, it is swapped in and rebound.
        Post item = new Post();
        item.setSource(entity);
        item.setId(entity.getId());
        int index = items.indexOf(item);
        if (index >= 0) {
            items.set(index, item);
            notifyItemChanged(index);
        } else if (entity instanceof Room) {
            Room room = (Room) entity;
            for (Post c : items) {
                if (c.getSource() != null && c.getSource() instanceof Member) {
                    Member member = (Member) c.getSource();
                    if (member.getWorkItem() != null && member.getWorkItem().getId().equals(room.getId())) {
                        member.setWorkItem(room);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Reload with filter query, if any
     *
     * @param filter the filter query
     */
    public void reload(String filter, Member user, Room haus, String filterType) {
        // Cancels before clearing, so that results for the old filter do not arrive in the new
        // list.
        cancelLoad();
        this.page = 1;
        this.filterQuery = filter;
        this.user = user;
        this.haus = haus;
        this.filterType = filterType;
        activityRef.get().invalidateOptionsMenu();
        // Clearing also drops the placeholder; loadPage adds it back through refreshPlaceholder.
        items.clear();
        notifyDataSetChanged();

        this.loadPage(this.page);
    }

    /**
     * View type codes returned by getItemViewType and checked by onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int REGULAR = 1, LOADING = 0;

    private OnItemRangeListener clickListener;

    /**
     * Set the listener for adapter click events
     */
    public void setClickListener(OnItemRangeListener listener) {
        // The listener can be replaced at any time; the row click handlers read it when clicked,
        // not when bound.
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        final int position = i;
        final Post item = getItem(position);

        // A placeholder row is bound by state and returns early, so it gets no row click handler.
        if (vh.getItemViewType() == LOADING) {
            LoadingViewHolder2 holder = (LoadingViewHolder2) vh;
            bindLoadingViewHolder(holder);
            return;
        }

        // A source that is neither a Member nor a Room leaves the holder unbound, but the row
        // still gets a click handler.
        if (item.getSource() instanceof Member) {
            RoomViewHolder holder = (RoomViewHolder) vh;
            bindRoomItem(holder, item);
        } else if (item.getSource() instanceof Room) {
            RoomViewHolder holder = (RoomViewHolder) vh;
            bindHausItem(holder, item);
        }

        vh.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (clickListener != null) {
                    // Reports the clicked Post, the position it had when bound, and a count of 1.
                    clickListener.onItemRangeChanged(item, position, 1);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        // LOADING inflates the placeholder layout; any other type inflates the room row layout.
        if (viewType == LOADING) {
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_loading_view, viewGroup, false);
            return new LoadingViewHolder2(v);
        }
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycler_sqimage_normal, viewGroup, false);
        return new RoomViewHolder(v);
    }

    @Override
    public void onResult(String tag, String message) {
        // Handled the same way as onEmpty: paging stops and the warn row offers a retry of the
        // current page.
        this.hasMore = false;
        loading = false;
        state = ListItemState.STATE_WARN;
        this.refreshPlaceholder();
        if (refreshLayoutRef.get() != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    refreshLayoutRef.get().setRefreshing(false);
                }
            }, 100);
        }
    }
}

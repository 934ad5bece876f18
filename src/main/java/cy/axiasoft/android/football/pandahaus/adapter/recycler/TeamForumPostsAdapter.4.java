package cy.axiasoft.android.football.pandahaus.adapter.recycler;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.listeners.VisibilityListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.RankedItem;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.data.ForumThread;
import cy.axiasoft.android.r360.core.model.Link;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

/**
 * Adapter for forum threads mixed with synthetic rows (header, team header, ads, divider, footer,
 * errors) that carry negative sentinel ids. It also receives the loader callbacks. Code that
 * mutates items does so while holding the lock on items.
 */
public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener,
                                                              MessageLoader.StatusListener,
                                                              ThreadPageLoader.PageListener {

    /**
     * Sentinel ids are compared with equals, so every sentinel must differ from the others and
     * from real thread ids.
     */
    public static final Long RETRY_ID = -1223L;
    FutbolBaseTeam team;
    final Long headerId = -100L;
    final Long loadingId = -200L;

    final Long BANNER_ID = -400L;
    final Long ERROR_ID = -500L;
    final Long TEAM_HEADER_ID = -600L;
    final Long ERROR_ID2 = -800L;
    final Long FOOTER_ID = -900L;
    final Long DIVIDER_ID = -1100L;
    final Long ADS_ID = -1200L;
    final List<ForumThread> loadedPosts;
    int page;
    int accentColor;
    Room forum;
    Room alternateForum;
    Long forumId;
    String searchQuery;
    FutbolBaseTeam currentTeam;
    List<ForumThread> threads;
    Set<Post> selectedItems;
    List<Link> attachments;
    private final List<Post> items;
    private boolean firstPageLoaded;
    private AsyncTask<Integer, Void, Pair<Boolean, List<ForumThread>>> loadTask;
    private c.e.d_2<CommentCounter> entries;
    private boolean loading;
    private boolean hasMore;
    private ListItemState loadState;
    private LinkListener listener;
    private VisibilityListener listener2;
    private int headerStyle;
    private boolean darkTheme;
    private boolean newsMode;
    private FutbolBaseTeam forumTeam;
    private AsyncTask<Integer, Void, Pair<Boolean, List<ForumThread>>> loadTask2;
    final WeakReference<AbstractActivity> activityRef;
    private RecyclerHost layoutHost;

    public class SeparatorHolder extends MediaHolder<Post> {

        public SeparatorHolder(ViewGroup parent) {
            super(parent, R.layout.forum_post_separator);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void bind(Post item, int position, Contact contact, Room room) {

        }

        @Override
        protected void bindFooter(View view, Post item) {

        }
    }
    /**
     * Checks run in a fixed order, and the first match wins. Placeholders come first, then
     * url-tagged separators, then expanded rows by sentinel id, then items by source type. An item
     * with a url but no separator tag skips the expanded checks and falls through to the source
     * checks.
     */
    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        if (item.isPlaceholder()) {
            return 8;

        }
        if (item.hasUrl()) {
            String urlTag = item.getUrlTag();
            if ("TYPE_SEPARATOR".equals(urlTag)) {
                return 20;
            }
        } else if (item.isExpanded()){
            if (!(item.getId().equals(loadingId))) {
                if (item.getId().equals(ERROR_ID)) {
                    return 13;
                }
                if (item.getId().equals(TEAM_HEADER_ID)) {
                    return 14;
                }
                if (item.getId().equals(FOOTER_ID)) {
                    return 16;
                }

                if (item.getId().equals(ERROR_ID2)) {
                    return 15;
                }
                if (item.getId().equals(RETRY_ID)) {
                    return 17;
                }
                if (item.getId().equals(DIVIDER_ID)) {
                    return 18;
                }
                if (item.getId().equals(ADS_ID)) {
                    return 21;
                }
                if (item.getId().equals(BANNER_ID)) {
                    return 9;
                }
                return 0;
            } else {
                RankedItem rankedItem = (RankedItem) item;
                if (rankedItem.getRank() == 1) {
                    return 1;
                }
                if (rankedItem.getRank() == 2) {
                    return 2;
                }
            }
        }
        // Focus view types are considered only for items with no source and a parent.
        Entity entity = item.getSource();
        if (entity == null && item.getParent() != null) {
            if (this.isSubtleFocusPost(item, item.getParent().getId())) {
                return 11;
            }
            if (this.isTopFocusPost(item, item.getParent().getId())) {
                return 12;
            }
        }
        if (entity instanceof PostDraft) {
            return 3;
        }
        BaseDiscussion discussion = null;
        if (entity instanceof ForumThread) {
            discussion = (ForumThread) entity;
            if (discussion.isVideo()) {
                return 19;
            }
            // Image threads get 4 or 6 only when a layout host exists. Without one they fall
            // through to the generic path below, where they can still get 22 or 5.
            if (discussion.hasImages()) {
                if (layoutHost != null) {
                    RecyclerView.LayoutManager lm = layoutHost.getLayoutManager();
                    if (lm instanceof GridLayoutManager) {
                        GridLayoutManager slm = (GridLayoutManager) lm;
                        if (slm.Z2() == 1) {
                            return 4;
                        } else {
                            return 6;
                        }
                    } else {
                        return 4;
                    }
                }

            }

        } else if (entity instanceof Draft) {
            return 10;
        }
        // The banner flag yields 22 when Z2() returns 1, when the manager is not a grid, or when
        // there is no host. In the other grid case the result is always 7, and the flag is not
        // checked.
        if (layoutHost != null) {
            RecyclerView.LayoutManager lm = layoutHost.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                GridLayoutManager slm = (GridLayoutManager) lm;
                if (slm.Z2() == 1) {
                    if (discussion != null) {
                        if (discussion.hasFlag(BannerFlags.bannerKeys, forumId)) {
                            return 22;
                        }
                    }
                    return 5;
                } else {
                    return 7;
                }
            } else {
                if (discussion != null) {
                    if (discussion.hasFlag(BannerFlags.bannerKeys, forumId)) {
                        return 22;
                    }
                }
                return 5;
            }


        } else {
            if (discussion != null) {
                if (discussion.hasFlag(BannerFlags.bannerKeys, forumId)) {
                    return 22;
                }
            }
            return 5;
        }
    }
    /**
     * Builds a probe Post with the thread and its id so that indexOf can find the row through
     * Post.equals. If no row matches, nothing changes.
     */
    public void removeItem(ForumThread thread) {
        synchronized (items) {
            Post post = new Post();
            post.setSource(thread);
            post.setId(thread.getId());
            int index = items.indexOf(post);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }
    /**
     * pair.first tells whether more pages exist. All changes happen under the items lock, so the
     * range notified at the end covers exactly the rows appended here.
     */
    @Override
    public void onPostsLoaded(Pair<Boolean, List<ForumThread>> pair, int targetPage,int currentPage) {
        synchronized (items) {
            boolean needsRefresh = false;
            try {
                int oldSortMode = AppPreferences.getForumSortMode(activityRef.get(), forum);
                // Computed before the state changes. A page-1 result arriving after the first page
                // was already loaded triggers a fresh initial load in the finally block.
                needsRefresh = targetPage == 1 && firstPageLoaded;
                setShowHeader(false);
                loading = false;
                if (pair.first) {
                    hasMore = true;
                    hideFooter();
                } else {
                    hasMore = false;
                    // The empty state is shown only for page 1 when neither existing real posts
                    // nor the incoming threads give a count above zero.
                    int postCount = countRealPosts();
                    if (postCount <= 0) {
                        postCount = pair.second.size();
                    }
                    if (targetPage == 1 && postCount <= 0) {
                        loadState = ListItemState.STATE_EMPTY;
                        showFooter();
                    } else {
                        hideFooter();
                    }
                }
                int count = 0;
                for (ForumThread thread : pair.second) {
                    // Threads already present are skipped. Among new threads, only the first link
                    // counts for deduplication: a thread whose first link was already seen is
                    // dropped, and any other thread's first link is recorded.
                    if (isMissingId(thread.getId())) {
                        List<Link> links = thread.getLinks();
                        if (links != null && links.size() > 0) {
                            Link l = links.get(0);
                            if (attachments.contains(l)) {
                                continue;
                            } else {
                                attachments.add(l);
                            }
                        }
                        Post post = new Post();
                        post.setSource(thread);
                        post.setId(thread.getId());
                        items.add(post);
                        count++;
                        cacheThread(thread);
                        // Every 11th slot takes a pending thread, if one is waiting
                        if (items.size() % 11 == 0) {
                            ForumThread nextItem = pollPendingPost();
                            if (nextItem != null) {
                                items.add(new Post(nextItem));
                                count++;
                                cacheThread(nextItem);
                            }
                        }
                    }
                }
                // A short page of fewer than 11 threads gets one extra pending thread, even if
                // none was inserted in the loop.
                if (pair.second.size() < 11) {
                    ForumThread nextItem = pollPendingPost();
                    if (nextItem != null) {
                        items.add(new Post(nextItem));
                        count++;
                        cacheThread(nextItem);
                    }
                }

                // In sort mode 3, once no more pages exist, all remaining pending threads are
                // drained into the list.
                if (oldSortMode == 3 && !hasMore) {
                    ForumThread nextItem = pollPendingPost();
                    while (nextItem != null) {
                        items.add(new Post(nextItem));
                        count++;
                        cacheThread(nextItem);
                        nextItem = pollPendingPost();
                    }
                }
                // Every new row was appended at the tail, so the range starts at size minus count.
                // For example, a size of 30 with a count of 5 notifies positions 25 to 29.
                if (count > 0) {
                    notifyItemRangeInserted(items.size() - count, count);
                }
                if (layoutHost != null) {
                    layoutHost.onPageChanged(false, 100);
                }
            } finally {
                loadTask = null;
                if (needsRefresh) {
                    loadInitialPosts();
                }
            }

        }

    }

    /**
     * Resets all state, then rebuilds the fixed top rows before loading page 1. Loaded threads are
     * appended, so they land after these rows. The first notify clears the view, and the second
     * publishes the rebuilt rows.
     */
    public void resetForTeam(FutbolBaseTeam subject, Room forum, Room alternate, String query) {
        refresh();
        newsMode = false;
        forumTeam = subject;
        accentColor = AppPreferences.getUnsetColor(subject, 0, activityRef.get());
        entries = new c.e.d_2<CommentCounter>();
        selectedItems.clear();
        page = 1;
        this.forum = forum;
        alternateForum = alternate;
        threads = null;
        forumId = null;
        currentTeam = null;
        searchQuery = query;
        activityRef.get().invalidateOptionsMenu();
        attachments.clear();
        items.clear();
        notifyDataSetChanged();
        // The subject's ads room supplies forumId only when the forum is postable or is a team
        // with a group. Otherwise the selected team's ads room is tried below.
        if (RoomPermissions.isPostable(forum) || (forum != null
                && AppPreferences.isTeamWithGroup(activityRef.get(), forum.getId()))) {
            if (subject != null) {
                if (subject.getAdsRoom(R360Application.getLanguage()) != null) {
                    forumId = subject.getAdsRoom(R360Application.getLanguage()).getId();
                }
                currentTeam = subject;
            }
        }
        if (forumId == null) {
            BaseTeam selectedTeam = AppPreferences.getSelectedTeam(activityRef.get());
            if (selectedTeam != null) {
                if (selectedTeam.getAdsRoom(R360Application.getLanguage()) != null) {
                    forumId = selectedTeam.getAdsRoom(R360Application.getLanguage()).getId();
                }
            }
        }
        // The order of the header, the team header and the ads row sets their positions at the top
        // of the list.
        if (forum != null) {
            Post header = new Post();
            header.setExpanded(true);
            header.setId(headerId);
            items.add(header);
            if (AppPreferences.isTeamForum(activityRef.get(), forum.getId())) {
                Post teamHeader = new Post();
                teamHeader.setExpanded(true);
                teamHeader.setId(TEAM_HEADER_ID);
                items.add(teamHeader);
            }
            AppPreferences.attachTeamToRoom(activityRef.get(), forum);
        }
        // The ads row is added only when a team is selected, and never for header style 12.
        if (AppPreferences.getSelectedTeam(activityRef.get()) != null && headerStyle != 12) {
            Post post = new Post();
            post.setExpanded(true);
            post.setId(ADS_ID);
            items.add(post);
        }

        // loadedPosts has its own lock, separate from the items lock.
        synchronized (loadedPosts) {
            loadedPosts.clear();
        }
        notifyDataSetChanged();
        refreshPending();
        loadPosts(page);

    }

    /**
     * News-mode variant of resetForTeam. It keeps selectedItems and takes forumId from the
     * subject's ads room, falling back to the selected team's ads room.
     */
    public void resetForTeamWithSettings(FutbolBaseTeam subject, FutbolBaseTeam forumSubject, Room r, String queryStr, boolean includeNegative, boolean includePositive, boolean useDarkTheme) {
        refresh();
        newsMode = true;
        team = subject;
        forumTeam = forumSubject;
        darkTheme = useDarkTheme;
        if (useDarkTheme) {
            accentColor = AppPreferences.getUnsetColor(AppPreferences.getSelectedTeam(activityRef.get()), 0, activityRef.get());
        } else {
            accentColor = AppPreferences.getUnsetColor(AppPreferences.getSelectedTeam(activityRef.get()), 0, activityRef.get());
        }
        entries = new c.e.d_2<CommentCounter>();
        page = 1;
        forum = r;
        alternateForum = null;
        threads = null;
        forumId = null;
        currentTeam = null;
        searchQuery = queryStr;
        activityRef.get().invalidateOptionsMenu();
        attachments.clear();
        items.clear();
        notifyDataSetChanged();
        if (subject != null && subject.getAdsRoom(R360Application.getLanguage()) != null) {
            forumId = subject.getAdsRoom(R360Application.getLanguage()).getId();
        } else {
            BaseTeam selectedTeam = AppPreferences.getSelectedTeam(activityRef.get());
            if (selectedTeam != null) {
                if (selectedTeam.getAdsRoom(R360Application.getLanguage()) != null) {
                    forumId = selectedTeam.getAdsRoom(R360Application.getLanguage()).getId();
                }
            }
        }
        if (r != null) {
            Post header = new Post();
            header.setExpanded(true);
            header.setId(headerId);
            items.add(header);
            // The divider is added for negative ids only with includeNegative, and for positive
            // ids only with includePositive. An id of zero never gets a divider.
            if (subject.getId() < 0 && includeNegative) {
                Post divider = new Post();
                divider.setExpanded(true);
                divider.setId(DIVIDER_ID);
                items.add(divider);
            } else if (subject.getId() > 0 && includePositive) {
                Post divider = new Post();
                divider.setExpanded(true);
                divider.setId(DIVIDER_ID);
                items.add(divider);
            }
        }
        if (AppPreferences.getSelectedTeam(activityRef.get()) != null && headerStyle != 12) {
            Post post = new Post();
            post.setExpanded(true);
            post.setId(ADS_ID);
            items.add(post);
        }

        synchronized (loadedPosts) {
            loadedPosts.clear();
        }
        notifyDataSetChanged();
        refreshPending();
        loadPosts(page);
    }

    public void setListener(LinkListener listener) {
        this.listener = listener;
    }

    }

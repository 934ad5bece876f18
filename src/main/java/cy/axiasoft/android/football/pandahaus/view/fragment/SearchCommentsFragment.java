/*
 * Shows search results as a grid or a list, and opens a tapped post as a match screen, a forum
 * thread or a comments screen. The section, the layout mode and the room come from the creating
 * arguments or saved state. busReference is made once on each fresh start and passed to the
 * adapter. Refreshing works through a flag keyed by the section number: onRefresh and hideProgress
 * mark it, and showEmptyState then reruns the search with the stored filter and clears it. With
 * the flag unmarked, showEmptyState only redraws. Taps come back through an item-range listener
 * that routes by section.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.ForumThreadActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ThreadCommentsActivity;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RecyclerSearchCommentsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.ScrollPositionProvider;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadViewTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.MyGridLayoutManager;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;

public class SearchCommentsFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ScrollPositionProvider {
    public static final String TAG = SearchCommentsFragment.class.getSimpleName();

    RecyclerSearchCommentsAdapter adapter;

    /**
     * The room passed to the adapter. When no room is given, openThread falls back to the default
     * room.
     */
    private Room group;
    /**
     * An identifier handed to the adapter, kept across recreation through saved state.
     */
    private String busReference;
    private boolean showList = false;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private int section;

    @Override
    public void onResult(String requestTag, String eventTag) {

    }

    /**
     * Reruns the adapter search with the current filter and clears this section's flag. adapter is
     * used directly, so this may only run after onCreateView has set it.
     */
    private void reloadComments() {
        adapter.search(getFilterValue());
        setRefreshState(false);
    }

    /**
     * The filter comes from shared app preferences rather than this fragment's arguments, so every
     * instance searches with the same filter value.
     */
    private String getFilterValue() {
        return AppPreferences.getBundleV().getString("EXTRA_SEARCH_FILTER");
    }

    /**
     * A "showList" argument replaces the field on every call. true gives the single-column list
     * and false the three-column grid.
     */
    private boolean isShowList() {
        if (getArguments() != null) {
            if (getArguments().containsKey("showList")) {
                showList = getArguments().getBoolean("showList");
            }
        }
        return showList;
    }

    /**
     * The key ends in the section number; for example, section 4 gives REFRESH_SEARCH_TAB_4.
     * isEditing builds the same string, so the two must stay identical.
     */
    private void setRefreshState(boolean flag) {
        RefreshFlags.setRefreshState(requireActivity(), flag, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_SEARCH_TAB_" + getScrollPosition());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_search, null, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.default_green_color);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.search_recycler_view);
        QuickActionItemAnimator quickActionItemAnimator = new QuickActionItemAnimator();
        quickActionItemAnimator.setSupportsChangeAnimations(false);
        quickActionItemAnimator.setChangeDuration(0L);
        quickActionItemAnimator.setMoveDuration(0L);
        recyclerView.setItemAnimator(quickActionItemAnimator);
        final int spanCount;
        final LinearLayoutManager layoutManager;

        // List mode: one column, zero spacing, and the fast-scroll manager bound to this
        // RecyclerView.
        if (isShowList()) {
            spanCount = 1;
            SpacingItemDecoration itemDecoration = new SpacingItemDecoration(0);
            recyclerView.addItemDecoration(itemDecoration);
            FastScrollLinearLayoutManager longLayoutManager = new FastScrollLinearLayoutManager(getActivity());
            longLayoutManager.setRecyclerView(recyclerView);
            layoutManager = longLayoutManager;
        } else {
            // Grid mode: three columns with a 2dp spacing decoration between cells.
            spanCount = 3;
            int width = getResources().getDisplayMetrics().widthPixels;
            final MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(getActivity(), spanCount);
            SpaceItemDecoration decoration = new SpaceItemDecoration(getActivity(), R.dimen.custom_dim_2dp);
            recyclerView.addItemDecoration(decoration);
            // The lookup reads adapter, which is assigned further down before setAdapter, so it is
            // set before any layout pass. With three columns, three viewTypeItem cells share a
            // row, while any other view type fills a whole row alone.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // grid items take one column, every other view type spans the whole row
                    int spanSize;
                    if (adapter.getItemViewType(position) == RecyclerSearchCommentsAdapter.viewTypeItem) {
                        spanSize = 1;
                    } else {
                        spanSize = gridLayoutManager.getSpanCount();
                    }
                    return spanSize;
                }
            });
            layoutManager = gridLayoutManager;
        }

        recyclerView.setLayoutManager(layoutManager);
        // getGroup and getScrollPosition read getArguments() again here. busReference comes from onCreate and is
        // null if neither saved state nor getArguments() was available.
        adapter = new RecyclerSearchCommentsAdapter(getHostActivity(), getGroup(), getScrollPosition(), isShowList(), spanCount, recyclerView, layoutManager, refreshLayout,
                new OnItemRangeListener() {
                    @Override
                    public void onItemRangeChanged(Object item, int positionStart, int itemCount) {
                        // Acts only when the tapped item is a Post whose source is a Post2. Any
                        // other item, or a null source, is ignored.
                        if (item != null) {
                            if (item instanceof Post) {
                                Post post = (Post) item;
                                Entity source = post.getSource();
                                if (source != null) {
                                    if (source instanceof Post2) {
                                        final Post2 post2 = (Post2) source;

                                        // Section 4 goes through openThread. For example, a Post2
                                        // with parentId 12 and id 30 opens thread 12, and one with
                                        // parentId 0 opens thread 30.
                                        if (section == 4) {
                                            Long id = post2.getId();
                                            // a set thread id takes precedence over the post's own id
                                            Long messageId = (post2.getParentId() > 0) ? Long.valueOf(post2.getParentId()) : id;
                                            openThread(getGroup(), post2, messageId);
                                        } else {
                                            // Every other section opens the comments screen with
                                            // the Post2 as an extra, under request code 47.
                                            Intent intent = new Intent(requireActivity(), ThreadCommentsActivity.class);
                                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post2);
                                            startActivityForResult(intent, 47);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }, busReference);

        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * A match thread whose match resolves to a preferred team match id loads the match and opens
     * match details instead of the forum. In every other case, a null room falls back to the
     * default room, and if there is still no room nothing opens. Otherwise a view task is started,
     * the local view count goes up by one, and the forum thread screen opens with request code 15.
     */
    public void openThread(Room group, final Post2 post, long messageId) {
        if (post.isMatchThread()) {
            final FutbolMatch match = post.getAttachment(FutbolMatch.class);
            if (AppUtils.getPreferredTeamMatchId(requireActivity(), match) != null) {

                // The loaded match, or the post's own copy if loading returned null, is cached
                // under "match_" plus the match id (for example match_123) before details open.
                // The details screen receives only the id.
                MatchTask matchTask = new MatchTask(getHostActivity(), match.getId(),false, new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch loadedMatch) {
                        if (loadedMatch != null) {
                            R360Application.putCached("match_" + match.getId(), loadedMatch);
                        } else {
                            R360Application.putCached("match_" + match.getId(), match);
                        }
                        // The callback can arrive after the fragment has been detached. In that
                        // case the cache is still written, but nothing opens.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        Intent detailsIntent = new Intent(activity, MatchDetailsActivity.class);
                        detailsIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
                        // Started on the activity, so the result for request code 61 goes to the
                        // activity rather than to this fragment.
                        activity.startActivityForResult(detailsIntent, 61);
                    }
                });
                matchTask.start();
                return;
            }
        }

        if (group == null) {
            group = RoomPermissions.getDefaultRoom(requireActivity());
        }

        if (group != null) {
            ThreadViewTask forumMessageTask = new ThreadViewTask(getHostActivity(), post);
            // Runs on the shared thread pool. The view count is raised locally right after,
            // without waiting for the task.
            forumMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            post.setViewCount(post.getViewCount() + 1);
            Intent intent = new Intent(requireActivity(), ForumThreadActivity.class);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
            // The thread id extra is added only for positive ids. With 0 or less, the screen gets
            // only the room.
            if (messageId > 0) {
                intent.putExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", messageId);
            }
            startActivityForResult(intent, 15);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Repeats the saved-state restore done in onCreate. The keys must match those written in onSaveInstanceState.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            section = savedInstanceState.getInt("section");
            showList = savedInstanceState.getBoolean("showList");
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            busReference = savedInstanceState.getString("busReference");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state comes first. A fresh start reads getArguments() and creates a new busReference from
        // TAG plus nanoTime, so each new instance gets a distinct one while restored instances
        // keep theirs.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            section = savedInstanceState.getInt("section");
            showList = savedInstanceState.getBoolean("showList");
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            busReference = savedInstanceState.getString("busReference");
        } else if (getArguments() != null) {
            section = getArguments().getInt("section");
            showList = getArguments().getBoolean("showList");
            group = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            busReference = TAG + "_" + System.nanoTime();
        }
    }

    /**
     * Returns the section number, not a scroll offset or an item position. A "section" argument
     * replaces the field on every call. The value feeds both the flag key and the adapter's
     * section.
     */
    @Override
    public int getScrollPosition() {
        if (getArguments() != null) {
            if (getArguments().containsKey("section")) {
                section = getArguments().getInt("section");
            }
        }
        return section;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys are read back in onCreate and onActivityCreated. Renaming one means changing all three places.
        savedInstanceState.putInt("section", section);
        savedInstanceState.putBoolean("showList", showList);
        savedInstanceState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        savedInstanceState.putString("busReference", busReference);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The spinner is turned off after 100 ms whatever the reload does. The flag is marked before
     * showEmptyState so that it takes the reload branch.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 100);
        setRefreshState(true);
        showEmptyState();
    }

    /**
     * Same mark-then-check sequence as onRefresh, without touching the spinner.
     */
    @Override
    public void hideProgress() {
        setRefreshState(true);
        showEmptyState();
    }

    /**
     * Marked flag: the search reruns now and the flag is cleared. Unmarked flag: a full redraw is
     * posted 300 ms later, and adapter is used without a null check at that point.
     */
    @Override
    public void showEmptyState() {
        if (!isEditing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            },300);
        } else {
            reloadComments();
        }
    }

    @Override
    public void onLoaded() {

    }

    /**
     * An argument room replaces the field on every call, so a room restored from saved state is
     * used only when there are no arguments or the key is missing. The result can be null if the
     * factory was given null.
     */
    public Room getGroup() {
        if (getArguments() != null) {
            if (getArguments().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
                group = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            }
        }
        return group;
    }

    /**
     * Always false, whatever the adapter holds.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Reads the same per-section key that setRefreshState writes, so it reports whether
     * showEmptyState will rerun the search.
     */
    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(requireActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_SEARCH_TAB_" + getScrollPosition());
    }

    /**
     * The bus reference is not set here. onCreate creates it when the fragment starts without saved
     * state.
     */
    public static SearchCommentsFragment newGridInstance(int section, Room group) {
        SearchCommentsFragment fragment = new SearchCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section", section);
        bundle.putBoolean("showList", false);
        bundle.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newGridInstance but with showList set to true, which selects the single-column list
     * with the fast-scroll layout manager.
     */
    public static SearchCommentsFragment newListInstance(int section, Room group) {
        SearchCommentsFragment fragment = new SearchCommentsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section", section);
        bundle.putBoolean("showList", true);
        bundle.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        fragment.setArguments(bundle);
        return fragment;
    }

}

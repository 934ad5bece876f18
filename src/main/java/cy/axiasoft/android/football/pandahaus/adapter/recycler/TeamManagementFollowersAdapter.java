/*
 * Shows a paged list of team members, each wrapped in a Post, and ends the list with a placeholder
 * Post that serves as a footer for the loading, load more, empty and error states. loadPage starts
 * a ContactsFetchTask; onPage, onFailure, onLoaded and onResult receive the outcome and update
 * loadState, hasMore and loadingMore, which the scroll listener and the footer read to decide when
 * to fetch the next page. reload resets the paging and starts again from page 1. ViewHolderUser
 * binds each member row and decides from the viewer's role and the row's role whether a role menu
 * is offered.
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

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactsFetchTask;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays managers or followers of a particular group
 */
public class TeamManagementFollowersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements LoadListener, ContactsFetchTask.ContactsCallback {
  /**
   * Gets onItemRangeChanged(post, position, 1) when a member row is tapped; while null, taps do
   * nothing.
   */
  private OnItemRangeListener itemClickListener;
  /**
   * The state of the loading footer.
   */
  private ListItemState loadState = ListItemState.STATE_LOADING;
  /**
   * The loading footer.
   */
  Post loadingItem;
  /**
   * Fixed id given to the placeholder Post.
   */
  Long loadingItemId = -300L;
  /**
   * The current page.
   */
  int page = 1;
  /**
   * Member posts and the placeholder footer post, in display order.
   */
  private List<Post> items = new ArrayList<>();
  /**
   * Set from the first value of each page result; the scroll listener fetches more only while it
   * is true.
   */
  private boolean hasMore = false;
  /**
   * True while a fetch is running, so scrolling does not start a second one.
   */
  private boolean loadingMore = false;
  /**
   * The current fetch, cancelled before another fetch or a reload begins.
   */
  private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;
  String filter = null;
  /**
   * Passed to ContactsFetchTask; the role callbacks also compare it to decide which tabs to flag.
   */
  int tabIndex;
  FutbolBaseTeam team;
  /**
   * The viewer's role in the team, used by onBind for permissions and passed to UpdateRoleTask.
   */
  MemberRole currentRole = null;

  /**
   * This listener tracks the state of the scroll events on the recycler view and triggers a call to the loading
   * adapter when the page needs to be loaded.
   */
  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    /**
     * Trigger loading when I'm this many items from the bottom.
     */
    private int threshold = 5;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);

      // Example with threshold 5: 10 children visible, the first at position 30 and 45 items in
      // total gives 40 >= 40, so the next page is loaded.
      int visibleItemCount = layoutManagerRef.get().getChildCount();
      int totalItemCount = getItemCount();
      int firstVisibleItemPosition = layoutManagerRef.get().findFirstVisibleItemPosition();

      if (!loadingMore && hasMore) {
        if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount - threshold) {
          loadNextPage();
        }
      }
    }
  };

  final WeakReference<AbstractActivity> activityRef;
  final WeakReference<LinearLayoutManager> layoutManagerRef;
  final WeakReference<RecyclerView> recyclerRef;
  final WeakReference<SwipeRefreshLayout> refreshLayoutRef;

  public TeamManagementFollowersAdapter(AbstractActivity activity, RecyclerView recyclerView,
                                        LinearLayoutManager layoutManager, SwipeRefreshLayout refreshLayout) {
    // The views and the activity are held weakly so the adapter does not keep them alive.
    this.activityRef = new WeakReference<>(activity);
    this.layoutManagerRef = new WeakReference<>(layoutManager);
    this.recyclerRef = new WeakReference<>(recyclerView);
    this.refreshLayoutRef = new WeakReference<>(refreshLayout);
    // Starts scroll-driven paging.
    this.recyclerRef.get().addOnScrollListener(scrollListener);
    // Creates the placeholder before any page has loaded.
    resetLoadingItem();
  }

  /**
   * Refresh the loading item state.
   */
  private void refreshLoadingItem() {
    // The change is posted to a Handler on the calling thread's Looper, so it runs on a later loop
    // turn and not inside a scroll or bind callback.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        // A placeholder already in the list is rebound so it shows the new loadState; otherwise it
        // is appended at the end.
        int index = items.indexOf(loadingItem);
        if (index >= 0) {
          notifyItemChanged(index);
        } else {
          items.add(loadingItem);
          notifyItemInserted(items.size() - 1);
        }
      }
    });
  }

  private void cancelLoad() {
    if (loadTask != null) {
      loadTask.cancel(true);
    }
  }

  /**
   * Binds the state of our footer adapter item based upon the {@link #loadState}.
   */
  private void bindFooterState(StateViewHolder holder) {
    // Every state view is hidden first, because holders are reused and would otherwise keep the
    // previous state visible.
    holder.emptyView.setVisibility(View.INVISIBLE);
    holder.errorView.setVisibility(View.INVISIBLE);
    holder.loadMoreView.setVisibility(View.INVISIBLE);
    holder.loadingView.setVisibility(View.INVISIBLE);

    if (ListItemState.STATE_EMPTY.equals(this.loadState)) {
      holder.emptyView.setVisibility(View.VISIBLE);
      holder.emptyText.setText(R.string.no_users_found);
    } else if (ListItemState.STATE_LOAD_MORE.equals(this.loadState)) {
      holder.loadMoreView.setVisibility(View.VISIBLE);
      holder.loadMoreView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Load more moves to the next page, while the error view below retries the same page.
          ++page;
          loadPage(page);
        }
      });
    } else if (ListItemState.STATE_LOADING.equals(this.loadState)) {
      holder.loadingView.setVisibility(View.VISIBLE);
    } else if (ListItemState.STATE_WARN.equals(this.loadState)) {
      holder.errorView.setVisibility(View.VISIBLE);
      holder.errorView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          loadPage(page);
        }
      });
    }
  }

  /**
   * Returns the count of all items.
   *
   * @return an integer representing the count of all items
   */
  private int userCount() {
    return this.items.size();
  }

  /**
   * Returns the count of the items without the loading item.
   *
   * @return an integer representing the count without the loading item
   */
  private int userCountWithoutLoading() {
    // Example: 21 entries that include the placeholder give 20.
    int count = this.items.size();
    if (count > 0 && this.items.indexOf(this.loadingItem) >= 0) {
      count--;
    }
    return count;
  }

  private void loadNextPage() {
    // Flagged before the page counter moves so further scroll events do not fetch again.
    loadingMore = true;
    ++page;
    loadPage(page);
  }

  private void removeLoadingItem() {
    // Posted like refreshLoadingItem, and a no-op when the placeholder is absent.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        int index = items.indexOf(loadingItem);
        if (index >= 0) {
          items.remove(index);
          notifyItemRemoved(index);
        }
      }
    });
  }

  /**
   * Load a page of data.
   */
  private void loadPage(int page) {
    // The footer shows loading while the request runs.
    loadState = ListItemState.STATE_LOADING;
    refreshLoadingItem();

    cancelLoad();
    // The adapter serves both as the contacts callback and as the task's load listener.
    loadTask = new ContactsFetchTask(activityRef.get(), filter, team, tabIndex, this);
    ((BaseTask) loadTask).setListener(this);
    loadingMore = true;
    // The page number is the single task parameter, and the task runs on the shared thread pool.
    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
  }

  @Override
  public void onPage(Pair<Boolean, List<Entity>> result, int requestedPage, int totalPages) {
    loadingMore = false;

    // startIndex includes the placeholder: with 20 members plus the placeholder, a 20-item page is
    // announced as inserted at positions 21 through 40.
    int startIndex = userCount();
    int rangeLength = result.second.size();
    boolean hasChanges = false;

    for (Entity entity : result.second) {
      Post post = new Post();
      post.setSource(entity);
      post.setId(entity.getId());
      this.items.add(post);
      hasChanges = true;
    }

    if (hasChanges) {
      notifyItemRangeInserted(startIndex, rangeLength);
    }

    // After the first page the list goes back to the top after 50 ms, once the inserts have been
    // laid out.
    if (requestedPage <= 1) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (layoutManagerRef.get() instanceof FastScrollLinearLayoutManager) {
            ((FastScrollLinearLayoutManager) layoutManagerRef.get()).jumpToTop();
          } else {
            layoutManagerRef.get().scrollToPosition(0);
          }
        }
      }, 50L);
    }
    //more pages
    if (result.first) {
      // More pages remain, so the footer is removed and scrolling fetches the rest.
      this.hasMore = true;
      removeLoadingItem();
    } else {
      this.hasMore = false;
      // Example: page 1 that returns nothing leaves only the placeholder, so the count is 0 and
      // the footer shows the empty state.
      if (requestedPage == 1 && userCountWithoutLoading() <= 0) {
        this.loadState = ListItemState.STATE_EMPTY;
        refreshLoadingItem();
      } else {
        removeLoadingItem();
      }
    }
    // The refresh spinner stops 100 ms later; the reference is checked now and read again when the
    // runnable runs.
    if (this.refreshLayoutRef.get() != null) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshLayoutRef.get().setRefreshing(false);
        }
      }, 100L);
    }
  }

  @Override
  public void onFailure() {
    // Paging stops, and the error footer retries the current page on tap.
    this.hasMore = false;
    this.loadingMore = false;
    this.loadState = ListItemState.STATE_WARN;

    refreshLoadingItem();
    if (this.refreshLayoutRef.get() != null) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshLayoutRef.get().setRefreshing(false);
        }
      }, 100L);
    }
  }

  @Override
  public void onLoaded() {
    // A finished load with no data ends paging and shows the empty footer.
    this.hasMore = false;
    this.loadingMore = false;
    this.loadState = ListItemState.STATE_EMPTY;

    refreshLoadingItem();
    if (this.refreshLayoutRef.get() != null) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshLayoutRef.get().setRefreshing(false);
        }
      }, 100L);
    }
  }

  public Post getUser(int position) {
    // Out-of-range positions give null.
    if (position >= 0 && position < items.size())
      return items.get(position);
    else
      return null;
  }

  public void resetLoadingItem() {
    // A new placeholder object is made each time, flagged as a placeholder and given the fixed id,
    // and then the whole list is rebound.
    this.loadingItem = new Post();
    this.loadingItem.setPlaceholder(true);
    this.loadingItem.setId(loadingItemId);

    this.notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    Post user = getUser(position);
    // 0 is the footer type and 1 the member type, the same values onCreateViewHolder checks.
    return user.isPlaceholder() ? 0 : 1;
  }

  public void reload(MemberRole currentRole, String filter, FutbolBaseTeam team, int tabIndex) {
    // Any running fetch is cancelled before the paging state is replaced.
    cancelLoad();
    page = 1;
    this.currentRole = currentRole;
    this.filter = filter;
    this.team = team;
    this.tabIndex = tabIndex;
    // The options menu is rebuilt, so the activity must still be alive here.
    this.activityRef.get().invalidateOptionsMenu();
    // The list is emptied; loadPage puts the placeholder back through refreshLoadingItem.
    items.clear();
    this.notifyDataSetChanged();
    loadPage(this.page);
  }

  public void setItemClickListener(OnItemRangeListener listener) {
    this.itemClickListener = listener;
  }

  public void updateUser(Member member) {
    // A new Post with the member's id is located with indexOf, so a match depends on Post
    // equality; when nothing matches, nothing changes.
    synchronized (items) {
      Post post = new Post();
      post.setSource(member);
      post.setId(member.getId());
      int index = items.indexOf(post);
      if (index >= 0) {
        items.set(index, post);
        notifyItemChanged(index);
      }
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final Post post = getUser(position);
    if (holder.getItemViewType() != 0) {
      ((MediaHolder) holder).bindWithPayload(post, position, null, null);
      // The click reports the post and the position captured when the row was bound.
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (itemClickListener != null) {
            itemClickListener.onItemRangeChanged(post, position, 1);
          }
        }
      });
    } else {
      bindFooterState((StateViewHolder) holder);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Type 0 inflates the footer layout and any other type builds a member row.
    if (viewType == 0) {
      View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_loading_view, parent, false);
      return new StateViewHolder(listItem);
    } else {
      return new ViewHolderUser(parent);
    }
  }

  @Override
  public void onResult(String message, String detail) {
    // Handled the same way as onFailure: paging stops and the retry footer shows.
    this.hasMore = false;
    this.loadingMore = false;
    this.loadState = ListItemState.STATE_WARN;

    refreshLoadingItem();
    if (this.refreshLayoutRef.get() != null) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshLayoutRef.get().setRefreshing(false);
        }
      }, 100L);
    }
  }

  /**
   * Holds the footer views from recycler_loading_view that bindFooterState switches between.
   */
  public class StateViewHolder extends RecyclerView.ViewHolder {
    public View loadingView;
    public View loadMoreView;
    public View emptyView;
    public TextView emptyText;
    public View errorView;

    public StateViewHolder(View itemView) {
      super(itemView);

      this.loadingView = itemView.findViewById(R.id.loading);
      this.loadMoreView = itemView.findViewById(R.id.load_more);
      this.emptyView = itemView.findViewById(R.id.empty);
      this.emptyText = (TextView) itemView.findViewById(R.id.empty_text);
      this.errorView = itemView.findViewById(R.id.error);
    }
  }


  public class ViewHolderUser extends MediaHolder<Post> {
    // The enclosing adapter, reachable from the role menu listeners.
    final TeamManagementFollowersAdapter adapter = TeamManagementFollowersAdapter.this;

    /**
     * The ViewBinding class fills these fields from the row layout.
     */
    @BindView(R.id.room_image)
    ImageView room_image;
    @BindView(R.id.room_image_badge)
    ImageView room_image_badge;
    @BindView(R.id.room_name)
    TextView room_name;
    @BindView(R.id.room_sub_title)
    TextView room_sub_title;
    @BindView(R.id.room_desc)
    TextView room_desc;
    @BindView(R.id.team_role)
    TextView team_role;

    @BindView(R.id.team_role_wrapper)
    View team_role_wrapper;
    @BindView(R.id.manage_role)
    View manage_role;

    public ViewHolderUser(final ViewGroup parent) {
      super(parent, R.layout.team_management_user);
    }

    @Override
    protected void prepareBinding() {

    }

    @Override
    protected void onBind(final Post item, int position, Contact recipient, Room room) {
      // Every member post's source is expected to be a Member.
      final Member source = (Member) item.getSource();

      String html2 = source.getDescriptionHtml();

      // The description shows only when it is not blank.
      if (html2 != null && html2.trim().length() > 0) {
        this.room_desc.setText(Html.fromHtml(html2));
        this.room_desc.setVisibility(View.VISIBLE);
      } else {
        this.room_desc.setVisibility(View.GONE);
      }

      // The badge and the subtitle are reset because holders are reused between rows.
      this.room_image_badge.setVisibility(View.GONE);
      this.room_name.setText(source.getLabel(true));
      this.room_sub_title.setVisibility(View.GONE);

      // The subtitle needs a non-blank built name and a non-null username.
      if (source.buildName(false) != null && source.buildName(false).trim().length() > 0
          && source.getUsername() != null) {
        this.room_sub_title.setVisibility(View.VISIBLE);
        String f = source.buildName(false);
        // " &#8226; " is the HTML bullet entity, rendered by Html.fromHtml. The "following" suffix
        // is added only for verified users other than the current user.
        if (!AppPreferences.isCurrentUser(activityRef.get(), source) && source.isVerified()) {
          f = f + " &#8226; " + activityRef.get().getString(R.string.following);
        }
        this.room_sub_title.setText(Html.fromHtml(f));
      }

      // A cached avatar resource id goes with the thumbnail URL, drawn at size 100.
      int resId = EntityCache.getAvatarResId(activityRef.get(), source.getId());
      String imageUrl = source.getThumbnailUrl();

      DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(this.room_image, 100, imageUrl, resId,
          new ImageOptions2());

      MemberRole roleName = null;
      // The row's role is the type code of the member's subscription to the team's news room in
      // the current language; it stays null when there is no subscription or no code.
      Subscription3 member = source.findMemberById(team.getNewsRoom(R360Application.getLanguage()).getId());
      if (member != null && member.getTypeCode() != null) {
        roleName = MemberRole.fromValue(member.getTypeCode());
      }

      this.team_role_wrapper.setVisibility(View.VISIBLE);
      boolean isSelf = AppPreferences.getCurrentUserFromContext(this.itemView.getContext()).getId().equals(source.getId());
      boolean currentRoleAllowsManagement = false;
      boolean currentRoleIsOwner = false;
      boolean currentRoleIsManager = false;
      // Roles are compared by level, and only a MANAGER or OWNER viewer can manage roles.
      if (currentRole != null && currentRole.getLevel() == MemberRole.MANAGER.getLevel()) {
        currentRoleIsManager = true;
        currentRoleAllowsManagement = true;
      } else if (currentRole != null && currentRole.getLevel() == MemberRole.OWNER.getLevel()) {
        currentRoleIsOwner = true;
        currentRoleAllowsManagement = true;
      }
      // A member with no role gets no label and no role menu.
      if (roleName == null) {
        this.team_role.setVisibility(View.GONE);
        currentRoleAllowsManagement = false;
      } else if (MemberRole.OWNER.equals(roleName)) {
        this.team_role.setText(R.string.team_news_administrator);
        this.team_role.setVisibility(View.VISIBLE);
        // The owner's role is never offered for change.
        currentRoleAllowsManagement = false;
      } else if (MemberRole.MANAGER.equals(roleName)) {
        if (currentRoleIsOwner) {
          currentRoleAllowsManagement = true;
        } else if (currentRoleIsManager && team.getManager() != null && !team.getManager().getId().equals(source.getId())) {
          currentRoleAllowsManagement = true;
        } else {
          currentRoleAllowsManagement = false;
        }
        this.team_role.setText(R.string.team_news_manager);
        this.team_role.setVisibility(View.VISIBLE);
      } else if (MemberRole.ADVANCED_MEMBER.equals(roleName)) {
        if (currentRoleIsOwner || currentRoleIsManager) {
          currentRoleAllowsManagement = true;
        } else {
          currentRoleAllowsManagement = false;
        }
        this.team_role.setText(R.string.team_news_provider);
        this.team_role.setVisibility(View.VISIBLE);
      } else if (MemberRole.MODERATOR.equals(roleName)) {
        if (currentRoleIsOwner || currentRoleIsManager) {
          currentRoleAllowsManagement = true;
        } else {
          currentRoleAllowsManagement = false;
        }
        // MODERATOR rows carry the same label as ADVANCED_MEMBER and follow the same rule.
        this.team_role.setText(R.string.team_news_provider);
        this.team_role.setVisibility(View.VISIBLE);
      } else {
        if (currentRoleIsOwner || currentRoleIsManager) {
          currentRoleAllowsManagement = true;
        } else {
          currentRoleAllowsManagement = false;
        }
        this.team_role.setVisibility(View.GONE);
      }
      // Viewers never get the menu on their own row.
      if (!isSelf && currentRoleAllowsManagement) {
        Room room2 = team.getNewsRoom(R360Application.getLanguage());
        this.manage_role.setVisibility(View.VISIBLE);
        // The role, the member and the room are captured here for the bottom sheet and the update
        // callbacks.
        this.manage_role.setOnClickListener(new RoleMenuClickListener(this, roleName, source, room2));
      } else {
        this.manage_role.setVisibility(View.GONE);
      }
    }

    @Override
    protected void onItemClick(View view, Post item) {

    }

  }

}

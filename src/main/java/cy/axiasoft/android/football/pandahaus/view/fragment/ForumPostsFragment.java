/*
 * Shows one room's forum posts in a RecyclerView that switches between a one-column list and a
 * grid, with pull-to-refresh and a filter bar. The Room, section and owner id travel in the
 * arguments bundle, and getGroup and getSection re-read that bundle on every call, so code that
 * replaces the room writes it back into the arguments. A reload always passes through setLoading:
 * when the section's refresh flag is marked, it resolves the user's role and membership (joining
 * the room if needed), and refreshContent then hands the room and home filter to the adapter and
 * sets the flag to false. Clicks arrive as Otto bus events, are filtered by caption and room id,
 * and open thread, video or file screens.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.ForumThreadActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.ForumPostsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.event.SourcedItem;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.JoinGroupTask2;
import cy.axiasoft.android.football.pandahaus.tasks.MembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadViewTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription3;

import java.util.List;

public class ForumPostsFragment extends AbstractSerializableFragment implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        LinkListener {

  /**
   * Also the caption or title that bus events must carry for itemClickData and openThread to act
   * on them.
   */
  public static final String TAG = ForumPostsFragment.class.getSimpleName();

  /**
   * Cached room: getGroup overwrites it from the arguments whenever they hold the group key, so
   * the arguments win once they are set.
   */
  private Room group;

  /**
   * Null until onCreateView runs, which is why many callbacks check it before use.
   */
  ForumPostsAdapter adapter;

  private View filterWrapper;
  private TextView filterTextView;
  private Button clearFilterButton;
  private SwipeRefreshLayout swipeRefreshLayout;
  private RecyclerView recyclerView;

  private FastScrollGridLayoutManager layoutManager;
  private SpaceItemDecoration listDecoration;
  private SpacingItemDecoration2 gridDecoration;
  /**
   * Column count for grid mode (stored view mode 2); list mode always uses a span of 1.
   */
  private int gridSpan = 3;
  /**
   * Mirrors the "section" argument and picks the refresh key: 1 is home haus, 4 is rooms, 12 is
   * penthaus.
   */
  private int section;
  private Long ownerId;

  /**
   * Acts only when the requested sort mode differs from the one stored for this room and the
   * adapter exists. Example: stored 1 and filterType 2 saves 2, redraws, marks the section for
   * refresh and reloads through showEmptyState; filterType 1 does nothing.
   */
  private void setFilterType(final int filterType) {
    if (AppPreferences.getForumSortMode(getHostActivity(), getGroup()) != filterType) {
      if (adapter != null) {
        AppPreferences.saveForumSortModeForRoom(getGroup(), filterType, getHostActivity());
        adapter.notifyDataSetChanged();
        sendRefreshBroadcast(getSection(), true);
        showEmptyState();
      }
    }
  }

  /**
   * Before onCreateView there is no list to fill, so nothing happens.
   */
  private void refreshContent() {
    if (recyclerView == null) {
      return;
    }

    updateFilterBar();
    final Contact currentUser = AppPreferences.getCurrentUserFromContext(getHostActivity());
    Room group = this.getGroup();
    if (group != null) {
      // A null archive state becomes NOT_ARCHIVED, so later readers always see a value.
      if (group.getArchiveState() == null) {
        group.setArchiveState(ArchiveState.NOT_ARCHIVED);
      }

      if (currentUser != null) {
        group.applyRole(currentUser, AppPreferences.getRoleForUser(currentUser, group.getId()));
      }

      // The room was changed in place, so it is stored back in the arguments and re-read, keeping
      // later getGroup calls in step.
      getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
      group = this.getGroup();
    }

    // Pushes the room and home filter into the adapter, then clears the section's refresh flag so
    // setLoading stops reloading. Any exception is logged and swallowed so a failed refresh does
    // not crash the screen.
    try {
      adapter.changeFilter(group, getHomeFilter());
      sendRefreshBroadcast(getSection(), false);
      getHostActivity().invalidateOptionsMenu();
    } catch (Exception e) {
      Logger.logWarning(TAG, "error", e);
    }
  }

  /**
   * The home filter comes from the bundle returned by AppPreferences.getBundleU, not from this
   * fragment's arguments; null means no filter.
   */
  private String getHomeFilter() {
    return AppPreferences.getBundleU().getString("filterHome");
  }

  /**
   * Maps a section to its refresh key. Example: section 4 touches only the rooms key, while any
   * unmapped section, such as the -1 from showMessage, sets all three keys at once.
   */
  private void sendRefreshBroadcast(int section, boolean refresh) {
    if (section == 1) {
      RefreshFlags.setRefreshState(getHostActivity(), refresh,
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
    } else if (section == 4) {
      RefreshFlags.setRefreshState(getHostActivity(), refresh,
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
    } else if (section == 12) {
      RefreshFlags.setRefreshState(getHostActivity(), refresh,
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
    } else {
      RefreshFlags.setRefreshState(getHostActivity(), refresh,
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS",
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
    }
  }

  /**
   * ownerId is stored only when non-null; onCreate then reads it with getLong, which yields 0 when
   * the key is absent.
   */
  public static ForumPostsFragment newInstance(Room group, int section, Long ownerId) {
    ForumPostsFragment fragment = new ForumPostsFragment();
    Bundle args = new Bundle();
    args.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
    args.putInt("section", section);
    if(ownerId != null){
      args.putLong("ownerId", ownerId);
    }
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Fills the "{filter}" placeholder of the filter_title string. Example: filter "goals" shows the
   * bar with "goals" in place of the placeholder; a null filter blanks the placeholder and hides
   * the bar.
   */
  private void updateFilterBar() {
    if (filterWrapper == null) {
      return;
    }

    String filter = this.getHomeFilter();
    String filterString = this.getHostActivity().getResources().getString(R.string.filter_title);

    if (filter == null) {
      filterTextView.setText(filterString.replace("{filter}", ""));
      filterWrapper.setVisibility(View.GONE);
    } else {
      filterTextView.setText(filterString.replace("{filter}", filter));
      filterWrapper.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Flips the stored view mode for this room. Example: mode 2 saves 1 and sets the span to 1; any
   * other mode saves 2 and sets the span to gridSpan (3). The old decoration is removed before the
   * new one is added so that only one applies.
   */
  private void toggleViewMode() {
    if (adapter == null || layoutManager == null) {
      return;
    }

    if (AppPreferences.getRoomSortModeForForum(getHostActivity(), getGroup()) == 2) {
      AppPreferences.saveForumViewModeForRoom(getGroup(), 1, getHostActivity());
      layoutManager.setSpanCount(1);
      recyclerView.removeItemDecoration(listDecoration);
      recyclerView.addItemDecoration(gridDecoration);
    } else {
      AppPreferences.saveForumViewModeForRoom(getGroup(), 2, getHostActivity());
      layoutManager.setSpanCount(gridSpan);
      recyclerView.removeItemDecoration(gridDecoration);
      recyclerView.addItemDecoration(listDecoration);
    }

    // Re-setting the layout manager and notifying the adapter makes the list lay out again with
    // the new span count.
    recyclerView.invalidateItemDecorations();
    recyclerView.setLayoutManager(layoutManager);

    adapter.setLayoutManager(layoutManager);
    adapter.notifyDataSetChanged();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  /**
   * Hides the adapter's promo, then goes through setLoading(false), which reloads only if this
   * section's refresh flag is marked.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (adapter != null) {
      adapter.hidePromo();
    }

    showEmptyState();
  }

  /**
   * These keys are the ones that onActivityCreated() and onCreate() read back.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", this.group);
    outState.putInt("section", section);
    outState.putLong("ownerId", ownerId);
    super.onSaveInstanceState(outState);
  }

  /**
   * isEditing here means the section's refresh flag is marked. When it is not, only the filter bar
   * is updated, and the list jumps to the top if loading is true. The finally block still calls
   * notifyListener on that early return.
   */
  @Override
  public void setLoading(boolean loading) {
    try {
      int section = getSection();

      if (!isEditing()) {
        updateFilterBar();

        if (loading) {
          layoutManager.jumpToTop();
        }
        return;
      }

      Room room = this.getGroup();

      // Section 12 with no room falls back to the default room, which is stored in the arguments
      // for later calls.
      if (room == null && section == 12) {
        room = RoomPermissions.getDefaultRoom(getHostActivity());
        getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
      }

      final Contact currentUser = AppPreferences.getCurrentUserFromContext(getHostActivity());
      if (room != null) {
        room.applyRole(currentUser, AppPreferences.getRoleForUser(currentUser, room.getId()));

        MemberRole memberRole = AppPreferences.getRoleForUser(currentUser, room.getId());
        // With no cached role, a membership lookup sets the adapter's user level from the
        // subscription type once it loads. With a cached role, the level is set at once and the
        // lookup still runs, but its result is ignored.
        if (memberRole == null) {
          new MembershipTask(getHostActivity(), room.getId(), new MembershipTask.MembershipListener() {
            @Override
            public void onMembershipLoaded(Subscription3 subscription) {
              if (subscription != null) {
                MemberRole memberRole = subscription.getType();
                if (memberRole != null && adapter != null) {
                  adapter.setUserLevel(memberRole);
                }
              }
            }

            @Override
            public void onFailure() {
            }
          }).start();
        } else {
          if (adapter != null) {
            adapter.setUserLevel(memberRole);
          }

          new MembershipTask(getHostActivity(), room.getId(), new MembershipTask.MembershipListener() {
            @Override
            public void onMembershipLoaded(Subscription3 subscription) {
            }

            @Override
            public void onFailure() {
            }
          }).start();
        }
      }

      // Without a room there is no membership to settle, so the content refreshes straight away.
      if (room == null) {
        refreshContent();
        return;
      }

      room.applyRole(currentUser, AppPreferences.getRoleForUser(currentUser, room.getId()));
      boolean refreshed = room.isMember();
      // A non-member with no known role first gets a membership lookup: on success the content
      // refreshes, and on failure the room is joined. A non-member with a known role is joined
      // directly. Either join marks the room joined, stores it in the arguments, refreshes, and
      // reloads the current user.
      if (!refreshed) {
        if (AppPreferences.getRoleForUser(currentUser, room.getId()) == null) {
          final Room joinRoom = room;
          new MembershipTask(getHostActivity(), room.getId(), new MembershipTask.MembershipListener() {
            @Override
            public void onMembershipLoaded(Subscription3 subscription3) {
              refreshContent();
            }

            @Override
            public void onFailure() {
              new JoinGroupTask2(getHostActivity(), false,
                      joinRoom, new JoinGroupTask2.GroupJoinListener() {
                @Override
                public void onGroupJoined(Room joinedGroup) {
                  joinedGroup.setJoined(true);
                  getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP",
                          joinedGroup);
                  refreshContent();
                  new CurrentUserTask(getHostActivity(), true, null).start();
                }
              }).start();
            }
          }).start();
        } else {
          new JoinGroupTask2(getHostActivity(), false,
                  room, new JoinGroupTask2.GroupJoinListener() {
            @Override
            public void onGroupJoined(Room joinedGroup) {
              joinedGroup.setJoined(true);
              getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP",
                      joinedGroup);
              refreshContent();
              new CurrentUserTask(getHostActivity(), true, null).start();
            }
          }).start();
        }
      } else {
        // Only members refresh right here; the other paths refresh later from the task callbacks.
        refreshed = true;
      }

      if (refreshed) {
        refreshContent();
      }
    } finally {
      // Runs on every path, including the early returns and any exception.
      notifyListener();
    }
  }

  /**
   * Prefers the arguments and falls back to the field restored in onCreate or onActivityCreated
   * when the arguments lack the key.
   */
  public Room getGroup() {
    if (getArguments() != null && getArguments().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
      group = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
    }
    return group;
  }

  /**
   * Drafts for other rooms are ignored; a matching draft is passed to the adapter as a pending
   * post. getGroup must return a room here.
   */
  @Override
  public void showContact(PostDraft postDraft) {
    if (adapter == null) {
      return;
    }

    if (!postDraft.matchesId(getGroup().getId())) {
      return;
    }

    postDraft.getGroupName();
    adapter.onPendingPostUpdate(postDraft);
  }

  /**
   * The spinner is hidden after 100 ms whatever the load does; the real reload comes from marking
   * the refresh flag and calling showEmptyState.
   */
  @Override
  public void onRefresh() {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        swipeRefreshLayout.setRefreshing(false);
      }
    }, 100L);

    sendRefreshBroadcast(getSection(), true);
    showEmptyState();
  }

  /**
   * Delegates to setLoading(false), so this is the common way to trigger the reload path.
   */
  @Override
  public void showEmptyState() {
    setLoading(false);
  }

  /**
   * Same precedence as getGroup: the arguments first, then the cached field.
   */
  public int getSection() {
    if (getArguments() != null && getArguments().containsKey("section")) {
      section = getArguments().getInt("section");
    }
    return section;
  }

  /**
   * Returns the refresh flag for sections 1, 4 and 12. Example: section 7 returns false, so
   * setLoading never reloads it.
   */
  @Override
  public boolean isEditing() {
    if (getSection() == 1) {
      return RefreshFlags.isRefreshMarked(getHostActivity(),
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
    }
    if (getSection() == 4) {
      return RefreshFlags.isRefreshMarked(getHostActivity(),
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
    }
    if (getSection() == 12) {
      return RefreshFlags.isRefreshMarked(getHostActivity(),
              "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
    }

    return false;
  }

  /**
   * Each Post2 in the list is removed from the adapter; other entities and a null list are
   * ignored.
   */
  @Override
  public void setItems(List<Entity> items) {
    if (items != null) {
      for (Entity entity : items) {
        if (entity instanceof Post2) {
          adapter.onThreadRemoved((Post2) entity);
        }
      }
    }
  }

  /**
   * Section -1 hits the catch-all branch and marks all three keys; the text is stored under
   * "filterHomeTag" before the reload.
   */
  @Override
  public void showMessage(String txt) {
    sendRefreshBroadcast(-1, true);
    AppPreferences.getBundleU().putString("filterHomeTag", txt);
    showEmptyState();
  }

  /**
   * Marks the current section for refresh and reloads.
   */
  @Override
  public void hideProgress() {
    sendRefreshBroadcast(getSection(), true);
    showEmptyState();
  }

  /**
   * Each Post2 in the results replaces its thread in the adapter; other entities are ignored.
   */
  @Override
  public void showSearchResults(List<Entity> results) {
    if (results != null) {
      for (Entity entity : results) {
        if (entity instanceof Post2) {
          adapter.onThreadUpdated((Post2) entity);
        }
      }
    }
  }

  @Override
  public void onItemClicked(Post2 post, int type) {

  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public void setSubtitle(String subtitle) {
  }

  /**
   * Only events whose caption equals TAG are handled. When both the event and this fragment know a
   * room, the room ids must match; an event without a room passes.
   */
  @com.squareup.otto.Subscribe
  public void itemClickData(IndexedCaption event) {
    if (!event.caption.equals(TAG)) {
      return;
    }

    if (event.extra != null && group != null) {
      if (!group.getId().equals(event.extra.getId())) {
        return;
      }
    }

    // An expanded model is an action row: a positive index is a view id mapped to an action, and
    // the three toggle buttons set sort modes 1, 2 and 3. A zero or negative index adds an image.
    if (event.model.isExpanded()) {
      if (event.index > 0) {
        if (event.index == R.id.add_image) {
          getHostActivity().addImage();
        } else if (event.index == R.id.view_mode) {
          toggleViewMode();
        } else if (event.index == R.id.toggleButtonLeft) {
          setFilterType(1);
        } else if (event.index == R.id.toggleButtonCenter) {
          setFilterType(2);
        } else if (event.index == R.id.toggleButtonWatched) {
          setFilterType(3);
        }
      } else {
        getHostActivity().addImage();
      }
    } else {
      // A collapsed model opens the thread of its source post. Example: post id 10 with work item
      // id 42 opens thread 42; a work item id of 0 keeps 10.
      Entity source = event.model.getSource();
      if (source == null) {
        return;
      }

      if (source instanceof Post2) {
        Post2 clicked = (Post2) source;
        Long id = clicked.getId();
        if (clicked.getWorkItemId() > 0) {
          id = clicked.getWorkItemId();
        }

        startThreadActivity(clicked, id);
      }
    }
  }

  /**
   * Same checks as itemClickData (matching title and room), and events without a source post are
   * dropped.
   */
  @com.squareup.otto.Subscribe
  public void openThread(SourcedItem event) {
    if (!event.title.equals(TAG)) {
      return;
    }

    if (event.source == null) {
      return;
    }

    if (event.extra != null && group != null) {
      if (!group.getId().equals(event.extra.getId())) {
        return;
      }
    }

    // With no model and visible set to false, the source thread opens by its own id.
    if (event.model == null && ! event.visible) {
      Post2 clicked = event.source;
      startThreadActivity(clicked, clicked.getId());
      return;
    }

    if (event.model instanceof YouTubeItem) {
      final YouTubeItem youTubeItem = (YouTubeItem) event.model;

      String packageName = getHostActivity().getPackageName();
      // The component name is built as the application package plus the player's simple class
      // name; the video id travels as "youtubeToken".
      String className = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
      Intent intent = new Intent();
      intent.setPackage(packageName);
      intent.putExtra("youtubeToken", youTubeItem.getVideoId());
      intent.setComponent(new ComponentName(packageName, className));
      getHostActivity().startActivity(intent);
      getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
    } else if (event.model instanceof AttachmentBlock) {
      AttachmentBlock block = (AttachmentBlock) event.model;
      // The block's source is cast to MediaFile, so an AttachmentBlock must wrap one.
      MediaFile mediaFile = (MediaFile) block.getSource();

      // Media type 2 opens PreviewFileActivity and type 3 opens PreviewFileActivity; any other
      // type does nothing.
      if (mediaFile.getMediaType() == 2) {
        // preview
        Intent intent = new Intent(getHostActivity(), PreviewFileActivity.class);
        intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
        // REORDER_TO_FRONT brings an existing preview activity forward instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getHostActivity().startActivity(intent);
      } else if (mediaFile.getMediaType() == 3) {
        // open in document
        Intent intent = new Intent(getHostActivity(), PreviewFileActivity.class);
        intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        getHostActivity().startActivity(intent);
      }
    }
  }


  /**
   * Records the view with a ThreadViewTask on the thread pool and bumps the local view count, so
   * the list shows the new count at once. The thread id is sent only when positive. A parent
   * fragment, if any, starts the activity, so the result for request code 15 goes to that parent.
   */
  public void startThreadActivity(Post2 thread, long id) {
    ThreadViewTask task = new ThreadViewTask(getHostActivity(), thread);
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    thread.setViewCount(thread.getViewCount() + 1);
    adapter.notifyDataSetChanged();

    Intent intent = new Intent(getHostActivity(), ForumThreadActivity.class);
    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
    if (id > 0) {
      intent.putExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", id);
    }
    if (getParentFragment() != null) {
      getParentFragment().startActivityForResult(intent, 15);
    } else {
      startActivityForResult(intent, 15);
    }
  }

  /**
   * Restores the same keys as onCreate; the getters still prefer the arguments afterwards.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    if (savedInstanceState != null) {
      group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
      section = savedInstanceState.getInt("section");
      ownerId = savedInstanceState.getLong("ownerId");
    }
  }

  /**
   * Results other than RESULT_OK are dropped before the switch, so they never reach super either.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " +
            resultCode + "\ndata=" + data);
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    switch (requestCode) {
      case 15:
        // An updated thread returned from the thread screen replaces its row; otherwise a true
        // EXTRA_REQUEST_REFRESH marks the section and reloads.
        if (data != null && data.getExtras() != null) {
          if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
            Post2 cloudThread = (Post2) data.getExtras()
                .getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
            if (adapter != null) {
              adapter.onThreadUpdated(cloudThread);
            }
          } else if (data.getExtras().containsKey("EXTRA_REQUEST_REFRESH") && data
              .getBooleanExtra("EXTRA_REQUEST_REFRESH", false)) {
            sendRefreshBroadcast(getSection(), true);
            showEmptyState();
          }
        }
        break;

      // Results for codes 19 and 37 always mark the section and reload.
      case 19:
        sendRefreshBroadcast(getSection(), true);
        showEmptyState();
        break;

      case 37:
        sendRefreshBroadcast(getSection(), true);
        showEmptyState();
        break;

      default:
        super.onActivityResult(requestCode, resultCode, data);
        break;
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  /**
   * The initial span follows the stored view mode: mode 2 gives gridSpan (3) columns and any other
   * mode gives 1.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_recycler_forum, null, false);
    int viewMode = AppPreferences.getRoomSortModeForForum(getHostActivity(), getGroup());

    int gridSpanCount = 1;

    if (viewMode == 2) {
      gridSpanCount = gridSpan;
    } else {
      gridSpanCount = 1;
    }

    layoutManager = new FastScrollGridLayoutManager(getHostActivity(), gridSpanCount);
    layoutManager.setScrollMultiplier(12);

    swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
    swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
    swipeRefreshLayout.setOnRefreshListener(this);

    recyclerView = (RecyclerView) rootView.findViewById(R.id.id_conversation_list_view);
    QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
    // Change animations are off and durations are zero, so rows update in place without flicker.
    itemAnimator.setSupportsChangeAnimations(false);
    itemAnimator.setChangeDuration(0L);
    itemAnimator.setMoveDuration(0L);
    recyclerView.setItemAnimator(itemAnimator);
    layoutManager.setRecyclerView(recyclerView);

    // In grid mode, view types 4 to 7 take one cell and everything else spans the full width.
    // Example: with span 3, type 5 returns 1 and type 1 returns 3. In list mode every row returns
    // the span count.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        int gridSpanCount = layoutManager.getSpanCount();
        AppPreferences.getRoomSortModeForForum(getHostActivity(), getGroup());

        if (gridSpanCount > 1) {
          int adapterType = adapter.getItemViewType(position);
          switch (adapterType) {
            case 4:
            case 5:
            case 6:
            case 7:
              return 1;

            default:
              return layoutManager.getSpanCount();
          }
        } else {
          return layoutManager.getSpanCount();
        }
      }
    });

    listDecoration = new SpaceItemDecoration(getActivity(), R.dimen.custom_dim_2dp);
    gridDecoration = new SpacingItemDecoration2(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.custom_dim_3dp));

    // The same mode-to-decoration pairing that toggleViewMode sets: mode 2 gets listDecoration.
    if (viewMode == 2) {
      recyclerView.addItemDecoration(listDecoration);
    } else {
      recyclerView.addItemDecoration(gridDecoration);
    }

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(new QuickActionItemAnimator());

    // The adapter owns the list, layout manager and refresh layout. It is registered with
    // ActivityStatus.tracker here and unregistered in onDestroy; a failure to register is only
    // printed.
    adapter = new ForumPostsAdapter(getHostActivity(), getGroup(), recyclerView, layoutManager, swipeRefreshLayout);
    try {
      ActivityStatus.tracker.register(adapter);
    } catch (final Exception e) {
      e.printStackTrace();
    }

    recyclerView.setAdapter(adapter);

    // The clear button routes to onClick.
    filterWrapper = rootView.findViewById(R.id.id_conversation_filter_wrapper);
    filterTextView = (TextView) rootView.findViewById(R.id.id_conversation_filter);
    clearFilterButton = (Button) rootView.findViewById(R.id.id_conversation_clear_filter);
    clearFilterButton.setOnClickListener(this);
    updateFilterBar();

    return rootView;
  }

  /**
   * Saved state takes precedence over the arguments; an ownerId missing from the arguments reads
   * as 0.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(false);

    if (savedInstanceState != null) {
      group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
      section = savedInstanceState.getInt("section");
      ownerId = savedInstanceState.getLong("ownerId");
    } else if (getArguments() != null) {
      group = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
      section = getArguments().getInt("section");
      ownerId = getArguments().getLong("ownerId");
    }
  }

  /**
   * Balances the tracker registration made in onCreateView.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();

    if (adapter != null) {
      try {
        ActivityStatus.tracker.unregister(adapter);
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Clearing the home filter asks the host to switch to the HOME tab with a null value. Clearing
   * the person filter nulls this room's key and reloads.
   */
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.id_conversation_clear_filter) {
      getHostActivity().onValueChanged(null, MenuTab.HOME, -1);
    } else if (view.getId() == R.id.id_conversation_person_clear_filter) {
      AppPreferences.getBundleU().putString("filterPersonConversation_" + getGroup().getId(), null);
      showEmptyState();
    }
  }
}

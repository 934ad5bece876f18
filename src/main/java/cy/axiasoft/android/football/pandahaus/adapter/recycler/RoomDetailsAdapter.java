/*
 * Drives the room details list: a header row for the room, an optional add-members row, then
 * members or banned-member periods loaded page by page, with one placeholder row showing loading,
 * empty or error state. setRoom resets the list to the header and loads page 1. ContactsTask
 * answers through onLoaded, onError or onResult, and the scroll listener requests the next page
 * near the end. Rows are Post wrappers found by id, so updateItem and removeItem build a probe
 * Post carrying the entity's id. The nested holders and listener classes share the adapter's
 * activity, room and myRole fields.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.InviteGroupMembersActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.RoomDataActivity;
import cy.axiasoft.android.football.pandahaus.SpaceDetailsActivity;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactsTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupJoinCodeTask;
import cy.axiasoft.android.football.pandahaus.tasks.LinksLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.MembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.MuteNotificationsTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Period;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.util.RoleUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The adapter is also the ContactsTask listener: the same object is passed to that task's
 * constructor and to its setListener.
 */
public class RoomDetailsAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.ExtToroAdapter implements LoadListener, ContactsTask.ContactsListener {
    /**
     * View type of the add-members row, returned for the Post whose id equals addMembersId.
     */
    public static final int GROUP_SWITCHOVER_MEMBERS = 3;
    /**
     * These match the literals 0 and 1 used in getItemViewType and onCreateViewHolder. Those
     * methods use the numbers directly, so any change here must be made there too.
     * Tab values callers put into the details screen's EXTRA_DETAILS_TAB extra: the room's details,
     * its members, its shared files.
     */
    public static final int TAB_DETAILS = 0;
    public static final int TAB_MEMBERS = 1;
    public static final int TAB_FILES = 2;
    public static int TYPE_GROUP = 0;
    public static int TYPE_MEMBER = 1;
    /**
     * The single placeholder Post, created in initPlaceholder with id placeholderId;
     * showPlaceholder and removePlaceholder find it through indexOf.
     */
    Post placeholderItem;
    AbstractActivity activity;
    @NonNull
    final Contact currentUser;
    /**
     * Sentinel ids. getItemViewType recognises the add-members row with equals, which compares the
     * Long values and not object identity.
     */
    Long placeholderId = -300L,
            addMembersId = -400L;
    /**
     * The list is synchronized, and multi-step reads and edits also lock on the list itself so an
     * index found by indexOf is still valid when it is used.
     */
    private List<Post> items = Collections.synchronizedList(new ArrayList<>());
    /**
     * A 1-based page counter. loadNextPage and the load-more button increment it before loading,
     * and onLoaded adds the add-members row only while it is 1.
     */
    int page = 1;
    /**
     * Taken from the first value of each result pair; the scroll listener requests further pages
     * only while this is true.
     */
    private boolean hasMore = false;
    /**
     * True from loadPage until a result or error arrives, which stops the scroll listener from
     * asking for another page in the meantime.
     */
    private boolean loading = false;
    Room room = null;
    /**
     * The current user's role in this room. Member rows recompute it as they bind, and
     * MemberOptionsListener passes it to role changes.
     */
    MemberRole myRole = null;
    /**
     * The total link count from setRoom's LinksLoadTask; the header hides the shared-links block
     * while it is 0 or less.
     */
    int linksCount = 0;
    /**
     * Sent to ContactsTask with each page request; setRoom sets it.
     */
    private boolean bannedOnly = false;
    RecyclerHost recyclerHost;
    private String query = null;
    /**
     * Read by ViewHolderLoading.onBind to choose which of its views to show, so it must be set
     * before showPlaceholder notifies the row.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    /**
     * The page load in flight; cancelLoad cancels it before loadPage replaces it.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;

    /**
     * The recyclerHost must be non-null and provide a RecyclerView: the scroll listener is
     * registered on it here and reads its layout manager on every scroll.
     */
    public RoomDetailsAdapter(AbstractActivity activity, @NonNull Contact currentUser, RecyclerHost recyclerHost) {
        this.activity = activity;
        this.currentUser = currentUser;
        this.recyclerHost = recyclerHost;
        // With a FastScrollLinearLayoutManager, the maximum scroll distance is set to the screen
        // height.
        if (recyclerHost != null && recyclerHost.getLayoutManager() instanceof FastScrollLinearLayoutManager) {
            ((FastScrollLinearLayoutManager) recyclerHost.getLayoutManager()).setMaxScrollDistance(AppUtils.getScreenHeight(activity));
        }
        RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
            // Number of rows from the end at which the next page is requested.
            private int threshold = 5;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The number of child views currently attached to the layout manager, which is
                // roughly the rows on screen.
                int visibleItemCount = recyclerHost.getLayoutManager().getChildCount();

                int totalItemCount = getItemCount();
                // Stays 0 without the fast-scroll manager, so only the visible count is compared.
                int scrollOffset = 0;
                if (recyclerHost != null && recyclerHost.getLayoutManager() instanceof FastScrollLinearLayoutManager) {
                    scrollOffset = ((FastScrollLinearLayoutManager) recyclerHost.getLayoutManager()).findFirstVisibleItemPosition();
                }
                if (!loading) {
                    // Worked example: with 10 rows attached, the first visible at position 25 and
                    // 40 rows in total, 10 + 25 = 35 >= 40 - 5, so the next page is requested.
                    if (hasMore && (visibleItemCount + scrollOffset >= totalItemCount - threshold)) {
                        // RecyclerView rejects adapter change notifications made inside a scroll
                        // callback, so loadNextPage, which notifies through showPlaceholder, is
                        // posted to run afterwards.
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                loadNextPage();
                            }
                        });
                    }
                }
            }
        };
        recyclerHost.getRecyclerView().addOnScrollListener(scrollListener);
        // Creates the placeholder Post before any load can try to show it.
        initPlaceholder();
    }

    /**
     * Adds the placeholder at the end once; if it is already in the list, the row is only rebound
     * so it picks up the current state.
     */
    private void showPlaceholder() {
        synchronized (items) {
            int placeholderIndex = items.indexOf(placeholderItem);
            if (placeholderIndex >= 0) {
                notifyItemChanged(placeholderIndex);
                return;
            }
            items.add(placeholderItem);
            // Because the lock is held, getItemCount() - 1 is the index that was just appended.
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * cancel(true) may interrupt the task's background thread, and a cancelled AsyncTask delivers
     * to onCancelled instead of onPostExecute.
     */
    private void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Checks the list for a probe Post carrying only the id, so rows are matched through
     * Post.equals. A null id counts as not new, and the entity is then skipped.
     */
    private boolean isNewItem(Long id) {
        if (id == null) {
            return false;
        }
        Post i = new Post();
        i.setId(id);
        int pos = items.indexOf(i);

        return pos < 0;
    }

    /**
     * Counts rows that hold loaded content by leaving out the placeholder and the room header; the
     * add-members row still counts. Example: header, add-members and placeholder give 3 - 1 - 1 =
     * 1. It reads room.getId(), so room must be set whenever the list is non-empty.
     */
    private int getRealItemCount() {
        synchronized (items) {
            int count = items.size();
            if (count > 0) {
                int phloRealItemCount = items.indexOf(placeholderItem);
                if (phloRealItemCount >= 0) {
                    count--;
                }
                Post i = new Post();
                i.setId(room.getId());
                int roomHeadIndex = items.indexOf(i);
                if (roomHeadIndex >= 0) {
                    count--;
                }
            }

            return count;
        }
    }

    /**
     * The page counter moves before loading, so page always names the last page requested.
     */
    private void loadNextPage() {
        loading = true;
        page += 1;
        loadPage(page);
    }

    /**
     * Removes the placeholder if present and notifies that position; does nothing when it is
     * absent.
     */
    private void removePlaceholder() {
        synchronized (items) {
            int phloRealItemCount = items.indexOf(placeholderItem);
            if (phloRealItemCount >= 0) {
                items.remove(phloRealItemCount);
                notifyItemRemoved(phloRealItemCount);
            }
        }
    }

    /**
     * The order matters. The state is set and the placeholder shown first so the loading row
     * appears, any earlier task is cancelled, and then a fresh ContactsTask runs on the thread
     * pool, where it can run alongside setRoom's other tasks.
     */
    private void loadPage(int page) {
        state = ListItemState.STATE_LOADING;
        showPlaceholder();
        cancelLoad();
        loadTask = new ContactsTask(activity, room, query, bannedOnly, this);
        ((BaseTask) loadTask).setListener(this);
        loading = true;
        // The page number is the task's single argument.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }

    /**
     * Ends loading with no further pages and turns the placeholder into the error row, whose tap
     * retries the same page through loadPage(page).
     */
    @Override
    public void onError() {
        loading = false;
        hasMore = false;
        state = ListItemState.STATE_WARN;
        showPlaceholder();
        recyclerHost.onPageChanged(false, 100);
    }

    /**
     * getItem returns null for positions outside the list, and that null is passed on to bind.
     */
    @Override
    public void bindHolder(cy.axiasoft.android.n.player.toro.im.ene.toro.ToroAdapter.ViewHolder holder, int pos) {
        // The base adapter's bind runs before the holder's own bind with the item and the current
        // user.
        super.bindHolder(holder, pos);
        Post item = getItem(pos);
        ((MediaHolder) holder).bind(item, pos, currentUser);
    }

    /**
     * Appends one page of results while holding the lock. On page 1 the add-members row goes first
     * when the current user may invite, the room is not a team-with-group and it is not archived.
     * Entities already present by id are skipped, so a repeated page adds nothing. Finally
     * results.first decides whether more pages follow.
     */
    @Override
    public void onLoaded(Pair<Boolean, List<Entity>> results, int pages) {
        synchronized (items) {
            loading = false;
            int previousSize = 0;
            int extra = 0;
            // "add members" row on the first page
            if (page == 1) {
                // This local value, read fresh from preferences, is used in place of the
                // currentUser field for the invite check.
                Contact currentUser = AppPreferences.getCurrentUserFromContext(activity);
                if (!AppPreferences.isTeamWithGroup(activity, room.getId())) {
                    boolean include = RoleUtils.hasInviteRole(currentUser, room, AppPreferences.getRoleForUser(currentUser, room.getId()));
                    if (include && !room.isArchived()) {
                        Post ii = new Post();
                        ii.setId(addMembersId);
                        items.add(ii);
                        extra += 1;
                    }
                }
            }

            // Null entities and ids already in the list are skipped; previousSize counts only the
            // rows actually added.
            final int size = results.second.size();
            for (int i = 0; i < size; i++) {
                Entity item = results.second.get(i);
                if (item == null || !isNewItem(item.getId())) {
                    continue;
                }
                Post ii = new Post();
                ii.setSource(item);
                ii.setId(item.getId());
                previousSize++;
                items.add(ii);
            }
            if (previousSize + extra > 0) {
                // Example: header and placeholder make 2 rows, then add-members and 3 members are
                // appended to give 6. The range starts at 6 - 4 = 2 and covers 4 rows.
                notifyItemRangeInserted(items.size() - (previousSize + extra), previousSize + extra);
            }

            // A true first value means more pages exist, so the placeholder is removed and the
            // scroll listener may load again.
            if (results.first) {
                hasMore = true;
                removePlaceholder();
            } else {
                hasMore = false;
                // The empty state is used only when the single page produced no real rows;
                // otherwise the placeholder is dropped. Example: header plus placeholder gives a
                // real count of 2 - 1 - 1 = 0, so the empty text shows.
                if (pages == 1 && getRealItemCount() <= 0) {
                    state = ListItemState.STATE_EMPTY;
                    showPlaceholder();
                } else {
                    removePlaceholder();
                }
            }
            recyclerHost.onPageChanged(false, 100);
        }
    }

    /**
     * Ends loading with no further pages and shows the placeholder in its empty state, without
     * touching the rows already listed.
     */
    @Override
    public void onLoaded() {
        hasMore = false;
        loading = false;
        state = ListItemState.STATE_EMPTY;
        showPlaceholder();
        recyclerHost.onPageChanged(false, 100);
    }

    @Override
    public int getItemCount() {
        synchronized (items) {
            return items.size();
        }
    }

    /**
     * Maps each row to a view type, checked in this order: placeholder 2, add-members 3, a Room
     * source 0, a Member source 1, a Period source 4. Anything else, or an out-of-range position,
     * gives -1, which onCreateViewHolder turns into an EmptyHolder.
     */
    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        if (item == null) {
            return -1;
        }

        // Checked before the id test because the placeholder is recognised by its flag, not its
        // id.
        if (item.isPlaceholder()) {
            return 2;
        }

        if (addMembersId.equals(item.getId())) {
            return GROUP_SWITCHOVER_MEMBERS;
        }

        Entity source = item.getSource();
        if (source != null) {
            if (source instanceof Room) {
                return 0;
            }
            if (source instanceof Member) {
                return 1;
            }
            if (source instanceof Period) {
                return 4;
            }
        }
        return -1;
    }

    /**
     * Bounds-checked under the lock, so any position outside 0 to size - 1 yields null instead of
     * throwing.
     */
    @Override
    public Post getItem(int position) {
        synchronized (items) {
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            }
        }
        return null;
    }

    /**
     * Marks a new Post as the placeholder and gives it placeholderId; notifyDataSetChanged
     * refreshes any rows already shown.
     */
    public void initPlaceholder() {
        placeholderItem = new Post();
        placeholderItem.setPlaceholder(true);
        placeholderItem.setId(placeholderId);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        MediaHolder i = null;
        if (viewType == 2) {
            i = new ViewHolderLoading(viewGroup);
        } else   if (viewType == 0) {
            i = new ViewHolderHeader(viewGroup);
        }  else if (viewType == 1) {
            i = new ViewHolderGroupMember(viewGroup);
        } else if (viewType == 4) {
            i = new ViewHolderGroupMemberBanned(viewGroup);
        } else if (viewType == GROUP_SWITCHOVER_MEMBERS) {
            i = new ViewHolderAddMembers(viewGroup);
        }

        if (i != null) {
            return i;
        } else {
            return new EmptyHolder(viewGroup);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder made in onCreateViewHolder is a MediaHolder.
        bindHolder((MediaHolder) holder, position);
    }

    /**
     * Replaces the row whose id matches the entity with a fresh Post wrapping it, then rebinds
     * that row. An entity with no matching row is inserted at the top only when it is a Room, so
     * an unknown member is ignored. The header is redrawn this way after code, notification and
     * link-count changes.
     */
    public void updateItem(final Entity room) {
        synchronized (items) {
            Post i = new Post();
            i.setSource(room);
            i.setId(room.getId());
            int index = items.indexOf(i);
            if (index >= 0) {
                items.set(index, i);
                notifyItemChanged(index);
            } else if (room instanceof Room) {
                items.add(0, i);
                notifyItemInserted(0);
            }
        }
    }

    @Override
    public void onResult(String message, String errorCode) {
        loading = false;
        hasMore = false;
        state = ListItemState.STATE_WARN;

        showPlaceholder();
        recyclerHost.onPageChanged(false, 100);
    }

    /**
     * Drops the row whose id matches the entity and refreshes the whole list. It is used with a
     * Member after removal and with a Period after unbanning.
     */
    public void removeItem(final Entity room) {
        synchronized (items) {
            Post i = new Post();
            i.setSource(room);
            i.setId(room.getId());
            int index = items.indexOf(i);
            if (index >= 0) {
                items.remove(index);
                // notifyDataSetChanged is used instead of notifyItemRemoved, so the list redraws
                // without a removal animation.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Row for one member. onBind fills the avatar, badge, bio, flag, name and role label, and
     * works out which actions the current user may take on this member; onItemClick turns those
     * flags into the option sheet.
     */
    public class ViewHolderGroupMember extends MediaHolder<Post> {
        // enclosing adapter, read by the member option listeners
        final RoomDetailsAdapter adapter = RoomDetailsAdapter.this;
        /**
         * Permission flags: prepareBinding resets them, onBind recomputes them, and onItemClick
         * reads them.
         */
        boolean canRemove = false,
                canChangeRole = false,
                canBan = false;
        /**
         * This member's role in the room, taken from the subscription matching the room id; it
         * stays null when there is no such subscription.
         */
        MemberRole memberRole = null;
        @BindView(R.id.bio)
        TextView bio;
        @BindView(R.id.country_icon)
        ImageView country_icon;
        @BindView(R.id.country_wrapper)
        View country_wrapper;
        @BindView(R.id.member_image)
        ImageView member_image;
        @BindView(R.id.member_name)
        TextView member_name;
        @BindView(R.id.role)
        TextView role;
        @BindView(R.id.team_badge)
        ImageView team_badge;
        @BindView(R.id.username)
        TextView username;

        public ViewHolderGroupMember(ViewGroup itemView) {
            super(itemView, R.layout.group_member_item);
        }

        @Override
        protected void prepareBinding() {
            canRemove = false;
            canChangeRole = false;
            canBan = false;
            memberRole = null;
        }

        @Override
        protected void onBind(Post item, int pos, Contact currentUser, Room room) {
            // Cast without a check, because getItemViewType sends only rows with a Member source
            // to this holder.
            Member member = (Member) item.getSource();
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            // The local avatar resource is passed as the fallback beside the thumbnail URL, at
            // size 400.
            int imageRes = EntityCache.getAvatarResId(itemView.getContext(), member.getId());
            String imageUrl = member.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResource(member_image, 400, imageUrl, imageRes);
            member_image.setOnClickListener(this);
            BaseTeam provider = member.getProvider();

            FutbolBaseTeam team = null;
            if (provider instanceof FutbolBaseTeam) {
                team = (FutbolBaseTeam) provider;
            }

            team_badge.setVisibility(View.GONE);
            if (team != null) {
                team_badge.setVisibility(View.VISIBLE);
                AppUtils.loadTeamLogo(itemView.getContext(), team, team_badge, true);
            }

            // The bio is trimmed and rendered as HTML; a blank or missing description hides the
            // view.
            String bioStr = (member.getDetails() != null && member.getDetails().getDescription() != null) ? member.getDetails().getDescription().trim() : "";
            if (bioStr.trim().length() > 0) {
                bio.setText(Html.fromHtml(bioStr));
                bio.setVisibility(View.VISIBLE);
            } else {
                bio.setVisibility(View.GONE);
            }
            if (member.getAlias() != null) {
                country_wrapper.setVisibility(View.VISIBLE);
                // When the current user's country is CY, a member alias of TR in any case is
                // passed as an empty code; every other alias is passed unchanged.
                if (AppPreferences.isCurrentUserCountry(itemView.getContext(), "CY")) {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, !"TR".equalsIgnoreCase(member.getAlias()) ? member.getAlias() : "", member.getBadge(), false);
                } else {
                    AppUtils.loadFlagImage(itemView.getContext(), country_icon, member.getAlias(), member.getBadge(), false);
                }
            } else {
                country_wrapper.setVisibility(View.GONE);
            }
            member_name.setText(member.buildName(false));
            username.setText("@" + member.getUsername());
            // myRole is first taken from preferences for the adapter's room, then replaced by the
            // membership role when this row is the current user.
            myRole = AppPreferences.getRoleForUser(currentUser, RoomDetailsAdapter.this.room.getId());

            boolean thisIsYou = AppPreferences.isCurrentUser(activity, member);
            String roleStr = null;
            // The adapter's room field is used here, not the room parameter of onBind.
            Subscription3 membership = member.findMemberById(RoomDetailsAdapter.this.room.getId());
            if (membership != null) {
                memberRole = MemberRole.fromValue(membership.getTypeCode());
            }
            if (thisIsYou && memberRole != null) {
                myRole = memberRole;
            }

            // Only owners and managers get a label; other roles leave roleStr null, and the role
            // view is hidden.
            if (memberRole != null) {
                if (MemberRole.OWNER.equals(memberRole)) {
                    roleStr = activity.getResources().getString(R.string.room_role_owner);
                } else if (MemberRole.MANAGER.equals(memberRole)) {
                    roleStr = activity.getResources().getString(R.string.admin);
                }
            }

            // Worked rule: the viewer must be at least MANAGER and must not be this member. A
            // target below OWNER can be banned, and a target at or below MANAGER can also be
            // removed and re-roled. A target with no role gets no actions.
            if(!thisIsYou && myRole != null && myRole.getLevel() >= MemberRole.MANAGER.getLevel()) {
                if(memberRole != null && memberRole.getLevel() < MemberRole.OWNER.getLevel()) {
                    canBan = true;
                    if(memberRole != null && memberRole.getLevel() <= MemberRole.MANAGER.getLevel()) {
                        canRemove = true;
                        canChangeRole = true;
                    }
                }
            }


            if (roleStr != null && roleStr.trim().length() > 0) {
                role.setText(roleStr);
                role.setVisibility(View.VISIBLE);
            } else {
                role.setVisibility(View.GONE);
            }

        }

        /**
         * Taps on yourself do nothing. A tap on the avatar, or on a member you can neither remove
         * nor re-role, opens their profile. Otherwise a bottom sheet built from the role menu
         * opens, with items hidden or retitled according to the flags computed in onBind.
         */
        @Override
        protected void onItemClick(View view, Post item) {
            Member member = (Member) item.getSource();

            if (AppPreferences.isCurrentUser(itemView.getContext(), member)) {
                return;
            }

            if (view.getId() == R.id.member_image) {
                AppUtils.openContactDetails(activity, member, null);
                return;
            }
            if (!canRemove && !canChangeRole) {
                AppUtils.openContactDetails(activity, member, null);
                return;
            }

            BottomSheet.Builder sheetBuilder = new BottomSheet.Builder(activity)
                    .sheet(R.menu.room_member_role_options)
                    .listener(new MemberOptionsListener(this, member));
            BottomSheet sheet = sheetBuilder.build();
            // Delete is only ever hidden here, so when canRemove is true it keeps the menu
            // resource's own visibility.
            if (!canRemove) {
                sheet.getMenu().findItem(R.id.delete).setVisible(false);
            }
            if(canBan) {
                sheet.getMenu().findItem(R.id.ban).setVisible(true);
            } else {
                sheet.getMenu().findItem(R.id.ban).setVisible(false);
            }
            if (!canChangeRole) {
                sheet.getMenu().findItem(R.id.room_member).setVisible(false);
                sheet.getMenu().findItem(R.id.room_manager).setVisible(false);
            }

            // Only one role item is shown. Levels up to ADVANCED_MEMBER get promote-to-admin
            // through room_manager, and levels above that up to MANAGER get demote-to-member
            // through room_member.
            if (canChangeRole && memberRole != null) {
                if (memberRole.getLevel() <= MemberRole.ADVANCED_MEMBER.getLevel()) {
                    sheet.getMenu().findItem(R.id.room_member).setVisible(false);
                    sheet.getMenu().findItem(R.id.room_manager).setVisible(true);
                    sheet.getMenu().findItem(R.id.room_manager).setTitle(R.string.promote_to_admin);
                } else if (memberRole.getLevel() <= MemberRole.MANAGER.getLevel()) {
                    sheet.getMenu().findItem(R.id.room_member).setVisible(true);
                    sheet.getMenu().findItem(R.id.room_member).setTitle(R.string.demote_to_member);
                    sheet.getMenu().findItem(R.id.room_manager).setVisible(false);
                }

            }
            sheet.show();

        }

        /**
         * A long press on the row itself, for a member with a username, calls
         * SpaceDetailsActivity's finishWithUsername with that name. The base handler's result is
         * returned either way.
         */
        @Override
        protected boolean onItemLongClick(View view, Post item) {
            if (view.getId() == this.itemView.getId()) {
                Member member = (Member) item.getSource();
                if (null != member) {
                    if (null != member.getUsername()) {
                        if(null != activity && activity instanceof SpaceDetailsActivity) {
                            ((SpaceDetailsActivity) activity).finishWithUsername(member.getUsername());
                        }
                    }
                }
            }
            return super.onItemLongClick(view, item);
        }
    }

    /**
     * The add-members row; a tap opens InviteGroupMembersActivity for the current room, expecting
     * a result under request code 54.
     */
    public class ViewHolderAddMembers extends MediaHolder<Post> {

        public ViewHolderAddMembers(ViewGroup itemView) {
            super(itemView, R.layout.group_add_members_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int pos, Contact currentUser, Room room) {
            itemView.setOnClickListener(this);
        }

        @Override
        protected void onItemClick(View view, Post item) {
            Intent intent = new Intent(activity, InviteGroupMembersActivity.class);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
            activity.startActivityForResult(intent, 54);
        }
    }


    /**
     * Row for a banned user, built from a Period whose end owner is the banned member and whose
     * owner is named in the Banned by line, with an unban button.
     */
    public class ViewHolderGroupMemberBanned extends MediaHolder<Post> {
        // enclosing adapter, read by the unban listener
        final RoomDetailsAdapter adapter = RoomDetailsAdapter.this;
        @BindView(R.id.bio)
        TextView bio;
        @BindView(R.id.member_image)
        ImageView member_image;
        @BindView(R.id.member_name)
        TextView member_name;
        @BindView(R.id.unban)
        View unban;
        @BindView(R.id.username)
        TextView username;

        public ViewHolderGroupMemberBanned(ViewGroup itemView) {
            super(itemView, R.layout.banned_group_member_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int pos, Contact currentUser, Room room) {
            // Cast without a check, because only Period sources get view type 4.
            Period member = (Period) item.getSource();
            unban.setOnClickListener(this);

            // endMember supplies the avatar, name and username; startMember appears only in the
            // bio line.
            Member endMember = member.getEndOwner();
            Member startMember = member.getOwner();

            int imageRes = EntityCache.getAvatarResId(itemView.getContext(), endMember.getId());
            String imageUrl = endMember.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringOrResource(member_image, 400, imageUrl, imageRes);
            member_image.setOnClickListener(this);
            BaseTeam provider = endMember.getProvider();

            FutbolBaseTeam team = null;
            if (provider instanceof FutbolBaseTeam) {
                team = (FutbolBaseTeam) provider;
            }

            member_name.setText(endMember.buildName(false));
            username.setText("@" + endMember.getUsername());
            // The line reads Banned by @user, a dash, and then the period's start date formatted
            // by DateText.
            bio.setText(Html.fromHtml("Banned by @" + startMember.getUsername()) + " - " + DateText.formatDate(itemView.getContext(), member.getStartDate(), true));
            bio.setVisibility(View.VISIBLE);
        }

        /**
         * An avatar tap opens the banned member's profile. The unban button asks for confirmation
         * with the username in the title, and UnbanDialogListener starts the request.
         */
        @Override
        protected void onItemClick(View view, Post item) {
            Period period = (Period) item.getSource();

            if (view.getId() == R.id.member_image) {
                AppUtils.openContactDetails(activity, period.getEndOwner(), null);
            } else if (view.getId() == R.id.unban) {
                String title = activity.getResources().getString(R.string.cloud_user_unban_user_title);
                title = title.replace("{user}", period.getEndOwner().getUsername());
                String body = "";
                ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstanceWithText(title, body, R.string.button_unban, R.string.button_cancel);
                dialog.setListener(new UnbanDialogListener(this, period));
                dialog.showDialog(activity.getSupportFragmentManager());
            }
        }
    }

    /**
     * The placeholder row; its look follows the adapter's state field, not the bound item.
     */
    public class ViewHolderLoading extends MediaHolder<Post> {
        @BindView(R.id.empty)
        public View empty;
        @BindView(R.id.empty_text)
        public TextView empty_text;
        @BindView(R.id.error)
        public View error;
        @BindView(R.id.load_more)
        public View load_more;
        @BindView(R.id.loading)
        public View loading;

        public ViewHolderLoading(ViewGroup itemView) {
            super(itemView, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int pos, Contact currentUser, Room room) {
            // All four views start invisible and at most one is then shown; INVISIBLE keeps each
            // view's space, so the row does not change height between states.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(state)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.empty_list);
            } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(state)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(state)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        /**
         * Load-more moves to the next page before loading, and the error view retries the page
         * that failed.
         */
        @Override
        public void onItemClick(View view, Post item) {
            int id = view.getId();
            if (id == R.id.load_more) {
                loadPage(++page);
            } else if (id == R.id.error) {
                loadPage(page);
            }
        }
    }


  /**
   * Header row for the room itself. onBind decides which of the room-code, shared files, shared
   * links, description and notification sections show. onItemClick copies or creates the code,
   * opens the code options, toggles notifications, or opens RoomDataActivity.
   */
  public class ViewHolderHeader extends MediaHolder<Post> {
      // enclosing adapter, read by the room code option listeners
      final RoomDetailsAdapter adapter = RoomDetailsAdapter.this;
      @BindView(R.id.content_options)
      View content_options;
      @BindView(R.id.created)
      TextView created;
      @BindView(R.id.description)
      TextView description;
      @BindView(R.id.description_wrapper)
      View description_wrapper;
      @BindView(R.id.files_line)
      View files_line;
      @BindView(R.id.id_room_code_copy)
      View id_room_code_copy;
      @BindView(R.id.id_room_code_edit)
      View id_room_code_edit;
      @BindView(R.id.id_room_code_info)
      View id_room_code_info;
      @BindView(R.id.id_room_code_text)
      TextView id_room_code_text;
      @BindView(R.id.id_room_code_wrapper)
      View id_room_code_wrapper;
      @BindView(R.id.links_line)
      View links_line;
      @BindView(R.id.notifications_icon)
      ImageView notifications_icon;
      @BindView(R.id.notifications_on_off)
      TextView notifications_on_off;
      @BindView(R.id.notifications_wrapper)
      View notifications_wrapper;
      @BindView(R.id.room_code_line)
      View room_code_line;
      @BindView(R.id.room_code_title)
      TextView room_code_title;
      @BindView(R.id.shared_files_count)
      TextView shared_files_count;
      @BindView(R.id.shared_links_count)
      TextView shared_links_count;
      @BindView(R.id.shared_links_wrapper)
      View shared_links_wrapper;
      @BindView(R.id.shared_media_wrapper)
      View shared_media_wrapper;

      public ViewHolderHeader(ViewGroup itemView) {
          super(itemView, R.layout.room_header);
      }

      @Override
      protected void prepareBinding() {

      }

      @Override
      protected void onBind(Post item, int pos, Contact currentUser, Room room) {
          // The room from the item replaces the room parameter for the rest of the bind.
          room = (Room) item.getSource();
          // isSubscribed marks the room as a team, which switches the code titles and dialog texts
          // throughout the header.
          boolean isTeam = room.isSubscribed();
          boolean showLinks = true;
          // Worked rule: owners start with the code shown, and so does a non-team where the user
          // can write and a code exists. Archived rooms, personal or support rooms, rooms with a
          // profile and teams-with-group always hide it.
          boolean showRoomCode = room.isOwner();
          if (!isTeam && (AppUtils.canWriteInRoom(currentUser, room) && room.getJoinCode() != null && room.getJoinCode().trim().length() > 0)) {
              showRoomCode = true;
          }

          if (room.getArchiveState() != null && !ArchiveState.NOT_ARCHIVED.equals(room.getArchiveState())) {
              showRoomCode = false;
          }
          if (ForumType.PERSONAL.equals(room.getRoomType()) || ForumType.SUPPORT.equals(room.getRoomType()) || room.getProfile() != null) {
              showRoomCode = false;
          }

          if (AppPreferences.isTeamWithGroup(activity, room.getId())) {
              showRoomCode = false;
          }

          if (showRoomCode) {
              if (isTeam) {
                  room_code_title.setText(R.string.your_team_code);
              } else {
                  room_code_title.setText(R.string.your_room_code);
              }

              // With a code, the text and copy button show, and edit shows only for owners.
              // Without a code, owners see a get-your-code prompt and everyone else sees nothing.
              if (room.getJoinCode() != null && room.getJoinCode().trim().length() > 0) {
                  id_room_code_wrapper.setVisibility(View.VISIBLE);
                  id_room_code_text.setText(room.getJoinCode().toUpperCase());
                  id_room_code_text.setVisibility(View.VISIBLE);
                  id_room_code_copy.setVisibility(View.VISIBLE);
                  if (room.isOwner()) {
                      id_room_code_edit.setVisibility(View.VISIBLE);
                  } else {
                      id_room_code_edit.setVisibility(View.GONE);
                  }
              } else {
                  // showRoomCode is also cleared here, so the separator lines below stay hidden.
                  if (!room.isOwner()) {
                      showRoomCode = false;
                      id_room_code_wrapper.setVisibility(View.GONE);
                  } else {
                      id_room_code_wrapper.setVisibility(View.VISIBLE);
                      id_room_code_edit.setVisibility(View.GONE);
                      id_room_code_text.setVisibility(View.GONE);
                      id_room_code_copy.setVisibility(View.GONE);
                      if (isTeam) {
                          room_code_title.setText(R.string.get_your_team_code);
                      } else {
                          room_code_title.setText(R.string.get_your_room_code);
                      }
                  }
              }
          } else {
              id_room_code_wrapper.setVisibility(View.GONE);
          }

          // The shared files count shows the room's unread count, abbreviated; 0 or less hides the
          // block and clears showLinks.
          int e = room.getUnreadCount();
          if (e > 0) {
              showLinks = true;
              shared_files_count.setText("" + FormatUtils.abbreviateNumber(e));
              shared_media_wrapper.setVisibility(View.VISIBLE);
              if(showRoomCode) {
                  room_code_line.setVisibility(View.VISIBLE);
              }
          } else {
              showLinks = false;
              shared_media_wrapper.setVisibility(View.GONE);
          }


          // Separators: files_line shows when both files and links show; otherwise room_code_line
          // shows when links follow a visible room code.
          if (linksCount <= 0) {
              shared_links_wrapper.setVisibility(View.GONE);
          } else {
              shared_links_count.setText("" + FormatUtils.abbreviateNumber(linksCount));
              shared_links_wrapper.setVisibility(View.VISIBLE);
              if(showLinks) {
                  files_line.setVisibility(View.VISIBLE);
              } else if(showRoomCode) {
                  room_code_line.setVisibility(View.VISIBLE);
              }
          }

          if (room.getDescription() != null && room.getDescription().trim().length() > 0) {
              description_wrapper.setVisibility(View.VISIBLE);
              description.setText(Html.fromHtml(room.getDescription()));
          } else {
              description_wrapper.setVisibility(View.GONE);
          }

          // isFeatured is read as the muted flag: true shows Off with the slashed bell in red, and
          // false shows On with the plain bell in green.
          if (room.isFeatured()) {
              notifications_on_off.setText("Off");
              notifications_icon.setImageResource(R.drawable.ic_v_bell_slash_o);
              notifications_on_off.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.dark_red));
          } else {
              notifications_on_off.setText("On");
              notifications_icon.setImageResource(R.drawable.ic_v_bell_o);
              notifications_on_off.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.default_green_darker_color));
          }
          // The creation text swaps {username} for @keyword, or for the word you when the current
          // user's id equals room.getLatestId(), and swaps {date} for the formatted creation date.
          String latest = activity.getResources().getString(R.string.room_created_message);
          if (room.isSubscribed()) {
              latest = activity.getResources().getString(R.string.team_created_message);
          }
          String un = "@" + room.getKeyword();
          if (AppPreferences.getCurrentUserFromContext(activity) != null && AppPreferences.getCurrentUserFromContext(activity).getId().equals(room.getLatestId())) {
              un = activity.getResources().getString(R.string.you);
          }
          latest = latest.replace("{username}", un);
          latest = latest.replace("{date}", DateText.formatDayLabelFull(activity, room.getCreatedDate(), false, activity.getString(R.string.date_on), activity.getString(R.string.date_last)));

          created.setText(Html.fromHtml(latest));


          // Listeners are set on every bind, and onItemClick tells the views apart by id.
          shared_media_wrapper.setOnClickListener(this);
          shared_links_wrapper.setOnClickListener(this);
          description_wrapper.setOnClickListener(this);
          notifications_wrapper.setOnClickListener(this);
          id_room_code_wrapper.setOnClickListener(this);
          id_room_code_edit.setOnClickListener(this);
          id_room_code_copy.setOnClickListener(this);
          id_room_code_info.setOnClickListener(this);
      }

      @Override
      protected void onItemClick(View view, Post item) {
          Room room = (Room) item.getSource();
          boolean isTeam = room.isSubscribed();
          if (view.getId() == R.id.id_room_code_info) {
              if (isTeam) { ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.team_code_title, R.string.team_code_info, R.string.button_got_it);
                  dialog.setCancelable(true);
                  dialog.showDialog(activity.getSupportFragmentManager());
              } else {
                  ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(R.string.room_code_title, R.string.room_code_info, R.string.button_got_it);
                  dialog.setCancelable(true);
                  dialog.showDialog(activity.getSupportFragmentManager());
              }
          } else if (view.getId() == R.id.id_room_code_copy || view.getId() == R.id.id_room_code_wrapper) {
              if (room.getJoinCode() != null && room.getJoinCode().trim().length() > 0) {
                  ClipboardManager cm = (android.content.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                  ClipData clipData = ClipData.newPlainText(room.getJoinCode(), room.getJoinCode());
                  cm.setPrimaryClip(clipData);
                  ToastUtil.showShortResource(activity, R.string.room_code_copied_to_clipboard);
              } else {
                  GroupJoinCodeTask task = new GroupJoinCodeTask(activity, room, true, isTeam, new GroupJoinCodeTask.JoinCodeListener() {

                      @Override
                      public void onJoinCodeResult(Room room, boolean enable, boolean errorCode, String message) {
                          if (room != null) {
                              ToastUtil.showShortResource(activity, R.string.room_code_change_success);
                              updateItem(room);
                              if(null != activity && activity instanceof SpaceDetailsActivity) {
                                  ((SpaceDetailsActivity)activity).refreshGroup();
                                  ((SpaceDetailsActivity)activity).setGroup(room);
                              }
                          } else {
                              ToastUtil.showShortResource(activity, R.string.room_code_change_fail);
                          }
                      }
                  });
                  task.setSilent(false);
                  task.start();
              }
          } else if (view.getId() == R.id.id_room_code_edit) {
              BottomSheetListFragment sheet = PopupOptions.roomCodeOptions(activity, room);
              sheet.setListener(new RoomCodeOptionsListener(this, room, isTeam));
              sheet.showSheet(activity.getSupportFragmentManager());
          } else if (view.getId() == R.id.notifications_wrapper) {
              if (room.isFeatured()) {
                  room.setFeatured(false);
                  updateItem(room);
                  if(null != activity && activity instanceof SpaceDetailsActivity) {
                      ((SpaceDetailsActivity)activity).refreshGroup();
                      ((SpaceDetailsActivity)activity).setGroup(room);
                  }
                  List<Long> rooms = new ArrayList<>();
                  rooms.add(room.getId());

                  MuteNotificationsTask task = new MuteNotificationsTask(activity, AppPreferences.getCurrentUserFromContext(activity), false, rooms, new MuteNotificationsTask.MuteListener() {
                      @Override
                      public void onComplete() {
                          room.setFeatured(false);
                      }
                  });
                  task.setSilent(true);
                  task.start();
              } else {
                  room.setFeatured(true);
                  List<Long> rooms = new ArrayList<>();
                  rooms.add(room.getId());
                  updateItem(room);
                  if(null != activity && activity instanceof SpaceDetailsActivity) {
                      ((SpaceDetailsActivity)activity).refreshGroup();
                      ((SpaceDetailsActivity)activity).setGroup(room);
                  }
                  MuteNotificationsTask task = new MuteNotificationsTask(activity, AppPreferences.getCurrentUserFromContext(activity), true, rooms, new MuteNotificationsTask.MuteListener() {
                      @Override
                      public void onComplete() {
                          room.setFeatured(true);
                      }
                  });
                  task.setSilent(true);
                  task.start();
              }

          } else if (view.getId() == R.id.shared_media_wrapper) {
              Intent intent = new Intent(activity, RoomDataActivity.class);
              intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
              // Both entries open RoomDataActivity, with EXTRA_DETAILS_TAB set to 0 for shared
              // media and 1 for links.
              intent.putExtra("EXTRA_DETAILS_TAB", 0);
              activity.startActivity(intent);
          } else if (view.getId() == R.id.shared_links_wrapper) {
              Intent intent = new Intent(activity, RoomDataActivity.class);
              intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
              intent.putExtra("EXTRA_DETAILS_TAB", 1);
              activity.startActivity(intent);
          }
      }

  }


    /**
     * Resets the adapter for a room. It starts a membership request with empty callbacks and a
     * one-item links request whose total feeds linksCount and redraws the header, then clears the
     * list down to the header and loads page 1. It must run before any page loads, since loadPage
     * and getRealItemCount read room.
     */
    public void setRoom(final Room room, String query, boolean bannedOnly) {
        this.bannedOnly = bannedOnly;
        // Cancels the previous room's page load before the list is rebuilt.
        cancelLoad();

        MembershipTask task = new MembershipTask(activity, room.getId(), new MembershipTask.MembershipListener() {

            @Override
            public void onMembershipLoaded(Subscription3 sub) {

            }

            @Override
            public void onFailure() {

            }
        });
        task.start();

        LinksLoadTask linksTask = new LinksLoadTask(activity, room.getId(), null, new LinksLoadTask.LinksLoadCallback() {
            @Override
            public void onResult(Pair<Boolean, List<LinkPreview>> pairs, int size, int totalCount) {
                linksCount = totalCount;
                updateItem(room);
            }

            @Override
            public void onFailure() {

            }
        });
        // Only one link is fetched, because the callback uses totalCount and not the page
        // contents.
        linksTask.setPageSize(1);
        linksTask.execute(1);

        // page, query and room must be set before loadPage below, which reads all three.
        page = 1;
        this.query = query;
        this.room = room;
        activity.invalidateOptionsMenu();

        items.clear();
        // The header row goes in first, so it sits at index 0 and updateItem later replaces it in
        // place.
        items.add(new Post(room));
        notifyDataSetChanged();
        loadPage(page);
        activity.invalidateOptionsMenu();
    }
}

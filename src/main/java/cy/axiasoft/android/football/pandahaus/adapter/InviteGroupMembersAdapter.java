/*
 * Drives an invite list that mixes control rows with search results in one items list of Post
 * objects. The control rows are a join-code header, a People/Teams toggle and a
 * loading/empty/error placeholder. reloadWithGroup resets the list and calls loadPage, which runs
 * a ContactSearchTask on the thread pool. The task answers through onResult, onLoaded or onEmpty,
 * which append rows, set loadState and canLoadMore, and show or drop the placeholder. A scroll
 * listener calls loadNextPage near the end of the list. Row taps in selection mode edit
 * selectedPeople and selectedGroups, which callers read back through the getters.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnRefreshListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactSearchTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupListTask;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

public class InviteGroupMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, GroupListTask.GroupListListener {


    /**
     * Read by the scroll listener for the visible-child count and the first visible position.
     */
    final LinearLayoutManager layoutManager;
    /**
     * The placeholder row whose look follows loadState. It is null until createHeaderItem runs,
     * and it is added and removed only through the posted runnables below.
     */
    Post headerItem;
    /**
     * Sentinel id for the join-code row, which is a Post with expanded set. getItemViewType tells
     * it apart from the toggle row by comparing ids with toggleId.
     */
    Long groupHeaderId = -100L;
    Long headerId = -300L;
    /**
     * When true, rows show check marks and a tap toggles selection. Otherwise the check icon
     * removes the row.
     */
    boolean selectionMode;
    boolean selectable = true;
    boolean includeContacts = false;
    private final List<Post> items = new ArrayList<>();
    private OnRefreshListener selectionListener;
    private AbstractActivity activity;
    Long toggleId = -400L;
    /**
     * The search that is currently running. cancelLoad asks it to stop before loadPage replaces it
     * with a new one.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The paging gate for the scroll listener. canLoadMore becomes true only when a result reports
     * more pages, and loadingMore is true while a request is running.
     */
    private boolean canLoadMore = false;
    private boolean loadingMore = false;
    /**
     * Selects which panel ViewHolderLoading shows. The placeholder must be re-notified after a
     * change, which updateHeaderItem does.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private OnItemRangeListener headerListener;
    /**
     * Page number of the most recent request. It starts at 1, reloadWithGroup resets it, and
     * loadNextPage and the load-more tap pre-increment it.
     */
    int page = 1;
    private String query;
    /**
     * Shared with the row click handlers, which add and remove entries directly. setSelection
     * swaps in the caller's list object.
     */
    private List<Member> selectedPeople = new ArrayList<>();
    private List<Room> selectedGroups = new ArrayList<>();
    /**
     * The room whose join code and members are shown. It stays null until reloadWithGroup sets it.
     */
    private cy.axiasoft.android.r360.core.model.Room group;

    /**
     * Both branches call addJoinCodeItem, but group is still null during construction, so that
     * call adds nothing. Only the non-forced path adds the toggle row at index 0, installs the
     * paging scroll listener and creates the placeholder.
     */
    public InviteGroupMembersAdapter(final AbstractActivity activity, boolean forceNoHeader, boolean includeContacts,
                                     RecyclerView connectionList,
                                     SwipeRefreshLayout refreshLayout,
                                     OnRefreshListener folderSelectionListener,
                                     final LinearLayoutManager layoutManager, OnItemRangeListener headerListener) {

        super();

        this.activity = activity;
        this.refreshLayout = refreshLayout;
        this.headerListener = headerListener;

        this.selectionListener = folderSelectionListener;
        this.layoutManager = layoutManager;
        this.includeContacts = includeContacts;

        if (forceNoHeader) {
            addJoinCodeItem();
        }else{
            addJoinCodeItem();
            addToggleItem();

        }
        if (!forceNoHeader) {
            connectionList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Paging begins once the last visible row is within this many rows of the end.
                private int threshold = 5;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                // Example: with 20 rows, first visible position 10 and 6 visible children, 10 + 6
                // = 16, which is at least 20 - 5 = 15, so the next page loads.
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = getItemCount();
                    int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                    // Skipping while loadingMore is true stops repeated scroll events from
                    // starting a second request for the same page.
                    if (!loadingMore) {
                        if (canLoadMore && (visibleItemCount + pastVisibleItems) >= (totalItemCount - threshold)) {
                            loadNextPage();
                        }
                    }
                }
            });

            // This only creates the placeholder object. It enters the list later, when
            // updateHeaderItem appends it.
            createHeaderItem();

        }
    }

    /**
     * Puts the join-code row at index 0 only when group is set and its join code is non-blank. It
     * looks the row up with a fresh Post carrying groupHeaderId, so it refreshes an existing row
     * instead of inserting a second one when Post equality matches.
     */
    private void addJoinCodeItem() {
        synchronized (items) {
            if (group != null) {
                String joinId = group.getJoinCode();
                if (joinId != null) {
                    if (joinId.trim().length() > 0) {
                        Post newItem = new Post();
                        newItem.setId(groupHeaderId);
                        newItem.setExpanded(true);

                        int index = items.indexOf(newItem);

                        if (index >= 0) {
                            notifyItemChanged(index);
                        } else {
                            items.add(0, newItem);
                            notifyItemInserted(0);
                        }

                    }
                }
            }
        }
    }

    /**
     * if the headerItem is already present, update the placeholder
     * to the latest state, otherwise add a new header
     */
    private void updateHeaderItem() {
        // The work is posted to a Handler on the calling thread's looper, so the list change and
        // the notify call run after the current callback returns instead of inside it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Nothing is done until createHeaderItem has run, which never happens when the
                // constructor got forceNoHeader.
                if (headerItem == null) {
                    return;
                }
                int index = items.indexOf(headerItem);
                if (index >= 0) {
                    notifyItemChanged(index);
                } else {
                    // The placeholder is appended, so it trails whatever rows are in the list at
                    // the moment the runnable runs.
                    items.add(headerItem);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Inserts the toggle row at index 0, above any row already present. In the constructor this
     * puts it above a join-code row if there were one. An existing toggle row is refreshed instead
     * of duplicated.
     */
    private void addToggleItem() {

        synchronized (items) {
            Post newItem = new Post();
            newItem.setExpanded(true);
            newItem.setId(toggleId);

            int index = items.indexOf(newItem);

            if (index >= 0) {
                notifyItemChanged(index);
            } else {
                items.add(0, newItem);
                notifyItemInserted(0);
            }
        }

    }


    private int getContentOffset() {
        return getItemListSize() - getContentCount();
    }

    private int getItemListSize() {
        return items.size();
    }

    /**
     * Counts every row except the placeholder, including the toggle and join-code rows. Example:
     * [toggle, placeholder] gives 1, and [placeholder] gives 0.
     */
    private int getContentCount() {
        int total = getItemListSize();
        if (total > 0) {
            if (items.indexOf(headerItem) >= 0) {
                total--;
            }
        }
        return total;
    }


    /**
     * loadingMore is set before the request starts, so the next scroll event cannot trigger
     * another page.
     */
    private void loadNextPage() {
        loadingMore = true;
        loadPage(++page);
    }

    /**
     * Posted like updateHeaderItem. It does nothing if the placeholder is not in the list.
     */
    private void removeHeaderItem() {

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int index = items.indexOf(headerItem);
                if (index >= 0) {
                    items.remove(index);
                    notifyItemRemoved(index);
                }
            }
        });
    }

    /**
     * Shows the loading panel, stops any running search, then starts a new one with a page size of
     * 15. The page number is the task's only execute argument. The task runs on the shared thread
     * pool, so several adapters can search at once.
     */
    private void loadPage(int page) {

        this.loadState = ListItemState.STATE_LOADING;
        updateHeaderItem();

        cancelLoad();
        loadTask = new ContactSearchTask(activity, group, query, includeContacts, null, this);
        ((ContactSearchTask) loadTask).setPageSize(15);
        ((BaseTask) loadTask).setListener(this);

        loadingMore = true;

        loadTask.executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR,
                page);
    }

    /**
     * Signals a finished load: paging stops, the placeholder shows the empty panel, and the
     * pull-to-refresh spinner is cleared after 100 ms.
     */
    @Override
    public void onLoaded() {
        canLoadMore = false;
        loadingMore = false;
        this.loadState = ListItemState.STATE_EMPTY;
        updateHeaderItem();

        if (refreshLayout != null)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);

    }

    /**
     * Unlike onLoaded, this sets STATE_WARN, so the placeholder shows the error panel, whose tap
     * retries the same page.
     */
    @Override
    public void onEmpty() {
        canLoadMore = false;
        loadingMore = false;
        this.loadState = ListItemState.STATE_WARN;
        updateHeaderItem();

        if (refreshLayout != null)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);

    }

    /**
     * Counts every row, the toggle, join-code and placeholder rows included.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * View types: placeholder 0, toggle 4, any other expanded row (the join code) 3, Member result
     * 1, Room result 2. Any other source falls back to 1. onCreateViewHolder gives types 1 and 2
     * the same holder, which branches on the source type itself.
     */
    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        if (item.isPlaceholder()) {
            return 0;
        } else {
            if (item.isExpanded()) {
                if (item.getId().equals(toggleId)) {
                    return 4;
                } else {
                    return 3;
                }
            } else {

                if (item.getSource() instanceof Member) {
                    return 1;
                } else if (item.getSource() instanceof Room) {
                    return 2;
                }
            }
        }
        return 1;
    }

    /**
     * cancel(true) may interrupt the worker thread as well as marking the task cancelled.
     */
    public void cancelLoad() {
        if (loadTask != null)
            loadTask.cancel(true);
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    public Post getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }


    /**
     * Returns the live list that the row click handlers change, not a snapshot.
     */
    public List<Member> getSelectedPeople() {
        return selectedPeople;
    }

    /**
     * Every holder this adapter creates is a MediaHolder, so the cast holds for each view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Post item = getItem(position);
        MediaHolder mediaHolder = (MediaHolder) holder;
        mediaHolder.bind(item, position, null);
    }


    /**
     * Types 1 and 2 both reach the final return, so Member and Room rows share ViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ViewHolderLoading(parent);
        } else if (viewType == 3) {
            return new ViewHolderHeader(parent);
        } else if (viewType == 4) {
            return new ViewHolderToggle(parent);
        }
        return new ViewHolder(parent);
    }

    /**
     * Returns the live list that Room row taps change.
     */
    public List<Room> getSelectedGroups() {
        return selectedGroups;
    }

    /**
     * A plain string result is treated like an error: paging stops and the placeholder shows the
     * retry panel.
     */
    @Override
    public void onResult(String result, String pageTokenNext) {
        canLoadMore = false;
        loadingMore = false;
        this.loadState = ListItemState.STATE_WARN;
        updateHeaderItem();

        if (refreshLayout != null)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);
    }

    /**
     * The placeholder gets the placeholder flag and headerId, so getItemViewType maps it to the
     * loading holder. It is not added to items here.
     */
    public void createHeaderItem() {
        headerItem = new Post();
        headerItem.setPlaceholder(true);
        headerItem.setId(headerId);
        this.notifyDataSetChanged();
    }

    /**
     * Order matters here: the old search is cancelled and page reset before the list is cleared.
     * The join-code row for the new group is then added, and loadPage starts page 1 and posts the
     * placeholder back. The toggle row is not re-added after the clear.
     */
    public void reloadWithGroup(cy.axiasoft.android.r360.core.model.Room group, String query, boolean selectionMode) {
        this.query = query;
        this.group = group;
        this.selectionMode = selectionMode;

        cancelLoad();
        page = 1;
        this.activity.invalidateOptionsMenu();
        items.clear();
        this.addJoinCodeItem();
        this.notifyDataSetChanged();
        loadPage(page);
    }

    /**
     * Members are inserted just below the join-code row, or at the top when there is none.
     * Members come out reversed below that row: A, B, C
     * become join-code, C, B, A.
     */
    public void setMembers(List<Member> members, boolean keyboardSearchActive) {
        // The keyboard-search flag is stored as selectionMode, which switches rows between
        // selecting on tap and removing on check.
        this.selectionMode = keyboardSearchActive;
        synchronized (items) {
            items.clear();
        }
        this.addJoinCodeItem();
        // 1 when a join-code row was added, otherwise 0.
        int insertAt = items.size();
        if (members != null) {
            for (Member member : members) {
                Post newItem = new Post();
                newItem.setId(member.getId());
                newItem.setLevel(1);
                newItem.setName(member.getLabel(true));
                newItem.setSource(member);
                items.add(insertAt, newItem);
            }
        }
        // A full refresh is needed because the rows were inserted without per-item notifications.
        // The clear above also dropped the toggle row and the placeholder.
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object, so later row taps change that same list.
     */
    public void setSelection(List<Member> selectedPeople, boolean selectable) {
        this.selectedPeople = selectedPeople;
        this.selectable = selectable;
    }

    /**
     * Appends one row per returned entity, pre-selecting those found in either selection list by
     * equals. New rows go after any placeholder already in the list. result.first decides whether
     * paging continues.
     */
    @Override
    public void onResult(Pair<Boolean, List<Entity>> result, int statusCode, int resultSize) {

        boolean hasNewItems = false;
        // Cleared first, so the scroll listener may request again once canLoadMore is set below.
        this.loadingMore = false;
        synchronized (items) {
            int oldSize = getItemListSize();
            int newSize = result.second.size();
            for (Entity item : result.second) {
                Post newItem = new Post(item);
                if (selectedPeople != null) {
                    if (selectedPeople.contains(item)) {
                        newItem.setSelected(true);
                    }
                }
                if (selectedGroups != null) {
                    if (selectedGroups.contains(item)) {
                        newItem.setSelected(true);
                    }
                }
                items.add(newItem);
                hasNewItems = true;
            }

            if (hasNewItems) {
                // Example: with 3 rows already present and 15 entities returned, positions 3 to 17
                // are reported as inserted.
                this.notifyItemRangeInserted(oldSize, newSize);
            }
        }

        // If more pages exist, paging continues and the placeholder is dropped.
        if (result.first) {
            canLoadMore = true;
            removeHeaderItem();
        } else {
            canLoadMore = false;
            // A status code of 1 with no non-placeholder rows shows the empty panel. Any other
            // outcome drops the placeholder.
            if (statusCode == 1 && getContentCount() <= 0) {
                this.loadState = ListItemState.STATE_EMPTY;
                updateHeaderItem();
            } else {
                removeHeaderItem();
            }
        }

        if (refreshLayout != null)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100);

    }



    /**
     * Row for a single search result, showing either a Member or a Room, with a check mark for
     * selection.
     */
    public class ViewHolder extends MediaHolder<Post> {
        @BindView(R.id.room_image)
        public ImageView imageView;

        @BindView(R.id.room_sub_title)
        public TextView room_sub_title;
        @BindView(R.id.room_name)
        public TextView textView;
        @BindView(R.id.room_desc)
        public TextView textDesc;
        @BindView(R.id.id_check)
        public ImageView id_check;
        @BindView(R.id.click_area)
        public View click_area;
        @BindView(R.id.id_no_connection)
        public View id_no_connection;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.recycler_check_sqimage_normal);
        }

        /**
         * Any source that is not a Member is cast to Room, so a result row must hold one or the
         * other.
         */
        @Override
        protected void onBind(final Post item, final int position, final Contact contact, final Room room) {
            if (item.getSource() instanceof Member) {
                Member member = (Member) item.getSource();
                String roomDisplayName = member.getLabel(true);

                // use defaultEmail if no first / last
                if ((roomDisplayName == null || roomDisplayName.trim().length() <= 0) && member.getDefaultMail() != null) {
                    roomDisplayName = member.getDefaultMail().getAddress();
                }

                textView.setText(roomDisplayName);

                room_sub_title.setVisibility(View.GONE);

                // The subtitle appears only when buildName(false) is non-blank and the member has
                // a username. For other verified members the following label is added, and
                // Html.fromHtml turns &#8226; into a bullet.
                String creatorUsername = member.buildName(false);

                if (creatorUsername != null && creatorUsername.trim().length() > 0 && member.getUsername() != null) {
                    room_sub_title.setVisibility(View.VISIBLE);

                    String creatorNameDisplay = creatorUsername;

                    if (!AppPreferences.isCurrentUser(activity, member)) {
                        if (member.isVerified()) {
                            creatorNameDisplay += " &#8226; " + activity.getString(R.string.following);
                        }
                    }
                    room_sub_title.setText(Html.fromHtml(creatorNameDisplay));
                }

                // The fallback avatar resource is chosen per member id and is used when there is
                // no thumbnail or while it loads.
                int defaultAvatarResId = EntityCache.getAvatarResId(activity, member.getId());

                String roomImage = member.getThumbnailUrl();

                // A disabled member without a username has a thumbnail loaded through a parsed
                // Uri. Other members use the string loader. A blank URL in either case shows only
                // the fallback avatar.
                if (!member.isEnabled() && member.getUsername() == null) {
                    if (roomImage != null && !"".equals(roomImage.trim())) {
                        DraweeLoader.getInstance().loadUriWithShapeSmall(imageView, Uri.parse(roomImage), defaultAvatarResId, new ImageOptions2());
                    } else {
                        DraweeLoader.getInstance().loadResourceShapeOnly(imageView, defaultAvatarResId, new ImageOptions2());
                    }
                } else {
                    if (roomImage != null && !"".equals(roomImage.trim())) {
                        DraweeLoader.getInstance().loadStringWithShapeSmall(imageView, roomImage, defaultAvatarResId, new ImageOptions2());
                    } else {
                        DraweeLoader.getInstance().loadResourceShapeOnly(imageView, defaultAvatarResId, new ImageOptions2());
                    }
                }

                String memberDescription = member.getDescriptionHtml();
                if (memberDescription != null && memberDescription.trim().length() > 0) {
                    textDesc.setText(Html.fromHtml(memberDescription));
                    textDesc.setVisibility(View.VISIBLE);
                } else {
                    textDesc.setVisibility(View.GONE);
                }
                // The icon is reset to off first because holders are reused, and is then switched
                // on for a selected item.
                if (selectionMode) {
                    id_check.setImageResource(R.drawable.ic_check_all_off);
                    id_no_connection.setVisibility(View.GONE);
                    if (item.isSelected()) {
                        id_check.setImageResource(R.drawable.ic_check_all_on);
                    }
                    click_area.setBackgroundResource(R.drawable.btn_more_transparent_white_no_padding);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tap runs after 50 ms. All three branches flip the selected flag,
                            // update selectedPeople, redraw the row and notify selectionListener.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (item.isSelected()) {
                                        item.setSelected(false);

                                        selectedPeople.remove(item.getSource());

                                        // getAdapterPosition is used rather than the bound
                                        // position, because rows may have moved since bind.
                                        getOuterAdapter().notifyItemChanged(getAdapterPosition());


                                        if (selectionListener != null) {
                                            selectionListener.onListChanged();
                                        }
                                    } else if (!member.isDirectContact()) {
                                        AppPreferences.getCurrentUserFromContext(activity);

                                        item.setSelected(true);
                                        selectedPeople.add((Member) item.getSource());

                                        getOuterAdapter().notifyItemChanged(getAdapterPosition());

                                        if (selectionListener != null) {
                                            selectionListener.onListChanged();
                                        }
                                    } else {
                                        item.setSelected(true);

                                        selectedPeople.add((Member) item.getSource());
                                        getOuterAdapter().notifyItemChanged(getAdapterPosition());


                                        if (selectionListener != null) {
                                            selectionListener.onListChanged();
                                        }
                                    }
                                }
                            }, 50);
                        }
                    });
                } else {
                    // In this mode the holder is the check icon's listener, and onItemClick below
                    // removes the row when the id_check view is tapped.
                    click_area.setVisibility(View.GONE);
                    id_check.setImageResource(R.drawable.ic_check_unselected);


                    id_check.setOnClickListener(this);
                }
            } else {
                // The Room branch shows the display name, an image with a home-tab fallback, and a
                // member count.
                Room itemRoom = (Room) item.getSource();
                String displayName = itemRoom.getDisplayName();

                textView.setText(displayName);

                String messageImage = itemRoom.getImageUrl();
                DraweeLoader.getInstance().loadStringOrResourceWithShape(imageView, 200, messageImage, R.drawable.ic_tab_home, new ImageOptions2());

                textDesc.setVisibility(View.VISIBLE);

                // getRank fills the {count} token. For example, a rank of 12 turns {count} in the
                // resource text into 12.
                String memberDescription = activity.getResources().getString(R.string.conversation_actions_members).replace("{count}", "" + itemRoom.getRank());
                textDesc.setText(memberDescription);


                if (selectionMode) {
                    id_check.setImageResource(R.drawable.ic_check_all_off);
                    if (item.isSelected()) {
                        id_check.setImageResource(R.drawable.ic_check_all_on);
                    }
                    click_area.setBackgroundResource(R.drawable.btn_more_transparent_white_no_padding);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Room taps simply toggle the item's selection in
                                    // selectedGroups, then redraw the row and notify the listener.
                                    if (item.isSelected()) {

                                        item.setSelected(false);

                                        selectedGroups.remove(item.getSource());
                                    } else {
                                        item.setSelected(true);
                                        selectedGroups.add((Room) item.getSource());
                                    }
                                    getOuterAdapter().notifyItemChanged(getAdapterPosition());

                                    if (selectionListener != null) {
                                        selectionListener.onListChanged();
                                    }


                                }
                            }, 50);
                        }
                    });
                } else {
                    click_area.setVisibility(View.GONE);
                    id_check.setImageResource(R.drawable.ic_check_unselected);
                    id_check.setOnClickListener(this);
                }
            }
        }

        @Override
        protected void prepareBinding() {

        }

        /**
         * Gives the delayed runnables access to the adapter's notify methods from inside the
         * holder.
         */
        final InviteGroupMembersAdapter getOuterAdapter() {
            return InviteGroupMembersAdapter.this;
        }

        @Override
        public void onItemClick(View view, final Post item) {
            if (!selectionMode) {
                // Removal applies only outside selection mode and only to the check icon. The row
                // is found again by equality because its position may have changed since bind.
                if (view.getId() == R.id.id_check) {

                    synchronized (items) {
                        int i = items.indexOf(item);
                        if (i >= 0) {
                            items.remove(i);
                            // items holds every row, so i is already the adapter position.
                            notifyItemRemoved(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Header row with People and Teams buttons. People stays disabled and Teams enabled, and both
     * show the same text whether on or off.
     */
    public class ViewHolderToggle extends MediaHolder<Post> {
        @BindView(R.id.toggleButton_MyNetwork)
        ToggleButton toggleButton_MyPeople;
        @BindView(R.id.toggleButton_MyCompany)
        ToggleButton toggleButton_MyTeams;

        public ViewHolderToggle(ViewGroup parent) {
            super(parent, R.layout.people_header_item);
        }

        @Override
        protected void onBind(final Post item, final int position, final Contact contact, final Room room) {
            toggleButton_MyPeople.setEnabled(false);
            toggleButton_MyTeams.setEnabled(true);

            toggleButton_MyPeople.setText(R.string.people);
            toggleButton_MyPeople.setTextOn(activity.getString(R.string.people));
            toggleButton_MyPeople.setTextOff(activity.getString(R.string.people));
            toggleButton_MyTeams.setText(R.string.teams);
            toggleButton_MyTeams.setTextOn(activity.getString(R.string.teams));
            toggleButton_MyTeams.setTextOff(activity.getString(R.string.teams));

            // The empty listener consumes taps on the row background, so they do nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            toggleButton_MyPeople.setOnClickListener(this);
            toggleButton_MyTeams.setOnClickListener(this);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View view, Post item) {

        }
    }

    /**
     * View holder used when we need to load more items
     */
    public class ViewHolderLoading extends MediaHolder<Post> {

        @BindView(R.id.loading)
        public View loading;

        @BindView(R.id.load_more)
        public View load_more;

        @BindView(R.id.empty)
        public View empty;

        @BindView(R.id.empty_text)
        public TextView empty_text;

        @BindView(R.id.error)
        public View error;

        /**
         * Placeholder row whose single visible panel follows loadState.
         */
        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        /**
         * All four panels are hidden first because holders are reused, and then only the panel for
         * the current loadState is shown.
         */
        @Override
        protected void onBind(final Post item, int adapterPosition, final Contact contact, final Room room) {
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
        public void onItemClick(View view, final Post item) {
            // Load more advances to the next page. The error panel retries the page that failed,
            // without changing page.
            if (view.getId() == R.id.load_more) {
                loadPage(++page);
            } else if (view.getId() == R.id.error) {
                loadPage(page);
            }
        }

        @Override
        protected void prepareBinding() {
        }

    }

    /**
     * View holder prompting to add people when none were found
     */
    public class ViewHolderHeader extends MediaHolder<Post> {

        @BindView(R.id.add_name_field)
        public TextView add_name_field;

        @BindView(R.id.add_content_field)
        public TextView add_content_field;


        /**
         * Bound to the join-code row, which getItemViewType maps to view type 3.
         */
        public ViewHolderHeader(ViewGroup parent) {
            super(parent, R.layout.add_list_item);
        }

        @Override
        public void onItemClick(View view, Post item) {

        }

        /**
         * The tap reports the item and the position captured at bind time, plus the value 3, to
         * headerListener when one is set.
         */
        @Override
        protected void onBind(final Post item, final int adapterPosition, final Contact contact, final Room room) {

            this.add_name_field.setText(R.string.add_people_not_found_title);
            this.add_content_field.setText(R.string.group_invitation_no_contacts_message);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (headerListener != null) {
                        headerListener.onItemRangeChanged(item, adapterPosition, 3);
                    }
                }
            });
        }

        @Override
        protected void prepareBinding() {
        }

    }

}

/*
 * Keeps three lists that together make up the adapter positions, in order: the section's action
 * rows (actions, with actionTypes kept in step), the loaded rooms and people (items), then at most
 * one placeholder row. Every position lookup subtracts actions.size() first, so code that indexes
 * items must add it back when notifying. One GroupListTask runs at a time: loadPage starts it, and
 * onResult or onEmpty end it by updating page, hasMore, loading, loaded and loadState. The
 * placeholder and the scroll listener read those fields to decide what shows and whether to ask
 * for more. reloadItems rebuilds the action rows and starts again at page 1.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ItemActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRemoveListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnVisibilityChangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.GroupListTask;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The people list of one section of the people pager (conversations, groups, my team, requests).
 * applyFilter loads the section's rooms and people through GroupListTask, page by page as the list
 * is scrolled to its end; a single placeholder row at the end shows the loading, empty or retry
 * state. Row taps go to the action listener as onItemRangeChanged(item, position, view id), long
 * taps to the item click listener. Above the rows each section shows the action rows its fragment
 * handles (enabled items without a source): the chats section new group / have a code (and the
 * team chat prompt when a team is selected), the my-team section the team code for athletes and
 * the coach invite, the conversations section the friends invite.
 */
public class MyPeopleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements GroupListTask.GroupListListener, OnVisibilityChangeListener {
    /**
     * Action rows take TYPE_CHATS_INFO to TYPE_INVITE_SIMPLE straight from actionTypes; loaded
     * rows are TYPE_NORMAL and the placeholder is TYPE_LOADING.
     */
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_CHATS_INFO = 3;
    private static final int TYPE_TEAM_CHAT = 4;
    private static final int TYPE_INVITE = 5;
    private static final int TYPE_INVITE_SIMPLE = 6;
    /** Rows asked for per page. */
    private static final int PAGE_SIZE = 20;

    private final AbstractActivity activity;
    private final SwipeRefreshLayout refreshLayout;
    private final List<Post> items = new ArrayList<>();
    /** The section's action rows, shown first, and the row type of each. */
    private final List<Post> actions = new ArrayList<>();
    private final List<Integer> actionTypes = new ArrayList<>();
    /**
     * One shared placeholder Post, flagged in the constructor, is what getItemAt returns past the
     * last loaded row; its flag is how getItemViewType tells it apart.
     */
    private final Post placeholderItem = new Post();
    private ItemActionListener itemClickListener;
    private OnItemRemoveListener actionListener;
    /**
     * The request in flight, if any; a new load cancels it before starting.
     */
    private GroupListTask loadTask;
    /**
     * Read by LoadingHolder.bind and needsReload: LOADING while a request runs, LOAD_MORE or EMPTY
     * after a result, and WARN after a failure.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private String filterText;
    private int filterMode = 1;
    private String sortColumn = "lastConversationActivity";
    private String sortDirection = "desc";
    private int section;
    private boolean skipInvitations;
    /**
     * The last page that came back; it changes only in onResult and in reloadItems, which resets
     * it to 1.
     */
    private int page = 1;
    /**
     * Set from the first value of each result; the scroll listener and the placeholder read it.
     */
    private boolean hasMore;
    /**
     * True from loadPage until onResult or onEmpty; it keeps the scroll listener from asking again
     * while a page is in flight.
     */
    private boolean loading;
    /** False until a load has come back; also false again after a failed load. */
    private boolean loaded;

    public MyPeopleRecyclerAdapter(AbstractActivity activity, RecyclerView recyclerView,
                                   final FastScrollLinearLayoutManager layoutManager,
                                   SwipeRefreshLayout refreshLayout) {
        this.activity = activity;
        this.refreshLayout = refreshLayout;
        placeholderItem.setPlaceholder(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // The next page is asked for when the last row comes into view.
                if (!loading && hasMore && layoutManager.findLastVisibleItemPosition() >= getItemCount() - 1) {
                    // Example: 2 action rows, 20 items and more to come give 23 rows, so a last
                    // visible position of 22 loads page + 1, and loading then stops later scroll
                    // events from asking again.
                    loadPage(page + 1);
                }
            }
        });
    }

    public void setItemClickListener(ItemActionListener listener) {
        this.itemClickListener = listener;
    }

    public void setActionListener(OnItemRemoveListener listener) {
        this.actionListener = listener;
    }

    /**
     * Loads the section again from page 1 with the given filter; mode 0 or less counts as 1.
     */
    public void applyFilter(String filterText, int filterMode, String sortColumn, String sortDirection, int section) {
        this.filterText = filterText;
        // Example: a mode of 0 or -3 is stored as 1, while 2 stays 2.
        this.filterMode = filterMode <= 0 ? 1 : filterMode;
        this.sortColumn = sortColumn;
        this.sortDirection = sortDirection;
        this.section = section;
        // A new filter always clears the team-only flag that loadTeamItems sets.
        this.skipInvitations = false;
        reloadItems();
    }

    /** Loads the current section again from page 1 with the current filter. */
    public void reloadItems() {
        // Items are dropped at once and the action rows rebuilt before the load, so while page 1
        // is fetched the list shows only the action rows and a loading placeholder.
        items.clear();
        makeActionRows();
        page = 1;
        loadPage(1);
    }

    /** Loads the team rooms of the section, without the pending invitations. */
    public void loadTeamItems() {
        // The flag stays set for later reloads and page loads until applyFilter clears it.
        skipInvitations = true;
        reloadItems();
    }

    /** Rebinds every row, so new-message counts read from the rooms show again. */
    public void updateNewCounts() {
        notifyDataSetChanged();
    }

    /** True while nothing has been loaded or the last load failed. */
    public boolean needsReload() {
        return !loaded || ListItemState.STATE_WARN.equals(loadState);
    }

    /** Reloads when needsReload, else rebinds the rows. */
    public void resume() {
        // The loading check keeps a resume during a load from cancelling and restarting that load.
        if (needsReload() && !loading) {
            reloadItems();
        } else {
            notifyDataSetChanged();
        }
    }

    /** Puts the changed room or person in place of the row with the same id. */
    public void replaceItem(Entity changed) {
        if (changed == null) return;
        for (int i = 0; i < items.size(); i++) {
            Entity source = items.get(i).getSource();
            // A match needs the same id and the same concrete class, so a room and a person
            // sharing an id are kept apart; only the first match is replaced.
            if (source != null && source.getId() != null && source.getId().equals(changed.getId())
                    && source.getClass() == changed.getClass()) {
                // The changed entity is wrapped in a new Post with its id copied, the same way
                // onResult builds rows.
                Post replacement = new Post(changed);
                replacement.setId(changed.getId());
                items.set(i, replacement);
                // The adapter position adds the action rows in front: with 2 action rows, items
                // index 3 is position 5.
                notifyItemChanged(actions.size() + i);
                return;
            }
        }
    }

    private void makeActionRows() {
        actions.clear();
        actionTypes.clear();
        // The section is checked against the three PeoplePagerFragment positions in this order,
        // and any other section gets no action rows; in the first, the team chat row, when
        // present, comes before the chats info row.
        if (section == PeoplePagerFragment.getCompactSectionPos()) {
            if (AppPreferences.getSelectedTeam(activity) != null) {
                addActionRow(TYPE_TEAM_CHAT);
            }
            addActionRow(TYPE_CHATS_INFO);
        } else if (section == PeoplePagerFragment.getExpandedSectionPos()) {
            addActionRow(TYPE_INVITE);
            addActionRow(TYPE_INVITE_SIMPLE);
        } else if (section == PeoplePagerFragment.getRequestCodeLow()) {
            addActionRow(TYPE_INVITE_SIMPLE);
        }
    }

    private void addActionRow(int type) {
        Post action = new Post();
        // Each action row is an enabled Post with no source; its type goes into actionTypes at the
        // same index, which getItemViewType relies on.
        action.setEnabled(true);
        actions.add(action);
        actionTypes.add(type);
    }

    /** Hands a tap on an action row's view to the fragment, with the view id it dispatches on. */
    private void onAction(Post action, int position, int effect) {
        if (actionListener != null) {
            // The third argument carries a view id, which the listener dispatches on.
            actionListener.onItemRangeChanged(action, position, effect);
        }
    }

    private void loadPage(int pageNumber) {
        if (loadTask != null) {
            // Only one load runs at a time: an earlier one is cancelled, with interruption, before
            // the next one starts.
            loadTask.cancel(true);
        }
        loading = true;
        loadState = ListItemState.STATE_LOADING;
        // This rebind makes the placeholder appear, since loading now counts in showsPlaceholder,
        // and it shows the placeholder's loading view.
        notifyDataSetChanged();
        loadTask = new GroupListTask(activity, filterText, pageNumber, section, "hqzepfl", sortColumn, sortDirection, true, this);
        loadTask.setSkipInvitations(skipInvitations);
        // THREAD_POOL_EXECUTOR lets this load run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNumber);
    }

    @Override
    public void onResult(Pair<Boolean, List<Entity>> groupList, int loadedPage, int totalCount) {
        loading = false;
        loaded = true;
        page = loadedPage;
        // Page 1 replaces the list; later pages are appended to it.
        if (loadedPage <= 1) {
            items.clear();
        }
        for (Entity entity : groupList.second) {
            // Entities other than rooms and people are dropped.
            if (entity instanceof Room || entity instanceof ContactInfo) {
                Post item = new Post(entity);
                item.setId(entity.getId());
                // A row is added only when indexOf finds no equal Post already listed, so pages
                // that overlap do not repeat rows, as far as Post equality goes.
                if (items.indexOf(item) < 0) {
                    items.add(item);
                }
            }
        }
        hasMore = groupList.first;
        // LOAD_MORE is also set on the final page; the placeholder then hides unless items is
        // empty, so that state only shows while hasMore holds.
        loadState = items.isEmpty() ? ListItemState.STATE_EMPTY : ListItemState.STATE_LOAD_MORE;
        notifyDataSetChanged();
        stopRefreshing();
    }

    @Override
    public void onEmpty() {
        loading = false;
        // loaded goes back to false, so needsReload asks for a full reload on resume; page is left
        // as it was, and the retry view uses it.
        loaded = false;
        hasMore = false;
        loadState = ListItemState.STATE_WARN;
        notifyDataSetChanged();
        stopRefreshing();
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            // The refresh indicator is switched off 100 ms after this call, on the looper of the
            // thread that delivered the result, after the rebind above.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 100L);
        }
    }

    /** The placeholder row shows unless the last page is in and the list has rows. */
    private boolean showsPlaceholder() {
        // Example: after the last page with 15 rows, loading and hasMore are false and items is
        // not empty, so there is no placeholder; with 0 rows it stays to show the empty view.
        return loading || hasMore || items.isEmpty();
    }

    public Post getItemAt(int position) {
        // Positions below actions.size() are action rows, and the rest are shifted down by that
        // size. Example: with 2 actions, position 2 is items[0] and position 2 + items.size() is
        // the placeholder.
        if (position < actions.size()) return actions.get(position);
        position -= actions.size();
        return position < items.size() ? items.get(position) : placeholderItem;
    }

    /**
     * Any visibility change rebinds every row.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 1 action row and 20 items with more to come give 22 rows.
        return actions.size() + items.size() + (showsPlaceholder() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < actions.size()) return actionTypes.get(position);
        // The placeholder Post's flag gives TYPE_LOADING, and the loaded rows give TYPE_NORMAL.
        return getItemAt(position).isPlaceholder() ? TYPE_LOADING : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_LOADING) {
            return new LoadingHolder(inflater.inflate(R.layout.recycler_loading_view, parent, false));
        } else if (viewType == TYPE_CHATS_INFO) {
            return new ViewHolderChatsInfo(inflater.inflate(R.layout.my_people_chats_info, parent, false));
        } else if (viewType == TYPE_TEAM_CHAT) {
            return new ViewHolderImageTextHeader(inflater.inflate(R.layout.my_people_image_text_header, parent, false));
        } else if (viewType == TYPE_INVITE) {
            return new ViewHolderInvite(inflater.inflate(R.layout.my_people_invite, parent, false));
        } else if (viewType == TYPE_INVITE_SIMPLE) {
            return new ViewHolderInviteSimple(inflater.inflate(R.layout.my_people_invite_simple, parent, false));
        }
        // Any other type, that is TYPE_NORMAL, gets the room or person row layout.
        return new RowHolder(inflater.inflate(R.layout.recycler_sqimage_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The loading holder is recognised by its class rather than its position, since its
        // position moves as rows load.
        if (holder instanceof LoadingHolder) {
            ((LoadingHolder) holder).bind();
            return;
        }
        // Action rows are bound before the cast to RowHolder, which would fail for their holder
        // classes.
        if (position < actions.size()) {
            bindAction(holder, actions.get(position), position);
            return;
        }
        final Post item = getItemAt(position);
        ((RowHolder) holder).bind(item);
        // Listeners are set on each bind, replacing those left from the holder's previous row; a
        // tap passes the row view's own id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onItemRangeChanged(item, position, view.getId());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long tap is consumed only when a listener is set, and that listener receives
                // the row's entity rather than the Post.
                if (itemClickListener != null) {
                    itemClickListener.onContactLongClick(item.getSource(), view);
                    return true;
                }
                return false;
            }
        });
    }

    private void bindAction(RecyclerView.ViewHolder holder, final Post action, final int position) {
        if (holder instanceof ViewHolderChatsInfo) {
            final ViewHolderChatsInfo info = (ViewHolderChatsInfo) holder;
            info.text.setText(R.string.people_chats_info);
            // One listener serves both buttons, and the fragment tells them apart by the view id.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAction(action, position, view.getId());
                }
            };
            info.itemView.findViewById(R.id.new_group).setOnClickListener(click);
            info.itemView.findViewById(R.id.have_code).setOnClickListener(click);
        } else if (holder instanceof ViewHolderImageTextHeader) {
            ViewHolderImageTextHeader header = (ViewHolderImageTextHeader) holder;
            header.pc_text.setText(R.string.people_team_chat_info);
            header.pc_click_text.setText(R.string.people_team_chat_button);
            header.pc_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAction(action, position, R.id.pc_click);
                }
            });
        } else if (holder instanceof ViewHolderInvite) {
            // The team code screen, for the athletes of the user's team; dismiss hides the row.
            ViewHolderInvite invite = (ViewHolderInvite) holder;
            invite.pc_text.setText(R.string.people_athletes_info);
            invite.pc_click_text.setText(R.string.get_your_team_code);
            invite.pc_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // R.id.athletes_click is passed whichever view was tapped, so the fragment
                    // treats the tap as the team code action.
                    onAction(action, position, R.id.athletes_click);
                }
            });
            invite.dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is found again with indexOf rather than by the position captured at
                    // bind time, and it is removed from both lists at the same index so the types
                    // stay in step; the next reloadItems rebuilds it.
                    int at = actions.indexOf(action);
                    if (at >= 0) {
                        actions.remove(at);
                        actionTypes.remove(at);
                        notifyDataSetChanged();
                    }
                }
            });
        } else if (holder instanceof ViewHolderInviteSimple) {
            // The coach invite in the my-team section, the friends invite elsewhere.
            ViewHolderInviteSimple invite = (ViewHolderInviteSimple) holder;
            // In the my-team section the simple invite is the coach invite and reports
            // R.id.invite_coach; in other sections it reports R.id.pc_click.
            final boolean coach = section == PeoplePagerFragment.getExpandedSectionPos();
            invite.pc_click_text.setText(coach ? R.string.people_invite_coach : R.string.invite_friends);
            invite.pc_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAction(action, position, coach ? R.id.invite_coach : R.id.pc_click);
                }
            });
        }
    }

    public class ViewHolderChatsInfo extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolderChatsInfo(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class ViewHolderImageTextHeader extends RecyclerView.ViewHolder {
        TextView pc_text;
        View pc_click;
        TextView pc_click_text;

        ViewHolderImageTextHeader(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class ViewHolderInvite extends RecyclerView.ViewHolder {
        TextView pc_text;
        View pc_click;
        TextView pc_click_text;
        View dismiss;

        ViewHolderInvite(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class ViewHolderInviteSimple extends RecyclerView.ViewHolder {
        View pc_click;
        TextView pc_click_text;

        ViewHolderInviteSimple(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /** The my-team briefing: room code, last coach post, next event with its RSVP, files. No row of this kind is made yet. */
    public class ViewHolderMyTeamBriefing extends RecyclerView.ViewHolder {
        View new_event;
        View id_room_code_wrapper;
        TextView id_room_code;
        TextView id_room_code_change;
        View id_room_code_info;
        TextView id_room_code_text;
        TextView last_post_title;
        View recent_coach_post;
        View no_post;
        RecyclerView events_list;
        View upcoming_event;
        View no_event;
        TextView id_title;
        TextView id_body;
        RecyclerView filesView;
        View openTeam;
        TextView day;
        TextView month_day;
        TextView time;
        TextView timezone;
        TextView name;
        View location_wrpper;
        TextView location;
        TextView directions;
        ToggleButton id_going;
        ToggleButton id_maybe;
        ToggleButton id_no;
        View who_is_going;
        TextView event_duration;
        TextView id_pending_requests;
        View rsvp_wrapper;

        ViewHolderMyTeamBriefing(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /** The user's team rooms in a nested list with a search and an error line. No row of this kind is made yet. */
    public class ViewHolderTeamGroups extends RecyclerView.ViewHolder {
        View error;
        TextView id_error_text;
        RecyclerView teams_recycler;
        View search;

        ViewHolderTeamGroups(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    class RowHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView subtitle;
        final TextView description;
        final View followWrapper;

        RowHolder(View view) {
            super(view);
            image = view.findViewById(R.id.room_image);
            name = view.findViewById(R.id.room_name);
            subtitle = view.findViewById(R.id.room_sub_title);
            description = view.findViewById(R.id.room_desc);
            followWrapper = view.findViewById(R.id.follow_wrapper);
        }

        void bind(Post item) {
            Entity entity = item.getSource();
            // The follow controls and the description are hidden on every bind, since holders are
            // reused between rooms and people.
            if (followWrapper != null) followWrapper.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            if (entity instanceof Room) {
                Room room = (Room) entity;
                name.setText(room.getDisplayName());
                // The unread count of the room shows as its subtitle.
                int unread = room.getUnreadCount();
                subtitle.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
                subtitle.setText(String.valueOf(unread));
                // A room with a profile uses the profile's thumbnail; otherwise its primary media
                // URL is used.
                String imageUrl = room.getProfile() != null ? room.getProfile().getThumbnailUrl() : room.getPrimaryMediaUrl();
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(image, 200, imageUrl,
                        R.drawable.avatar, new ImageOptions());
            } else if (entity instanceof ContactInfo) {
                ContactInfo person = (ContactInfo) entity;
                name.setText(person.getDisplayName());
                // People never show a subtitle, so a count left by a reused room holder is hidden.
                subtitle.setVisibility(View.GONE);
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(image, 200, person.getThumbnailUrl(),
                        R.drawable.avatar, new ImageOptions());
            }
        }
    }

    class LoadingHolder extends RecyclerView.ViewHolder {
        final View loadingView;
        final View loadMoreView;
        final View emptyView;
        final View errorView;

        LoadingHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.loading);
            loadMoreView = view.findViewById(R.id.load_more);
            emptyView = view.findViewById(R.id.empty);
            errorView = view.findViewById(R.id.error);
        }

        /** Shows the one view that matches the load state; a tap on retry loads the page again. */
        void bind() {
            // Each state shows exactly one of the four views, and INVISIBLE rather than GONE keeps
            // the space of the hidden ones in the layout.
            loadingView.setVisibility(ListItemState.STATE_LOADING.equals(loadState) ? View.VISIBLE : View.INVISIBLE);
            loadMoreView.setVisibility(ListItemState.STATE_LOAD_MORE.equals(loadState) ? View.VISIBLE : View.INVISIBLE);
            emptyView.setVisibility(ListItemState.STATE_EMPTY.equals(loadState) ? View.VISIBLE : View.INVISIBLE);
            errorView.setVisibility(ListItemState.STATE_WARN.equals(loadState) ? View.VISIBLE : View.INVISIBLE);
            // The listeners read page when tapped, not when bound.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // page changes only when a load comes back or the list is reloaded, so retry
                    // asks for the last page that came back, or page 1 if none has.
                    loadPage(page);
                }
            });
            loadMoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Load more asks for the page after the last one that came back.
                    loadPage(page + 1);
                }
            });
        }
    }
}

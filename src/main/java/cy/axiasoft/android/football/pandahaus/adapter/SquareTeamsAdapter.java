/*
 * Shows a list of Post rows as square tiles: a team tile, a chat room tile, or a "no results"
 * placeholder, chosen by the post's source. setTeams removes duplicates and queues the list;
 * applyUpdates diffs it against the shown rows on a background thread, then swaps teams and
 * dispatches the changes back on the main thread. Only one diff runs at a time: the head of
 * pendingLists is the list being diffed, and when it finishes only the newest waiting list is
 * applied. updateChatRoom bypasses the queue, patching room data inside the shown posts and
 * redrawing every row.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SquareTeamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A new diff starts only when submitList makes the queue size 1, or when a finished diff calls
     * processNextPending.
     */
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    /**
     * Written only in the posted step of applyUpdates, right before its changes are dispatched, so
     * the item count always matches what the view was told.
     */
    private final List<Post> teams = new ArrayList<>();

    /**
     * The current user, reloaded on every setTeams and passed to each holder's bind.
     */
    private Contact resolver;
    /**
     * Read when a team or group holder is constructed, so changing it affects only holders created
     * afterwards.
     */
    boolean smallLayout = false;
    private AbstractActivity activity;

    public SquareTeamsAdapter(AbstractActivity activity) {
        this.activity = activity;
        // The list is still empty here, so this only asks the view to redraw with no rows.
        refresh();
    }

    /**
     * Moves are detected (the true argument), so reordered posts animate as moves rather than
     * remove and insert.
     */
    private DiffUtil.DiffResult computeDiff(final List<Post> oldList, final List<Post> newList) {
        return DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList != null ? oldList.size() : 0;
            }

            @Override
            public int getNewListSize() {
                return newList != null ? newList.size() : 0;
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

                final Post item1 = itemAt(oldList, oldItemPosition);
                final Post item2 = itemAt(newList, newItemPosition);


                boolean result = false;

                if (item1 != null && item2 != null) {
                    // A refresh request on either post always reports a change. Otherwise, when
                    // both have sources, the sources decide. Without sources, only equal
                    // non-negative ids match. For example, ids 5 and 5 match, but ids -1 and -1 do
                    // not, so those rows are rebound.
                    if ((item1.getId() == null || item1.getId().equals(item2.getId())) && !item1.isRefreshRequested() && !item2.isRefreshRequested()) {
                        if (item1.getSource() != null && item2.getSource() != null) {
                            result = item1.getSource().areContentsTheSame(item2.getSource());
                        } else if (item1.getId() != null && item2.getId() != null && item1.getId() >= 0 && item2.getId() >= 0) {
                            result = item1.getId().equals(item2.getId());
                        }
                    }
                } else if (item1 == null && item2 == null) {
                    // Both posts are null only for positions outside their lists, which itemAt
                    // maps to null.
                    result = true;
                }

                return result;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                final Post item1 = itemAt(oldList, oldItemPosition);
                final Post item2 = itemAt(newList, newItemPosition);

                if (item1 != null && item2 != null) {
                    // Row identity is whatever Post.equals decides. setTeams dedupes with that
                    // same equality.
                    return item1.equals(item2);
                }
                return item1 == null && item2 == null;
            }

            @Override
            public Object getChangePayload(int oldItemPosition, int newItemPosition) {
                // This returns the default payload, so a changed row is fully rebound rather than
                // partially updated.
                return super.getChangePayload(oldItemPosition, newItemPosition);
            }

            public Post itemAt(List<Post> list, int position) {
                return position >= 0 && position < list.size() ? list.get(position) : null;
            }
        }, true);
    }

    private void applyUpdates(final List<Post> newTeams) {
        ActivityStatus.executeInBackground(new Runnable() {
            @Override
            public void run() {
                // This is a read-only view, not a copy. It stays stable because teams is written
                // only in the posted step below, after this diff ends.
                List<Post> currentConversations = Collections.unmodifiableList(teams);
                final DiffUtil.DiffResult diffResult = computeDiff(currentConversations, newTeams);

                ActivityStatus.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Drops the list just applied. An empty queue is ignored.
                            pendingLists.remove();
                        } catch (Exception e) {
                        }
                        // The rows are replaced before dispatching, so the adapter already reports
                        // the new count when the view applies the changes.
                        teams.clear();
                        teams.addAll(newTeams);
                        diffResult.dispatchUpdatesTo(SquareTeamsAdapter.this);
                        // Any list that arrived during this diff is applied now.
                        processNextPending();
                    }
                });
            }
        });
    }

    private void processNextPending() {
        try {
            if (!pendingLists.isEmpty()) {
                // Lists queued in between are never shown. For example, if B and C wait after A
                // finishes, the queue becomes just C, and only C is diffed.
                if (pendingLists.size() > 1) {
                    //move last list to top
                    final List<Post> last = pendingLists.peekLast();
                    pendingLists.clear();
                    pendingLists.add(last);
                }
                applyUpdates(pendingLists.peek());
            }
        } catch (Exception e) {
            //ignore
        }
    }

    public Post getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < teams.size() ? teams.get(position) : null;
    }

    public void refresh() {
        // This redraws all rows without touching the queue or teams.
        notifyDataSetChanged();
    }

    /**
     * chatRoom and its id must not be null, since getId().equals is called on it. A row matches
     * when its source is a room with the same id, or a team whose chat room for the current app
     * language has that id. The posts are changed in place, and the view is redrawn once only if
     * at least one row matched.
     */
    public void updateChatRoom(Room chatRoom) {
        boolean hasUpdates = false;
        if (teams != null && teams.size() > 0) {

            for (Post teamPost : teams) {
                if (teamPost.getSource() != null) {
                    if (teamPost.getSource() instanceof Room) {
                        Room _chatRoom = (Room) teamPost.getSource();
                        if (chatRoom.getId().equals(_chatRoom.getId())) {
                            teamPost.setSource(chatRoom);
                            hasUpdates = true;
                        }
                    } else if (teamPost.getSource() instanceof FutbolBaseTeam) {
                        FutbolBaseTeam _team = (FutbolBaseTeam) teamPost.getSource();
                        Room _chatRoom = _team.getChatRoom(R360Application.getLanguage());
                        if (_chatRoom != null && chatRoom.getId().equals(_chatRoom.getId())) {
                            _team.replaceTeamChatRoom(chatRoom);
                            hasUpdates = true;
                        }
                    }
                }
            }
        }

        if (hasUpdates) {
            notifyDataSetChanged();
        }
    }

    public void setTeams(List<Post> items) {
        // The running head is kept so its finishing step removes it and not the new list. Any
        // other waiting lists are dropped because this list replaces them.
        final List<Post> running = pendingLists.peek();
        pendingLists.clear();
        if (running != null) {
            pendingLists.add(running);
        }
        List<Post> uniqueItems = new ArrayList<>();
        // The user is reloaded and the menu invalidated on every call, even for an empty or null
        // list.
        resolver = AppPreferences.getCurrentUserFromContext(activity);
        activity.invalidateOptionsMenu();
        if (items != null && items.size() > 0) {
            for (int i = 0, count = items.size(); i < count; i++) {
                Post item = items.get(i);
                // The first occurrence wins. For example, [A, B, A2] with A2 equal to A gives [A,
                // B]. The check is linear per item, so deduping is quadratic in list size.
                int index = uniqueItems.indexOf(item);
                if (index >= 0) {
                    continue;
                }
                uniqueItems.add(item);
            }
        } else {
            // A null or empty input submits an empty list, so all rows are removed through the
            // diff.
            uniqueItems.clear();
        }
        submitList(uniqueItems);
    }

    public void setSmallLayout(boolean smallLayout) {
        this.smallLayout = smallLayout;
    }

    @Override
    public int getItemCount() {
        return teams.size();
    }

    // view types: 0 = team, 1 = empty, 2 = group
    @Override
    public int getItemViewType(int position) {
        // The position must be in range, because a null post would throw here. A source of any
        // type other than Room or FutbolBaseTeam also gets the placeholder type.
        Post item = getItem(position);
        if (item.getSource() == null) {
            return 1;
        }
        Entity entity = item.getSource();
        if (entity instanceof Room) {
            return 2;
        }
        if (entity instanceof FutbolBaseTeam) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than 0 or 2 gets the placeholder holder.
        if (viewType == 0) {
            return new ViewHolderTeam(parent);
        } else if (viewType == 2) {
            return new ViewHolderGroup(parent);
        } else {
            return new ViewHolderEmpty(parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created above is a MediaHolder, so the cast holds. The latest resolver from
        // setTeams is passed along.
        Post item = getItem(position);
        ((MediaHolder) holder).bind(item, position, resolver);
    }


    public void submitList(List<Post> newList) {
        // The list joins the tail. A diff starts only if nothing was queued. Otherwise the running
        // diff's finishing step picks the newest list.
        pendingLists.add(newList);
        if (pendingLists.size() == 1) {
            applyUpdates(newList);
        }
    }

    /**
     * The placeholder always uses the regular team layout, whatever smallLayout says, and shows
     * neither a badge nor a click action.
     */
    public class ViewHolderEmpty extends MediaHolder<Post> {
        @BindView(R.id.image_wrapper)
        View image_wrapper;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.id_followers_count)
        TextView id_followers_count;

        public ViewHolderEmpty(ViewGroup parent) {
            super(parent, R.layout.team_square_item_hor);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact account, Room blockedByRoom) {

            // The image wrapper's background is tinted light grey in place.
            int bgColor = ContextCompat.getColor(itemView.getContext(), R.color.lighter_grey);
            ColorUtils.tintDrawable(image_wrapper.getBackground(), bgColor);

            name.setText(R.string.filter_no_results);
            // The count line is hidden, so the tile shows only the no-results text.
            id_followers_count.setVisibility(View.GONE);
        }

        @Override
        public void onItemClick(View view , Post item) {
            //do nothing
        }
    }

    public class ViewHolderGroup extends MediaHolder<Post> {

        @BindView(R.id.image_wrapper)
        View image_wrapper;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.id_followers_count)
        TextView id_followers_count;
        @BindView(R.id.newMessagesBadge)
        View newMessagesBadge;

        public ViewHolderGroup(ViewGroup parent) {
            // The layout is fixed when the holder is created, from the current smallLayout.
            super(parent, smallLayout ? R.layout.group_square_item_small_hor : R.layout.group_square_item_hor);
        }

        @Override
        protected void onBind(Post item, int position, Contact account, Room blockedByRoom) {

            // The holder itself handles clicks, which lead to onItemClick with the bound post.
            itemView.setOnClickListener(this);
            Room room = (Room) item.getSource();
            String url = room.getImageUrl();
            // Image choice goes in order: the buy/sell room gets a fixed picture; a room with a
            // member shows that member's thumbnail, with their avatar as fallback; a conversation
            // with no URL gets the group default; any other room loads its URL, with the home icon
            // as fallback.
            if (RoomPermissions.isBuySellRoom(room.getId())) {
                DraweeLoader.getInstance().loadStringOrResourceWithShape(image, 200, null, R.drawable.buy_sell_room_image, new ImageOptions());
            } else if (room.getMember() != null) {
                String imageURL2 = room.getMember().getThumbnailUrl();
                int defaultImage = EntityCache.getAvatarResId(itemView.getContext(), room.getMember().getId());
                DraweeLoader.getInstance().loadStringOrResourceWithShape(image, 200, imageURL2, defaultImage, new ImageOptions2());
            } else if (url == null && room.isConversation()) {
                // url is null in this branch, so the group default image is always shown.
                DraweeLoader.getInstance().loadStringOrResourceWithShape(image, 200, url, R.drawable.room_group_default, new ImageOptions2());
            } else {
                DraweeLoader.getInstance().loadStringOrResourceWithShape(image, 200, url, R.drawable.ic_tab_home, new ImageOptions());
            }

            boolean isTeamRoom = AppPreferences.isTeamChatRoom(itemView.getContext(), room.getId());
            // The hub group lookup is skipped for team rooms. For other rooms, getHubGroup must
            // return a group with an id.
            boolean isHubGroupRoom = isTeamRoom ? false : room.getId().equals(AppPreferences.getHubGroup(itemView.getContext()).getId());
            newMessagesBadge.setVisibility(View.GONE);
            // The badge starts hidden on every bind so a recycled view never keeps a stale badge.
            // It is shown only for rooms that are neither a team room nor the hub group, and only
            // when badge text exists.
            if (!isHubGroupRoom && !isTeamRoom && AppUtils.getRoomBadgeText(itemView.getContext(), room) != null) {
                newMessagesBadge.setVisibility(View.VISIBLE);
            }

            name.setText(room.getDisplayName());
            // The room's rank is shown as its member count. A count of 1 uses the singular word,
            // above 1 uses the plural, and 0 or less hides the line.
            long count = room.getRank();
            if (count > 0) {
                if (count == 1) {
                    id_followers_count.setText(FormatUtils.abbreviateNumber(count) + " " + itemView.getResources().getString(R.string.button_member).toLowerCase());
                } else {
                    id_followers_count.setText(FormatUtils.abbreviateNumber(count) + " " + itemView.getResources().getString(R.string.button_members).toLowerCase());
                }
                id_followers_count.setVisibility(View.VISIBLE);
            } else {
                id_followers_count.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(View view, Post item) {
            // A post with no source opens nothing.
            Room room = (Room) item.getSource();
            if (room == null) {
                return;
            }
            AppUtils.openConversation(activity, room, null);
        }

        @Override
        protected void prepareBinding() {

        }

    }

    public class ViewHolderTeam extends MediaHolder<Post> {

        @BindView(R.id.image_wrapper)
        View image_wrapper;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.id_followers_count)
        TextView id_followers_count;
        @BindView(R.id.newMessagesBadge)
        View newMessagesBadge;

        public ViewHolderTeam(ViewGroup parent) {
            super(parent, smallLayout ? R.layout.team_square_item_small_hor : R.layout.team_square_item_hor);
        }

        @Override
        protected void onBind(Post item, int position, Contact account, Room blockedByRoom) {
            itemView.setOnClickListener(this);
            // View type 0 is given only to FutbolBaseTeam sources, so this cast holds.
            FutbolBaseTeam team = (FutbolBaseTeam) item.getSource();

            int bgColor = ContextCompat.getColor(itemView.getContext(), R.color.lighter_grey);
            ColorUtils.tintDrawable(image_wrapper.getBackground(), bgColor);
            AppUtils.loadTeamLogo(itemView.getContext(), team, image, false);

            name.setText(team.getName());

            // A count of 1 takes the singular word, higher counts the plural, and 0 or less hides
            // the line.
            long count = team.getFollowerCount();
            if (count > 0) {
                if (count == 1) {
                    id_followers_count.setText(FormatUtils.abbreviateNumber(count) + " " + itemView.getResources().getString(R.string.button_follower).toLowerCase());
                } else {
                    id_followers_count.setText(FormatUtils.abbreviateNumber(count) + " " + itemView.getResources().getString(R.string.button_followers).toLowerCase());
                }
                id_followers_count.setVisibility(View.VISIBLE);
            } else {
                id_followers_count.setVisibility(View.GONE);
            }


            // The badge reflects the team's chat room for the current app language, and is reset
            // to hidden first for recycled views.
            Room chatRoom = team.getChatRoom(R360Application.getLanguage());
            newMessagesBadge.setVisibility(View.GONE);
            if (chatRoom != null && AppUtils.getRoomBadgeText(itemView.getContext(), chatRoom) != null) {
                newMessagesBadge.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onItemClick(View view, Post item) {
            FutbolBaseTeam team = (FutbolBaseTeam) item.getSource();
            // A team with no chat room for the current language does nothing on click.
            Room chatRoom = team.getChatRoom(R360Application.getLanguage());
            if (chatRoom == null) {
                return;
            }
            AppUtils.openConversation(activity, chatRoom, null);
        }

        @Override
        protected void prepareBinding() {

        }
    }

}

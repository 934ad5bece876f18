/*
 * Lists a football team's rooms in a RecyclerView. setTeam builds the rows in a fixed order (a
 * name header, optionally the forum and news rooms, then each room the team has) and shows them at
 * once. It then reloads those rooms on a background task and swaps in the fresh copies when the
 * task returns. getItemViewType picks the row kind from each Post's source object,
 * onCreateViewHolder maps that kind to one of three holders, and their onBind methods draw the
 * row. The item list is shared by setTeam, the background callback and the binders, and clicks go
 * to the listener set through setItemClickListener.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.GroupRefreshTask;
import cy.axiasoft.android.football.pandahaus.tasks.ResultsCallback;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.NamedItem2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

public class SelectTeamForumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Receives clicks on room and team rows; it may stay null, in which case clicks do nothing.
     */
    private OnItemRangeListener itemClickListener;
    /**
     * Rows in display order; setTeam replaces them all, and the reload callback patches them in
     * place.
     */
    private List<Post> items = new ArrayList<>();
    private AbstractActivity host;
    String filterText = null;
    /**
     * When true, setTeam leaves out the team's forum and news rows.
     */
    boolean hideExtras = false;

    /**
     * refresh here only notifies on the still empty list; rows appear after setTeam.
     */
    public SelectTeamForumAdapter(AbstractActivity host, boolean hideExtras) {
        this.host = host;
        this.hideExtras = hideExtras;

        refresh();
    }

    /**
     * Returns null instead of throwing for a position outside the list, e.g. -1 or items.size().
     */
    public Post getItem(int p) {
        if (p >= 0 && p < items.size()) {
            return items.get(p);
        }
        else {
            return null;
        }

    }

    /**
     * Only redraws the current rows; it does not reload any data.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the rows for a team. For example, with hideExtras false and only a general room and
     * a betting room present, the rows are header, forum, news, general and betting, five in all.
     * filterText is stored as given.
     */
    public void setTeam(FutbolBaseTeam team, String filterText) {
        this.filterText = filterText;
        items.clear();
        // Notifying right after clearing keeps the view in step with the emptied list before it is
        // refilled.
        notifyDataSetChanged();

        // header row showing the team name
        NamedItem2 group = new NamedItem2();
        // The header row carries a fixed id of -100 and only the team name.
        group.setId(-100L);
        group.setName(team.getName());
        items.add(new Post(group));

        if (hideExtras == false) {
            items.add(new Post(team.getForum(R360Application.getLanguage())));
            items.add(new Post(team.getNewsRoom(R360Application.getLanguage())));
        }

        // Each room is requested in the app's current language. Missing rooms come back null and
        // are skipped below, so the rows that follow are ordered general, players chat, history,
        // transfer, betting, among those present.
        Room room = team.getGeneralFootballRoom(R360Application.getLanguage());
        Room simpleRoom = team.getPlayersChatRoom(R360Application.getLanguage());
        Room historyRoom = team.getHistoryRoom(R360Application.getLanguage());
        Room transferRoom = team.getTransferRoom(R360Application.getLanguage());
        Room bettingRoom = team.getBettingRoom(R360Application.getLanguage());

        if (room != null) {
            items.add(new Post(room));
        }
        if (simpleRoom != null) {
            items.add(new Post(simpleRoom));
        }
        if (historyRoom != null) {
            items.add(new Post(historyRoom));
        }
        if (transferRoom != null) {
            items.add(new Post(transferRoom));
        }
        if (bettingRoom != null) {
            items.add(new Post(bettingRoom));
        }
        // Shows the rows at once, before the background reload finishes.
        notifyDataSetChanged();

        // reload the rooms in the background and replace the matching rows
        List<Room> roomsToLoad = new ArrayList<>();
        // Only rows whose source is a Room are sent to the reload; if none qualify, no task is
        // started.
        for(Post post: items){
            if (post.getSource() != null && post.getSource() instanceof Room) {
                roomsToLoad.add((Room)post.getSource());
            }
        }
        if (roomsToLoad.size() > 0) {
            GroupRefreshTask task = new GroupRefreshTask(host, roomsToLoad, new ResultsCallback() {
                @Override
                public void onResults(Pair<Boolean, List<Room>> results, List<Room> groupList, ArrayList<FutbolMatch> gameList, int pageToLoad) {
                    // A null result or a null room list leaves the rows as they are; onError also
                    // changes nothing.
                    if (results != null && results.second != null) {
                        List<Room> rooms = results.second;

                        for(Room r:rooms){
                            Post post = new Post(r);
                            // indexOf relies on Post equality to find the row for a returned room.
                            // A room with no equal row is dropped, and only the first equal row is
                            // replaced. E.g. a returned history room with rows header, forum,
                            // news, history replaces index 3.
                            int location = items.indexOf(post);
                            if (location >= 0) {
                                items.set(location, post);
                            }
                        }
                        // One notify after all replacements redraws every row once.
                        notifyDataSetChanged();
                    }
                }
                @Override
                public void onError() {

                }
            });
            // executeOnExecutor with the thread pool lets this reload run alongside other
            // AsyncTasks instead of waiting in the default serial queue.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
        }
    }

    /**
     * Can be set after rows are bound, since holders read this field only when clicked.
     */
    public void setItemClickListener(OnItemRangeListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The row kind comes from the Post's source: NamedItem2 gives 0 (header), FutbolBaseTeam gives
     * 2, and anything else gives 1 (room). The NamedItem2 check runs first, so a source matching
     * both types takes 0.
     */
    @Override
    public int getItemViewType(int position) {
        Post post = getItem(position);

        if (post.getSource() instanceof NamedItem2) {
            return 0;
        }
        else if (post.getSource() instanceof FutbolBaseTeam) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by onCreateViewHolder is a MediaHolder, so this cast holds; no contact
        // is passed.
        Post post = getItem(position);
        ((MediaHolder)holder).bind(post, position, null);
    }

    /**
     * Mirrors getItemViewType: 0 builds a header holder, 2 a team holder, and any other value a
     * room holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SelectTeamForumAdapter.ViewHolderCategory(parent);
        }
        else if (viewType == 2) {
            return new SelectTeamForumAdapter.ViewHolderTeam(parent);
        }
        else {
            return new SelectTeamForumAdapter.ViewHolderGroup(parent);
        }
    }

    /**
     * Draws one room row: its name, icon, description, post count and time of the last post.
     */
    public class ViewHolderGroup extends MediaHolder<Post> {

        @BindView(R.id.room_image)
        ImageView   room_image;

        @BindView(R.id.room_name)
        TextView    room_name;

        @BindView(R.id.room_desc)
        TextView    room_desc;

        @BindView(R.id.click_layout)
        View click_layout;

        @BindView(R.id.posts_count)
        TextView posts_count;

        @BindView(R.id.last_post_date)
        TextView last_post_date;


        public ViewHolderGroup(ViewGroup parent) {
            super(parent, R.layout.simple_group_iteml);
        }

        /**
         * Nothing extra to prepare; all views come from the bindings.
         */
        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(final Post item, final int position, Contact contact, Room mainRoom) {
            Room room = (Room)item.getSource();

            // Room kinds are checked in this order, and the first match sets the name and a
            // bundled icon at size 200. A room matching none shows its own name and image URL,
            // falling back to the chat icon.
            if (AppPreferences.isTeamMainForum(host, room.getId())) {
                room_name.setText(R.string.penhaus_forum_home);
                // For the main forum the fixed description is written into the Room object itself,
                // so the description check below sees it.
                room.setDescription(host.getResources().getString(R.string.penhaus_forum_home_descr));
                DraweeLoader.getInstance().loadResourceWithShape(room_image, 200, R.drawable.football_forum, new ImageOptions());
            }
            else if (AppPreferences.isTeamNewsRoom(host, room.getId())) {
                room_name.setText(R.string.news);
                DraweeLoader.getInstance().loadResourceWithShape(room_image, 200, R.drawable.football_news, new ImageOptions());
            }
            else if (AppPreferences.isTeamOfficialRoom(host, room.getId())) {
                room_name.setText(R.string.official);
                DraweeLoader.getInstance().loadResourceWithShape(room_image, 200, R.drawable.football_news, new ImageOptions());
            }
            else if (AppPreferences.isTeamGeneralFootball(host, room.getId())) {
                room_name.setText(room.getDisplayName());
                DraweeLoader.getInstance().loadResourceWithShape(room_image, 200, R.drawable.football_gf, new ImageOptions());
            }
            else if (AppPreferences.isTeamBettingRoom(host, room.getId())) {
                room_name.setText(room.getDisplayName());
                DraweeLoader.getInstance().loadResourceWithShape(room_image, 200, R.drawable.football_bet, new ImageOptions());
            }
            else if (AppPreferences.isTeamPlayersChat(host, room.getId())) {
                room_name.setText(room.getDisplayName());
                DraweeLoader.getInstance().loadResourceWithShape(room_image, 200, R.drawable.football_simple, new ImageOptions());
            }
            else if (AppPreferences.isTeamHistoryRoom(host, room.getId())) {
                room_name.setText(room.getDisplayName());
                DraweeLoader.getInstance().loadResourceWithShape(room_image, 200, R.drawable.football_history, new ImageOptions());
            }
            else if (AppPreferences.isTeamTransferRoom(host, room.getId())) {
                room_name.setText(room.getDisplayName());
                DraweeLoader.getInstance().loadResourceWithShape(room_image, 200, R.drawable.football_transfer, new ImageOptions());
            }
            else {
                room_name.setText(room.getDisplayName());

                String imageUrl = room.getImageUrl();
                DraweeLoader.getInstance().loadStringOrResourceWithShapeAlt(room_image, 200, imageUrl, R.drawable.ic_chat_black_24dp, new ImageOptions());
            }

            // A null, empty or whitespace-only description hides the view, which then takes no
            // space in the row.
            if (room.getDescription() != null && room.getDescription().trim().length() > 0) {
                room_desc.setText(room.getDescription());
                room_desc.setVisibility(View.VISIBLE);
            }
            else {
                room_desc.setVisibility(View.GONE);
            }

            int postCount = room.getMentionCount();
            posts_count.setText(FormatUtils.abbreviateNumber(room.getMentionCount()));
            // A time is shown only when the count is above zero and an update date exists; e.g. a
            // count of 0 shows n_a even if a date is set.
            if (postCount > 0 && room.getUpdatedDate() != null) {
                last_post_date.setText(DateText.timeAgo(room.getUpdatedDate(), host));
            }
            else {
                last_post_date.setText(R.string.n_a);
            }

            click_layout.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post item) {
            if (itemClickListener != null) {
                itemClickListener.onItemRangeChanged(item, 0, 1);
            }
        }
    }

    /**
     * Draws a team row with its name and logo, with the check mark, description and subtitle
     * hidden.
     */
    public class ViewHolderTeam extends MediaHolder<Post> {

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

        public ViewHolderTeam(ViewGroup parent) {
            super(parent,  R.layout.recycler_check_sqimage_normal_sq_image);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(final Post item, final int position, Contact contact, Room mainRoom) {
            FutbolBaseTeam team = (FutbolBaseTeam)item.getSource();

            id_check.setVisibility(View.GONE);
            click_area.setBackgroundResource(R.drawable.btn_more_transparent_white_no_padding);

            textView.setText(team.getName());
            textDesc.setVisibility(View.GONE);
            room_sub_title.setVisibility(View.GONE);

            AppUtils.loadTeamLogo(host, team, imageView, false);

            // Both the whole row and click_area send clicks to this holder.
            itemView.setOnClickListener(this);
            click_area.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post item) {
            if (itemClickListener != null) {
                itemClickListener.onItemRangeChanged(item, 0, 2);
            }
        }
    }


    /**
     * Header row showing only the name from its NamedItem2 source; clicks on it do nothing.
     */
    public class ViewHolderCategory extends MediaHolder<Post> {

        @BindView(R.id.room_name)
        TextView room_name;


        public ViewHolderCategory(ViewGroup parent) {
            super(parent, R.layout.simple_header_item);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(final Post item, final int position, Contact contact, Room mainRoom) {
            NamedItem2 namedItem2 = (NamedItem2)item.getSource();

            room_name.setText(namedItem2.getName());
        }

        @Override
        public void onItemClick(View view, Post item) {
        }
    }

}

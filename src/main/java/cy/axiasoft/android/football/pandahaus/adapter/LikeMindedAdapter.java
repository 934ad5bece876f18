/*
 * Backs a RecyclerView of people, optionally limited to one team, as selectable rows. loadItems
 * starts a FetchPersonsTask with this adapter as both callback and listener. onPersonsLoaded turns
 * each Member into a Post, while onLoaded, onResult and onFailed set the shared state. A single
 * placeholder Post sits in items when no member rows are shown, and ViewHolderLoading reads state
 * to choose between the loading, empty and error views. Placeholder changes go through Handler
 * posts, so they run after the current message in the order they were posted.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import cy.axiasoft.android.football.pandahaus.tasks.CurrentUserTask;
import cy.axiasoft.android.football.pandahaus.tasks.FetchPersonsTask;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;
import java.util.List;

public class LikeMindedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, FetchPersonsTask.PersonsCallback {
    /**
     * Running fetch, kept so cancelLoad and the next loadItems can stop it before another starts.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Member>>> loadTask;
    /**
     * The one placeholder row; it is created in addPlaceholder but only enters items through
     * postPlaceholderUpdate.
     */
    Post placeholderItem;
    private final List<Post> items = new ArrayList<>();
    /**
     * ViewHolderLoading reads this when binding, so each change is followed by
     * postPlaceholderUpdate to rebind or insert the placeholder.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    /**
     * Id given to the placeholder Post; member posts take their ids from Member.getId.
     */
    Long placeholderId = -300L;
    private AbstractActivity activity;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Package-visible so ItemClickListener and ClickDelayRunnable can reach it; when null, taps on
     * rows do nothing.
     */
    OnItemRangeListener itemRangeListener;
    private OnRefreshListener refreshListener;
    private FutbolBaseTeam team;

    public LikeMindedAdapter(AbstractActivity activity, SwipeRefreshLayout swipeRefresh,
                             OnRefreshListener listener, FutbolBaseTeam team,
                             OnItemRangeListener itemRangeListener) {
        this.activity = activity;
        this.swipeRefresh = swipeRefresh;
        this.itemRangeListener = itemRangeListener;
        this.refreshListener = listener;
        this.team = team;
        // Only creates the placeholder; items stays empty and no fetch runs until refresh or a
        // retry calls loadItems.
        addPlaceholder();
    }


    /**
     * Rebinds the placeholder if it is already in items when the post runs. Otherwise it appends
     * the placeholder and inserts it at the last position; for example, with two items it lands at
     * index 2.
     */
    private void postPlaceholderUpdate() {
        new Handler().post(new Runnable() {
            public void run() {
                int pos = items.indexOf(placeholderItem);
                if (pos >= 0) {
                    notifyItemChanged(pos);
                } else {
                    items.add(placeholderItem);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Starts a fresh first-page fetch: the placeholder switches to the loading view, any earlier
     * task is cancelled, and results arrive through onPersonsLoaded or the LoadListener methods.
     */
    private void loadItems() {
        state = ListItemState.STATE_LOADING;
        postPlaceholderUpdate();
        cancelLoad();

        new CurrentUserTask(activity, true, null).start();
        String teamKey = null;
        if (team != null) {
            // A team with id 42 gives the key "team_42"; with no team the key stays null.
            teamKey = "team_" + team.getId();
        }
        loadTask = new FetchPersonsTask(activity, teamKey, this);
        ((FetchPersonsTask) loadTask).setListener(this);
        // Runs on the shared thread pool, so it need not wait behind other AsyncTasks on the
        // serial executor.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
    }

    /**
     * Posted like postPlaceholderUpdate, so both kinds of change apply in posting order; does
     * nothing if the placeholder is not in items when it runs.
     */
    private void removePlaceholder() {
        new Handler().post(new Runnable() {
            public void run() {
                int pos = items.indexOf(placeholderItem);
                if (pos >= 0) {
                    items.remove(pos);
                    notifyItemRemoved(pos);
                }
            }
        });
    }

    /**
     * Rebuilds items from the fetched members, one Post per Member with level 1, the member label
     * as name and the Member as source; a null list means the empty state. For example, an empty
     * but non-null list on page 1 first posts a removal that finds nothing, then an update that
     * appends the placeholder with the empty text.
     */
    @Override
    public void onPersonsLoaded(Pair<Boolean, List<Member>> listPair, int pag) {
        synchronized (items) {
            // Clearing also drops the placeholder, so it only comes back through a later
            // postPlaceholderUpdate.
            items.clear();
        }

        if (listPair.second != null) {
            removePlaceholder();

            for (Member member : listPair.second) {
                Post post = new Post();
                post.setId(member.getId());
                post.setLevel(1);
                post.setName(member.getLabel(true));
                post.setSource(member);

                // These members start selected, and setAllSelected skips them, so they stay
                // selected.
                if(RoomPermissions.isNineRoom(member.getId())){
                    post.setSelected(true);
                }
                items.add(post);
            }
        } else {
            state = ListItemState.STATE_EMPTY;
            postPlaceholderUpdate();
        }

        // With a null list, both this branch and the one above post an update. The first appends
        // the placeholder, and the second finds it and only rebinds it.
        if (pag == 1 && items.size() <= 0) {
            state = ListItemState.STATE_EMPTY;
            postPlaceholderUpdate();
        }

        // Redraws at once with the member posts; the posted placeholder changes follow afterwards.
        notifyDataSetChanged();
        if (refreshListener != null) refreshListener.onListChanged();
        // The refresh spinner is stopped 100 ms later, as in onLoaded, onResult and onFailed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 100);
    }

    /**
     * Passing true lets AsyncTask interrupt the worker thread if the fetch is still running.
     */
    public void cancelLoad() {
        if (loadTask != null) loadTask.cancel(true);
    }

    /**
     * Completion without members: the placeholder shows the empty text.
     */
    @Override
    public void onLoaded() {
        state = ListItemState.STATE_EMPTY;
        postPlaceholderUpdate();

        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Selects everyone if any post is unselected, else clears all selections; for example, three
     * posts with one unselected all become selected.
     */
    public void toggleAll() {
        if (hasUnselected()) {
            setAllSelected(true);
        } else {
            setAllSelected(false);
        }
    }

    /**
     * Skips posts whose id passes RoomPermissions.isNineRoom, then redraws every row and tells
     * refreshListener the list changed.
     */
    public void setAllSelected(boolean b) {
        if (items != null) {
            for (Post post : items) {
                if(RoomPermissions.isNineRoom(post.getId())){
                    continue;
                }

                post.setSelected(b);
            }
            notifyDataSetChanged();
        }
        if (refreshListener != null) refreshListener.onListChanged();
    }

    public List<Post> getItems() {
        return items;
    }

    /**
     * Returns null instead of throwing for an index outside 0..size-1.
     */
    public Post getItem(int position) {
        return position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder row and 1 a member row; onCreateViewHolder picks the holder
        // class from these two values.
        return getItem(position).isPlaceholder() ? 0 : 1;
    }

    /**
     * True as soon as one post in items, the placeholder included, is not selected; false for an
     * empty list.
     */
    public boolean hasUnselected() {
        if (items != null) {
            for (Post post : items) {
                if (!post.isSelected()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Counterpart of hasUnselected: true once any post is selected, false for an empty list.
     */
    public boolean hasSelection() {
        if (items != null) {
            for (Post post : items) {
                if (post.isSelected()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Replaces placeholderItem with a new Post marked as placeholder and given placeholderId,
     * without putting it in items.
     */
    public void addPlaceholder() {
        placeholderItem = new Post();
        placeholderItem.setPlaceholder(true);
        placeholderItem.setId(placeholderId);
        notifyDataSetChanged();
    }

    /**
     * Discards the current rows; items is emptied and redrawn before loadItems posts the loading
     * placeholder.
     */
    public void refresh() {
        cancelLoad();
        activity.invalidateOptionsMenu();
        items.clear();
        notifyDataSetChanged();
        loadItems();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is passed on so the holders can read items and set up click listeners for
        // that row.
        final Post item = getItem(position);
        ((MediaHolder) holder).bind(item, position, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        if (viewType == 0) {
            return new ViewHolderLoading(parent);
        } else {
            return new ViewHolderNormal(parent);
        }
    }

    /**
     * Row for the placeholder Post, with one child view per state; onBind hides all of them and
     * then shows the one matching state.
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

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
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
                // STATE_WARN comes from onResult or onFailed, and tapping the error view retries.
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View view, Post item) {
            if (view.getId() == R.id.load_more) {
                loadItems();
            } else if (view.getId() == R.id.error) {
                loadItems();
            }
        }
    }

    /**
     * Row for one member: name, optional subtitle, avatar, check mark, description, and a
     * background that marks the members setAllSelected skips.
     */
    public class ViewHolderNormal extends MediaHolder<Post> {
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

        public ViewHolderNormal(ViewGroup parent) {
            super(parent, R.layout.recycler_check_sqimage_normal);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            // Reads the post from items by position rather than using the item argument. Its
            // source is a Member because only onPersonsLoaded builds non-placeholder posts.
            final Post post = items.get(position);
            final Member member = (Member) post.getSource();

            textView.setText(member.getLabel(true));
            // The subtitle needs a non-blank built name and a non-null username; otherwise it is
            // hidden.
            if (member.buildName(false) != null && member.buildName(false).trim().length() > 0 && member.getUsername() != null) {
                room_sub_title.setVisibility(View.VISIBLE);
                String f = member.buildName(false);

                boolean currentUser = AppPreferences.isCurrentUser(activity, member);
                boolean hasUsername = !currentUser && member.isVerified();

                if ( hasUsername) {
                    // "&#8226;" is an HTML bullet entity, rendered by Html.fromHtml. It is added
                    // only for verified members other than the current user.
                    f += " &#8226; " + activity.getString(R.string.following);
                }
                room_sub_title.setText(Html.fromHtml(f));
            } else {
                room_sub_title.setVisibility(View.GONE);
            }

            // The cached avatar resource id is passed to the loader along with the thumbnail URL.
            int res = EntityCache.getAvatarResId(activity, member.getId());
            String imageUrl = member.getThumbnailUrl();
            DraweeLoader.getInstance().loadStringWithShapeSmall(imageView, imageUrl, res, new ImageOptions2());

            // Resets the check mark to unselected first, because holders are reused across rows
            // and would otherwise keep an earlier row's mark.
            id_check.setImageResource(R.drawable.icon_check_unselected);
            if (post.isSelected()) {
                id_check.setImageResource(R.drawable.icon_check_selected);
            }

            if (member.getDetails() != null) {
                if (member.getDetails().getDescription() != null) {
                    // Newlines become <br> because Html.fromHtml treats raw newlines as spaces;
                    // for example, "a\nb" shows as two lines.
                    String descHtml = member.getDetails().getDescription().replaceAll("\\n", "<br>");
                    textDesc.setText(Html.fromHtml(descHtml));
                    textDesc.setVisibility(View.VISIBLE);
                } else {
                    textDesc.setVisibility(View.GONE);
                }
            } else {
                textDesc.setVisibility(View.GONE);
            }

            // Grey background for the members that setAllSelected skips, white for the rest.
            if(RoomPermissions.isNineRoom(member.getId())){
                click_area.setBackgroundResource(R.drawable.btn_more_transparent_grey_no_padding);
            } else {
                click_area.setBackgroundResource(R.drawable.btn_more_transparent_white_no_padding);
            }

            // Each bind creates a new listener that captures this post and position, which
            // ClickDelayRunnable later reports.
            itemView.setOnClickListener(new ItemClickListener(LikeMindedAdapter.this, post, position));
        }

        @Override
        public void onItemClick(View view, Post item) {
        }
    }

    /**
     * Both strings are ignored; the placeholder switches to the error view with its retry tap.
     */
    @Override
    public void onResult(String s, String s1) {
        state = ListItemState.STATE_WARN;
        postPlaceholderUpdate();

        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }
    }

    /**
     * Same handling as onResult: the error view is shown, then the spinner stops after 100 ms.
     */
    @Override
    public void onFailed() {
        state = ListItemState.STATE_WARN;
        postPlaceholderUpdate();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 100);
    }
}

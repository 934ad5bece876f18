/*
 * Shows a selectable list of teams for notification settings, plus one placeholder row that shows
 * loading, empty or error status. setTeam clears the list and calls loadPage. loadPage starts a
 * TeamNotificationsTask on the thread pool, with this adapter passed as its TeamListener and as
 * its BaseTask listener. The callbacks set the state field and queue the placeholder's insertion,
 * refresh or removal through a Handler. onLoaded(result, page) turns the returned teams into
 * Posts. Tapping a team row flips its selection, and splitSelected reads the selection back into
 * caller-supplied lists.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ActivityTeamNotificationsAll;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.TeamNotificationsTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;
import java.util.List;

public class TeamNotificationsAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, TeamNotificationsTask.TeamListener {

    /**
     * Holds team Posts and possibly the placeholder Post; showPendingItem appends the placeholder
     * only when indexOf does not already find it.
     */
    private final List<Post> items;
    FutbolBaseTeam team;
    private AbstractActivity host;
    private AsyncTask<Integer, Void, Pair<Boolean, List<FutbolBaseTeam>>> loadTask;
    /**
     * ViewHolderLoading reads this when it binds, so a change only shows once the placeholder row
     * is re-bound, which showPendingItem triggers.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    /**
     * load_more increments this before loading, while the error row retries the same value.
     */
    int page = 1;
    Post pendingItem;
    boolean editMode = false;
    Long pendingId = -300L;


    public TeamNotificationsAdapter(AbstractActivity host) {
        this.host = host;
        this.items = new ArrayList<>();

        // Creates the placeholder before any load, so showPendingItem always has a non-null Post
        // to add.
        resetPendingItem();
    }


    /**
     * Posting to a Handler made on the calling thread defers the list change and notify call to
     * that thread's queue instead of running them inside the current callback.
     */
    private void showPendingItem() {
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                int pos = items.indexOf(pendingItem);
                if (pos >= 0) {
                    // The placeholder is already shown, so re-binding it is enough to switch to
                    // the new state's view.
                    notifyItemChanged(pos);
                } else {
                    items.add(pendingItem);
                    // After the add, the placeholder is the last element, at getItemCount() - 1.
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });
    }

    private int getListSize() {
        return items.size();
    }

    /**
     * Queued like showPendingItem, so it runs after the current callback finishes, including any
     * insertions made synchronously after the call.
     */
    private void removePendingItem() {
        Handler h = new Handler();
        h.post(new Runnable() {
            @Override
            public void run() {
                int pos = items.indexOf(pendingItem);
                if (pos >= 0) {
                    items.remove(pos);
                    notifyItemRemoved(pos);
                }
            }
        });
    }

    private void loadPage(int page) {
        // The state is set before showing the placeholder, so the row shows the spinner rather
        // than the previous empty or error view.
        state = ListItemState.STATE_LOADING;
        showPendingItem();

        // The older task is cancelled before loadTask is overwritten, since afterwards nothing
        // refers to it.
        cancelLoad();

        loadTask = new TeamNotificationsTask(host, team, this);
        ((BaseTask) loadTask).setListener(this);
        // The page number is the task's single AsyncTask parameter.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    }


    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Appends to the caller's lists without clearing them; only Posts whose source is a
     * FutbolBaseTeam count, so the placeholder is skipped.
     */
    public void splitSelected(
            List<FutbolBaseTeam> selectedClubs,
            List<FutbolBaseTeam> unselectedClubs) {
        for (Post item : items) {
            if (item.getSource() != null && item.getSource() instanceof FutbolBaseTeam) {
                FutbolBaseTeam cd = (FutbolBaseTeam) item.getSource();
                if (item.isSelected()) {
                    selectedClubs.add(cd);
                } else {
                    unselectedClubs.add(cd);
                }
            }
        }
    }

    public Post getItem(int position) {
        // Out-of-range positions give null rather than throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public void onLoaded() {
        state = ListItemState.STATE_EMPTY;
        showPendingItem();
    }

    /**
     * Row for one team: logo, name, and a check icon whose image set depends on editMode.
     */
    public class ViewHolderNormal extends MediaHolder<Post> {
        @BindView(R.id.selected_club_image)
        public ImageView selected_club_image;
        @BindView(R.id.selected_club_text)
        public TextView selected_club_text;
        @BindView(R.id.selected_club_check)
        public ImageView selected_club_check;
        @BindView(R.id.selected_club_wrapper)
        public View selected_club_wrapper;

        public ViewHolderNormal(ViewGroup parent) {
            super(parent, R.layout.team_notification_item);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(final Post item, final int position, Contact currentUser, Room room) {
            // Only non-placeholder Posts get view type 1, and those are built in onLoaded with a
            // FutbolBaseTeam source.
            final FutbolBaseTeam td = (FutbolBaseTeam) item.getSource();
            final boolean selected = item.isSelected();

            AppUtils.loadTeamLogo(
                    host,
                    td,
                    selected_club_image, false);

            selected_club_text.setText(td.getName());

            // The team given to setTeam is drawn in black; every other team is drawn grey.
            if (team != null && team.getId().equals(td.getId())) {
                selected_club_text.setTextColor(Color.BLACK);
            } else {
                selected_club_text.setTextColor(0xFFA8A8A8);
            }

            selected_club_wrapper.setEnabled(true);
            // Edit mode uses the club check icons; otherwise the check-all icons are used.
            if (TeamNotificationsAdapter.this.editMode) {
                if (selected) {
                    selected_club_check.setImageResource(R.drawable.ic_club_check_on);
                } else {
                    selected_club_check.setImageResource(R.drawable.ic_club_check_off);
                }
            } else {

                if (selected) {
                    selected_club_check.setImageResource(R.drawable.ic_check_all_on);
                } else {
                    selected_club_check.setImageResource(R.drawable.ic_check_all_off);
                }
            }
            selected_club_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setSelected(!item.isSelected());

                    // Any single toggle leaves edit mode and clears the host's all-clubs flag,
                    // which requires the host to be an ActivityTeamNotificationsAll.
                    editMode = false;
                    ((ActivityTeamNotificationsAll) host).setAllClubsSelected(false);
                    // Every row is re-bound, because leaving edit mode changes the icon set on all
                    // of them, not just the tapped one.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onItemClick(View v, Post item) {

        }
    }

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
        protected void onBind(Post item, int position, Contact currentUser, Room room) {
            // Holders are recycled, so all four views are hidden first and then at most one is
            // shown for the current state.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);

            if (ListItemState.STATE_EMPTY.equals(state)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.empty_list);
            } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
                load_more.setVisibility(View.VISIBLE);
                // The holder itself becomes the click listener for the load-more and error views.
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(state)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(state)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            }
        }

        @Override
        public void onItemClick(View v, Post item) {
            if (v.getId() == R.id.load_more) {
                // Example: after page 1, a tap makes page 2 and requests it; a tap on the error
                // view re-requests the current page.
                page++;
                loadPage(page);
            } else if (v.getId() == R.id.error) {
                loadPage(page);
            }
        }
    }

    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;

        if (items != null) {
            notifyDataSetChanged();
        }
    }

    /**
     * The placeholder's flag makes getItemViewType return 0 and getItemId return 0 for it.
     */
    public void resetPendingItem() {
        pendingItem = new Post();
        pendingItem.setPlaceholder(true);
        pendingItem.setId(pendingId);
        notifyDataSetChanged();
    }

    public void setTeam(FutbolBaseTeam team, boolean editMode) {
        // The running task is cancelled before the team changes, so results for the old team are
        // not requested further.
        cancelLoad();

        this.editMode = editMode;
        this.team = team;
        items.clear();
        notifyDataSetChanged();
        // The list was just cleared, so showPendingItem inside loadPage appends the placeholder as
        // the only row.
        loadPage(1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        Post item = getItem(position);
        // The placeholder gets id 0, and team rows use the team's id.
        if (item.isPlaceholder()) {
            return 0;
        } else {
            return item.getSource().getId();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a missing item, 0 for the placeholder and 1 for a team;
        // onCreateViewHolder builds a loading holder only for 0.
        Post item = getItem(position);
        if (item == null) {
            return -1;
        } else if (item.isPlaceholder()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onError() {
        state = ListItemState.STATE_WARN;
        showPendingItem();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Post item = getItem(position);
        MediaHolder mediaHolder = (MediaHolder) holder;
        mediaHolder.bind(item, position, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            holder = new ViewHolderLoading(parent);
        } else {
            holder = new ViewHolderNormal(parent);
        }

        return holder;
    }

    /**
     * Any message from the task is shown as the error row, which offers a retry of the current
     * page.
     */
    @Override
    public void onResult(String title, String msg) {
        state = ListItemState.STATE_WARN;
        showPendingItem();
    }

    @Override
    public void onLoaded(Pair<Boolean, List<FutbolBaseTeam>> result, int page) {
        // Measured while the placeholder is still in the list; its removal is only queued, so the
        // new rows really start here.
        int startAt = getListSize();
        final int inserted = result.second.size();
        // When result.first is true, or a page has teams, the placeholder is removed; only an
        // empty first page keeps it, showing the empty view.
        if (result.first) {
            removePendingItem();
        } else if (page == 1 && inserted <= 0) {
            state = ListItemState.STATE_EMPTY;
            showPendingItem();
        } else {
            removePendingItem();
        }

        // Example: 10 teams plus placeholder give startAt 11; five new teams are notified at 11 to
        // 15, then the queued removal takes the placeholder from index 10.
        synchronized (items) {
            boolean hasInserted = false;
            for (int i = 0; i < result.second.size(); i++) {
                Entity entity = result.second.get(i);
                if (entity instanceof FutbolBaseTeam) {
                    FutbolBaseTeam cd = (FutbolBaseTeam) entity;
                    Post p = new Post();
                    p.setSource(cd);
                    p.setId(cd.getId());
                    // Each row starts selected or not according to the team's notification flag.
                    p.setSelected(cd.isNotificationsEnabled());
                    items.add(p);
                    hasInserted = true;
                }
            }
            if (hasInserted) {
                notifyItemRangeInserted(startAt, inserted);
            }
        }
    }

}

/*
 * Feeds a RecyclerView with one team's posts, plus a single placeholder row that shows a loading,
 * empty, error or load-more state. setTeam clears the list and calls startLoad, which marks the
 * state as loading, queues the placeholder and runs a TeamNewsTask on the thread pool with this
 * adapter as its callback. The task's outcome arrives through onItemsLoaded, onLoaded or onResult.
 * These set the state, swap posts and placeholder, and stop the swipe-refresh spinner. Placeholder
 * insertions and removals are posted through a Handler, so they take effect after the current call
 * returns.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamManagementActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamNewsTask;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;
import java.util.List;

public class TeamManagementOverviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, TeamNewsTask.NewsCallback {
    // Placeholder row used to show the loading, empty and error states
    Post loadingItem;
    private List<Post> items = new ArrayList<>();
    /**
     * ViewHolderLoading.onBind reads this to pick which state view to show. It starts as loading,
     * so a placeholder bound before any callback shows the spinner.
     */
    private ListItemState state = ListItemState.STATE_LOADING;
    /**
     * Fixed id given to the placeholder Post in the constructor.
     */
    Long loadingId = -300L;
    private FutbolBaseTeam team;
    /**
     * The last started TeamNewsTask, kept so that a new load or cancelLoading can cancel it. It is
     * not cleared when the task ends.
     */
    private AsyncTask loadTask;
    private AbstractActivity activity;
    private SwipeRefreshLayout swipeRefresh;

    public TeamManagementOverviewAdapter(AbstractActivity activity, SwipeRefreshLayout swipeRefresh) {
        super();
        this.activity = activity;
        this.swipeRefresh = swipeRefresh;
        loadingItem = new Post();
        loadingItem.setPlaceholder(true);
        loadingItem.setId(loadingId);
        notifyDataSetChanged();

    }

    /**
     * Appends the placeholder, or rebinds it if it is already present so that it redraws for the
     * current state. The lookup runs inside the posted Runnable, against the list as it is then,
     * so two queued calls add the placeholder only once.
     */
    private void showLoadingItem() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                int existingPos = items.indexOf(loadingItem);
                if (existingPos >= 0) {
                    notifyItemChanged(existingPos);
                } else {
                    items.add(loadingItem);
                    notifyItemInserted(getItemCount() - 1);
                }
            }
        });
    }

    private void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    private void startLoad() {
        state = ListItemState.STATE_LOADING;
        showLoadingItem();
        // The previous task is cancelled before its reference is overwritten and lost;
        // cancel(true) may interrupt its thread.
        cancelLoadTask();
        loadTask = new TeamNewsTask(activity, team, this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Removes the placeholder only if it is in the list when the posted Runnable runs; otherwise
     * it does nothing.
     */
    private void removeLoadingItem() {
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                int existingPos = items.indexOf(loadingItem);
                if (existingPos >= 0) {
                    items.remove(existingPos);
                    notifyItemRemoved(existingPos);
                }
            }
        });
    }

    @Override
    public void onItemsLoaded(List<Post> items) {
        // Clearing the list at once also drops the placeholder, so the deferred removal below only
        // acts if the placeholder was added back before it runs. For example, 5 posts leave 5
        // rows, while 0 posts set STATE_EMPTY and bring the placeholder back as the only row.
        this.items.clear();
        notifyDataSetChanged();
        if (items.size() > 0) {
            removeLoadingItem();
            this.items.addAll(items);
            notifyDataSetChanged();
        } else {
            state = ListItemState.STATE_EMPTY;
            showLoadingItem();
        }
        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }
        // Only a TeamManagementActivity has the first-tab progress indicator to hide; other
        // activities are left as they are.
        if (activity != null && activity instanceof TeamManagementActivity) {
            ((TeamManagementActivity) activity).hideFirstTabProgress();
        }
    }

    public void cancelLoading() {
        cancelLoadTask();
    }

    /**
     * Treated as a finished load with nothing to show, so the placeholder switches to the empty
     * message. Unlike onItemsLoaded, it leaves any posts already in the list in place.
     */
    @Override
    public void onLoaded() {
        state = ListItemState.STATE_EMPTY;
        showLoadingItem();
        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
        }
    }

    public Post getItem(int pos) {
        return items.get(pos);
    }

    /**
     * True after onResult, until startLoad or another callback changes the state.
     */
    public boolean isWarnState() {
        return ListItemState.STATE_WARN.equals(state);
    }

    /**
     * Stops the previous team's task before the switch, empties the list and starts a fresh load;
     * the options menu is rebuilt for the new team.
     */
    public void setTeam(FutbolBaseTeam team) {
        cancelLoading();
        this.team = team;
        activity.invalidateOptionsMenu();
        items.clear();
        notifyDataSetChanged();
        startLoad();
    }

    public void refreshDisplay() {
        // All rows are redrawn only when AppPreferences returns a nonzero value for the selected
        // team, with 0 passed as the default.
        if (AppPreferences.getUnsetColor(AppPreferences.getSelectedTeam(activity), 0, activity) != 0) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholder rows get view type 0 and posts get type 2. onCreateViewHolder maps 0 to
        // ViewHolderLoading and any other type to ViewHolderInfo.
        return getItem(position).isPlaceholder() ? 0 : 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Post item = getItem(position);
        ((MediaHolder) holder).bindWithPayload(item, position, null, null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == 0 ? new ViewHolderLoading(parent) : new ViewHolderInfo(parent);
    }

    @Override
    public void onResult(String result, String error) {
        // Whatever arrives here is handled as a failure: result and error are not inspected, the
        // placeholder shows the error view, and tapping it retries.
        state = ListItemState.STATE_WARN;
        showLoadingItem();

        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 100);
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
        protected void onBind(Post item, int position, Contact me, Room room) {
            // All four views are hidden first because holders are recycled, so a view shown for an
            // earlier state must not stay visible. Then only the view for the current state is
            // shown, and a state not listed here leaves the row blank.
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(state)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(R.string.no_available_data);
            } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
                load_more.setVisibility(View.VISIBLE);
                // Passing the holder as click listener routes taps on load_more and error to
                // onItemClick.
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
            // The load-more and error views both start a fresh load of the same team.
            if (v.getId() == R.id.load_more) {
                startLoad();
            } else if (v.getId() == R.id.error){
                startLoad();
            }
        }

    }

    public class ViewHolderInfo extends MediaHolder<Post> {
        @BindView(R.id.info_text)
        TextView info_text;
        @BindView(R.id.info_text_right)
        TextView info_text_right;
        @BindView(R.id.subtext)
        TextView subtext;

        public ViewHolderInfo(ViewGroup parent) {
            super(parent, R.layout.simple_text_list_item_subtext);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post item, int position, Contact me, Room room) {
            // Text colour, visibility and the row background are set on every bind, so a recycled
            // row keeps no styling from the post it showed before.
            info_text_right.setVisibility(View.VISIBLE);
            info_text_right.setTextColor(-9920712);
            info_text.setText(item.getPosition());
            info_text_right.setText(item.getName());
            // The subtext is shown only for a nonzero index. For 0 it is set to GONE, so the row
            // reserves no space for it.
            if (item.getIndex() != 0){
                subtext.setText(item.getIndex());
                subtext.setVisibility(View.VISIBLE);
            } else {
                subtext.setVisibility(View.GONE);
            }
            itemView.setBackgroundColor(-1052689);
        }

        @Override
        protected void onItemClick(View v, Post item) {

        }
    }
}

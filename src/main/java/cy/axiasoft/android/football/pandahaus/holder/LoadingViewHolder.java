/*
 * A RecyclerView footer row that shows the list's loading status. onBind stores the post, hides
 * the wrapper, and asks the StateHolder listener for the current ListItemState. showState then
 * reveals the one matching child view, or, for STATE_REMOVE, hides the row and defers a rebind
 * through the listener. Taps on the load-more and error views come back through onItemClick, which
 * calls the listener to request loading again.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

public class LoadingViewHolder extends MediaHolder<Post> {
    private Post item;
    /**
     * This is the shared state source. It supplies the state, the empty label and the position,
     * and it receives the order and selected-index updates.
     */
    StateHolder listener;

    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.load_more)
    View load_more;
    @BindView(R.id.empty)
    View empty;
    @BindView(R.id.error)
    View error;
    @BindView(R.id.empty_text)
    TextView empty_text;
    @BindView(R.id.loading_wrapper)
    View loading_wrapper;

    public LoadingViewHolder(ViewGroup parent, StateHolder listener) {
        super(parent, R.layout.recycler_loading_view);

        // The listener must be non-null, because onBind calls listener.getState() right away.
        this.listener = listener;
    }

    @Override
    protected void prepareBinding() {
    }

    @Override
    protected void onBind(final Post item, int position, Contact room_member, Room room) {
        // The post is kept so the deferred STATE_REMOVE runnable can hand it back to the listener.
        this.item = item;
        loading_wrapper.setVisibility(View.GONE);
        showState(listener.getState());
    }

    public void showState(ListItemState listItemState) {
        // All four state views start invisible, so at most one is visible after the branch below.
        // A state that matches no branch leaves the wrapper visible with nothing shown inside it.
        empty.setVisibility(View.INVISIBLE);
        load_more.setVisibility(View.INVISIBLE);
        error.setVisibility(View.INVISIBLE);
        loading.setVisibility(View.INVISIBLE);

        if (ListItemState.STATE_REMOVE.equals(listItemState)) {
            loading_wrapper.setVisibility(View.GONE);
            // Posting defers listener.bindItem until after the current bind has returned.
            // getAdapterPosition() is read when the runnable runs, not when it is posted.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    listener.bindItem(item, getAdapterPosition());
                }
            });
        } else {
            loading_wrapper.setVisibility(View.VISIBLE);
            if (ListItemState.STATE_EMPTY.equals(listItemState)) {
                empty.setVisibility(View.VISIBLE);
                empty_text.setText(listener.getLabel());
            } else if (ListItemState.STATE_LOAD_MORE.equals(listItemState)) {
                load_more.setVisibility(View.VISIBLE);
                // The click listener is attached only while the view is visible in this state, and
                // it is routed to onItemClick.
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(listItemState)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(listItemState)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            } else if (ListItemState.STATE_REMOVE.equals(listItemState)) {
                loading_wrapper.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(View v, Post item) {
        if (v.getId() == R.id.load_more) {
            // Load more advances the selected index to one past the listener's position, then
            // reissues the order at the current position. For example, with a position of 4, this
            // sets the selected index to 5 and the order to 4.
            listener.setSelectedIndex(listener.getPosition() + 1);
            listener.setOrder(listener.getPosition());
        } else if (v.getId() == R.id.error) {
            // The error view only reissues the order at the current position and leaves the
            // selected index unchanged.
            listener.setOrder(listener.getPosition());
        }
    }
}

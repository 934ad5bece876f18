package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.FeedPost;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import java.util.ArrayList;
import java.util.List;

public class RecyclerConversationAdapterHybridMass extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, OnItemActionListener, MessageLoader.ResultListener, RepostTask.RepostListener {
    /**
     * View type ids must stay distinct, because RecyclerView pools recycled holders by view type
     * and hands a cached holder back for the same id.
     */
    private static final int ITEM_POST_INIT = 0;
    private static final int ITEM_POST_INIT2 = 9;
    private static final int ITEM_POST_INIT3 = 10;
    private static final int ITEM_POST_OVERLAID = 1;

    private static final int ITEM_LOADING = 2;
    private static final int ITEM_INFO = 4;
    private static final int ITEM_MEMBER = 5;
    private static final int ITEM_MEMBERS = 8;
    private static final int ITEM_DISMISABLE = 3;
    private static final int ITEM_DISMISABLE_DESCRIPTION = 7;

    private ListLoadListener callback;
    Room conversation;
    int currentPosition;
    private FeedActionListener actionListener;
    View headerView;
    private final List<FeedPost> filteredItems = new ArrayList<>();
    private final List<FeedPost> pendingItems = new ArrayList<>();
    boolean commentsLocked = false, compactMode = false;
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private boolean refreshing = false, isRefreshing = false;
    private SwipyRefreshLayout refreshLayout;

    public class ViewHolderInfo extends MediaHolder<FeedPost> {
        @BindView
        TextView text;

        public ViewHolderInfo(ViewGroup parent) {
            super(parent, cy.axiasoft.android.football.pandahaus.R.layout.chats_info_item);
        }

        @Override
        protected void bindData(FeedPost model, int position, Contact user, Room conversation) {
            text.setText(model.getText());
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClicked(View view, FeedPost model) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Maps each view type to its holder. Any id not listed here, including one returned by
        // mistake, falls through to an EmptyHolder instead of failing.
        if (viewType == ITEM_DISMISABLE) {
            return new ViewHolderDismissable(parent);
        } else if (viewType == ITEM_DISMISABLE_DESCRIPTION) {
            return new ViewHolderDismissableDescription(parent);
        } else if (viewType == ITEM_INFO) {
            return new ViewHolderInfo(parent);
        } else if (viewType == ITEM_LOADING) {
            return new ViewHolderLoading(parent);
        } else if (viewType == ITEM_POST_INIT) {
            // compactMode is read only when a holder is created, so changing it does not rebuild
            // holders that already exist.
            if (compactMode) {
                return new ViewHolderPostN(parent);
            } else {
                return new ViewHolderPostN(parent);
            }
        } else if (viewType == ITEM_POST_OVERLAID) {
            if (compactMode) {
                return new ViewHolderPostN(parent);
            } else {
                return new ViewHolderPostN(parent);
            }
        } else if (viewType == ITEM_POST_INIT3) {
            return new ViewHolderPostN(parent);
        } else if (viewType == ITEM_POST_INIT2) {
            return new VHForumItemGiftPack(parent);
        } else if (viewType == ITEM_MEMBER) {
            return new ViewHolderGroupMember(parent);
        } else if (viewType == ITEM_MEMBERS) {
            return new ViewHolderGroupMembers(parent);
        }
        return new EmptyHolder(parent);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setConversation(Room conversation) {
        this.conversation = conversation;
        // Pending items are cleared under their own lock so other code locking on pendingItems
        // never sees a half-cleared list.
        synchronized (pendingItems) {
            pendingItems.clear();
        }
        // Reloads for the new room before notifying, so the full rebind reflects the new
        // conversation.
        loadItems();
        notifyDataSetChanged();
    }

    @Override
    public void onResult(String result, String message) {
        // Clears both refresh flags so a later pull can start again, and marks the list with a
        // warning state.
        refreshing = false;
        isRefreshing = false;
        loadState = ListItemState.STATE_WARN;
        showHeaderItem();

        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread. The 100 ms delay stops the spinner
        // slightly after the header update.
        if (refreshLayout != null) {
            new Handler().postDelayed(() -> refreshLayout.setRefreshing(false), 100);
        }
    }

    public void setShowFooter(boolean commentsLocked) {
        this.commentsLocked = commentsLocked;
    }

    public void setOptionsListener(FeedActionListener postActionListener) {
        this.actionListener = postActionListener;
    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void setItemClickListener(ListLoadListener listener) {
        this.callback = listener;
    }

    @Override
    public void onItemSelected(PostDraft item) {
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

}

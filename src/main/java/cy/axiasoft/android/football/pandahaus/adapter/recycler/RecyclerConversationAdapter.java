package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.listeners.FeedActionListener;
import cy.axiasoft.android.football.pandahaus.listeners.ListLoadListener;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

/**
 * Conversation list of the room screen (view.ConversationFragment). It is the support
 * conversation list (same rows and holders) plus what the room screen drives: the filters of the
 * last setConversation are kept so the room can be reloaded, and a conversation that does not
 * exist yet shows the start-conversation row until its room is known.
 */
public class RecyclerConversationAdapter extends SupportConversationAdapter {

    private String searchQuery;
    private String sortOrder;
    private String scope;
    private int filterType;
    private boolean replyOnly;
    // True once the list shows a one-to-one conversation (started through setStartConversationMode).
    private boolean conversationMode = false;
    private String startTitle;
    // The screen's actions bar. It stays where the screen's layout puts it, above the list.
    private View headerView;

    public RecyclerConversationAdapter(AbstractActivity activity, RecyclerView recyclerView,
                                       FastScrollLinearLayoutManager layoutManager, SwipyRefreshLayout refreshLayout) {
        super(activity, recyclerView, layoutManager, refreshLayout, null);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setActionListener(FeedActionListener listener) {
        setThreadListener(listener);
    }

    public void setLoadListener(ListLoadListener listener) {
        setDiscussionListener(listener);
    }

    @Override
    public void setConversation(Room thread, String searchQuery, String sortOrder, String scope, int filterType, boolean replyOnly) {
        this.searchQuery = searchQuery;
        this.sortOrder = sortOrder;
        this.scope = scope;
        this.filterType = filterType;
        this.replyOnly = replyOnly;
        super.setConversation(thread, searchQuery, sortOrder, scope, filterType, replyOnly);
    }

    public boolean isConversationMode() {
        return conversationMode;
    }

    /**
     * Shows only the start-conversation row: the conversation has no room yet. The title is the
     * other side's display title.
     */
    public void setStartConversationMode(String title) {
        conversationMode = true;
        startTitle = title;
        Post start = new Post();
        start.setEnabled(true);
        start.setName(title);
        synchronized (items) {
            items.clear();
            items.add(start);
        }
        loadState = ListItemState.STATE_EMPTY;
        notifyDataSetChanged();
    }

    /**
     * The room the conversation now lives in (e.g. created by the first message). Later reloads
     * and refreshes use it.
     */
    public void setThreadInfo(Room room) {
        this.thread = room;
    }

    /** Loads the room again from the first page with the filters last set. */
    public void reloadConversation() {
        if (thread != null) {
            setConversation(thread, searchQuery, sortOrder, scope, filterType, replyOnly);
        }
    }

    /** Brings the list up to date after a message was posted to the room. */
    public void refreshConversation() {
        reloadConversation();
    }

    /** Removes the post's rows (a reply takes its whole thread with it). */
    public void removePost(Post2 post) {
        refreshItemFor(post);
    }

    /** True when the last load failed. */
    public boolean isWarnState() {
        return ListItemState.STATE_WARN.equals(loadState);
    }
}

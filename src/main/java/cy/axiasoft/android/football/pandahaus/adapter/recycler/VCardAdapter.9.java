package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import androidx.recyclerview.widget.RecyclerView;
import com.cocosw.bottomsheet.BottomSheet;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.LinkedHeader;
import cy.axiasoft.android.football.pandahaus.event.ModelHolder;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.holder.FlatPostHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.FeedPost;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MerchantListTask2;
import cy.axiasoft.android.football.pandahaus.tasks.NewCountBroadcastTask;
import cy.axiasoft.android.football.pandahaus.tasks.ProfileTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.StellarAccountsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.model.ActionStats;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import eventbus.core.annotations.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements LoadListener,
        ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener, OnItemLongClickListener, RepostTask.RepostListener, EventsPageTask.EventsListener, GroupMembershipTask.GroupMembershipListener, LoadTransactionsTask.ResultListener, ThreadMessagesLoadTask.ThreadMessagesCallback, TokensPageTask.TokensListener, ThreadActionHolder {

    public static final String TAG = VCardAdapter.class.getSimpleName();

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    FeedPost currentItem;

    WeakReference<LinkListener> listenerRef;

    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask, loadTask2, hubTask;
    private TokensPageTask contactLoader;
    private Bundle arguments;

    @Override
    public void setSortOrder(int order) {
    }

    private final ArrayDeque<List<FeedPost>> pendingLists = new ArrayDeque<>();
    /**
     * These fixed ids mark rows the adapter builds itself: the profile header, the empty-state row
     * and the ad row. A fresh FeedPost given one of these ids is looked up with indexOf to find
     * and replace the existing row.
     */
    Long firstSentinelId = -200L, groupId = -300L, emptyItemId = -400L, adItemId = -600L;
    boolean hasLoaded = false;

    @Override
    public void onError() {
        try {
            loading = false;
            refreshing = false;
            loadState = ListItemState.STATE_WARN;
            appendPlaceholder();
            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }
        } finally {
            // finally clears the task field even if appendPlaceholder or the host callback throws.
            loadTask = null;
        }
    }

    long lastLoadTime = 0L;
    long lastPageTime = 0L;

    public void resetPaging() {
        lastLoadTime = 0;
        lastPageTime = 0;
    }

    @Override
    public void setSubtitle(String subtitle) {
        if (listenerRef != null) {
            listenerRef.get().setSubtitle(subtitle);
        }
    }

    @Override
    public void onFailure() {
        try {
            loading = false;
            refreshing = false;
            loadState = ListItemState.STATE_WARN;
            appendPlaceholder();
            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }
        } finally {
            // This failure path clears loadTask2, whereas onError clears loadTask.
            loadTask2 = null;
        }
    }

    public void setListener(LinkListener listener) {
        // A null listener clears the reference. Only a weak reference is kept, so the listener may
        // be collected.
        listenerRef = null;
        if (listener != null) {
            listenerRef = new WeakReference<LinkListener>(listener);
        }
    }


    @Override
    public void onLoaded(Pair<Boolean, List<Entity>> result, int page, int totalPages) {
        try {
            List<FeedPost> items = new ArrayList<FeedPost>(currentList());
            refreshing = false;

            for (int i = 0, l = result.second.size(); i < l; i++) {
                Entity item = result.second.get(i);
                if (item instanceof Post2) {
                    Post2 nft = (Post2) item;
                    FeedPost model = new FeedPost();
                    model.setSource(nft);
                    model.setId(nft.getId());
                    if (items.indexOf(model) < 0) {
                        items.add(model);
                    }
                }
            }
            // result.first means more pages follow: loading stays true and the currentItem footer
            // is dropped.
            if (result.first) {
                loading = true;
                items.remove(currentItem);
            } else {
                loading = false;
                // When no content items are counted, the raw result size is used instead. Example:
                // page 1 returns 3 entities and none is a Post2; count becomes 3, so the list is
                // not marked empty and the footer is removed.
                int count = countContentItems(items);
                if (count <= 0) {
                    count = result.second.size();
                }
                // Only an empty first page shows the empty state; currentItem is then added once
                // as the empty-state row.
                if (page == 1 && count <= 0) {
                    loadState = ListItemState.STATE_EMPTY;
                    if (items.indexOf(currentItem) < 0) {
                        items.add(currentItem);
                    }
                } else {
                    items.remove(currentItem);
                }
            }
            submitItems2(items);
            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }
        } finally {
            loadTask = null;
        }
    }

    ActionStats callbacks = null;
    int collectedTabIndex = 0;
    private ThreadActionHolder holderListener = null;

    public void setHeaderHolder(ThreadActionHolder listener) {
        holderListener = listener;
    }

    private ListItemState loadState = ListItemState.STATE_LOADING;

    /**
     * Bus events reach every subscriber, so only a header whose url is TAG plus this contact's id
     * is handled; headers from other cards are ignored.
     */
    @Subscribe
    public void moreOptionsThread(final LinkedHeader header) {
        if (activityRef != null && activityRef.get() != null && header != null && getContact() != null && header.url.equals(TAG + getContact().getId())) {
            boolean hasDeletePerm = false, hasRepostPerm = false;
            final Entity author = header.header;
            final Post2 nft = header.source;
            if (author != null) {
                final Entity nftOwner = nft.getAuthor();
                final Entity nftRepost = nft.getReposter();
                // A matching reposter wins over a matching owner: the delete item then reads as
                // "remove repost" even when the author is both.
                hasDeletePerm = nftRepost != null && nftRepost.getId().equals(author.getId());
                hasRepostPerm = nftOwner != null && nftOwner.getId().equals(author.getId());
            }
            final BottomSheet bottomSheet = new BottomSheet.Builder(activityRef.get()).sheet(R.menu.forum_post_options).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    handleMenuAction(i, nft, header.model);
                }
            }).build();
            // Report is hidden when the author matches either role. Edit stays hidden in
            // predictions mode, and neither delete nor edit is shown when the author matches
            // neither.
            if (hasRepostPerm || hasDeletePerm) {
                bottomSheet.getMenu().findItem(R.id.report).setVisible(false);
                if (hasDeletePerm) {
                    bottomSheet.getMenu().findItem(R.id.delete_post).setTitle(R.string.remove_repost);
                } else {
                    bottomSheet.getMenu().findItem(R.id.delete_post).setTitle(R.string.delete_post);
                }
                if (viewMode == VCardFragment.TYPE_PREDICTIONS) {
                    bottomSheet.getMenu().findItem(R.id.edit).setVisible(false);
                }
            } else {
                bottomSheet.getMenu().findItem(R.id.delete_post).setVisible(false);
                bottomSheet.getMenu().findItem(R.id.edit).setVisible(false);
            }
            bottomSheet.show();
        }
    }

    @Override
    public void onEventsLoaded(Pair<Boolean, List<Entity>> result, int page, int totalPages) {
        List<FeedPost> items = new ArrayList<FeedPost>(currentList());
        refreshing = false;
        // The new-count broadcast runs only on a first page in feed mode, and only after
        // insertNewPost found the shown member to be the current user.
        if (page == 1 && hasLoaded && viewMode == VCardFragment.TYPE_FEED) {
            new NewCountBroadcastTask(activityRef.get()).execute();
        }
        for (int i = 0, l = result.second.size(); i < l; i++) {
            Entity item = result.second.get(i);
            if (item instanceof Notification3) {
                Notification3 nft = (Notification3) item;
                FeedPost model = new FeedPost();
                model.setSource(nft);
                model.setId(nft.getId());
                if (items.indexOf(model) < 0) {
                    items.add(model);
                }
            }
        }
        if (fragmentHost != null) {
            fragmentHost.onPageChanged(false, 100);
        }
        if (result.first) {
            loading = true;
            items.remove(currentItem);
            int count = countContentItems(items);
            if (count <= 0) {
                count = result.second.size();
            }
            // With few rows the list cannot fill the screen, so the next page is fetched at once.
            // Example: 4 content items and more pages leads to loadNextPage.
            if (count <= 10) {
                loadNextPage();
            }
            submitItems2(items);
        } else {
            loading = false;
            int count = countContentItems(items);
            // Unlike onLoaded there is no fallback to the raw result size, and a last page with no
            // content also counts as empty.
            if ((page == 1 || page >= totalPages) && count <= 0) {
                // The separate empty-state row is added only on page 1 and never in feed or
                // predictions mode.
                if (page == 1 && viewMode != VCardFragment.TYPE_FEED && viewMode != VCardFragment.TYPE_PREDICTIONS) {
                    FeedPost model = new FeedPost();
                    model.setId(emptyItemId);
                    model.setExpanded(true);
                    if (items.indexOf(model) < 0) {
                        items.add(model);
                    }
                }
                loadState = ListItemState.STATE_EMPTY;
                if (items.indexOf(currentItem) < 0) {
                    items.add(currentItem);
                }
            } else {
                // Even without result.first, paging continues while page is below totalPages.
                if (page < totalPages) {
                    loading = true;
                    items.remove(currentItem);
                    loadNextPage();
                } else {
                    items.remove(currentItem);
                }
            }
            submitItems2(items);
        }
    }

    private int viewMode = VCardFragment.TYPE_LIST;

    public void setForumMode(int viewMode) {
        // A copy of the current rows is resubmitted so they go through submitItems2 again under
        // the new mode.
        this.viewMode = viewMode;
        submitItems2(new ArrayList<FeedPost>(currentList()));
    }

    private boolean loading = false, refreshing = false;
    String cursorToken = null;

    List<Wallet> wallets = null;

    private Post selectedMerchant = null;
    private List<Post> contacts = null;
    private ProfileTask profileTask = null;

    public void loadPollResults(final Member u) {
        // Wallets are loaded only for the current user. The header row is rebuilt and replaced
        // only if it is already in the list, and a failed load is ignored.
        if (u != null && AppPreferences.isCurrentUser(activityRef.get(), u)) {
            new StellarAccountsTask(activityRef.get(), new StellarAccountsTask.AccountsListener() {
                @Override
                public void onAccountsLoaded(Pair<Boolean, List<Wallet>> result, int page) {
                    if (result != null && result.second != null) {
                        wallets = result.second;
                        List<FeedPost> items = new ArrayList<FeedPost>(currentList());
                        FeedPost model = new FeedPost();
                        model.setExpanded(true);
                        model.setSource(u);
                        model.setId(firstSentinelId);
                        model.setRefreshRequested(true);
                        if (items.indexOf(model) >= 0) {
                            replaceItem(model);
                        }
                    }
                }

                @Override
                public void onAccountsFailed() {

                }
            }).execute(1);
        }
    }

    public void refreshList() {
        notifyDataSetChanged();
    }

    /**
     * Every view holder this adapter creates must extend MediaHolder, or this cast throws
     * ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MediaHolder) holder, position);
    }

    /**
     * No-op when the item is not in the list. Otherwise the row is flagged for refresh before the
     * copy is submitted.
     */
    public void replaceItem(FeedPost item) {
        List<FeedPost> items = new ArrayList<FeedPost>(currentList());
        int index = items.indexOf(item);
        if (index >= 0) {
            item.setRefreshRequested(true);
            items.set(index, item);
            submitItems2(items);
        }
    }

    public void insertNewPost(Member u, List<FeedPost> items) {
        if (items == null) {
            items = new ArrayList<FeedPost>(currentList());
        }
        if (getContact() != null) {
            getContact().setWorkItem(u.getWorkItem());
            getContact().setQuiet(u.isVerified());
            getContact().setDirectContact(u.isDirectContact());
            getContact().setPinned(u.isPinned());
        }
        // hasLoaded records whether the shown member is the current user; it gates the merchant
        // load here and the broadcast in onEventsLoaded.
        hasLoaded = AppPreferences.isCurrentUser(com.facebook.e0.c(), u);
        FeedPost model = new FeedPost();
        model.setExpanded(true);
        model.setSource(u);
        model.setId(firstSentinelId);
        model.setRefreshRequested(true);
        // The header row always sits at index 0: it is replaced if present, otherwise inserted
        // first.
        if (items.indexOf(model) >= 0) {
            replaceItem(model);
        } else {
            items.add(0, model);
            submitItems2(items);
        }
        if (hasLoaded) {
            new MerchantListTask2(activityRef.get(), true, new MerchantListTask2.MerchantListCallback() {
                @Override
                public void onLoaded(Pair<Boolean, List<Post>> result, int page, int totalPages) {
                    // An empty result keeps the previous contacts. A single merchant is
                    // auto-selected only when none is selected yet.
                    if (result.second.size() > 0) {
                        boolean shouldRefresh = contacts == null || contacts.size() <= 0;
                        contacts = result.second;
                        if (contacts.size() == 1 && selectedMerchant == null) {
                            selectedMerchant = result.second.get(0);
                        }
                        // The whole list is redrawn only on the first non-empty load of contacts.
                        if (shouldRefresh) {
                            notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onFailure() {

                }
            }).setPageSize(1000).execute(1);
        }
    }

    @Override
    public void onReposted(Post2 original, Post2 repost) {
        RefreshFlags.requestRefresh(activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
        if (repost != null) {
            List<FeedPost> items = new ArrayList<FeedPost>(currentList());
            FeedPost model = new FeedPost();
            model.setSource(repost);
            model.setId(repost.getId());
            // The repost goes in at the index countVisibleItems returns, not at the end.
            items.add(countVisibleItems(), model);
            submitItems2(items);
        }
        onRepostHandled();
    }

    public void refreshThread() {

    }

    @Override
    public void pinUnpinThread(SourceHolder holder) {
    }

    @Override
    public int getPinnedCount() {
        return 0;
    }

    @Override
    public boolean canPin(FeedPost item) {
        return false;
    }

    @Subscribe
    public void removePendingData(ModelHolder holder) {
        List<FeedPost> items = new ArrayList<FeedPost>(currentList());
        // Resubmits only if the model was actually in the list.
        if (items.remove(holder.model)) {
            submitItems2(items);
        }
    }

    // Queues the list; only a list queued into an empty queue is submitted right away.
    public void submitItems2(List<FeedPost> newData) {
        pendingLists.add(newData);
        if (pendingLists.size() == 1) {
            submitItems(newData);
        }
    }

    @Override
    public void onPageLoaded(Pair<Boolean, List<Post2>> result, int page) {
        List<FeedPost> items = new ArrayList<FeedPost>(currentList());
        for (int i = 0, l = result.second.size(); i < l; i++) {
            Post2 nft = result.second.get(i);
            FeedPost model = new FeedPost();
            model.setSource(nft);
            model.setId(nft.getId());
            if (items.indexOf(model) < 0) {
                items.add(model);
            }
        }
        if (fragmentHost != null) {
            fragmentHost.onPageChanged(false, 100);
        }
        if (result.first) {
            loading = true;
            items.remove(currentItem);
        } else {
            loading = false;
            // This path has no raw-size fallback; an empty first page is judged on content items
            // only.
            if (page == 1 && countContentItems(items) <= 0) {
                loadState = ListItemState.STATE_EMPTY;
                if (items.indexOf(currentItem) < 0) {
                    items.add(currentItem);
                }
            } else {
                items.remove(currentItem);
            }
        }
        submitItems2(items);
    }

    @Override
    public void onResult(String res, String message) {
        // Unlike onError and onFailure, this failure path clears no task field.
        loading = false;
        refreshing = false;
        loadState = ListItemState.STATE_WARN;
        appendPlaceholder();
        if (fragmentHost != null) {
            fragmentHost.onPageChanged(false, 100);
        }
    }

    @Override
    public void onResult2(Pair<Boolean, List<Entity>> result, int page, int totalPages) {
        try {
            List<FeedPost> items = new ArrayList<FeedPost>(currentList());
            refreshing = false;

            for (int i = 0, l = result.second.size(); i < l; i++) {
                Entity item = result.second.get(i);
                FeedPost model = new FeedPost();
                model.setSource(item);
                model.setId(item.getId());
                if (items.indexOf(model) < 0) {
                    items.add(model);
                }
            }
            if (result.first) {
                loading = true;
                items.remove(currentItem);
            } else {
                loading = false;
                int count = countContentItems(items);
                if (count <= 0) {
                    count = result.second.size();
                }
                if (page == 1 && count <= 0) {
                    loadState = ListItemState.STATE_EMPTY;
                    if (items.indexOf(currentItem) < 0) {
                        items.add(currentItem);
                    }
                } else {
                    items.remove(currentItem);
                }
            }
            submitItems2(items);
            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }
        } finally {
            // This result path clears hubTask, not loadTask.
            hubTask = null;
        }
    }


    @Override
    public void openThread() {

    }

    @Override
    public void onRepostHandled() {

    }

    final WeakReference<AbstractActivity> activityRef;

    private RecyclerHost fragmentHost;

    private int getPageStep() {
        return 1;
    }


    public class CompactPostHolder extends FlatPostHolder {

        public CompactPostHolder(ViewGroup parent) {
            super(parent, false, VCardAdapter.this);
        }

        @Override
        protected void bind(final FeedPost item, int position, Contact selfContact, Room room) {
            // super.bind runs first so the views hidden below stay hidden whatever the base class
            // set.
            super.bind(item, position, selfContact, room);
            nft_wrapper.setVisibility(View.GONE);
            points_text.setVisibility(View.GONE);
            no_media_wrapper.setVisibility(View.GONE);
            id_title.setVisibility(View.GONE);
            id_body.setVisibility(View.GONE);
        }
    }

    class ThreadItemHolder extends MediaHolder<FeedPost> {

        public ThreadItemHolder(ViewGroup parent) {
            super(parent, R.layout.team_forum_thread_item_layout_new2);
        }

        @Override
        public void bind(FeedPost value, int position, Contact selfContact, Room room) {

        }

        @Override
        public void onItemClick(View view, FeedPost model) {

        }

        @Override
        protected void prepareBinding() {

        }
    }

    private class ContactClickListener implements View.OnClickListener {

        private Member contact;

        public ContactClickListener(Member contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View v) {
            // A null contact makes the click a no-op.
            if (contact != null) {
                openContactProfile(contact);
            }
        }
    }
}

package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.R2;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.event.ModelHolder;
import cy.axiasoft.android.football.pandahaus.holder.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.holder.FlatPostHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.ContactEntry;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.PredictionStats;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.assets.Product;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter for a profile card feed. Every change copies currentList(), edits the copy and
 * hands it to submitItems2(), so rows are never edited in place. It also acts as the callback for
 * the paging, token, membership and repost tasks it starts.
 */
public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements LoadListener, ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener, OnItemLongClickListener, RepostTask.RepostListener, EventsPageTask.EventsListener, GroupMembershipTask.GroupMembershipListener, LoadTransactionsTask.ResultListener, ThreadMessagesLoadTask.ThreadMessagesCallback, TokensPageTask.TokensListener,ThreadActionHolder {
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    private final List<Post> items2 = new ArrayList<>();
    /**
     * Fixed ids for the two synthetic rows: feedId for the loading/empty placeholder and
     * firstSentinelId for the header row built in setupHeaders().
     */
    Long feedId = Long.valueOf(-100), firstSentinelId = Long.valueOf(-200);
    boolean hasLoaded = false;
    int page = 1;
    Long adsRoomId = null;
    String cursorToken = null;
    long timestamp = 0L;

    String dateFilter = "today";
    int collectedTabIndex = 0;

    // placeholder row shown for the loading and empty states
    Post currentItem;
    WeakReference<LinkListener> listenerRef;
    private ThreadActionHolder holderListener = null;
    final WeakReference<AbstractActivity> activityRef;
    private ListItemState loadState = ListItemState.STATE_LOADING;
    private RecyclerHost fragmentHost;
    /**
     * loading mirrors the first value of the last page result, so true means more pages remain to
     * be fetched.
     */
    private boolean loading = false, refreshing = false;
    private List<ContactEntry> contacts = null;
    private ContactTask dataSource = null;
    private Bundle arguments;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> pageTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask2;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> hubTask;
    private TokensPageTask contactLoader;




    @Override
    public void onResult(Pair<Boolean, List<Entity>> results, int pageToLoad, int n) {
        try {
            List<Post> oldList = new ArrayList<>(currentList());
            refreshing = false;

            // The stats row is added on every call with page 1 or lower and is not checked for
            // duplicates. Its nanoTime id only keeps it distinct from the rows added here.
            if (pageToLoad <= 1 && arguments != null) {
                if (arguments.containsKey("predictionStats")) {
                    PredictionStats stats = (PredictionStats) arguments.getSerializable("predictionStats");
                    Post c = new Post();
                    c.setSource(stats);
                    c.setId(System.nanoTime());
                    oldList.add(c);
                }
            }

            int size = results.second.size();

            for (int i = 0; i < size; i++) {
                Entity entity = results.second.get(i);
                if (!(entity instanceof Post2)) continue;
                Post2 type = (Post2) entity;
                Post c = new Post();
                c.setSource(type);
                c.setId(type.getId());


                int index = oldList.indexOf(c);

                if (index < 0) oldList.add(c);

            }

            // More pages are pending, so the placeholder row is dropped and the list ends with
            // real content.
            if (results.first) {
                loading = true;
                oldList.remove(currentItem);
            } else {

                loading = false;

                // If no content rows are counted, the raw size of this page is used instead. For
                // example, 0 counted and 3 returned gives 3, so the list is not shown as empty.
                int count = countContentItems(oldList);
                if (count <= 0){
                    count = results.second.size();
                }

                // The empty placeholder appears only when page 1 is the last page and has no
                // content. A later empty page just removes the placeholder.
                if (pageToLoad == 1 && count <= 0) {
                    loadState = ListItemState.STATE_EMPTY;
                    if (oldList.indexOf(currentItem) < 0) {
                        oldList.add(currentItem);
                    }
                } else {
                    oldList.remove(currentItem);

                }
            }
            submitItems2(oldList);

            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }

        } finally {
            loadTask2 = null;
        }
    }

    @Override
    public void onTokensLoaded(Pair<Boolean, List<Product>> results, int type) {
        try {
            List<Post> oldList = new ArrayList<>(currentList());
            refreshing = false;


            int size = results.second.size();

            for (int i = 0; i < size; i++) {
                Entity entity = results.second.get(i);
                if (!(entity instanceof Product)) continue;
                Product product = (Product) entity;
                Post c = new Post();
                c.setSource(product);
                c.setId(product.getId());


                int index = oldList.indexOf(c);

                if (index < 0) oldList.add(c);

            }

            if (results.first) {
                loading = true;
                oldList.remove(currentItem);
            } else {

                loading = false;

                int count = countContentItems(oldList);
                if (count <= 0){
                    count = results.second.size();
                }

                if (type == 1 && count <= 0) {
                    loadState = ListItemState.STATE_EMPTY;
                    if (oldList.indexOf(currentItem) < 0) {
                        oldList.add(currentItem);
                    }
                } else {
                    oldList.remove(currentItem);

                }
            }
            submitItems2(oldList);

            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }

        } finally {
            contactLoader = null;
        }
    }

    @Override
    public void onSucceeded(boolean isFollowing) {

        if (arguments != null) {

            arguments.putBoolean("isFollowing", isFollowing);
            int followers = arguments.containsKey("followers") ? arguments.getInt("followers") : 0;
            if (isFollowing) {
                followers++;
                arguments.putInt("followers", followers);
               RefreshFlags.markRefresh(activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
            } else {
                followers--;
                followers = followers < 0 ? 0 : followers;
                arguments.putInt("followers", followers);
               RefreshFlags.markRefresh(activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
            }

        }

        // Other screens that show people, groups or home feeds are flagged to refresh when they
        // next resume.
        RefreshFlags.markRefresh(activityRef.get(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS"
        );

        insertNewPost(getContact(), null);
    }

    @Override
    public Room getThreadInfo() {
        if (arguments == null) return null;
        return (Room) arguments.getSerializable("group");
    }

    @Override
    public void onFailed() {
        insertNewPost(getContact(), null);
    }

    /**
     * Places a draft in the list. If the draft has a main location, that row replaces the draft's
     * row, or is inserted at getPageStep() when neither row is present yet. A new draft without a
     * location goes in at the same index, and the view scrolls there.
     */
    public void upsertPost(PostDraft draft) {
        List<Post> oldList = new ArrayList<>(currentList());

        Post c = new Post();
        c.setSource(draft);
        c.setId(draft.getId());
        c.setRefreshRequested(true);

        Post cloud = null;
        if (draft.getMainLocation() != null) {
            cloud = new Post();
            cloud.setSource(draft.getMainLocation());
            cloud.setId(draft.getMainLocation().getId());
            cloud.setRefreshRequested(true);
        }

        // indexOf relies on Post.equals to find the draft row that an earlier call inserted.
        int index = oldList.indexOf(c);

        if (cloud != null) {
            if (index >= 0) {
                oldList.set(index, cloud);
            } else if (oldList.indexOf(cloud) < 0) {
                int step = getPageStep();
                oldList.add(step, cloud);
            }
            oldList.remove(currentItem);
            submitItems2(oldList);
        } else if (index < 0) {
            int step = getPageStep();
            oldList.add(step, c);

            if (fragmentHost != null) {
                RecyclerView.LayoutManager manager = fragmentHost.getLayoutManager();

                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                    layoutManager.scrollToPositionWithOffset(step, 0);
                } else if (manager instanceof GridLayoutManager) {
                    GridLayoutManager layoutManager = (GridLayoutManager) manager;
                    layoutManager.scrollToPositionWithOffset(step, 0);
                }
            }


            oldList.remove(currentItem);
            submitItems2(oldList);
        } else {
            // An existing draft row is replaced so the holder can show its new stage. Only the
            // FAIL stage scrolls to the row and shows the toast.
            oldList.set(index, c);


            if (PostService.Stage.FAIL.toString().equals(draft.getGroupName())) {

                if (fragmentHost != null) {
                    RecyclerView.LayoutManager manager = fragmentHost.getLayoutManager();

                    if (manager instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                        layoutManager.scrollToPositionWithOffset(index, 0);
                    } else if (manager instanceof GridLayoutManager) {
                        GridLayoutManager layoutManager = (GridLayoutManager) manager;
                        layoutManager.scrollToPositionWithOffset(index, 0);
                    }
                }

                ToastUtil.showLongText(activityRef.get(), "Failed to post. Check your WiFi.");
            }

            // Every branch removes the placeholder, because a visible post means the list is no
            // longer empty or loading.
            oldList.remove(currentItem);
            submitItems2(oldList);
        }
    }

    @Override
    public Post getItem(int position) {
        if (position >= 0 && position < items2.size()) {
            return items2.get(position);
        }
        return null;
    }

    /**
     * Resets the list to a single header row, discarding any current rows. It also creates a new
     * placeholder that later loads add or remove. info may be null, in which case the header has
     * no source.
     */
    public void setupHeaders(ContactInfo info) {

        currentItem = new Post();
        currentItem.setPlaceholder(true);
        currentItem.setId(feedId);

        Post post = new Post();
        if (info != null) {
            post.setSource(info);
        }
        post.setExpanded(true);
        post.setId(firstSentinelId);
        post.setRefreshRequested(true);


        List<Post> list = new ArrayList<>();
        list.add(post);

        submitItems2(list);
    }

    @Override
    public Long getThreadId() {
        return adsRoomId;
    }

    @Override
    public void U2(e.a.a.a.a.b.a.a.a.j.a holder, int position) {
        bindViewHolder((MediaHolder) holder, position);
    }

    @Override
    public void onFailure2() {
        try {
            loading = false;
            refreshing = false;
            loadState = ListItemState.STATE_WARN;
            appendPlaceholder();
            if (fragmentHost != null) {
                fragmentHost.onPageChanged(false, 100);
            }
        } finally {
            hubTask = null;
        }
    }

    @Override
    public <E> E castTo(Class<E> clz) {
        if(holderListener!=null){
            return holderListener.castTo(clz);
        }
        if(clz.isAssignableFrom(activityRef.get().getClass())){
            return (E)activityRef.get();
        }
        return null;
    }

    public boolean isWarnState() {
        return ListItemState.STATE_WARN.equals(loadState);
    }

    public void bindViewHolder(MediaHolder holder, int position) {
        // The parent binding runs before this adapter's binding.
        super.U2(holder, position);
        Post item = getItem(position);

        AppUtils.openThreadFromItem(item, activityRef.get());
        holder.bind(item, position, AppPreferences.getCurrentUserFromContext(activityRef.get()));
    }

    class ThreadItemHolder extends MediaHolder<Post> {
        public ThreadItemHolder(ViewGroup parent) {
            super(parent, R.layout.team_forum_thread_item_layout_new2);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onBind(Post item, int position, Contact currentUser, Room contact) {


        }


        @Override
        public void onItemClick(View view, Post item) {

        }
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            return new ViewHolderLoading(parent);
        } else if (viewType == 3) {
            return new VHHeader(parent);
        } else if (viewType == 19) {
            return new VHHeaderSelf(parent);
        } else if (viewType == 1) {
            return new ViewHolderHausPostPending(parent);
        } else if (viewType == 2) {
            return new ThreadItemHolder(parent);
        } else if (viewType == 5) {
            return new FlatPostHolder(parent, false, false, this);
        } else if (viewType == 16) {
            return new CompactPostHolder(parent);
        } else if (viewType == 20) {
            return new ViewHolderAdCampaign(parent);
        } else if (viewType == 21) {
            return new ViewHolderAdCampaignReport(parent);
        } else if (viewType == 22) {
            return new ViewHolderMerchantBalance(parent);
        } else if (viewType == 23) {
            return new ViewHolderMerchantReceipt(parent);
        } else if (viewType == 17) {
            return new ViewHolderPredictionStats(parent);
        } else if (viewType == 6) {
            return new FlatPostHolder(parent, true, false, this);
        } else if (viewType == 4) {
            return new VHPostGrid(parent);
        } else if (viewType == 8) {
            return new ViewHolderPredictionsInfo(parent);
        } else if (viewType == 9) {
            return new ViewHolderLeaderboardInfo(parent);
        } else if (viewType == 24) {
            return new ViewNFTComingSoon(parent);
        } else if (viewType == 25) {
            // hasLoaded is read when the holder is created, so a recycled holder keeps the value
            // it was built with.
            return new ViewHolderNFT(parent,hasLoaded);
        } else if (viewType == 7) {
            return new ViewHolderEvent(parent);
        } else {
            return new EmptyHolder(parent);
        }
    }

    @Override
    public void showMessage(String message) {
        if (listenerRef != null) {
            listenerRef.get().showMessage(message);
        }
    }

    private class ContactClickListener implements View.OnClickListener {
        private ContactInfo contact;

        public ContactClickListener(ContactInfo contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View v) {
            // Clicks on rows without contact info are ignored.
            if (contact == null) return;
            VCardAdapter.this.openContactProfile(contact);
        }
    }

    /**
     * Handles the row's menu actions. Delete asks for confirmation first, report opens
     * ReportContentActivity, and edit forwards the post to the link listener.
     */
    void handleMenuAction(int action, Post2 post, Post item) {
        if (action == R.id.delete_post) {
            ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title, R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);
            dialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                @Override
                public void onConfirm() {
                    // The row is removed and the deletion event posted right away, without waiting
                    // for the delete task. openThread() runs only when the task reports that the
                    // delete finished.
                    refreshThread();
                    DeleteThreadTask task = new DeleteThreadTask(activityRef.get(), null, post, null, new DeleteThreadTask.DeleteListener() {
                        @Override
                        public void onDeleted(Room forum, Post2 thread, Draft draft) {
                            openThread();
                        }
                    });
                    task.setSilent(true);
                    task.start();

                    removeItem(post);

                    ModelHolder holder = new ModelHolder();
                    holder.model = item;
                    // The pending copy is removed before the event goes to the tracker.
                    removePendingData(holder);

                    ActivityStatus.tracker.post(holder);

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSecondaryConfirm() {

                }
            });
            dialog.showDialog(activityRef.get().getSupportFragmentManager());
        } else if (action == R.id.report) {
            Intent intent = new Intent(activityRef.get(), ReportContentActivity.class);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
            intent.putExtra("isReply", false);

            // Request code 50 identifies the report screen result in the activity.
            activityRef.get().startActivityForResult(intent, 50);
            activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
        } else if (action == R.id.edit) {
            if (listenerRef != null) {
                // Edit always reports position 0; the position of the post in the list is not
                // passed on.
                listenerRef.get().onItemClicked(post, 0);
            }
        }
    }

    public class CompactPostHolder extends FlatPostHolder {
        public CompactPostHolder(ViewGroup parent) {
            super(parent, false,  VCardAdapter.this);
        }

        @Override
        protected void onBind(Post item, int position, Contact currentUser, Room contact) {
            // The parent binding runs first, so the visibility set here overrides whatever it
            // showed.
            super.onBind(item, position, currentUser, contact);
            nft_wrapper.setVisibility(View.GONE);
            points_text.setVisibility(View.GONE);
            no_media_wrapper.setVisibility(View.GONE);
            id_title.setVisibility(View.GONE);
            id_body.setVisibility(View.GONE);
        }
    }

    class ViewNFTComingSoon extends MediaHolder<Post> {

        @BindView(R2.id.arrow_wrapper)
        View arrow_wrapper;
        @BindView(R2.id.id_arrow)
        ImageView id_arrow;
        @BindView(R2.id.top_text)
        TextView top_text;
        @BindView(R2.id.top_view)
        View top_view;


        public ViewNFTComingSoon(ViewGroup parent) {
            super(parent, R.layout.simple_note_list_item);
        }

        @Override
        public void onBind(Post item, int position, Contact user, Room contact) {

            arrow_wrapper.setVisibility(View.GONE);
            top_text.setText("NFTs Coming soon...");
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View view, Post item) {

        }
    }
}

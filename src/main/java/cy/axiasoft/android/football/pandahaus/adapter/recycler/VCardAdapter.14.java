package cy.axiasoft.android.football.pandahaus.adapter.recycler;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import butterknife.BindView;
import com.google.android.material.tabs.TabLayout;
import cy.axiasoft.android.football.pandahaus.BaseActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.holder.FlatPostHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.model.feed.FeedItem;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Details;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.stellar.Wallet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the contact card list; it receives the results of the paging, repost, events,
 * membership, transaction, message and token tasks itself.
 */
public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements
        LoadListener, ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener, OnItemLongClickListener,
        RepostTask.RepostListener, EventsPageTask.EventsListener, GroupMembershipTask.GroupMembershipListener,
        LoadTransactionsTask.ResultListener, ThreadMessagesLoadTask.ThreadMessagesCallback,
        TokensPageTask.TokensListener, ThreadActionHolder {


    private static final DecelerateInterpolator decelerateInterpolator
            = new DecelerateInterpolator();
    /**
     * Held weakly so the adapter does not keep the listener alive after its owner is gone.
     */
    WeakReference<LinkListener> listenerRef;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;
    private final List<FeedItem> items = new ArrayList<>();
    Long selectedId = -1000L;
    List<Wallet> wallets = null;
    long lastUpdate = 0L;
    String dateFilter = "today";
    Details details = null;
    int modeVideo = 3;
    int discountsTab = 4;
    /**
     * Which content set is selected: main tabs 0 to 2 use their position, the first offer sub-tab
     * uses modeVideo (3) and the second uses discountsTab (4). These values must stay distinct.
     */
    int scrollOffset = 0;
    private boolean loading = false;
    private List<Post> offers = null;
    final WeakReference<BaseActivity> activityRef;

    class VHHeaderSelf extends MediaHolder<FeedItem> {

        @BindView(R.id.offers_tabs_wrapper)
        View offers_tabs_wrapper;
        @BindView(R.id.direct_ads)
        View direct_ads;
        @BindView(R.id.offers_tabs)
        MyTabLayout offers_tabs;

        Long playerId = null;

        public VHHeaderSelf(ViewGroup itemView) {
            super(itemView, R.layout.vcard_contact_header_self);
        }

        @Override
        protected void prepareBinding() {
            // Reset on every bind so a recycled holder never carries the previous item's player.
            playerId = null;
        }


        /**
         * Only b reacts to the tab; a and c do nothing.
         */
        TabLayout.d_2 offersTabListener = new TabLayout.d_2() {

            @Override
            public void b(TabLayout.g_2 tab) {
                int position = tab.g();

                // The fourth tab reveals the offer sub-tabs and starts on their first one
                if (position == 3) {
                    offers_tabs_wrapper.setVisibility(View.VISIBLE);
                    // Matches what discountsTabListener sets for sub-tab 0, so the fourth tab and
                    // its first sub-tab give the same offset, for example 3.
                    scrollOffset = modeVideo;
                    offers_tabs.x(0).l();
                } else {
                    offers_tabs_wrapper.setVisibility(View.GONE);
                    // Positions 0 to 2 are stored as they are, so they must not clash with
                    // modeVideo or discountsTab.
                    scrollOffset = position;
                }
                // Runs on both branches, so the thread is cleared whichever tab was chosen.
                VCardAdapter.this.clearThread();

            }

            @Override
            public void a(TabLayout.g_2 tab) {

            }

            @Override
            public void c(TabLayout.g_2 tab) {

            }
        };
        TabLayout.d_2 discountsTabListener = new TabLayout.d_2() {

            @Override
            public void b(TabLayout.g_2 tab) {
                int position = tab.g();
                // Sub-tab positions other than 0 and 1 leave scrollOffset unchanged, but the
                // thread is still cleared.
                if (position == 0) {
                    scrollOffset = modeVideo;
                } else if (position == 1) {

                    scrollOffset = discountsTab;
                }
                VCardAdapter.this.clearThread();

            }

            @Override
            public void a(TabLayout.g_2 tab) {

            }

            @Override
            public void c(TabLayout.g_2 tab) {

            }
        };

        // Opens the offer once the user's wallet is loaded; without a wallet the user is asked to create one
        private void submitOffer(final Post offer, final FeedItem item) {

            // The active check runs first, so an offer that is both inactive and hidden shows only
            // the pending-approval alert. Both checks return before any wallet load starts.
            if (!offer.isActive()) {
                VCardAdapter.this.activityRef.get().showAlert(offer.getMessage(), "This merchant is pending approval",
                        R.drawable.ic_v_tfc);
                return;
            }
            if (!offer.isVisible()) {
                VCardAdapter.this.activityRef.get().showAlert(offer.getMessage(), "This merchant is not enabled",
                        R.drawable.ic_v_tfc);
                return;
            }



            // The callback runs later, when the task delivers the wallet; nothing after start()
            // waits for it.
            AccountLoadTask accountLoadTask = new AccountLoadTask(VCardAdapter.this.activityRef.get(), new AccountLoadTask.AccountCallback() {
                @Override
                public void onAccountLoaded(Wallet wallet) {

                    // A wallet is only swapped into an existing list entry found by equals. An
                    // unknown wallet is not added, and the points are rebound only when a swap
                    // happens.
                    if (wallet != null && wallets != null) {
                        int index = wallets.indexOf(wallet);
                        if (index >= 0) {
                            wallets.set(index, wallet);
                            bindPoints(wallets);
                        }
                    }

                    // A null wallet means the user has none, so the offer is not opened.
                    if (wallet == null) {
                        ConfirmDeleteDialogFragment2 deleteDialogFragment = ConfirmDeleteDialogFragment2
                                .newInstance(itemView.getResources()
                                                .getString(R.string.please_create_your_wallet_first),
                                        itemView.getResources().getString(R.string.button_empty),
                                        R.string.create_your_wallet, R.string.skip_for_now, 0
                                );
                        deleteDialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onConfirm() {
                                IndexedCaption post = new IndexedCaption();
                                post.model = item;
                                // The caption is the fragment log tag followed by the contact id,
                                // for example logTag + 42.
                                post.caption = VCardFragment.logTag + VCardAdapter.this.getContact().getId();
                                post.index = R.id.pc_click;
                                ActivityStatus.tracker.publish(post);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        deleteDialogFragment.showDialog(VCardAdapter.this.activityRef.get().getSupportFragmentManager());


                    } else if (offer != null) {
                        IndexedCaption post = new IndexedCaption();
                        // The wallet travels as the event model, with the offer attached as its
                        // parent so the receiver gets both.
                        post.model = new FeedItem(wallet);
                        post.model.setParent(offer);
                        post.caption = VCardFragment.logTag + VCardAdapter.this.getContact().getId();
                        post.index = R.id.direct_ads;
                        ActivityStatus.tracker.publish(post);

                    }
                }
            });

            accountLoadTask.start();
        }
    }

    public class CompactPostHolder extends FlatPostHolder {

        public CompactPostHolder(ViewGroup itemView) {
            super(itemView, false, VCardAdapter.this);
        }

        /**
         * The parts are hidden after super.bind, so anything the base bind shows stays hidden,
         * including on recycled views.
         */
        @Override
        protected void bind(FeedItem model, int position, Contact contact, Room room) {
            super.bind(model, position, contact, room);
            nft_wrapper.setVisibility(View.GONE);
            points_text.setVisibility(View.GONE);
            no_media_wrapper.setVisibility(View.GONE);
            id_title.setVisibility(View.GONE);
            id_body.setVisibility(View.GONE);
        }
    }

    class ThreadItemHolder extends MediaHolder<FeedItem> {


        public ThreadItemHolder(ViewGroup itemView) {
            super(itemView, R.layout.team_forum_thread_item_layout_new2);
        }

        @Override
        public void onItemClick(View view, FeedItem item) {

        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void bind(FeedItem model, int position, Contact contact, Room room) {

        }
    }
}

package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ContactBlogPointsActivity;
import cy.axiasoft.android.football.pandahaus.EditPreferencesActivity;
import cy.axiasoft.android.football.pandahaus.ExchangeCryptoActivity;
import cy.axiasoft.android.football.pandahaus.FollowingFollowersActivity;
import cy.axiasoft.android.football.pandahaus.FutbolPlayerDetailsActivity;
import cy.axiasoft.android.football.pandahaus.PredictionsActivity;
import cy.axiasoft.android.football.pandahaus.ProfileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.holder.FlatPostHolder;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.AccountLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.AdapterTask;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.tasks2.PlayerLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.config.AppConfig;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.model.ActionStats;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.data.Merchant;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the listeners of the loaders and tasks it starts, so each of them can report straight
 * back to the adapter.
 */
public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements LoadListener,
        ThreadPageLoader2.ThreadPageListener,
        ThreadPageLoader3.PageListener,
        OnItemLongClickListener,
        RepostTask.RepostListener,
        EventsPageTask.EventsListener,
        GroupMembershipTask.GroupMembershipListener,
        LoadTransactionsTask.ResultListener,
        ThreadMessagesLoadTask.ThreadMessagesCallback,
        TokensPageTask.TokensListener,
        ThreadActionHolder {

    /**
     * Held weakly so the adapter does not keep a finished activity alive. Callers must expect
     * get() to return null once the activity is collected.
     */
    final WeakReference<AbstractActivity> activityRef;

    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();

    private final List<Post> items2 = new ArrayList<>();

    private Bundle arguments;

    List<Wallet> wallets = null;

    WeakReference<LinkListener> listenerRef;

    WeakReference<Contact> contactRef;

    int currentPage = 0;

    private boolean loading = false;

    private Merchant selectedMerchant = null;

    private List<Merchant> merchants = null;

    private AdapterTask runningTask = null;

    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;

    long timestamp = 0;

    String dateFilter = "today";

    ActionStats callbacks = null;

    /**
     * One instance is shared by every adapter because a DecelerateInterpolator holds no per-view
     * state.
     */
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Header holder whose bound action views all route through onItemClick. playerId gates the
     * player details action.
     */
    class VHHeaderSelf extends MediaHolder<Post> {

        @BindView(R.id.direct_ads)
        View direct_ads;
        @BindView(R.id.display_ads)
        View display_ads;
        @BindView(R.id.id_list)
        View id_list;
        @BindView(R.id.id_followers)
        View id_followers;
        @BindView(R.id.id_following)
        View id_following;
        @BindView(R.id.id_points)
        View id_points;
        @BindView(R.id.predictions)
        View id_predictions;
        @BindView(R.id.cashout)
        View cashout;
        @BindView(R.id.edit_profile)
        View edit_profile;
        @BindView(R.id.id_feed)
        View id_feed;
        @BindView(R.id.id_nft)
        View id_nft;
        @BindView(R.id.id_adcenter)
        View id_adcenter;
        @BindView(R.id.ppi_b2b)
        View ppi_b2b;
        @BindView(R.id.player_details)
        View player_details;
        @BindView(R.id.ppi_earn_points)
        View ppi_earn_points;
        @BindView(R.id.ppi_spend_points)
        View ppi_spend_points;
        @BindView(R.id.id_settings)
        View id_settings;
        @BindView(R.id.id_info_thumbnail)
        ImageView id_info_thumbnail;
        Long playerId = null;

        // Dispatches clicks on the header's action views
        @Override
        public void onItemClick(View v, final Post item) {

            // Every branch below builds its intent or event caption from the contact, so a click
            // that arrives before a contact is available is dropped entirely, even for buttons
            // that don't use it.
            if (getContact() == null) {
                return;
            }

            if (v.getId() == R.id.player_details) {
                // playerId starts as null. Until it is set, tapping player details starts no load
                // and does nothing visible.
                if (playerId != null) {
                    final PlayerLoadTask loadTask = new PlayerLoadTask(activityRef.get(), playerId, new PlayerLoadTask.PlayerCallback() {
                                @Override
                                public void onPlayerLoaded(FutbolPlayer model, Bundle args) {
                                    // The load finishes asynchronously and activityRef is weak, so
                                    // the activity may be gone by then. A null model also skips
                                    // the launch.
                                    if (activityRef != null && activityRef.get() != null && model != null) {
                                        // The model is cached before launch because only its id
                                        // travels in the intent. For example, id 42 gives the key
                                        // "player_42".
                                        final String cache_key = "player_" + model.getId();
                                        R360Application.putCached(cache_key, model);
                                        Intent i = new Intent(activityRef.get(), FutbolPlayerDetailsActivity.class);
                                        i.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", model.getId());
                                        activityRef.get().startActivityForResult(i, 63);
                                    }
                                }
                            }
                    );
                    // Contact loading is switched off before start(). Only the player model is
                    // used in the callback.
                    loadTask.setLoadContacts(false);
                    loadTask.start();

                }
            } else if (v.getId() == R.id.predictions) {
                final Intent intent = new Intent(activityRef.get(), PredictionsActivity.class);
                // PredictionsActivity serves both tabs. Here it opens at page 0, and the
                // leaderboard branch opens it at page 1.
                intent.putExtra("currentItem", 0);
                activityRef.get().startActivity(intent);
            } else if (v.getId() == R.id.predictions_leaderboard) {
                AppUtils.openUrlInCustomTab(activityRef.get(), "http://store.example"
                );
            } else if (v.getId() == R.id.leaderboard) {
                final Intent intent = new Intent(activityRef.get(), PredictionsActivity.class);
                intent.putExtra("currentItem", 1);
                activityRef.get().startActivity(intent);
            } else if (v.getId() == R.id.id_settings) {
                // The refresh mark is set before the settings screen opens. Only hosts that are a
                // ShareActivity get it; any other host just opens the screen.
                if (activityRef.get() != null && activityRef.get() instanceof ShareActivity) {
                    ((ShareActivity) activityRef.get()).markPendingRefresh();
                }
                activityRef.get().startActivityForResult(new Intent(activityRef.get(), EditPreferencesActivity.class), 39);
                // This must follow the start call directly for the slide animation to apply to
                // this transition.
                activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else if (v.getId() == R.id.edit_profile) {

                activityRef.get().startActivityForResult(new Intent(activityRef.get(), ProfileActivity.class), 37);
                activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else if (v.getId() == R.id.id_following) {
                // Both list screens need the fragment arguments, and a click without them is
                // ignored. The group is optional and is passed as null when absent. The screen
                // opens only when a "contact" argument exists.
                if (arguments == null) {
                    return;
                }
                Room roomSelected = null;
                if (arguments.containsKey("group")) {
                    roomSelected = (Room) arguments.getSerializable("group");
                }
                if (arguments.containsKey("contact")) {
                    Contact selected = (Contact) arguments.getSerializable("contact");
                    Intent intent = new Intent(activityRef.get().getBaseContext(), FollowingFollowersActivity.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", selected);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", roomSelected);
                    // Following and followers share one screen and request code 49. Only the
                    // "type" extra tells them apart.
                    intent.putExtra("type", "following");
                    activityRef.get().startActivityForResult(intent, 49);
                }
            } else if (v.getId() == R.id.id_followers) {
                if (arguments == null) {
                    return;
                }
                Room roomSelected = null;
                if (arguments.containsKey("group")) {
                    roomSelected = (Room) arguments.getSerializable("group");
                }
                if (arguments.containsKey("contact")) {
                    Contact selected = (Contact) arguments.getSerializable("contact");
                    Intent intent = new Intent(activityRef.get().getBaseContext(), FollowingFollowersActivity.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", selected);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", roomSelected);
                    intent.putExtra("type", "followers");
                    activityRef.get().startActivityForResult(intent, 49);
                }
            } else if (v.getId() == R.id.id_points) {
                final Intent intent = new Intent(activityRef.get().getBaseContext(), ContactBlogPointsActivity.class);
                // The points screen receives getContact() rather than the "contact" argument used
                // by the follow lists.
                intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", getContact());

                activityRef.get().startActivityForResult(intent, 49);
            } else if (v.getId() == R.id.direct_ads) {
                // Direct ads need a merchant picked from the list. Without one, only a message is
                // shown and no offer is submitted.
                if (selectedMerchant == null) {
                    activityRef.get().showIconMessage("Direct Ads", "Please select a merchant from the list to access the Direct Ads section", R.drawable.ic_v_tfc);
                } else {
                    submitOffer(selectedMerchant, item);
                }
            } else if (v.getId() == R.id.display_ads) {
                // Display ads send a fresh, expanded Post instead of the clicked item. The view id
                // is used as the index.
                IndexedCaption event = new IndexedCaption();
                Post story = new Post();
                story.setExpanded(true);
                event.model = story;
                event.index = R.id.display_ads;
                event.caption = VCardFragment.logTag + getContact().getId();
                ActivityStatus.tracker.track(event);
            } else if (v.getId() == R.id.cashout) {
                // The checks run in this order: selected, then active, then visible. The account
                // load starts only for a merchant that passes all three, and each failure shows
                // its own message.
                if (selectedMerchant == null) {
                    activityRef.get().showIconMessage("CashOut", "Please select a merchant from the list to access the CashOut", R.drawable.ic_v_tfc);
                } else if (!selectedMerchant.isActive()) {
                    activityRef.get().showIconMessage(selectedMerchant.getMessage(), "This merchant is pending approval", R.drawable.ic_v_tfc);
                } else if (!selectedMerchant.isVisible()) {
                    activityRef.get().showIconMessage(selectedMerchant.getMessage(), "This merchant is not enabled", R.drawable.ic_v_tfc);
                } else {
                    new AccountLoadTask(activityRef.get(), new AccountLoadTask.AccountCallback() {
                        @Override
                        public void onAccountLoaded(Wallet model) {
                            // The loaded wallet replaces the entry equal to it in wallets, and the
                            // points are rebound. A wallet that isn't already in the list is not
                            // added, and a null list is left alone.
                            if (model != null && wallets != null) {
                                int index = wallets.indexOf(model);
                                if (index >= 0) {
                                    wallets.set(index, model);
                                    bindPoints(wallets);
                                }
                            }
                            // A null wallet means the account has none. The dialog's positive
                            // button sends a pc_click event with the clicked item, and neutral or
                            // negative just close it.
                            if (model == null) {
                                ConfirmDeleteDialogFragment2 dialogFragment = ConfirmDeleteDialogFragment2.newInstance(itemView.getResources().getString(R.string.please_create_your_wallet_first),
                                        itemView.getResources().getString(R.string.button_empty),
                                        R.string.create_your_wallet, R.string.skip_for_now, 0);

                                dialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                    @Override
                                    public void onNeutral() {

                                    }

                                    @Override
                                    public void onPositive() {
                                        IndexedCaption event = new IndexedCaption();
                                        event.model = item;
                                        event.caption = VCardFragment.logTag + getContact().getId();
                                        event.index = R.id.pc_click;
                                        ActivityStatus.tracker.track(event);
                                    }

                                    @Override
                                    public void onNegative() {

                                    }
                                });
                                dialogFragment.showDialog(activityRef.get().getSupportFragmentManager());

                            } else if (selectedMerchant != null) {

                                IndexedCaption event = new IndexedCaption();
                                // The wallet is wrapped in a Post and parented to the merchant, so
                                // one event carries both.
                                event.model = new Post(model);
                                event.model.setParent(selectedMerchant);
                                event.caption = VCardFragment.logTag + getContact().getId();
                                event.index = R.id.cashout;
                                ActivityStatus.tracker.track(event);
                            }
                        }
                    }
                    ).start();
                }
            } else if (v.getId() == R.id.ppi_b2b) {
                activityRef.get().showIconMessage("SPEND B2B", "This section is coming soon!", R.drawable.ic_v_tfc);
            } else if (v.getId() == R.id.ppi_spend_points) {

                // This is the same wallet flow as cashout but without any merchant checks. An
                // existing wallet produces a ppi_spend_points event.
                new AccountLoadTask(activityRef.get(), new AccountLoadTask.AccountCallback() {
                    @Override
                    public void onAccountLoaded(Wallet model) {
                        if (model != null && wallets != null) {
                            int index = wallets.indexOf(model);
                            if (index >= 0) {
                                wallets.set(index, model);
                                bindPoints(wallets);
                            }
                        }
                        if (model == null) {
                            ConfirmDeleteDialogFragment2 dialogFragment = ConfirmDeleteDialogFragment2.newInstance(itemView.getResources().getString(R.string.please_create_your_wallet_first),
                                    itemView.getResources().getString(R.string.button_empty),
                                    R.string.create_your_wallet, R.string.skip_for_now, 0);

                            dialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                @Override
                                public void onNeutral() {

                                }

                                @Override
                                public void onPositive() {
                                    IndexedCaption event = new IndexedCaption();
                                    event.model = item;
                                    event.caption = VCardFragment.logTag + getContact().getId();
                                    event.index = R.id.pc_click;
                                    ActivityStatus.tracker.track(event);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                            dialogFragment.showDialog(activityRef.get().getSupportFragmentManager());

                        } else {
                            IndexedCaption event = new IndexedCaption();
                            event.model = new Post(model);
                            event.caption = VCardFragment.logTag + getContact().getId();
                            event.index = R.id.ppi_spend_points;
                            ActivityStatus.tracker.track(event);
                        }
                    }
                }
                ).start();
            } else if (v.getId() == R.id.ppi_earn_points) {
                // This is the same wallet flow again. With a wallet present, it opens the exchange
                // screen from "POINTS" to the code CurrencyRates resolves from
                // AppConfig.DEFAULT_LONG and "TFC".
                new AccountLoadTask(activityRef.get(), new AccountLoadTask.AccountCallback() {
                    @Override
                    public void onAccountLoaded(Wallet model) {
                        if (model != null && wallets != null) {
                            int index = wallets.indexOf(model);
                            if (index >= 0) {
                                wallets.set(index, model);
                                bindPoints(wallets);
                            }
                        }
                        if (model == null) {
                            ConfirmDeleteDialogFragment2 dialogFragment = ConfirmDeleteDialogFragment2.newInstance(itemView.getResources().getString(R.string.please_create_your_wallet_first),
                                    itemView.getResources().getString(R.string.button_empty),
                                    R.string.create_your_wallet, R.string.skip_for_now, 0);

                            dialogFragment.setCallback(new ConfirmDeleteDialogFragment2.ConfirmDeleteCallback() {
                                @Override
                                public void onNeutral() {

                                }

                                @Override
                                public void onPositive() {
                                    IndexedCaption event = new IndexedCaption();
                                    event.model = item;
                                    event.caption = VCardFragment.logTag + getContact().getId();
                                    event.index = R.id.pc_click;
                                    ActivityStatus.tracker.track(event);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                            dialogFragment.showDialog(activityRef.get().getSupportFragmentManager());

                        } else {
                            final Intent exchangeIntent = new Intent(activityRef.get(), ExchangeCryptoActivity.class);
                            exchangeIntent.putExtra("currencyFrom",
                                    "POINTS");
                            exchangeIntent.putExtra("currencyTO",
                                    CurrencyRates.currencyCodeForId(AppConfig.DEFAULT_LONG,
                                            "TFC"));
                            activityRef.get().startActivityForResult(
                                    exchangeIntent, 77);
                            // overridePendingTransition applies to the activity just started, so
                            // it has to come right after startActivityForResult.
                            activityRef.get().overridePendingTransition(
                                    R.anim.slide_left_reveal, R.anim.slide_left_hide);
                        }
                    }
                }
                ).start();
            } else if (v.getId() == R.id.id_list) {
                // The remaining branches only publish an IndexedCaption through
                // ActivityStatus.tracker. The index is the clicked view's id, so receivers can
                // tell the controls apart. The caption is VCardFragment.logTag followed by the
                // contact id; for example, contact 7 gives logTag + "7".
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.caption = VCardFragment.logTag + getContact().getId();
                event.index = R.id.id_list;
                ActivityStatus.tracker.track(event);
            } else if (v.getId() == R.id.id_grid) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.caption = VCardFragment.logTag + getContact().getId();
                event.index = R.id.id_grid;
                ActivityStatus.tracker.track(event);
            } else if (v.getId() == R.id.id_feed) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_feed;
                event.caption = VCardFragment.logTag + getContact().getId();
                ActivityStatus.tracker.track(event);
            } else if (v.getId() == R.id.id_adcenter) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_adcenter;
                event.caption = VCardFragment.logTag + getContact().getId();
                ActivityStatus.tracker.track(event);
            } else if (v.getId() == R.id.id_predictions) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_predictions;
                event.caption = VCardFragment.logTag + getContact().getId();
                ActivityStatus.tracker.track(event);
            } else if (v.getId() == R.id.id_info_thumbnail) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_info_thumbnail;
                event.caption = VCardFragment.logTag + getContact().getId();
                ActivityStatus.tracker.track(event);
            } else if (v.getId() == R.id.id_nft) {
                IndexedCaption event = new IndexedCaption();
                event.model = item;
                event.index = R.id.id_nft;
                event.caption = VCardFragment.logTag + getContact().getId();
                ActivityStatus.tracker.track(event);
            }
        }

    }
    /**
     * Compact variant of FlatPostHolder. It passes false and this adapter to the base constructor
     * and shows only what remains after the hiding in bind.
     */
    public class CompactPostHolder extends FlatPostHolder {

        public CompactPostHolder(ViewGroup parent) {
            super(parent,
                    false
                    , VCardAdapter.this);
        }

        @Override
        protected void bind(Post story,
                            int position, Contact contact, Room room) {
            super.bind(story,
                    position, contact, room);
            // Hiding runs after super.bind so it wins over whatever visibility the base binding
            // set. Moving it before the super call would let the base class show these views
            // again.
            nft_wrapper.setVisibility(View.GONE);
            points_text.setVisibility(View.GONE);
            no_media_wrapper.setVisibility(View.GONE);
            id_title.setVisibility(View.GONE);
            id_body.setVisibility(View.GONE);
        }



    }


    class ThreadItemHolder extends MediaHolder<Post> {

        public ThreadItemHolder(ViewGroup parent) {
            super(parent, R.layout.team_forum_thread_item_layout_new2
            );

        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void bind(Post itemView, int adapterPosition, Contact contact, Room room) {

        }

        @Override
        public void onItemClick(View parent, Post item) {

        }


    }

}

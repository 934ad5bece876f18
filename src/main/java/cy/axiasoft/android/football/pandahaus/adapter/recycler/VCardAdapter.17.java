package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import com.google.android.material.tabs.TabLayout;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.shimmer.EllipsizingTextView;
import cy.axiasoft.android.football.pandahaus.shimmer.MoreLessView;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.model.ActionStats;
import cy.axiasoft.android.r360.core.model.Attribute;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.stellar.Wallet;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayDeque;
import java.util.List;

/**
 * A single adapter receives the results of several page and action tasks through these listener
 * interfaces.
 */
public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements
        LoadListener,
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
     * One instance is shared by all adapters, because an interpolator keeps no per-view state.
     */
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();


    Post currentItem;
    private final ArrayDeque<List<Post>> pageHistory = new ArrayDeque<>();
    Long currentId = -1000L;
    long lastUpdate = 0;
    ActionStats callbacks = null;
    int pageIndex = 0;
    int modeVideo = 3;
    int discountsTab = 4;
    int currentTab = 0;
    private boolean loaded = false;
    private List<cy.axiasoft.android.r360.core.model.Post> loadedPosts = null;
    private Bundle arguments;
    /**
     * Held weakly so the adapter does not keep the listener alive. get() may return null once it
     * has been collected.
     */
    WeakReference<LinkListener> listenerRef;


    class ThreadItemHolder extends MediaHolder<Post> {

        public ThreadItemHolder(ViewGroup parent) {
            super(parent, R.layout.team_forum_thread_item_layout_new2);
        }

        @Override
        public void bind(Post item, int position, Contact contact, Room room) {

        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        public void onItemClick(View view, Post item) {

        }
    }


    /**
     * Header for the user's own card, showing wallet and NFT icons, the TFC total and counts on
     * long click.
     */
    class VHHeaderSelf extends MediaHolder<Post> {

        @BindView(R.id.id_followers)
        View id_followers;
        @BindView(R.id.id_following)
        View id_following;
        @BindView(R.id.id_points)
        View id_points;
        @BindView(R.id.nfts_icon_wrapper)
        View nfts_icon_wrapper;
        @BindView(R.id.ppi_points_count)
        TextView ppi_points_count;
        @BindView(R.id.ppi_points_sub)
        TextView ppi_points_sub;
        @BindView(R.id.ppi_total_points)
        View ppi_total_points;
        @BindView(R.id.wallet_icon_wrapper)
        View wallet_icon_wrapper;

        Long playerId = null;

        /**
         * Counts come from the adapter's arguments, not from the views. The long click is consumed
         * only when a toast is actually shown; otherwise it returns false.
         */
        @Override
        protected boolean onItemLongClick(View view, Post item) {
            // Without arguments there is nothing to show, so the long click is left unconsumed.
            if (VCardAdapter.this.arguments == null) {
                return false;
            }
            if (view.getId() == R.id.id_following) {
                if (VCardAdapter.this.arguments.containsKey("following")) {
                    ToastUtil.showShort(com.facebook.e0.c(), VCardAdapter.this.arguments.getInt("following") + " following");
                    return true;
                }
            } else if (view.getId() == R.id.id_followers) {
                if (VCardAdapter.this.arguments.containsKey("followers")) {
                    ToastUtil.showShort(com.facebook.e0.c(), VCardAdapter.this.arguments.getInt("followers") + " followers");
                    return true;
                }
            } else if (view.getId() == R.id.id_points
                    && VCardAdapter.this.arguments.containsKey("contact")) {
                // The stored "contact" entry must be a Contact. Any other serialized type throws
                // ClassCastException here.
                Member contact = (Contact) VCardAdapter.this.arguments.getSerializable("contact");
                if (contact != null && contact.getPoints() != null) {
                    // The three parts join into one toast line, e.g. "Earned so far: 10 Converted
                    // from TFC: 4 Available: 6".
                    String earned = "Earned so far: " + contact.getPoints().getEarned();
                    String converted = earned + " Converted from TFC: " + contact.getPoints().getConverted();
                    String available = converted + " Available: " + contact.getPoints().getAvailable();
                    ToastUtil.showLong(com.facebook.e0.c(), available);
                    return true;
                }
            }
            return false;
        }

        /**
         * There are three cases: null wallets, an empty list, and a non-empty list. Only the last
         * one sums balances.
         */
        public void bindPoints(List<Wallet> wallets) {
            final Member m = VCardAdapter.this.getContact();
            // Without a contact, every view keeps its previous state, including visibility, texts
            // and the click listener.
            if (m == null) {
                return;
            }
            if (m.hasWallet()) {
                wallet_icon_wrapper.setVisibility(View.VISIBLE);
            } else {
                wallet_icon_wrapper.setVisibility(View.GONE);
            }
            if (m.hasNfts()) {
                nfts_icon_wrapper.setVisibility(View.VISIBLE);
            } else {
                nfts_icon_wrapper.setVisibility(View.GONE);
            }
            // An empty list means there are no wallets yet. It shows the unlock prompt and, when
            // rates are available, the rate itself in place of a balance.
            if (wallets != null && wallets.size() <= 0) {
                ppi_points_count.setText("--- TFC");
                ppi_points_sub.setText("unlock");
                // If rates are not loaded yet, the "--- TFC" placeholder stays.
                if (CurrencyRates.isLoaded() && CurrencyRates.getRate() != null) {
                    // The rate is rounded to two places and trailing zeros are stripped, so 0.4567
                    // shows as "0.46 TFC", 2.50 as "2.5 TFC" and 3.00 as "3 TFC".
                    BigDecimal pbtRate = new BigDecimal(CurrencyRates.getRate()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
                    ppi_points_count.setText(pbtRate.toPlainString() + " TFC");

                }
                ppi_total_points.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Post post = new CountItem();
                        post.setExpanded(true);
                        IndexedCaption indexedCaption = new IndexedCaption();
                        indexedCaption.model = post;
                        // The caption reads the contact at click time, while the load call below
                        // uses m, which was captured at bind.
                        indexedCaption.caption = VCardFragment.logTag + VCardAdapter.this.getContact().getId();
                        indexedCaption.index = R.id.pc_click;
                        ActivityStatus.tracker.track(indexedCaption);
                        // The click is tracked first, then the load is started for the contact
                        // bound at that time.
                        VCardAdapter.this.loadPollResults(m);
                    }
                });
            } else if (wallets != null && wallets.size() > 0) {
                // These placeholders remain only if the sum is null. Otherwise the lines below
                // overwrite both texts.
                ppi_points_count.setText("--- TFC");
                ppi_points_sub.setText("unlock");
                BigDecimal pbtValue = BigDecimal.ZERO;
                Member cUser = AppPreferences.getCurrentUserFromContext(super.itemView.getContext());
                // With no current user the flag is false, so every wallet, savings included, is
                // counted.
                boolean zero = cUser != null && "PUBLIC".equals(cUser.getAccountType());
                for (int i_ = 0; i_ < wallets.size(); i_++) {
                    Wallet wallet = wallets.get(i_);
                    if (zero && Wallet.WalletType.SAVINGS.equals(wallet.getType())) {
                                /* don't calculate savings points for public accounts */
                    } else {
                        // Each balance is converted to TFC separately. A wallet whose conversion
                        // returns null adds nothing to the sum.
                        Attribute target = CurrencyRates.convert("TFC", wallet.getBalance());
                        if (target != null) {
                            pbtValue = pbtValue.add(target.getValue());
                        }
                    }
                }

                if (pbtValue != null) {
                    // The threshold is strict, so exactly 1000 still shows as 1000.00. Above it,
                    // longValue drops the fraction before compact formatting, so 1500.75 is
                    // formatted as 1500.
                    if (pbtValue.compareTo(BigDecimal.valueOf(1000L)) > 0) {
                        ppi_points_count.setText(FormatUtils.formatCompact(pbtValue.longValue()));
                    } else {
                        // CEILING rounds toward positive infinity, so 12.341 shows as 12.35 and
                        // -1.239 as -1.23. The value is never rounded down for display.
                        ppi_points_count.setText(pbtValue.setScale(2, RoundingMode.CEILING).toPlainString());
                    }
                    ppi_points_sub.setText("TFC");
                }

                ppi_total_points.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        IndexedCaption indexedCaption = new IndexedCaption();
                        Post post = new Post();
                        post.setExpanded(true);
                        indexedCaption.model = post;
                        indexedCaption.index = R.id.action_open_wallet_accounts;
                        indexedCaption.caption = VCardFragment.logTag + VCardAdapter.this.getContact().getId();
                        ActivityStatus.tracker.track(indexedCaption);
                    }
                });
            } else {
                // A null wallet list still replaces the click listener, so a recycled view drops
                // the earlier handler. The texts, however, keep whatever was last set.
                ppi_total_points.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }
    }


    /**
     * Profile header with the mode tabs and the nested offers tabs. Both tab listeners write
     * currentTab and then clear the thread.
     */
    class VHHeader extends MediaHolder<Post> {

        @BindView(R.id.id_grid)
        View id_grid;
        @BindView(R.id.id_list)
        View id_list;
        @BindView(R.id.id_follows_you)
        TextView id_follows_you;
        @BindView(R.id.id_www)
        TextView id_website;
        @BindView(R.id.id_verified)
        TextView id_verified;
        @BindView(R.id.tabs)
        MyTabLayout tabs;
        @BindView(R.id.offers_tabs)
        MyTabLayout offers_tabs;
        @BindView(R.id.offers_tabs_wrapper)
        View offers_tabs_wrapper;
        @BindView(R.id.upgraded_badge)
        View upgraded_badge;
        @BindView(R.id.team_icon)
        ImageView team_icon;
        @BindView(R.id.team_icon_wrapper)
        View team_icon_wrapper;
        @BindView(R.id.wallet_icon)
        ImageView wallet_icon;
        @BindView(R.id.wallet_icon_wrapper)
        View wallet_icon_wrapper;
        @BindView(R.id.nfts_icon_wrapper)
        View nfts_icon_wrapper;
        @BindView(R.id.id_points_count)
        TextView id_points_count;
        @BindView(R.id.id_followers_count)
        TextView id_followers_count;
        @BindView(R.id.id_following_count)
        TextView id_following_count;
        @BindView(R.id.id_info_name)
        TextView id_info_name;
        @BindView(R.id.id_username)
        TextView id_username;
        @BindView(R.id.id_points)
        View id_points;
        @BindView(R.id.id_followers)
        View id_followers;
        @BindView(R.id.id_following)
        View id_following;
        @BindView(R.id.id_info_thumbnail)
        ImageView id_info_thumbnail;
        @BindView(R.id.id_list_image)
        ImageView id_list_image;
        @BindView(R.id.id_grid_image)
        ImageView id_grid_image;
        @BindView(R.id.id_nft)
        View id_nft;
        @BindView(R.id.id_predictions)
        View id_predictions;
        @BindView(R.id.id_nft_image)
        ImageView id_nft_image;
        @BindView(R.id.id_predictions_image)
        ImageView id_predictions_image;

        @BindView(R.id.expandingTextView)
        EllipsizingTextView expandingTextView;

        @BindView(R.id.expandingToggle)
        MoreLessView expandingToggle;

        @BindView(R.id.nft_filter_wrapper)
        View nft_filter_wrapper;


        @BindView(R.id.verified_wrapper)
        View verified_wrapper;

        @BindView(R.id.verified_badge)
        View verified_badge;


        @BindView(R.id.id_dialog_message_img)
        ImageView id_dialog_message_img;
        @BindView(R.id.id_dialog_message_text)
        TextView id_dialog_message_text;
        @BindView(R.id.id_dialog_message)
        View id_dialog_message;

        @BindView(R.id.id_dialog_follow_img)
        ImageView id_dialog_follow_img;
        @BindView(R.id.id_dialog_follow_text)
        TextView id_dialog_follow_text;
        @BindView(R.id.id_dialog_follow)
        View id_dialog_follow;


        @BindView(R.id.player_details)
        View player_details;

        Long playerId = null;


        public VHHeader(ViewGroup parent) {
            super(parent, R.layout.vcard_contact_header);
        }

        @Override
        protected void prepareBinding() {
            // Clears the id on every bind so a recycled header does not carry the previous
            // player's id.
            playerId = null;
        }


        /**
         * Changing the tab changes currentTab and then clears the thread, so content from the old
         * tab is never kept under the new one.
         */
        TabLayout.d_2 tabListener = new TabLayout.d_2() {
            @Override
            public void a(TabLayout.g_2 tab) {

            }

            @Override
            public void b(TabLayout.g_2 tabLayout) {

                // Only positions 0 and 1 change currentTab; any other position keeps the previous
                // tab but still clears the thread.
                int position = tabLayout.g();
                if (position == 0) {
                    currentTab = modeVideo;
                } else if (position == 1) {
                    currentTab = discountsTab;
                }
                clearThread();
            }

            @Override
            public void c(TabLayout.g_2 tab) {

            }
        };

        // Position 3 opens the nested offers tabs and selects their first tab
        TabLayout.d_2 offersTabListener = new TabLayout.d_2() {

            @Override
            public void a(TabLayout.g_2 tabLayout) {

            }

            // The thread is cleared after currentTab is set, whichever branch is taken.
            @Override
            public void b(TabLayout.g_2 tabLayout) {
                int position = tabLayout.g();
                if (position == 3) {
                    offers_tabs_wrapper.setVisibility(View.VISIBLE);
                    currentTab = modeVideo;
                    TabLayout.g_2 tab = offers_tabs.x(0);
                    tab.l();
                } else {
                    offers_tabs_wrapper.setVisibility(View.GONE);
                    // Raw positions share numbering with modeVideo (3) and discountsTab (4), so
                    // any position equal to one of those values selects that mode. Position 3 is
                    // handled above and always maps to modeVideo.
                    currentTab = position;
                }
                clearThread();
            }

            @Override
            public void c(TabLayout.g_2 tab) {

            }
        };
    }
}

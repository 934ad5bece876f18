package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ActivityNFT;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.AdapterListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.TextPairItem;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Merchant;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Tag;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.assets.Sale;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.Transaction;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for post items that also acts as the listener for the paging, repost, membership,
 * transaction and token tasks it drives. It holds only weak references to the activity, contact
 * and adapter listener.
 */
public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements
        LoadListener, ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener,
        OnItemLongClickListener, RepostTask.RepostListener, EventsPageTask.EventsListener,
        GroupMembershipTask.GroupMembershipListener, LoadTransactionsTask.ResultListener, ThreadMessagesLoadTask.ThreadMessagesCallback,
        TokensPageTask.TokensListener, ThreadActionHolder {


    /**
     * Weak so the adapter does not keep the activity reachable. get() returns null once the
     * activity has been collected.
     */
    final WeakReference<AbstractActivity> activityRef;

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    WeakReference<Contact> contactRef;
    WeakReference<AdapterListener> adapterListenerRef;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> pageTask;
    private TokensPageTask tokensPageTask;
    private final ArrayDeque<List<Post>> pendingPages = new ArrayDeque<>();
    private final List<Post> loadedItems = new ArrayList<>();
    Long startSeekId = -600L;
    Long endSeekId = -1000L;
    int page = 1;
    String filter = null;
    Long adsRoomId = null;
    List<Tag> tags = null;
    String cursor = null;
    long firstTimestamp = 0L;
    long lastTimestamp = 0L;
    int itemCount = 0;
    int spanCount = 2;
    int selectedPosition = 0;
    private ThreadActionHolder threadActionDelegate = null;
    private boolean loading = false;
    private List<Merchant> merchants = null;
    private ContactTask contactTask = null;

    /**
     * Opens the profile of the contact it was built with. A null contact makes the click a no-op.
     */
    private class ContactClickListener implements View.OnClickListener {

        private ContactInfo contact;

        public ContactClickListener(ContactInfo contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(View v) {
            ContactInfo c = contact;
            if (c == null) {
                return;
            }
            openContactProfile(c);
        }
    }


    class ThreadItemHolder extends MediaHolder<Post> {


        public ThreadItemHolder(ViewGroup parent) {
            super(parent, R.layout.team_forum_thread_item_layout_new2);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        public void bind(final Post post, int position, final Contact contact, final Room room) {
        }

        @Override
        public void onItemClick(View v, Post item) {
        }
    }

    public class ViewHolderNFT extends MediaHolder<Post> {

        boolean ownedByViewer = false;

        /**
         * ownedByViewer picks the owner row text: with it, the row shows getPrice under "you own";
         * without it, getCurrency under "owns".
         */
        public ViewHolderNFT(ViewGroup parent, boolean ownedByViewer) {
            super(parent, R.layout.nft_item);
            this.ownedByViewer = ownedByViewer;
        }

        Product nft;

        @BindView(R.id.contract)
        ImageView contract;

        @BindView(R.id.nft_image)
        SimpleDraweeView nft_image;

        @BindView(R.id.nft_properties)
        View properties_wrapper;

        @BindView(R.id.nft_token_id)
        TextView nft_token_id;

        @BindView(R.id.nft_name)
        TextView nft_name;

        @BindView(R.id.nft_description)
        TextView nft_description;

        @BindView(R.id.nft_error)
        View error;

        @BindView(R.id.nft_supply)
        TextView nft_supply;

        @BindView(R.id.nft_supply_desc)
        TextView nft_supply_desc;

        @BindView(R.id.nft_own)
        TextView nft_owns;

        @BindView(R.id.nft_own_desc)
        TextView nft_owns_desc;

        @BindView(R.id.nft_royalties)
        TextView nft_royalties;

        @BindView(R.id.nft_royalties_wrapper)
        View royalties_wrapper;

        @BindView(R.id.nft_properties_list)
        RecyclerView properties_recycler;

        @BindView(R.id.buy_now)
        Button buy_now;

        @BindView(R.id.more_details)
        TextView more_details;

        @BindView(R.id.highest_bid_wrapper)
        View highest_bid_wrapper;

        @BindView(R.id.highest_bidder_amount)
        TextView highest_bidder_amount;

        @BindView(R.id.highest_bidder_self_wrapper)
        View highest_bidder_self_wrapper;

        @BindView(R.id.best_sell)
        View best_sell_order_wrapper;

        @BindView(R.id.best_sell_from)
        TextView best_sell_order_from;

        @BindView(R.id.best_sell_amount)
        TextView best_sell_order_amount;

        @BindView(R.id.best_sell_editions)
        TextView best_sell_order_editions;

        @BindView(R.id.action_buttons_wrapper)
        View action_buttons_wrapper;

        @BindView(R.id.not_for_sale)
        View not_for_sale;

        @Override
        protected void prepareBinding() {
            // Clears the product of a recycled holder. bind sets it again before any click can
            // read it.
            nft = null;
        }

        /**
         * For sale shows the action buttons and the sell-order row. Not for sale hides the bid,
         * sell-order and action rows. Button label precedence is: available variant, then own
         * variant, then sellable, then details.
         */
        private void bindSaleState(Product nft) {

            // Reset first because holders are recycled. Only a quote placed by the selected
            // variant turns it back on.
            highest_bidder_self_wrapper.setVisibility(View.GONE);

            if (nft.isOnSale()) {
                not_for_sale.setVisibility(View.GONE);
                action_buttons_wrapper.setVisibility(View.VISIBLE);
                final Button selectButton = buy_now;
                int available = nft.totalQuantity();
                final Sale ownVariant = nft.findVariant();

                if (nft.hasAvailableVariant()) {
                    selectButton.setText(R.string.buy_now);
                } else {
                    if (null != ownVariant) {
                        selectButton.setText(R.string.click_here_to_manage_your_nft);
                    } else {
                        if (nft.isSellable()) {
                            selectButton.setText(R.string.place_a_bid);
                        } else {
                            selectButton.setText(R.string.details);
                        }
                    }
                }

                // Only the exact string "0" counts as no price. "0.0" or "0.00" count as a set
                // price and hide the details link.
                if (nft.getPrice() != null && nft.getPrice().length() > 0 && !"0".equalsIgnoreCase(nft.getPrice())) {
                    more_details.setVisibility(View.GONE);
                    more_details.setText(R.string.click_here_to_manage_your_nft);
                } else {
                    more_details.setVisibility(View.VISIBLE);
                    more_details.setText(R.string.click_here_for_more_details);
                }

                // Amount and currency both come from the active auction. The "from" label shows
                // only when several editions are available.
                if (nft.findActiveAuction() != null) {
                    if (nft.hasMultipleAvailable()) {
                        best_sell_order_from.setVisibility(View.VISIBLE);
                        best_sell_order_from.setText(R.string.notify_from);
                    } else {
                        best_sell_order_from.setVisibility(View.GONE);
                    }
                    final BigDecimal bestRating = nft.findActiveAuction().getAmount();
                    String text = AppUtils.formatAmount(bestRating) + " " + nft.findActiveAuction().getCurrency().getSymbol();
                    best_sell_order_amount.setText(Html.fromHtml(text));
                    best_sell_order_amount.setVisibility(View.VISIBLE);
                    // Editions read as available over supply, so a totalQuantity of 3 with supply
                    // "10" shows "3/10".
                    best_sell_order_editions.setText(available + "/" + nft.getSupply());
                    best_sell_order_wrapper.setVisibility(View.VISIBLE);
                } else {
                    best_sell_order_from.setVisibility(View.VISIBLE);
                    if (nft.isSellable()) {
                        best_sell_order_from.setText(R.string.auction);
                    } else {
                        best_sell_order_from.setText(R.string.available_to_buy);
                    }
                    best_sell_order_amount.setVisibility(View.GONE);
                    best_sell_order_editions.setText(available + "/" + nft.getSupply());
                    best_sell_order_wrapper.setVisibility(View.VISIBLE);
                }

                // highest offer, if there is one
                if (nft.getQuote() != null) {
                    final BigDecimal myPrice = nft.getQuote().getAmount();
                    String text = AppUtils.formatAmount(myPrice) + " " + nft.getQuote().getCurrency().getSymbol();
                    highest_bidder_amount.setText("Offer " + Html.fromHtml(text));
                    // Marks the quote as the viewer's own when its bidder is the selected variant.
                    if (nft.getQuote().isPlacedBy(nft.getSelectedVariant())) {
                        highest_bidder_self_wrapper.setVisibility(View.VISIBLE);
                    } else {
                        highest_bidder_self_wrapper.setVisibility(View.GONE);
                    }
                    highest_bid_wrapper.setVisibility(View.VISIBLE);
                } else if (nft.isSellable()) {
                    highest_bidder_amount.setText(R.string.make_the_first_offer);
                    highest_bidder_self_wrapper.setVisibility(View.GONE);
                    highest_bid_wrapper.setVisibility(View.VISIBLE);
                } else {
                    highest_bid_wrapper.setVisibility(View.GONE);
                }

            } else {
                not_for_sale.setVisibility(View.VISIBLE);
                highest_bid_wrapper.setVisibility(View.GONE);
                best_sell_order_wrapper.setVisibility(View.GONE);
                action_buttons_wrapper.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(final Post item, int position, Contact contact, Room room) {
            // The post source must be a Product, or the cast throws.
            final Product nft = (Product) item.getSource();
            this.nft = nft;
            bindSaleState(nft);

            // network icon of the token's chain
            if ("BSC".equalsIgnoreCase(nft.getImageUrl())) {
                contract.setImageResource(R.drawable.binance_network_icon);
                contract.setVisibility(View.VISIBLE);
            } else if ("BNB".equalsIgnoreCase(nft.getImageUrl())) {
                contract.setImageResource(R.drawable.binance_network_icon);
                contract.setVisibility(View.VISIBLE);
            } else if ("ETH".equalsIgnoreCase(nft.getImageUrl())) {
                contract.setImageResource(R.drawable.eth_network_icon);
                contract.setVisibility(View.VISIBLE);
            } else if ("MATIC".equalsIgnoreCase(nft.getImageUrl())) {
                contract.setImageResource(R.drawable.polygon_network_icon);
                contract.setVisibility(View.VISIBLE);
            } else if ("CFX".equalsIgnoreCase(nft.getImageUrl())) {
                contract.setImageResource(R.drawable.conflux_network_icon);
                contract.setVisibility(View.VISIBLE);
            } else {
                contract.setVisibility(View.GONE);
            }
            // Without a category or getName4 the icon click does nothing. Otherwise the URL is the
            // explorer URL + "/address/" + getName4. The listener reads the holder's current nft
            // at click time, not the value captured here.
            if (nft.getCategory() == null || nft.getName4() == null) {
                contract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                contract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = ViewHolderNFT.this.nft.getCategory().getExplorerUrl() + "/address/" + ViewHolderNFT.this.nft.getName4();
                        AppUtils.openUrlInCustomTab(activityRef.get(), url);
                    }
                });
            }

            // The optional rows start hidden so a recycled holder does not show the previous
            // token's values.
            error.setVisibility(View.GONE);
            nft_supply.setVisibility(View.GONE);
            nft_supply_desc.setVisibility(View.GONE);
            nft_owns_desc.setVisibility(View.GONE);
            nft_owns.setVisibility(View.GONE);
            // The owner row needs a non-blank getCurrency; whitespace only counts as absent.
            if (nft.getCurrency() != null && nft.getCurrency().trim().length() > 0) {
                nft_owns_desc.setVisibility(View.VISIBLE);
                nft_owns.setVisibility(View.VISIBLE);
                if (ownedByViewer) {
                    nft_owns.setText(nft.getPrice());
                    nft_owns_desc.setText(R.string.you_own);
                } else {
                    nft_owns.setText(nft.getCurrency());
                    nft_owns_desc.setText(R.string.owns);
                }
            }
            // The supply row follows the same non-blank rule as the owner row.
            if (nft.getSupply() != null && nft.getSupply().trim().length() > 0) {
                nft_supply_desc.setVisibility(View.VISIBLE);
                nft_supply.setVisibility(View.VISIBLE);
                nft_supply.setText(nft.getSupply());
            }
            // optString returns "" for missing keys, so absent metadata fields leave the name and
            // description empty rather than null.
            final JSONObject metadata = nft.parseMetadata();
            nft_name.setText(metadata.optString("name"));
            nft_description.setText(metadata.optString("description"));
            nft_token_id.setText("#" + nft.getCollection());
            // The royalty row is cleared before the trait loop. A trait_type of "royalty" in any
            // case fills it as value + "%", so "5" shows "5%". If several royalty traits exist,
            // the last one wins.
            royalties_wrapper.setVisibility(View.GONE);
            nft_royalties.setText("");
            final List<TextPairItem> properties = new ArrayList<>();
            JSONArray traits = nft.extractProperties(metadata);
            try {
                // Traits without a trait_type are skipped. All other traits become key/value
                // pairs.
                for (int k = 0; k < traits.length(); k++) {
                    final JSONObject propItem = traits.getJSONObject(k);
                    if (propItem.has("trait_type")) {
                        final String key = propItem.optString("trait_type");
                        if ("royalty".equalsIgnoreCase(key)) {
                            nft_royalties.setText(propItem.optString("value") + "%");
                            royalties_wrapper.setVisibility(View.VISIBLE);
                        } else {
                            properties.add(new TextPairItem(key, propItem.optString("value")));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // post defers the image load to a later pass of the UI thread, after this bind has
            // returned.
            nft_image.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.loadNftImage(nft_image, metadata, 720, (View) nft_image.getParent());
                }
            });
            properties_wrapper.setVisibility(View.GONE);
            more_details.setOnClickListener(this);
            buy_now.setOnClickListener(this);
            this.itemView.setOnClickListener(this);
        }


        @Override
        public void onItemClick(View v, Post item) {


            // Both buttons and the item itself open ActivityNFT with
            // "name4:collection:categoryId", with the name4 part lowercased. For example, "0xAB",
            // 7 and 1 give "0xab:7:1".
            if (v.getId() == R.id.more_details || v.getId() == R.id.buy_now) {
                Intent nftIntent = new Intent(activityRef.get(), ActivityNFT.class);
                nftIntent.putExtra("tokenIdentifier", nft.getName4().toLowerCase() + ":" + nft.getCollection() + ":" + nft.getCategory().getId());
                activityRef.get().startActivityForResult(nftIntent, 54);
            } else if (v.getId() == R.id.nft_image) {
                String url = null;
                JSONObject metadata = nft.parseMetadata();
                url = metadata.optString("external_url");
                if (url == null || url.trim().length() <= 0) {
                    url = metadata.optString("image");
                }
                if (url == null || url.trim().length() <= 0) {
                    url = metadata.optString("cachedImage");
                }
                if (url != null && url.trim().length() > 0) {
                    AppUtils.openUrlInCustomTab(activityRef.get(), url);
                }
            } else {
                Intent nftIntent = new Intent(activityRef.get(), ActivityNFT.class);
                nftIntent.putExtra("tokenIdentifier", nft.getName4().toLowerCase() + ":" + nft.getCollection() + ":" + nft.getCategory().getId());
                activityRef.get().startActivityForResult(nftIntent, 54);
            }
        }
    }

    public class ViewHolderMerchantReceipt extends MediaHolder<Post> {

        Transaction t;

        @BindView(R.id.name)
        TextView user_name;

        @BindView(R.id.status)
        TextView payment_type;

        @BindView(R.id.avatar)
        ImageView user_image;

        @BindView(R.id.message)
        View message;

        @BindView(R.id.block)
        View block;

        @BindView(R.id.calculator)
        View calculator;


        @BindView(R.id.amount)
        TextView amount;

        @BindView(R.id.at_merchant_desc)
        TextView at_merchant_desc;

        @BindView(R.id.date)
        TextView date_full;

        @BindView(R.id.date_calc)
        TextView date_small;

        public ViewHolderMerchantReceipt(ViewGroup parent) {
            super(parent, R.layout.merchant_sales_receipt);
        }

        @Override
        protected void prepareBinding() {
            t = null;
        }

        @Override
        public void bind(final Post item, int position, Contact contact, Room room) {
            final Transaction t = (Transaction) item.getSource();
            this.t = t;

            // Hidden first. Transaction types not listed below leave the label hidden.
            payment_type.setVisibility(View.GONE);
            if (Transaction.TransactionType.BONUS_CREDIT.equals(t.getType())) {
                payment_type.setText("Bonus Credit Payment");
                payment_type.setVisibility(View.VISIBLE);
            } else if (Transaction.TransactionType.CREDIT.equals(t.getType())) {
                payment_type.setText("Cash Credit Payment");
                payment_type.setVisibility(View.VISIBLE);
            } else if (Transaction.TransactionType.TICKET.equals(t.getType())) {
                payment_type.setText("Ticket Redeem Payment");
                payment_type.setVisibility(View.VISIBLE);
            } else if (Transaction.TransactionType.BTB_TICKET.equals(t.getType())) {
                payment_type.setText("Merchant Ticket Redeem Payment");
                payment_type.setVisibility(View.VISIBLE);
            } else if (Transaction.TransactionType.DELIVERY_CHARGE.equals(t.getType())) {
                payment_type.setText("Delivery Charge");
                payment_type.setVisibility(View.VISIBLE);
            } else if (Transaction.TransactionType.UNDEFINED.equals(t.getType())) {
                payment_type.setText("TFC Payment");
                payment_type.setVisibility(View.VISIBLE);
            }

            final ContactInfo payer = t.getTotalFee();
            final Merchant merchant = t.getFee();
            final ContactInfo recipient = t.getSourceAccount();
            final Merchant btb = t.getCounterparty();

            // The counterparty takes precedence over the recipient. With neither, the avatar and
            // name are hidden and message and block are disabled.
            if (null != btb) {
                String title = "BTB " + btb.getMessage();
                user_name.setText(title);
                user_name.setVisibility(View.VISIBLE);
                String url = null;
                // The avatar uses the cover's playback URL first, then the counterparty contact's
                // thumbnail. The placeholder uses the contact id only on that thumbnail path;
                // otherwise it uses the counterparty id.
                MediaFile mf = btb.getCover();
                if (null != mf) {
                    MediaFile2 asource = mf.getPlaybackSource();
                    if (null != asource) {
                        url = asource.getUrl();
                    }
                }
                int errorImage;
                if (url == null && null != btb.getContact()) {
                    url = btb.getContact().getThumbnailUrl();
                    errorImage = EntityCache.getAvatarResId(itemView.getContext(), btb.getContact().getId());
                } else {
                    errorImage = EntityCache.getAvatarResId(itemView.getContext(), btb.getId());
                }
                DraweeLoader.getInstance().loadStringWithShapeSmall(user_image, url, errorImage, new ImageOptions());
            } else if (recipient != null) {
                user_image.setVisibility(View.VISIBLE);
                user_name.setVisibility(View.VISIBLE);
                message.setEnabled(true);
                block.setEnabled(true);
                user_name.setText("@" + recipient.getUsername());

                int errorImage = EntityCache.getAvatarResId(FacebookSdk.getApplicationContext(), recipient.getId());
                String url = recipient.getThumbnailUrl();

                DraweeLoader.getInstance().loadStringWithShapeSmall(user_image, url, errorImage, new ImageOptions());
            } else {
                user_image.setVisibility(View.GONE);
                user_name.setVisibility(View.GONE);
                message.setEnabled(false);
                block.setEnabled(false);
            }

            // Hash and source address together take precedence over the amount. The amount shows
            // only when there is a summary.
            if (t.getSourceAddress() != null && t.getHash() != null) {
                String amountTxt = t.getHash().toUpperCase() + " " + t.getSourceAddress();
                amount.setText(amountTxt);
            } else if (t.getSummary() != null) {
                Asset asset = t.getAsset();
                // With no asset, the unit defaults to "TFC".
                String type = "TFC";
                if (asset != null) {
                    type = asset.getCode();
                }
                // Parsed through Double, then stripped and printed plain. For example, "12.50"
                // gives "12.5", and "100.00" gives 1E+2 after stripping, which toPlainString
                // prints as "100".
                BigDecimal am = new BigDecimal(Double.valueOf(t.getSummary()).toString()).stripTrailingZeros();


                if (t.getSourceAddress() != null && t.getHash() != null) {
                    String amountTxt = t.getHash().toUpperCase() + " " + t.getSourceAddress();
                    amount.setText(amountTxt);
                } else {
                    String amountTxt = am.toPlainString() + " " + type;
                    amount.setText(amountTxt);
                }
            }

            // The merchant's message takes precedence over the payer's display name. Both are
            // trimmed.
            if (merchant != null) {
                String paidAt = "paid at " + merchant.getMessage().trim();
                at_merchant_desc.setText(paidAt);
            } else if (payer != null) {
                String paidAt = "paid to " + payer.getDisplayName().trim();
                at_merchant_desc.setText(paidAt);
            }

            // Age in whole seconds; a transaction created 90 s ago passes 90. getCreated must be
            // non-null.
            long duration = (new Date().getTime() - t.getCreated().getTime()) / 1000;
            date_small.setText(DateText.formatDuration(duration));
            date_full.setText(DateText.formatMediumDateTime(t.getCreated()));

            message.setOnClickListener(this);
            block.setOnClickListener(this);
            calculator.setOnClickListener(this);

        }


        @Override
        public void onItemClick(View v, Post item) {

            // Reads the transaction from the clicked item rather than the bound field.
            t = (Transaction) item.getSource();
            if (v.getId() == R.id.message) {
                final ContactInfo contact = t.getSourceAccount();
                if (null != contact) {
                    AppUtils.openContactDetails(activityRef.get(), contact, null);
                }
            } else if (v.getId() == R.id.block) {
                // Block and calculator only show info dialogs.
                activityRef.get().showInfoDialog("Block contact from buying at your location?", "This feature is coming soon...", R.drawable.ic_v_tfc);
            } else if (v.getId() == R.id.calculator) {
                activityRef.get().showInfoDialog("Calculate remaining cash amount", "This feature is coming soon...", R.drawable.ic_v_tfc);
            }
        }
    }

}

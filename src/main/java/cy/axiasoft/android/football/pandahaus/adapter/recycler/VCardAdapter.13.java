package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.MerchantPromotionActivity;
import cy.axiasoft.android.football.pandahaus.MerchantTicketReservationsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.holder.BaseViewHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemLongClickListener;
import cy.axiasoft.android.football.pandahaus.model.feed.Post;
import cy.axiasoft.android.football.pandahaus.tasks.EventsPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadTransactionsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader2;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.tasks.ContactTask;
import cy.axiasoft.android.football.pandahaus.tasks.TokensPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.shimmer.EllipsizingTextView;
import cy.axiasoft.android.football.pandahaus.shimmer.MoreLessView;
import cy.axiasoft.android.football.pandahaus.view.MyMerchantsSelectDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;
import cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.model.ActionStats;
import cy.axiasoft.android.r360.core.model.Amount;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Item;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaSource;
import cy.axiasoft.android.r360.core.model.Merchant;
import cy.axiasoft.android.r360.core.model.Metric;
import cy.axiasoft.android.r360.core.model.Money;
import cy.axiasoft.android.r360.core.model.PredictionStats;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Statement;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class VCardAdapter extends cy.axiasoft.android.n.player.toro.im.ene.toro.extended.a implements LoadListener, ThreadPageLoader2.ThreadPageListener, ThreadPageLoader3.PageListener, OnItemLongClickListener, RepostTask.RepostListener, EventsPageTask.EventsListener, GroupMembershipTask.GroupMembershipListener, LoadTransactionsTask.ResultListener, ThreadMessagesLoadTask.ThreadMessagesCallback, TokensPageTask.TokensListener, ThreadActionHolder {

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
    private final List<Post> items2 = new ArrayList<>();
    WeakReference<Contact> contactRef;
    Long selectedId = -1000L;
    String filter = null, lastQuery = null;
    List<Item> items = null;
    long timestamp = 0;
    /**
     * Holds either "today" or "thisMonth"; the ad report row toggles between them.
     */
    String dateFilter = "today";
    /**
     * SimpleDateFormat is not thread-safe, so this shared instance must be used from one thread
     * only. The pattern gives text like "Mar-05 14:30", with the month name depending on the
     * default locale.
     */
    DateFormat dateFormat = new SimpleDateFormat("MMM-dd HH:mm");
    int collectedTabIndex = 0, createdTabIndex = 1;
    private ThreadActionHolder holderListener = null;
    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    final WeakReference<AbstractActivity> activityRef;
    private TokensPageTask contactLoader;
    private int viewMode = VCardFragment.TYPE_LIST;
    private boolean loading = false;
    private Merchant selectedMerchant = null;
    private List<Merchant> contacts = null;
    private ContactTask contactTask = null;

    // Opens the given entity when clicked; does nothing without one
    private class EntityClickListener implements View.OnClickListener {
        private Entity entity;

        public EntityClickListener(Entity entity) {
            this.entity = entity;
        }

        @Override
        public void onClick(View view) {
            Entity target = entity;
            if (target == null) {
                return;
            }
            VCardAdapter.this.openEntity(target);
        }
    }

    /**
     * Shows the sold, spent and remaining amounts of a Statement, plus the merchant selector,
     * promotion status and tickets-out row.
     */
    public class ViewHolderMerchantBalance extends BaseViewHolder<Post> {
        Statement balance;
        @BindView View merchant_select_wrapper;
        @BindView View merchant_current_promotion;
        @BindView TextView merchant_name;
        @BindView TextView merchant_status;
        @BindView ImageView merchant_image;
        @BindView TextView all_sales;
        @BindView TextView spent_sales;
        @BindView TextView available_sales;
        @BindView ImageView merchant_current_promotion_icon;
        @BindView TextView merchant_current_promotion_text;
        @BindView View merchant_dropdown_arrow;
        @BindView View merchant_scan_wrapper;
        @BindView View tickets_out;
        @BindView TextView tickets_out_text;


        public ViewHolderMerchantBalance(ViewGroup parent) {
            super(parent, R.layout.merchant_sales_summary);
        }

        @Override
        protected void prepareBinding() {
            // The model is cleared before each rebind so the holder does not keep the previous
            // row's source.
            this.balance = null;
        }

        @Override
        public void bind(Post model, int position, Contact me, Room room) {
            this.balance = (Statement) model.getSource();

            // Without a base currency no amounts are formatted, and all three totals show a
            // placeholder instead.
            if(!Money.Rates.hasBaseCurrency()){
                all_sales.setText("---");
                spent_sales.setText("---");
                available_sales.setText("---");
            } else {
                // Each sold amount is reduced by the first spent amount whose subtract call
                // returns non-null; a null result means that pair cannot be subtracted, so the
                // loop tries the next one. A sold amount with no match is shown unchanged, and
                // with no spent amounts at all the remaining list equals the sold list. Both lists
                // must be non-null here.
                List<Amount> sent = balance.getItems();
                List<Amount> claimed = balance.getSecondaryItems();
                List<Amount> remaining = new ArrayList<>();
                // each sold amount, reduced by the first spent amount it can be subtracted from
                for (Amount sa : sent) {
                    Amount m = null;
                    for (Amount va : claimed) {
                        m = sa.subtract(va);
                        if (m != null)
                            break;
                    }
                    remaining.add(m != null ? m : sa);
                }

                // Each list is joined one amount per line with no trailing newline; two amounts
                // give "A\nB", and an empty list gives "".
                String sentText = "", claimedText = "", vapeableText = "";
                boolean preceded = false;
                for (Amount sa : sent) {
                    if (preceded)
                        sentText += "\n";
                    sentText += sa.format();
                    preceded = true;
                }
                preceded = false;
                for (Amount ca : claimed) {
                    if (preceded)
                        claimedText += "\n";
                    claimedText += ca.format();
                    preceded = true;
                }
                preceded = false;
                for (Amount ra : remaining) {
                    if (preceded)
                        vapeableText += "\n";
                    vapeableText += ra.format();
                    preceded = true;
                }

                all_sales.setText(sentText);
                spent_sales.setText(claimedText);
                available_sales.setText(vapeableText);
            }

            // Clicks on this view are handled in onChildClick by view id.
            merchant_scan_wrapper.setOnClickListener(this);

            // The promotion row is hidden first because holders are recycled. It is shown again
            // only when a specific merchant is selected.
            merchant_current_promotion.setVisibility(View.GONE);
            if (contacts != null && contacts.size() > 0) {
                merchant_select_wrapper.setVisibility(View.VISIBLE);
                if (selectedMerchant != null) {
                    merchant_current_promotion.setVisibility(View.VISIBLE);
                    // A current promotion takes precedence over an upcoming one. The row offers to
                    // create a promotion only when neither is set.
                    if (selectedMerchant.getCurrentPromotion() != null) {
                        ColorUtils.tintDrawable(merchant_current_promotion_icon.getDrawable(), 0xFF00B92B);
                        merchant_current_promotion_text.setText("Current Promotion: " + selectedMerchant.getCurrentPromotion().getPercent() + "% Ends on " + dateFormat.format(selectedMerchant.getCurrentPromotion().getEndDate()));
                        merchant_current_promotion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    } else if (selectedMerchant.getUpcomingPromotion() != null) {
                        ColorUtils.tintDrawable(merchant_current_promotion_icon.getDrawable(), 0xFFFF863D);
                        merchant_current_promotion_text.setText("Upcoming Promotion: " + selectedMerchant.getUpcomingPromotion().getPercent() + "% From " + dateFormat.format(selectedMerchant.getUpcomingPromotion().getStartDate()) + " until " + dateFormat.format(selectedMerchant.getUpcomingPromotion().getEndDate()));
                        merchant_current_promotion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    } else {
                        ColorUtils.tintDrawable(merchant_current_promotion_icon.getDrawable(), 0xFF000000);
                        merchant_current_promotion_text.setText("Want a limited time promotion? Click here for details.");
                        merchant_current_promotion.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //launch create promo page
                                if (!selectedMerchant.isApproved()) {
                                    activityRef.get().showInfoDialog(selectedMerchant.getName(), "This merchant is pending approval", R.drawable.ic_v_tfc);
                                } else if (!selectedMerchant.isEnabled()) {
                                    activityRef.get().showInfoDialog(selectedMerchant.getName(), "This merchant is not enabled", R.drawable.ic_v_tfc);
                                } else {
                                    Intent intent = new Intent(activityRef.get(), MerchantPromotionActivity.class);
                                    intent.putExtra(Merchant.class.getSimpleName(), selectedMerchant);
                                    // The result comes back to the activity's onActivityResult
                                    // under request code 54, not to this adapter.
                                    activityRef.get().startActivityForResult(intent, 54);
                                }
                            }
                        });
                    }
                    merchant_name.setText(selectedMerchant.getName());
                    if (!selectedMerchant.isApproved()) {
                        merchant_status.setText("(pending approval)");
                        merchant_status.setVisibility(View.VISIBLE);
                    } else if (!selectedMerchant.isEnabled()) {
                        merchant_status.setText("(merchant is disabled)");
                        merchant_status.setVisibility(View.VISIBLE);
                    } else {
                        merchant_status.setVisibility(View.GONE);
                    }
                    String url = null;
                    MediaFile image = selectedMerchant.getCover();
                    if (image != null) {
                        MediaSource playbackSource = image.getPlaybackSource();
                        if (playbackSource != null)
                            url = playbackSource.getUrl();
                    }
                    // The cover's playback URL is preferred. Without one, a linked contact
                    // supplies both the thumbnail and the avatar placeholder; otherwise the
                    // placeholder is keyed by the merchant id, and the URL may stay null.
                    int resId;
                    if (url == null && selectedMerchant.getContact() != null) {
                        url = selectedMerchant.getContact().getThumbnailUrl();
                        resId = EntityCache.getAvatarResId(activityRef.get(), selectedMerchant.getContact().getId());
                    } else {
                        resId = EntityCache.getAvatarResId(activityRef.get(), selectedMerchant.getId());
                    }
                    merchant_image.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadStringWithShapeTop(merchant_image, 300, url, resId, new ImageOptions());
                } else {
                    // A null selection stands for all merchant locations together, so no single
                    // image is shown.
                    merchant_name.setText("All Merchant Locations");
                    merchant_image.setVisibility(View.GONE);
                }
                // With exactly one merchant there is nothing to choose, so the dropdown arrow is
                // hidden.
                if (contacts.size() == 1) {
                    merchant_dropdown_arrow.setVisibility(View.GONE);
                } else {
                    merchant_dropdown_arrow.setVisibility(View.VISIBLE);
                }
            } else {
                merchant_select_wrapper.setVisibility(View.GONE);
            }
            merchant_dropdown_arrow.setOnClickListener(this);

            // The statement title holds the count of tickets out as a decimal string.
            // Integer.valueOf throws NumberFormatException on any other text, and the row is shown
            // only for a count above zero.
            if(balance.getTitle() != null && Integer.valueOf(balance.getTitle()) > 0) {
                // The subtitle amount is converted through Money.Rates between EUR and TFC, and
                // the result is labelled as EUR in the row text.
                BigDecimal blueAount = Money.Rates.convertRounded(balance.getSubtitle(), "EUR", "TFC", false);;
                String text = balance.getTitle() + " tickets are out with value " + blueAount.toPlainString() + " EUR <u>(view)</u>";
                // Html.fromHtml is needed so the <u> tag around "(view)" renders as underlined
                // text rather than literal markup.
                tickets_out_text.setText(Html.fromHtml(text));
                tickets_out.setVisibility(View.VISIBLE);
                // The listener is attached only while the row is visible; its click is handled in
                // onChildClick.
                tickets_out.setOnClickListener(this);
            } else {
                tickets_out.setVisibility(View.GONE);
            }
        }

        @Override
        public void onChildClick(View childView, Post item) {
            if(childView.getId() == R.id.tickets_out){
                Intent intent = new Intent(activityRef.get(), MerchantTicketReservationsActivity.class);
                // The merchant extra is added only when one is selected; without it the
                // reservations screen receives no merchant.
                if(selectedMerchant != null) {
                    intent.putExtra(Merchant.class.getSimpleName(), selectedMerchant);
                }
                activityRef.get().startActivity(intent);
            } else if(childView.getId() == R.id.merchant_dropdown_arrow){
                MyMerchantsSelectDialogFragment dialog = MyMerchantsSelectDialogFragment.newInstance(VCardAdapter.this.contacts);
                dialog.setMerchantSelectedListener(new MyMerchantsSelectDialogFragment.OnMerchantSelectedListener() {
                    @Override
                    public void onMerchantSelected(Merchant merchant) {
                        // A new merchant changes the data behind every row, so the whole list is
                        // reset and reloaded with the same view mode and query.
                        selectedMerchant = merchant;
                        VCardAdapter.this.resetAndLoad(viewMode, getContact(), lastQuery);
                    }
                });
                dialog.showDialog(activityRef.get().getSupportFragmentManager());
            } else if(childView.getId() == R.id.merchant_scan_wrapper){
                // Scanning is requested through the event bus. The caption joins the fragment log
                // tag with the current contact id, and the index names the view that was tapped.
                Post item2 = new CountItem();
                item2.setExpanded(true);
                IndexedCaption targetEvent = new IndexedCaption();
                targetEvent.model = item2;
                targetEvent.caption = VCardFragment.logTag + getContact().getId();
                targetEvent.index = R.id.merchant_scan_wrapper;
                ActivityStatus.eventBus.post(targetEvent);
            }
        }
    }

    /**
     * Shows totals from a PredictionStats source as a count and two percentages.
     */
    public class ViewHolderPredictionStats extends BaseViewHolder<Post> {
        @BindView TextView total_predicted;
        @BindView TextView total_predicted_text;
        @BindView TextView outcome_percent;
        @BindView TextView outcome_percent_text;
        @BindView TextView score_percent;
        @BindView TextView score_percent_text;

        PredictionStats stats;

        public ViewHolderPredictionStats(ViewGroup parent) {
            super(parent, R.layout.prediction_stats_item);
        }

        @Override
        protected void prepareBinding() {
            // Cleared before rebinding so the holder does not keep the previous row's stats.
            this.stats = null;
        }

        @Override
        public void bind(Post model, int position, Contact me, Room room) {
            this.stats = (PredictionStats) model.getSource();

            // Concatenating with an empty string picks the CharSequence overload;
            // TextView.setText(int) would treat a number as a string resource id.
            this.total_predicted.setText(""+stats.getTotalPredictions());
            this.outcome_percent.setText(stats.getOutcomePercent()+"%");
            this.score_percent.setText(stats.getScorePercent()+"%");
        }

        @Override
        public void onChildClick(View childView, Post item) {

        }
    }

    /**
     * Shows click and view counts from an ActionStats source for the period chosen in dateFilter.
     */
    public class ViewHolderAdCampaignReport extends BaseViewHolder<Post> {

        @BindView TextView clicks;
        @BindView TextView views;
        @BindView TextView title;
        @BindView TextView switch_period;

        ActionStats report;

        public ViewHolderAdCampaignReport(ViewGroup parent) {
            super(parent, R.layout.all_ad_campaign_report_item);
        }

        @Override
        protected void prepareBinding() {
            // Cleared before rebinding so the holder does not keep the previous row's report.
            this.report = null;
        }

        @Override
        public void bind(Post model, int position, Contact me, Room room) {
            this.report = (ActionStats) model.getSource();

            // Only "today" and "thisMonth" are handled; any other filter value leaves the title
            // and the switch label as they were.
            if("today".equals(dateFilter)){
                this.title.setText(R.string.today_s_overall_ad_statictics);
                this.switch_period.setText(R.string.see_this_months_ad_data);
            } else if("thisMonth".equals(dateFilter)){
                this.title.setText(R.string.month_s_overall_ad_statictics);
                this.switch_period.setText(R.string.see_today_ad_data);
            }
            this.switch_period.setOnClickListener(this);
            // Counts are reset to the placeholder before scanning, so a recycled holder never
            // shows the previous report. Keys match case-insensitively, and a later metric with
            // the same key overwrites an earlier one.
            this.clicks.setText("---");
            this.views.setText("---");
            if(report.getItems() != null) {
                for (Metric metric : report.getItems()) {
                    if ("CLICK".equalsIgnoreCase(metric.getKey())) {
                        // Same as above, the count is turned into a string so setText does not
                        // read it as a resource id.
                        this.clicks.setText(metric.getCount()+"");
                    } else if ("VIEW".equalsIgnoreCase(metric.getKey())) {
                        this.views.setText(metric.getCount()+"");
                    }
                }
            }
        }

        @Override
        public void onChildClick(View childView, Post item) {
            // The switch flips between the two periods and reloads everything, because the report
            // comes from a new load.
            if(childView.getId() == R.id.switch_period){
                if("today".equals(dateFilter)){
                    dateFilter = "thisMonth";
                    resetAndLoad(viewMode, getContact(), lastQuery);
                } else if("thisMonth".equals(dateFilter)){
                    dateFilter = "today";
                    resetAndLoad(viewMode, getContact(), lastQuery);
                }
            }
        }
    }

    class VHHeaderSelf extends BaseViewHolder<Post> {
        @BindView View player_details;
        @BindView View id_feed;
        @BindView View id_list;
        @BindView View id_nft;
        @BindView View id_adcenter;
        @BindView View id_predictions;
        @BindView View id_settings;
        @BindView ImageView id_feed_image;
        @BindView ImageView id_list_image;
        @BindView ImageView id_nft_image;
        @BindView ImageView id_adcenter_image;
        @BindView ImageView id_predictions_image;
        @BindView View profile_points_item;
        @BindView View id_points;
        @BindView TextView id_points_count;
        @BindView ImageView id_info_thumbnail;
        @BindView TextView id_info_name;
        @BindView TextView id_username;
        @BindView TextView id_website;
        @BindView EllipsizingTextView expandingTextView;
        @BindView MoreLessView expandingToggle;
        @BindView View edit_profile;
        @BindView View id_simple_note_list_item;
        @BindView TextView id_verified;
        @BindView View id_followers;
        @BindView TextView id_follows_you;
        @BindView TextView id_followers_count;
        @BindView View id_following;
        @BindView TextView id_following_count;
        @BindView MyTabLayout tabs;
        @BindView View offers_tabs_wrapper;
        @BindView View arrow_wrapper;
        @BindView MyTabLayout offers_tabs;
        @BindView View cashout;
        @BindView View direct_ads;
        @BindView View display_ads;
        @BindView View upgraded_badge;
        @BindView View verified_badge;
        @BindView TextView top_text;
        @BindView ImageView wallet_icon;
        @BindView View wallet_icon_wrapper;
        @BindView View top_wrapper;
        @BindView View nft_filter_wrapper;
        @BindView View nfts_icon_wrapper;
        @BindView View team_icon_wrapper;
        @BindView ImageView team_icon;
        @BindView View verified_wrapper;

        // ppi
        @BindView TextView ppi_points_count;
        @BindView TextView ppi_points_sub;
        @BindView View ppi_total_points;

        // ppi_b2b
        @BindView View ppi_b2b;
        @BindView TextView ppi_b2b_t1;
        @BindView TextView ppi_b2b_t2;

        @BindView View ppi_earn_points;
        @BindView View ppi_spend_points;
        @BindView TextView ppi_spend_points_text;


        Long playerId = null;


    }


}

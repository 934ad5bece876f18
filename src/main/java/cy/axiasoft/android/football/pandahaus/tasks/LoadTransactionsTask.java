/*
 * Loads one page of merchant entities in the background: ad campaigns or stellar transactions,
 * gift packs, and on page 1 also a campaign report and a balance statement placed at the front.
 * Callers configure flags and the period through chained setters before running. runRequest takes
 * the page number, builds a date range from the period and appends each enabled source into one
 * list. It returns (hasMore, list) and stores the page and totalCount in fields that onResult
 * passes on to the callback. The callback is dropped after that single delivery.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.ActionStats;
import cy.axiasoft.android.r360.core.model.Amount;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Metric;
import cy.axiasoft.android.r360.core.model.Statement;
import cy.axiasoft.android.r360.core.model.Task;
import cy.axiasoft.android.r360.core.stellar.Transaction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadTransactionsTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {


    private static final String TAG = LoadTransactionsTask.class.getSimpleName();
    private ResultListener callback;
    /**
     * Static and shared by every instance. The pattern gives day, month and four-digit year
     * separated by dots, as sent in the dateFrom and dateTo query params.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * When null, no merchantId param is sent for transactions or balance, so the server's default
     * applies.
     */
    Long merchantId = null;
    /**
     * Recognised values are "today", "thisMonth" and "allTime", compared case-insensitively. Any
     * other value leaves both dates null.
     */
    String period = "today";
    boolean withBalance = false;
    boolean withCampaigns = false;
    boolean withTransactions = false;
    boolean withGiftPacks = false;
    boolean withReport = false;
    public interface ResultListener {
        void onTransactionsLoadFailed();

        void onTransactionsLoaded(Pair<Boolean, List<Entity>> result, int resultPage, int totalCount);
    }

    /**
     * Used both as the request page size and as the threshold for hasMore.
     */
    private int pageSize = 20;
    private int resultPage = -1;
    /**
     * Stays -1 unless a response carries "totalCount". When several sources run, the last one that
     * reports it wins.
     */
    private int totalCount = -1;
    public LoadTransactionsTask(AbstractActivity activity, Long merchantId, ResultListener callback) {
        super(activity);
        this.callback = callback;
        this.merchantId = merchantId;
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {
        // params[0] is the page number. Page 1 is the only page that gets the report and balance
        // entries.
        int page = params[0];
        // A task cancelled before any request returns an empty, no-more result without touching
        // the network.
        if (isCancelled()) {
            return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
        }
        List<Entity> result = new ArrayList<Entity>();
        Date startDate = null;
        Date endDate = null;
        // For "today" start and end are the same Date, so dateFrom and dateTo format to the same
        // day.
        if ("today".equalsIgnoreCase(period)) {
            startDate = new Date();
            endDate = startDate;
        } else if ("thisMonth".equalsIgnoreCase(period)) {
            Calendar cal = Calendar.getInstance();
            // For "thisMonth" the start is day 1 of the current month; the time of day is not
            // reset.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            startDate = cal.getTime();
            endDate = new Date();
        } else if ("allTime".equalsIgnoreCase(period)) {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, -5);
            startDate = cal.getTime();
            endDate = new Date();
        }
        Session session = ApiClientHolder.getClient(getActivity());
        if (withCampaigns) {
            // Campaigns and the report format startDate and endDate, so they need one of the
            // recognised periods. A null date makes SimpleDateFormat.format throw.
            JSONObject jsonObject = session.getSessionObject("ads/campaigns/my" + "?pageSize=" + pageSize + "&pageNumber=" + page + "&showClickViewStats=true&startedOrFinished=true&dateFrom=" + dateFormat.format(startDate) + "&dateTo=" + dateFormat.format(endDate), false);
            if (jsonObject != null) {
                List<Task> ads = CoreEntityFactory.parseAds(jsonObject.optJSONArray("objects"));
                if (ads != null) result.addAll(ads);
                if (jsonObject.has("totalCount")) {
                    totalCount = jsonObject.optInt("totalCount");
                }

            }
        }
        if (withTransactions) {
            StringBuilder url = new StringBuilder("stellar/merchant-txs");
            // Both branches send the same paging params; merchantId is only added when one was
            // given.
            if (merchantId == null) {
                url.append("?pageSize=").append(pageSize).append("&pageNumber=").append(page);
            } else {
                url.append("?pageSize=").append(pageSize).append("&pageNumber=").append(page);
                url.append("&merchantId=").append(merchantId + "");
            }
            // Asks only for processed, successful transactions, newest processed first.
            // skipDate=true is sent and no period dates are sent here.
            url.append("&processed=true").append("&success=true")
                    .append("&skipDate=true")
                    .append("&sortColumn=processedDate").append("&sortDirection=desc");
            JSONObject jsonObject = session.getSessionObject(url.toString(), false);
            if (jsonObject != null) {
                List<Transaction> transactions = CoreEntityFactory.parseTransactions(jsonObject.optJSONArray("objects"));
                if (transactions != null) result.addAll(transactions);
                if (jsonObject.has("totalCount")) {
                    totalCount = jsonObject.optInt("totalCount");
                }
            }
        }
        if (withGiftPacks) {
            JSONObject jsonObject = session.getSessionObject("intranet/giftpack/ads/merchant?pageSize=" + pageSize + "&pageNumber=" + page, false);
            if (jsonObject != null) {
                List<? extends Entity> campaigns = CoreEntityFactory.parseCampaigns(jsonObject.optJSONArray("objects"));
                // Unlike the other sources, the parsed list is added without a null check.
                result.addAll(campaigns);
                if (jsonObject.has("totalCount")) {
                    totalCount = jsonObject.optInt("totalCount");
                }
            }
        }
        // Computed before the page-1 extras are inserted, so the report and statement do not
        // count. For example, 20 transactions give true and 19 give false. If both campaigns and
        // gift packs are on, their counts are summed.
        boolean hasMore = result != null && result.size() >= pageSize;
        if (page == 1) {
            if (withReport) {
                JSONObject jsonObject = session.getSessionObject("ads/allcampaignreport?dateFrom=" + dateFormat.format(startDate) + "&dateTo=" + dateFormat.format(endDate), false);
                // The report entry is only added when the response has a "report" key and grouping
                // gives a non-null map.
                if (jsonObject != null && jsonObject.has("report")) {
                    Map<String, List<Metric>> reports = CoreEntityFactory.groupEntriesByKey(jsonObject.optJSONArray("report"));
                    if (reports != null) {
                        // When the action dimension is present, its metrics become the stats
                        // items. Otherwise an ActionStats without items is still inserted, so page
                        // 1 keeps a stats slot.
                        if (reports.containsKey(Metric.Dimension.action.toString())) {
                            ActionStats actionStats = new ActionStats();
                            actionStats.setType(Metric.Dimension.action);
                            actionStats.setItems(reports.get(Metric.Dimension.action.toString()));
                            actionStats.setId(-905288l);
                            // Inserted at index 0 ahead of all fetched items.
                            result.add(0, actionStats);
                        } else {
                            ActionStats actionStats = new ActionStats();
                            actionStats.setType(Metric.Dimension.action);
                            actionStats.setId(-905288l);
                            result.add(0, actionStats);
                        }
                    }
                }
            }
            // Runs after the report and also inserts at index 0. With both enabled, page 1
            // therefore starts with the statement, then the action stats, then the fetched items.
            if (withBalance) {
                StringBuilder url = new StringBuilder("stellar/merchants/myBalanceNew");
                url.append("?withManaged=");
                url.append("true");
                url.append("&withTicketStats=");
                url.append("true");
                if (merchantId != null) {
                    url.append("&merchantId=");
                    url.append(merchantId + "");
                }
                // Built before the request, so an empty statement is still put at the front when
                // the balance call returns null.
                Statement statement = new Statement();
                List<Amount> items = new ArrayList();
                List<Amount> secondaryItems = new ArrayList();
                statement.setId(-456780l);
                JSONObject coinValues = session.getSessionObject(url.toString(), false);
                if (coinValues != null) {
                    if (coinValues.has("allTimeSales")) {
                        try {
                            // getDouble throws on a non-numeric value. The catch sits outside the
                            // loop, so amounts before the bad entry are kept and the rest of that
                            // array is dropped.
                            JSONArray amounts = coinValues.getJSONArray("allTimeSales");
                            for (int i = 0; i < amounts.length(); i++) {
                                JSONObject amountObject = amounts.getJSONObject(i);
                                items.add(new Amount(amountObject.optString("crcy"), amountObject.getDouble("value")));
                            }
                        } catch (JSONException je) {
                        }
                    }
                    if (coinValues.has("spentOnAds")) {
                        try {
                            JSONArray amounts = coinValues.getJSONArray("spentOnAds");
                            for (int i = 0; i < amounts.length(); i++) {
                                JSONObject amountObject = amounts.getJSONObject(i);
                                secondaryItems.add(new Amount(amountObject.optString("crcy"), amountObject.getDouble("value")));
                            }
                        } catch (JSONException je) {
                        }
                    }

                    // Items are only attached when the balance response was non-null.
                    statement.setSecondaryItems(secondaryItems);
                    statement.setItems(items);

                    //set ticket stats
                    if (coinValues.has("ticketStats")) {
                        try {
                            JSONObject stats = coinValues.getJSONObject("ticketStats");
                            // Ticket stats are reused as text: count as title, awaiting redemption
                            // as subtitle, available limit as footer. optString gives an empty
                            // string for missing keys.
                            statement.setTitle(stats.optString("ticketCount"));
                            statement.setSubtitle(stats.optString("awaitingRedemption"));
                            statement.setFooter(stats.optString("availableTicketLimit"));
                        } catch (JSONException je) {
                            je.printStackTrace();
                        }
                    }

                }
                result.add(0, statement);
            }
        }
        Pair<Boolean, List<Entity>> pair = new Pair(hasMore, result);
        // Recorded for onResult, which hands it to the callback alongside totalCount.
        resultPage = page;
        return pair;
    }

    /**
     * Enabling campaigns turns transactions off, and setWithTransactions does the reverse. For
     * example, setWithTransactions(true).setWithCampaigns(true) loads only campaigns.
     */
    public LoadTransactionsTask setWithCampaigns(boolean withCampaigns) {
        this.withCampaigns = withCampaigns;
        if (withCampaigns) withTransactions = false;
        return this;
    }

    public LoadTransactionsTask setWithReport(boolean withReport) {
        this.withReport = withReport;
        return this;
    }

    /**
     * Returns void, so it cannot be used in the setter chain.
     */
    public void setWithGiftPacks(boolean withGiftPacks) {
        this.withGiftPacks = withGiftPacks;
    }

    public LoadTransactionsTask setWithTransactions(boolean withTransactions) {
        this.withTransactions = withTransactions;
        if (withTransactions) withCampaigns = false;
        return this;
    }

    public LoadTransactionsTask setWithBalance(boolean withBalance) {
        this.withBalance = withBalance;
        return this;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> result) {
        try {
            // A cancelled task reports nothing, but the finally block still drops the callback.
            if (isCancelled()) return;
            // runRequest always returns a non-null list, so the failure callback only fires when
            // the result itself arrives as null.
            if (result != null && result.second != null) {
                callback.onTransactionsLoaded(result, resultPage, totalCount);
            } else {
                callback.onTransactionsLoadFailed();
            }
        } finally {
            callback = null;
        }
    }

    /**
     * Any string is accepted. One outside the three recognised values leaves the dates null.
     */
    public LoadTransactionsTask setPeriod(String period) {
        this.period = period;
        return this;
    }
}

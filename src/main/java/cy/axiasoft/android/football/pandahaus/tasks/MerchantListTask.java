/*
 * Loads one page of active merchants, optionally with featured merchants placed at the top, and
 * reports it through MerchantListCallback. runRequest takes the page number as its first argument
 * and builds the query from the fields set by the constructor and setters. It returns whether more
 * pages may follow together with the list, and records currentPage and totalCount, which onResult
 * passes on with the data. Setters and withB2b change the query only if called before the request
 * runs.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import android.location.Location;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;

import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MerchantListTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {
    private static final String TAG = MerchantListTask.class.getSimpleName();
    private MerchantListCallback callback;
    private final String filter;
    private int pageSize = 20;
    /**
     * When true, the main request asks only for featured merchants and marks each result featured,
     * and the separate featured request is skipped.
     */
    boolean featuredOnly = false;
    private int currentPage = -1;
    /**
     * Stays -1 until a response carries a totalCount field.
     */
    private int totalCount = -1; // record count over all pages
    boolean includeFeatured = false;
    String country = null;
    Boolean unlimitedPayment = null;
    boolean limitByUserLimit = false;
    boolean b2bOnly = false;
    /** Location the merchants are asked for around; null sends none. */
    Location location = null;


    public MerchantListTask(AbstractActivity context, String filter, boolean featuredOnly, String country, MerchantListCallback callback) {
        super(context);
        this.filter = filter;
        this.callback  = callback;
        this.featuredOnly = featuredOnly;
        this.country = country;
    }

    public interface MerchantListCallback {
        void onMerchantsLoaded(Pair<Boolean, List<Entity>> data, int pageNumber, int totalCount);
        void onMerchantsFailed();
    }

    public MerchantListTask  withB2b() {
        this.b2bOnly=true;
        return this;
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {
        // Callers must pass the page number as the first argument.
        int pageNumber = params[0];
        if(isCancelled()) {
            return new Pair<>(false, new ArrayList<>());
        }

        List<Entity> featuredItems = new ArrayList<>();
        boolean hasFilter = filter != null && filter.trim().length() > 0;

        String url = "stellar/merchants/active?pageNumber="+pageNumber+"&pageSize="+pageSize;
        // Exactly one of b2b or btc is requested, chosen by withB2b.
        if(b2bOnly) {
            url += "&b2b=true";
        } else {
            url += "&btc=true";
        }

        url+="&simplerep=true";

        Session api = ApiClientHolder.getClient(getActivity());
        // This extra request runs on every call through this path, whatever page was asked for,
        // and always fetches page 1 with 10 items.
        if(!featuredOnly && includeFeatured) {
            // featured always goes on the first page
            String featuredUrl="stellar/merchants/active?pageNumber=1&pageSize=10";
            featuredUrl+="&simplerep=true";
            if(hasFilter) {
                featuredUrl += "&filter=" + EntityCache.urlEncode(filter);
            }
            featuredUrl+="&featured=true";
            if (b2bOnly) {
                featuredUrl += "&b2b=true";
            } else {
                featuredUrl += "&btc=true";
            }
            // limitByUserLimit is only sent together with withUnlimitedPayment, so with
            // unlimitedPayment null it has no effect.
            if(unlimitedPayment != null) {
                featuredUrl +="&withUnlimitedPayment="+unlimitedPayment;
                if(limitByUserLimit) {
                    featuredUrl +="&limitByUserLimit=true";
                }
            }
            // want percentage logic for featured
            featuredUrl +="&includePercentages=true";
            if(this.country != null){
                featuredUrl +="&mostRelevantCountry="+this.country;
            }

            JSONObject featuredJson = api.getSessionObject(featuredUrl, false);
            if(featuredJson != null) {
                List<Post>  featured = CoreEntityFactory.parseMerchants(featuredJson.optJSONArray("objects"));
                for(Post p : featured) {
                    p.setFeatured(true);
                    // With a country set, featured merchants whose shipping method does not equal
                    // the country, ignoring case, are dropped; without a country all are kept.
                    if (this.country != null) {
                        if(this.country.equalsIgnoreCase(p.getShippingMethod())) {
                            featuredItems.add(p);
                        }
                    } else {
                        featuredItems.add(p);
                    }
                }
            }
        }

        if(hasFilter) {
            url += "&filter=" + EntityCache.urlEncode(filter);
        }

        if(featuredOnly) {
            url+="&featured=true";
        }
        if(unlimitedPayment != null) {
            url +="&withUnlimitedPayment="+unlimitedPayment;
            if(limitByUserLimit) {
                url +="&limitByUserLimit=true";
            }
        }
        url +="&includePercentages=true";
        if(this.country != null){
            url +="&mostRelevantCountry="+this.country;
        }
        if(location != null) {
            url += "&latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude();
        }
        List<Entity> entities = new ArrayList<>();
        List<Post> merchants = new ArrayList<>();

        // A null response leaves the list empty, so hasMore is false for any positive page size; a
        // NetworkException from either request ends runRequest without a result.
        JSONObject response = api.getSessionObject(url, false);
        if(response != null) {
            merchants = CoreEntityFactory.parseMerchants(response.optJSONArray("objects"));
            if(featuredOnly) {
                for(Post e : merchants) {
                    e.setFeatured(true);
                }
            }
            entities.addAll(merchants);
            if(response.has("totalCount")) {
                totalCount = response.optInt("totalCount");
            }
        }

        // we can continue paging even when there are only featured items.
        boolean hasMore = entities.size() >= pageSize;
        if(featuredItems.size() > 0) {
            // removeAll drops main entries equal to a featured merchant, by the merchant's equals,
            // so none appears twice; the featured ones then go to the front in fetched order.
            entities.removeAll(featuredItems);
            entities.addAll(0, featuredItems);
        }

        Pair<Boolean, List<Entity>> result = new Pair<>(hasMore, entities);
        currentPage = pageNumber;
        return result;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> data) {
        // Cancellation is reported to the callback as a failure, so callback must not be null.
        if(isCancelled()) {
            callback.onMerchantsFailed();
            return;
        }
        if(data == null || data.second == null) {
            callback.onMerchantsFailed();
        } else {
            callback.onMerchantsLoaded(data, currentPage, totalCount);
        }
    }

    public void setIncludeFeatured(boolean includeFeatured) {
        this.includeFeatured = includeFeatured;
    }

    public void setLimitByUserLimit(boolean limitByUserLimit) {
        this.limitByUserLimit = limitByUserLimit;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUnlimitedPayment(Boolean unlimitedPayment) {
        this.unlimitedPayment = unlimitedPayment;
    }

    /**
     * Sends the last known device location with the main merchants request.
     */
    public void useCurrentLocation() {
        // If no location is known, location becomes null and no coordinates are sent.
        this.location = AppPreferences.getLastLocation();
    }
}

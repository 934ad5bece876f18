/*
 * Loads one page of active B2B merchants tied to a given merchant from the stellar API and hands
 * it to a PageListener. runRequest takes the page number as its first parameter and builds a query
 * from the page size, optional filter, featured flag, merchant id and country. It parses the
 * response's "objects" array into Post entities. When includeFeatured is set and featured is not,
 * a second request first gathers featured merchants, and these are moved to the top of the page.
 * runRequest records currentPage and totalCount, and onResult passes both to the listener along
 * with the page.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BtbMerchantPageTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {
    private static final String TAG = BtbMerchantPageTask.class.getSimpleName();

    /**
     * When true, the main request asks for featured=true and marks each parsed post featured. It
     * also disables the separate featured fetch below.
     */
    boolean featured = false;
    boolean includeFeatured = false;
    String country = null;
    boolean needsReset = true;

    private PageListener listener;
    /**
     * currentPage and totalCount stay -1 until a response arrives, and totalCount changes only
     * when the response carries a "totalCount" key.
     */
    private int pageSize = 20, currentPage = -1, totalCount=-1;
    private final String filter;

    Post merchant;

    public BtbMerchantPageTask( AbstractActivity activity, final String filter,
            Post merchant, String country, PageListener listener ) {
        super( activity );

        this.filter = filter;
        this.listener = listener;
        this.country = country;
        this.merchant = merchant;
    }

    public BtbMerchantPageTask reset() {
        needsReset = true;
        return this;
    }
    
    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {
        // The task must be executed with at least one Integer, the page number to load.
        int pageNumber = params[0];

        // A cancelled task returns an empty page with has_more false and makes no network call.
        if ( isCancelled() ) {
            return new Pair<Boolean, List<Entity>>( false, new ArrayList<Entity>() );
        }

        // A filter made only of whitespace counts as no filter.
        boolean hasFilter = filter != null && filter.trim().length() > 0;

        StringBuilder sb = new StringBuilder()
            .append("stellar/btbmerchants/active?pageNumber=")
            .append(pageNumber)
            .append("&pageSize=")
            .append(pageSize);
        sb.append("&b2b=true");

        Session session = ApiClientHolder.getClient( getActivity() );

        List<Entity> featuredResults = new ArrayList<>();

        // featured merchants are fetched separately and put at the top of the page
        if( featured || !includeFeatured )
            ;
        else {
            // The featured pass always asks for page 1 with size 10, whatever pageNumber is, so
            // each page loaded with includeFeatured starts with the same featured set the server
            // returns.
            JSONObject featuredJson = null;
            StringBuilder featuredSb = new StringBuilder()
                    .append("stellar/btbmerchants/active?pageNumber=")
                    .append(1)
                    .append("&pageSize=")
                    .append(10);
            if( hasFilter )
                featuredSb.append("&filter=").append(EntityCache.urlEncode(filter));
            featuredSb.append("&featured=true");
            featuredSb.append("&b2b=true");
            featuredSb.append("&merchantId=").append(merchant.getId());
            featuredSb.append("&includePercentages=true");
            if( this.country != null )
                featuredSb.append("&mostRelevantCountry=").append( this.country );

            featuredJson = session.getSessionObject( featuredSb.toString(), false );
            if( featuredJson != null ) {
                List<Post> fposts = CoreEntityFactory.parseMerchants( featuredJson.optJSONArray( "objects" ) );
                for (Post p : fposts) {
                    p.setFeatured(true);
                    // With a country set, a featured merchant is kept only if its shipping method
                    // equals the country ignoring case; for example, country "CY" keeps a post
                    // whose shipping method is "cy".
                    if( this.country != null ) {
                        if( this.country.equalsIgnoreCase(p.getShippingMethod()) ) 
                            featuredResults.add( p );
                    } else
                        featuredResults.add( p );
                }
            }
        }


        if (hasFilter) {
            sb.append("&filter=").append(EntityCache.urlEncode(filter));
        }

        if( featured )
            sb.append("&featured=true");

        sb.append("&includePercentages=true");
        sb.append("&merchantId=").append(merchant.getId());

        if( this.country != null )
            sb.append("&mostRelevantCountry=").append( this.country );

        List<Entity> results = new ArrayList<Entity>();
        List<Entity> filtered = new ArrayList<Entity>();
        JSONObject json = session.getSessionObject( sb.toString(), false );
        if( json != null ) {
            List<Post> posts = CoreEntityFactory.parseMerchants( json.optJSONArray( "objects" ) );
            if( featured ) {
                for( Post p : posts ) {
                    p.setFeatured( true );
                }
            }
            results.addAll( posts );
            if( json.has( "totalCount" ) )
                totalCount = json.optInt( "totalCount" );
        }

        // has_more is computed before the featured posts are merged, so they don't count toward
        // it: with pageSize 20, 20 results give true and 19 give false.
        boolean has_more = results.size() >= pageSize;

        if( featuredResults.size() > 0 ) {
            // removeAll uses Post equality to drop any featured merchant already on the page
            // before the featured list is inserted at index 0, so none appears twice.
            results.removeAll( featuredResults );
            results.addAll ( 0, featuredResults );
        }

        Pair<Boolean, List<Entity>> result = new Pair<>(has_more, results);
        // Stored here so that onResult can report which page this result belongs to.
        currentPage = pageNumber;

        return result;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> result) {
        // A cancelled task reports onError even when a result was produced.
        if( isCancelled() )
            listener.onError();
        else if( result == null || result.second == null )
            listener.onError();
        else
            listener.onResult(result, currentPage, totalCount);
    }

    /**
     * Has an effect only while featured is false, and must be set before the task runs.
     */
    public void setIncludeFeatured(boolean includeFeatured) {
        this.includeFeatured = includeFeatured;
    }

    /**
     * Read in runRequest, so it must be set before execution; it also sets the has_more threshold.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public interface PageListener {
        void onResult(Pair<Boolean, List<Entity>> entityPage, int currentPage, int totalCount);
        void onError();
    }
}

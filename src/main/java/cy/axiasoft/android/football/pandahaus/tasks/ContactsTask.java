/*
 * Fetches one page of the contacts of a group (Room) from intranet/contacts and delivers it once
 * to a ContactsListener. The entries are either ordinary users or, when banOnly is set, bans. The
 * query adds the group id, a nanoTime value, an optional filter, a view mode with a suffix for
 * featured rooms, sorting by default photo ascending, and paging. Any exception during the request
 * is printed and produces an empty list rather than an error. onResult clears the listener after
 * handling a result.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

    private static final String TAG = ContactsTask.class.getSimpleName();

    private ContactsListener listener;
    private int pageSize = 20;
    private int currentPage = -1;
    private final String filter;
    /**
     * Chooses both the getBanned action in the query and whether the response is parsed as bans or
     * as users.
     */
    private boolean bannedOnly = false;

    private Room group;



    public ContactsTask( AbstractActivity activity, Room group, final String filter, boolean banOnly, ContactsListener listener ) {
        super(activity);

        this.group = group;
        this.filter = filter;
        this.listener = listener;
        bannedOnly = banOnly;
    }

    public static interface ContactsListener {
        void onLoaded( Pair<Boolean, List<Entity>> entityPage, int currentPage );
        void onError();
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) {
        int pageNumber = params[0];
        if( isCancelled() )
            return new Pair<Boolean, List<Entity>>( false, new ArrayList<Entity>() );

        boolean featuredRoom =  AppUtils.isFeaturedRoom( group );

        List<Entity> results = new ArrayList<Entity>() ;
        try {
            Session s = ApiClientHolder.getClient( getActivity() );
            // The nanoTime value makes repeated requests for the same page use different URLs.
            StringBuilder sb = new StringBuilder("intranet/contacts/").append(group.getId()).append( "/?ts=" ).append(System.nanoTime());
            // Only null is skipped here, so an empty or blank filter is still sent as "&filter=".
            if( filter != null ) {
                sb.append("&filter=")
                        .append(EntityCache.urlEncode(filter));
            }
            // The extra "g" is added only when AppUtils.isFeaturedRoom reports the group as
            // featured.
            sb.append( "&viewMode=ckfr" ).append( featuredRoom ? "g" : "");
            sb.append("&sortColumn=defaultPhoto");
            sb.append("&sortDirection=asc");
            sb.append("&pageSize=")
                    .append(pageSize)
                    .append("&pageNumber=")
                    .append(pageNumber);
            if( bannedOnly )
                sb.append("&action=").append( "getBanned" );

            JSONObject data = s.getSessionObject(sb.toString(), false);
            if (data != null) {
                JSONArray objs = data.optJSONArray( "objects" );
                if( this.bannedOnly )
                    results.addAll( CoreEntityFactory.parseBans( objs ) );
                else 
                    results.addAll ( CoreEntityFactory.parseUsers( objs ) );
            }
        } catch (Exception e) {
            // After a failure, results stay empty, so the listener gets onLoaded with an empty
            // page and has_more false, not onError.
            e.printStackTrace();
        }

        // A full page (20 entries by default) is taken to mean more may follow.
        boolean has_more = results.size() >= pageSize;

        Pair<Boolean, List<Entity>> result = new Pair<Boolean, List<Entity>>( has_more, results );
        currentPage = pageNumber;
        return result;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> result) {
        try {
            // A cancelled task calls neither listener method.
            if( isCancelled() )
                ;
            else if( result == null || result.second == null )
                listener.onError();
            else listener.onLoaded( result, currentPage );
        } finally {
            // Runs whichever branch was taken, so the listener reference is released once this
            // task has reported.
            listener = null;
        }

    }
}

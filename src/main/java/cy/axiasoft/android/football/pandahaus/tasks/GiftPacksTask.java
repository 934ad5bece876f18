/*
 * Loads the first page of up to 30 gift pack ads for a group, most recently modified first, as a
 * points summary. When the stored country-and-state item matches an entry in EntryRegistry by bio,
 * that bio is sent as a country filter. The parsed list is kept in gifts and handed to the
 * listener once in onSuccess, after which the listener reference is dropped.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Job;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.Profile;
import cy.axiasoft.android.r360.core.util.EntryRegistry;

public class GiftPacksTask extends ApiTask
{
    private static final String TAG = GiftPacksTask.class.getSimpleName();

    private Long groupId;
    int pageSize                                = 30;
    int pageNumber 								= 1;

    /**
     * Stays null when the group id is null, the request fails, or the response has no non-empty
     * "objects" array, so the listener must accept null.
     */
    List<Job> gifts                             = null;

    private GiftPacksListener listener;

    public GiftPacksTask(AbstractActivity context, Long groupId, GiftPacksListener listener)
    {
        super(context);
        this.groupId = groupId;
        this.listener = listener;
    }

    @Override
    protected void runInBackground()
    {
        // A null group id makes no request, and the listener later receives null.
        if(groupId == null || isCancelled())
        {
           return;
        }

    	// The stored item is compared against registry entries to find the value sent as country.
    	NamedItem entry = AppPreferences.getCountryAndState(getActivity());
    	Profile entryProfile = null;
    	if(entry != null && EntryRegistry.getEntries() != null)
        {
    		for(Profile profile : EntryRegistry.getEntries())
            {
    			// An entry matches when its bio equals the stored item's getName(). The first
    			// match wins.
    			if(profile.getBio() != null && profile.getBio().equals(entry.getName()))
                {
    				entryProfile = profile;
    				break;
    			}
    		}
    	}

        StringBuilder sb = new StringBuilder("intranet/giftpack/ads/giftpacks?group=" + groupId);
        sb.append("&pageSize=" + pageSize);
        sb.append("&pageNumber=" + pageNumber);
        sb.append("&viewMode=l");
        sb.append("&onlyPointsSummary=true");
        sb.append("&sortColumn=modified&sortDirection=desc");
        sb.append("&convertMessageToHTML=false");

        // Without a matching profile, the query has no country filter and covers all countries.
        if(entryProfile != null && entryProfile.getBio() != null)
        {
            sb.append("&country=");
            sb.append(entryProfile.getBio());
        }

        try
        {
            JSONObject jsonObject = ApiClientHolder.getClient(getActivity()).getSessionObject(sb.toString(), false);
            if(jsonObject != null)
            {
                JSONArray result = jsonObject.optJSONArray("objects");
                if(result != null && result.length() > 0)
                {
                    gifts = CoreEntityFactory.parseCampaigns(result);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onComplete()
    {
        dismissDialog();
    }

    @Override
    protected void onSuccess()
    {
        // The listener is cleared in finally so that a repeated onSuccess delivers nothing and the
        // task no longer holds the caller.
        try
        {
            // A cancelled task skips delivery, though the listener is still cleared.
            if(listener != null && !isCancelled())
            {
                listener.onLoaded(gifts);
            }
        }
        finally
        {
           listener = null;
        }
    }

    /**
     * Overridden empty, so no loading dialog is shown before the request.
     */
    @Override
    protected void onPreExecute()
    {

    }

    public interface GiftPacksListener
    {
        void onLoaded(List<Job> gifts);
    }
}

/*
 * Loads one football player by id and can also gather the player's social contact figures. The
 * background step first reads a locally cached JSON copy of the player; on a hit it parses it and
 * hands the same request path to DBService, and on a miss it fetches from the session, caches the
 * response and parses it. If contacts are wanted and the player has a contact id, a second request
 * fills a Bundle with the contact, its hub group, a follow flag and counts. onPreExecute shows a
 * loading dialog unless silent, onComplete hides it by the same tag, and onSuccess passes the
 * player and the Bundle to the callback.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.service.DBService;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerLoadTask extends ApiTask
{

    /**
     * Used as the dialog tag in onPreExecute and onComplete, so the dialog that is hidden is the
     * one that was shown.
     */
    private static final String TAG = PlayerLoadTask.class.getSimpleName();
    /**
     * Stays null when neither the cached nor the fetched JSON could be parsed; the callback then
     * receives null.
     */
    FutbolPlayer player;
    /**
     * Stays null unless the contact request returns an object, so callbacks must accept a null
     * Bundle.
     */
    Bundle extras;
    boolean silent = false;
    boolean loadContacts = true;
    private Long playerId;
    private PlayerCallback callback;

    public PlayerLoadTask(AbstractActivity activity, Long playerId, PlayerCallback callback)
    {
        super(activity);
        this.playerId = playerId;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() throws NetworkException
    {
        // The cache key, the network path and the DBService URL are the same string; changing one
        // without the others splits the cache from its source.
        JSONObject json = ((ActivityStatus) getActivity().getApplication()).readHawkObject("goalserve/player/" + playerId + "?includeImageContent=false");
        if (json != null)
        {
            try
            {
                // A parse failure is only printed: player stays null, yet the DBService update
                // below is still enqueued.
                player = FutbolEntityFactory.createFutbolPlayer(json);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            Intent intent = new Intent();
            intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", PlayerLoadTask.class.getSimpleName());
            intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{"goalserve/player/" + playerId + "?includeImageContent=false"});

            // The application context is preferred; the activity is the fallback, and if both are
            // null nothing is enqueued.
            Context ctx = R360Application.getAppContext();
            if (ctx != null)
                DBService.enqueue(ctx, intent);
            else if (getActivity() != null)
                DBService.enqueue(getActivity(), intent);
        }
        else
        {
            try
            {
                // On a cache miss only a non-null response is cached; any exception from the fetch
                // or the parse is swallowed and leaves player null.
                JSONObject response = getService().getSessionObject("goalserve/player/" + playerId + "?includeImageContent=false", false);
                if (response != null)
                    R360Application.putHawkObject("goalserve/player/" + playerId + "?includeImageContent=false", response);

                player = FutbolEntityFactory.createFutbolPlayer(response);
            }
            catch (Exception e)
            {

            }
        }

        // The contact step runs only when loadContacts is set and a player with a contact id was
        // produced.
        if (loadContacts && player != null && player.getContactId() != null)
        {
            // Unlike the player fetch, this call sits outside any try, so a failure here leaves
            // runInBackground instead of being swallowed.
            JSONObject contactsInfo = getService().getSessionObject("extended/contacts/?contactId=" + player.getContactId() + "&onlyCount=true&viewMode=jk", false);
            if (contactsInfo != null)
            {

                Contact person = CoreEntityFactory.parsePerson(contactsInfo);
                Room group = null;
                // When the parsed contact is the signed-in user, the stored current-user object is
                // put in the Bundle in its place.
                if (AppPreferences.isCurrentUser(getActivity(), person))
                    person = AppPreferences.getCurrentUserFromContext(getActivity());

                extras = new Bundle();
                extras.putSerializable("contact", person);

                boolean isFollowing = false;
                int followers = 0;
                int postsCount = 0;
                // Number of groups the contact follows, stored as "following"; 0 when the key is
                // absent.
                int followingCount = contactsInfo.has("groupsCount") ? contactsInfo.optInt("groupsCount", 0) : 0;

                try
                {
                    if (contactsInfo.has("hubGroup"))
                    {
                        JSONObject groupJson = contactsInfo.getJSONObject("hubGroup");
                        // Only the presence of the groupUserMe key counts, whatever its value.
                        isFollowing = groupJson.has("groupUserMe");
                        if (groupJson.has("groupUsersCount"))
                            followers = groupJson.optInt("groupUsersCount", 0);
                        if (groupJson.has("postsCount"))
                            postsCount = groupJson.optInt("postsCount", 0);

                        // The group is put in the Bundle only when hubGroup exists and parses.
                        group = CoreEntityFactory.parseGroup(groupJson);
                        extras.putSerializable("group", group);
                    }
                }
                catch (JSONException e)
                {
                    // Values read before the failure are kept. For example, if hubGroup is not an
                    // object, getJSONObject throws and the Bundle gets false and 0 for the group
                    // fields.
                    e.printStackTrace();
                }

                // These four entries are always written once contactsInfo is non-null, with false
                // or 0 as defaults.
                extras.putBoolean("isFollowing", isFollowing);
                extras.putInt("followers", followers);
                extras.putInt("postsCount", postsCount);
                extras.putInt("following", followingCount);
            }
        }

    }

    @Override
    protected void onComplete()
    {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess()
    {
        if (callback != null)
            callback.onPlayerLoaded(player, extras);
    }

    /**
     * Must be called before the task starts, because onPreExecute reads it.
     */
    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }

    /**
     * Must be called before the task starts, because runInBackground reads it.
     */
    public void setLoadContacts(boolean loadContacts)
    {

        this.loadContacts = loadContacts;
    }

    @Override
    protected void onPreExecute()
    {
        if (silent == false)
            presentLoadingDialog(0, R.string.loading_message, TAG);
    }

    public interface PlayerCallback extends Serializable
    {
        void onPlayerLoaded(FutbolPlayer player, Bundle extras);
    }
}

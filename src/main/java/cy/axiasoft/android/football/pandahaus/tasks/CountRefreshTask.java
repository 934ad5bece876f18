/*
 * Fetches pending-request counts, the unread public-room count (unless skipped) and an
 * unread-activity flag from the session, stores each as an int preference, then sends a local
 * broadcast so screens can re-read them. The activity is held weakly, and all requests are skipped
 * if it is gone or the task is cancelled. The two branches of doInBackground run the same steps,
 * except that only the second queries the group post count. onPostExecute then calls the optional
 * CompletionListener whether or not the requests succeeded. setSkipPublicRooms must be called
 * before execute, because doInBackground reads the flag once at its start.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.r360.core.Session;

public class CountRefreshTask extends AsyncTask<Void, Void, Void>
{

    private static final String TAG = CountRefreshTask.class.getSimpleName();
    /**
     * A weak reference keeps this task from holding a closed activity in memory; doInBackground
     * checks it before doing any work.
     */
    private WeakReference<AbstractActivity> contextRef;

    /**
     * Optional; it is invoked on the UI thread from onPostExecute, so it may touch views.
     */
    CompletionListener listener;
    // When set, the unread public room count is not requested
    boolean skipPublicRooms = false;

    public CountRefreshTask(AbstractActivity context, CompletionListener listener)
    {
        this.contextRef = new WeakReference<AbstractActivity>(context);
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // A cancelled task or a collected activity skips every request, yet onPostExecute still
        // calls the listener.
        if(!isCancelled() && contextRef.get() != null)
        {
            AbstractActivity context = contextRef.get();

            // Takes a copy of the flag so one run follows a single branch even if the setter is
            // called meanwhile.
            boolean skipRooms = skipPublicRooms;
            try
            {
                if(skipRooms)
                {
                    Session session = ApiClientHolder.getClient(context);
                    int inviteCnt = 0;
                    // An invitation-count failure is swallowed and counts as 0, so the contact and
                    // event counts are still fetched.
                    try
                    {
                        JSONObject invitesJson = session.getSessionObject("invitations/createdAll/?pageNumber=1&pageSize=1&onlyCounts=true", false);
                        if (invitesJson.has("totalCount"))
                        {
                            inviteCnt = invitesJson.optInt("totalCount");
                        }
                    }
                    catch (Exception e) { }
                    // Unlike the invitation request, a failure here goes to the outer catch, so no
                    // later preference is written and no broadcast is sent.
                    JSONObject contactJson = session.getSessionObject("contacts/scope/receivedContactRequests/?pageNumber=1&pageSize=1&excludeOwner=true&onlyCounts=true", false);

                    int contactCnt = 0;
                    if(contactJson.has("totalCount"))
                    {
                        contactCnt = contactJson.optInt("totalCount");
                    }

                    // Stores the combined total, for example 2 invitations and 3 contact requests
                    // store 5.
                    AppPreferences.saveIntPref(context, "COUNT_MY_REQUESTS", inviteCnt + contactCnt);

                    // Only whether unread events exist is kept: any positive total stores 1 and
                    // also flags the vCard screen for refresh, and zero or a missing total stores
                    // 0.
                    JSONObject jsonObject = session.getSessionObject("account/events/" + "unreadPanda" + "?ts=1", false);
                    int tot = 0;
                    if (jsonObject.has("totalCount"))
                    {
                        tot = jsonObject.optInt("totalCount");
                    }
                    if(tot > 0)
                    {
                        RefreshFlags.markRefresh(context, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                        AppPreferences.saveIntPref(context, "COUNT_MY_ACTIVITY", 1);
                    }
                    else
                    {
                        AppPreferences.saveIntPref(context, "COUNT_MY_ACTIVITY", 0);
                    }

                    // The broadcast goes out only after every preference is written, so receivers
                    // read the new values.
                    Intent intent = new Intent ();
                    intent.setAction ("cy.axiasoft.android.football.pandahaus.service.NEW_COUNT_UPDATE_RECEIVER");
                    intent.addCategory (Intent.CATEGORY_DEFAULT);
                    LocalBroadcastManager.getInstance(context).sendBroadcast (intent);
                }
                else
                {
                    Session session = ApiClientHolder.getClient(context);
                    int inviteCnt = 0;
                    try
                    {
                        JSONObject invitesJson = session.getSessionObject("invitations/createdAll/?pageNumber=1&pageSize=1&onlyCounts=true", false);
                        if (invitesJson.has("totalCount"))
                        {
                            inviteCnt = invitesJson.optInt("totalCount");
                        }
                    }
                    catch (Exception e) { }
                    JSONObject contactJson = session.getSessionObject("contacts/scope/receivedContactRequests/?pageNumber=1&pageSize=1&excludeOwner=true&onlyCounts=true", false);

                    int contactCnt = 0;
                    if(contactJson.has("totalCount"))
                    {
                        contactCnt = contactJson.optInt("totalCount");
                    }

                    AppPreferences.saveIntPref(context, "COUNT_MY_REQUESTS", inviteCnt + contactCnt);

                    // Repeated groupAccessType parameters ask for WELCOME, PUBLIC and SUPPORT
                    // groups together, while personal, team and geo groups are excluded.
                    StringBuilder groupNav = new StringBuilder();
                    groupNav.append("intranet/groups/unreadPostCount?withConversations=true");
                    groupNav.append("&withTeams=false");
                    groupNav.append("&withoutOpen=true");
                    groupNav.append("&excludePersonal=true");
                    groupNav.append("&onlyTeams=false");
                    groupNav.append("&withoutTeamGroups=true");
                    groupNav.append("&groupAccessType=WELCOME");
                    groupNav.append("&groupAccessType=PUBLIC");
                    groupNav.append("&groupAccessType=SUPPORT");
                    groupNav.append("&withSubjectEntity=false");
                    groupNav.append("&excludeGeoGroups=true");
                    // The default room and the buy/sell room are excluded so their unread posts do
                    // not add to this count.
                    if(RoomPermissions.getDefaultRoom(context) != null)
                    {
                        groupNav.append("&excludeGroupId=" + RoomPermissions.getDefaultRoom(context).getId());
                    }
                    if(RoomPermissions.buySellRoomId != null)
                    {
                        groupNav.append("&excludeGroupId=" + RoomPermissions.buySellRoomId);
                    }

                    JSONObject groupJson = session.getSessionObject(groupNav.toString(), false);

                    // When the response has no "count", the previously stored value is left
                    // unchanged.
                    if (groupJson.has("count"))
                    {
                        AppPreferences.saveIntPref(context, "COUNT_MY_PUBLIC_ROOMS", groupJson.optInt("count"));
                    }

                    JSONObject jsonObject = session.getSessionObject("account/events/" + "unreadPanda" + "?ts=1", false);
                    int tot = 0;
                    if (jsonObject.has("totalCount"))
                    {
                        tot = jsonObject.optInt("totalCount");
                    }
                    if(tot > 0)
                    {
                        RefreshFlags.markRefresh(context, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                        AppPreferences.saveIntPref(context, "COUNT_MY_ACTIVITY", 1);
                    }
                    else
                    {
                        AppPreferences.saveIntPref(context, "COUNT_MY_ACTIVITY", 0);
                    }

                    Intent intent = new Intent ();
                    intent.setAction ("cy.axiasoft.android.football.pandahaus.service.NEW_COUNT_UPDATE_RECEIVER");
                    intent.addCategory (Intent.CATEGORY_DEFAULT);
                    LocalBroadcastManager.getInstance(context).sendBroadcast (intent);
                }
            }
            catch(Exception e)
            {
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        // Runs after doInBackground whether it fetched, failed or skipped everything, so the
        // listener cannot tell success from failure.
        if(listener != null)
        {
            listener.onComplete();
        }
        super.onPostExecute(result);
    }

    /**
     * Affects only a run that has not started yet.
     */
    public void setSkipPublicRooms(boolean skipPublicRooms)
    {
        this.skipPublicRooms = skipPublicRooms;
    }

    public interface CompletionListener
    {
        void onComplete();
    }
}

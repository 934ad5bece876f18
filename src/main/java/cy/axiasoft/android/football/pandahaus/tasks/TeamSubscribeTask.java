/*
 * Subscribes to or unsubscribes from notifications for a team by posting the matching action to
 * notifications/team/{externalId}. The subscribed field records whether the server reported
 * success, not the resulting subscription state. With no current user, no request is made and
 * false is reported. No dialog is shown, though onComplete calls dismissDialog.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeamSubscribeTask  extends ApiTask
{
    private static final String TAG = TeamSubscribeTask.class.getSimpleName();

    private FutbolBaseTeam team;
    /**
     * True only when the request returned "success" true; for an unsubscribe, true means the
     * unsubscribe worked.
     */
    boolean subscribed = false;
    /**
     * Chooses the posted action: "subscribe" when true, "unsubscribe" when false.
     */
    boolean subscribe = false;
    private SubscriptionListener listener;

    public TeamSubscribeTask(AbstractActivity context, FutbolBaseTeam team, boolean subscribe, SubscriptionListener listener)
    {
        super(context);
        this.team = team;
        this.subscribe = subscribe;
        this.listener = listener;
    }

    @Override
    protected void runInBackground()
    {
        if (AppPreferences.getCurrentUserFromContext(getActivity()) == null)
        {
            subscribed = false;
            return;
        }

        try
        {
            List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
            if(subscribe)
            {
                params.add(new Pair<String,String>("action", "subscribe"));
            }
            else
            {
                params.add(new Pair<String,String>("action", "unsubscribe"));
            }

            JSONObject jsonObject = getService().postFormObject("notifications/team/" + team.getExternalId(), params, false);
            // optBoolean yields false when "success" is missing.
            subscribed = jsonObject.optBoolean("success");
        }
        catch (Exception e)
        {
            // Any failure, including a null response, is logged and reported as false.
            Logger.logWarning(TAG, e.getMessage(), e);
            subscribed = false;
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
        if(listener != null)
        {
            listener.onResult(team, subscribed);
        }
    }

    @Override
    protected void onServiceError()
    {

    }

    @Override
    protected void onPreExecute()
    {

    }

    public interface SubscriptionListener
    {
        void onResult(FutbolBaseTeam team, boolean subscribed);
    }
}

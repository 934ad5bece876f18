/*
 * Resolves a team from a shortcut code with a single session request and delivers the parsed team,
 * or null, to the callback. A blank or null code skips the request entirely. Unless silent,
 * onPreExecute shows either a message dialog with a please-wait text or the standard loading
 * dialog, and onComplete hides it by the shared tag.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;

import java.io.Serializable;

import org.json.JSONObject;

public class ShortcutTeamTask extends ApiTask
{

    private static final String TAG = ShortcutTeamTask.class.getSimpleName();
    FutbolBaseTeam team;
    boolean silent = false;
    /**
     * silent and message are package-private with no setters here, so they must be set before the
     * task starts.
     */
    String message = null;
    private String shortcutCode;
    private BaseTeamCallback callback;

    public ShortcutTeamTask(AbstractActivity activity, String shortcutCode, BaseTeamCallback callback)
    {
        super(activity);
        this.shortcutCode = shortcutCode;
        this.callback = callback;
    }

    @Override
    protected void runInBackground()
    {
        // Null or whitespace-only codes skip the request; the callback then still receives a null
        // team.
        if (shortcutCode != null && shortcutCode.trim().length() > 0)
        {
            try
            {
                JSONObject result = getService().getSessionObject("teams/shortcut?shortcutCode=" + shortcutCode, false);
                if (result != null)
                {
                    // A ClassCastException from this cast is caught below like any other error and
                    // leaves team null.
                    team = (FutbolBaseTeam) FutbolEntityFactory.createTeam(result);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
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
            callback.onBaseTeamLoaded(team);
    }

    @Override
    protected void onPreExecute()
    {
        if (silent == false)
        {
            // A message switches to a message dialog whose second text is the please-wait string.
            if (message != null)
                presentMessageDialog(message, getActivity().getResources().getString(R.string.please_wait_message), TAG);
            else
                presentLoadingDialog(0, R.string.loading_message, TAG);
        }
    }

    public interface BaseTeamCallback extends Serializable
    {
        void onBaseTeamLoaded(FutbolBaseTeam team);
    }
}

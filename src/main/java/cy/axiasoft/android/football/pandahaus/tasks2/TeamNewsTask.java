/*
 * Builds up to two summary rows for a team's news room in the current app language: the total
 * member count and the count of managers and owners. Each count comes from its own request for one
 * entry, of which only totalCount is read, and becomes a Post whose position and index hold string
 * resource ids and whose name holds the number as text. A ServiceException skips only the row it
 * affects. No dialog is shown, and onSuccess delivers the list, even when empty.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeamNewsTask extends ApiTask
{

    /**
     * Filled in order with the followers row (id 100), then the managers row (id 200); either may
     * be missing.
     */
    List<Post> items = new ArrayList<Post>();
    private FutbolBaseTeam team;
    private NewsCallback callback;

    public TeamNewsTask(AbstractActivity activity, FutbolBaseTeam team, NewsCallback callback)
    {
        super(activity);
        this.team = team;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected void runInBackground() throws NetworkException
    {
        // team must be non-null; when it has no news room for the language, no request is made and
        // the callback gets an empty list.
        Entity room = team.getNewsRoom(R360Application.getLanguage());

        String url;

        if (room != null)
        {
            // Only ServiceException is caught in each block; other exceptions leave
            // runInBackground and skip the remaining request.
            try
            {
                // The current time goes into ts, so each call uses a new URL; only totalCount is
                // read, so one entry per page is enough.
                url = "intranet/contacts/" + room.getId() + "?ts=" + System.currentTimeMillis() + "&pageNumber=1&pageSize=1";
                url += "&viewMode=h";

                JSONObject result = ApiClientHolder.getClient(getActivity()).getSessionObject(url, false);
                if (result != null)
                {
                    if (result.has("totalCount"))
                    {
                        int refCount = result.optInt("totalCount");
                        Post item = new Post();
                        // Fixed id 100 marks the followers row; position and index carry string
                        // resource ids, not numbers from the data.
                        item.setId(100L);
                        item.setPosition(R.string.team_followers);
                        item.setIndex(R.string.team_followers_desc);
                        // The count is stored as text, for example 42 becomes "42".
                        item.setName(refCount + "");
                        items.add(item);
                    }
                }
            }
            catch (ServiceException e)
            {

            }

            try
            {
                url = "intranet/contacts/" + room.getId() + "?ts=" + System.currentTimeMillis() + "&pageNumber=1&pageSize=1";
                url += "&viewMode=h";
                // Both roleFilter parameters are sent, so the count covers managers and owners
                // together.
                url += "&roleFilter=" + MemberRole.MANAGER.getValue();
                url += "&roleFilter=" + MemberRole.OWNER.getValue();

                JSONObject result = ApiClientHolder.getClient(getActivity()).getSessionObject(url, false);
                if (result != null)
                {
                    if (result.has("totalCount"))
                    {
                        int refCount = result.optInt("totalCount");
                        Post item = new Post();
                        // Fixed id 200 marks the managers row.
                        item.setId(200L);
                        item.setPosition(R.string.team_news_managers);
                        item.setIndex(R.string.team_news_managers_desc);
                        item.setName(refCount + "");
                        items.add(item);
                    }
                }
            }
            catch (ServiceException e)
            {

            }


        }

    }

    @Override
    protected void onSuccess()
    {

        if (callback != null)
            callback.onItemsLoaded(items);
    }

    @Override
    protected void onComplete()
    {
    }


    public interface NewsCallback extends Serializable
    {
        void onItemsLoaded(List<Post> items);
    }
}

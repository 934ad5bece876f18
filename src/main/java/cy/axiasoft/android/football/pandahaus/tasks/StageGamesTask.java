/*
 * Loads the games of a league competition stage, with matches, from
 * league/competition/stageGames/{stageId}. Each game's match is marked featured and collected, and
 * the list is reversed before it is handed to the listener in onSuccess. A loading dialog tagged
 * with TAG is shown unless setSilent(true) is called before execute.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.LeagueCompetitionStage;
import cy.axiasoft.android.r360.core.model.futbol.LeagueCompetitionStageGame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class StageGamesTask extends ApiTask
{
    private static final String TAG = StageGamesTask.class.getSimpleName();

    LeagueCompetitionStage stage    = null;
    boolean silent                  = false;
    /**
     * Never null; it stays empty when the request fails or the stage has no games.
     */
    List<FutbolMatch> matches   	= new ArrayList<FutbolMatch>();

    private StageGamesListener listener;

    public StageGamesTask(AbstractActivity context, LeagueCompetitionStage stage, StageGamesListener listener)
    {
        super(context);
        this.stage = stage;
        this.listener = listener;
    }

    @Override
    protected void runInBackground()
    {
        try
        {
            StringBuilder gameUrl = new StringBuilder("league/competition/stageGames/" + stage.getId());
            gameUrl.append("?withStageMatches=true");
            JSONObject gameJson = ApiClientHolder.getClient(getActivity()).getSessionObject(gameUrl.toString(), false);

            if(gameJson != null)
            {
                // This local stage, parsed from the response, shadows the field; the field only
                // supplies the id for the URL.
                LeagueCompetitionStage stage = FutbolEntityFactory.createLeagueCompetitionStage(gameJson);
                if(stage.getGames() != null)
                {
                    for(LeagueCompetitionStageGame leagueGame : stage.getGames())
                    {
                        FutbolMatch futbolMatch = leagueGame.getGame();
                        // Every returned match is flagged featured before it is delivered.
                        futbolMatch.setFeatured(true);
                        matches.add(futbolMatch);
                    }
                    // Reverses the server order, for example A, B, C becomes C, B, A.
                    Collections.reverse(matches);
                }
            }
        }
        catch(Exception e)
        {
            // An exception midway leaves the matches added so far in server order, unreversed, and
            // they are still delivered.
            e.printStackTrace();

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
        if(listener != null)
        {
            listener.onStageGamesLoaded(matches);
        }
    }

    @Override
    protected void onPreExecute()
    {
        if(!silent)
        {
            // Passes 0 as the title resource, with the loading text as the message.
            presentLoadingDialog(0, R.string.loading_message, TAG);
        }
    }

    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }

    public interface StageGamesListener
    {
        void onStageGamesLoaded(List<FutbolMatch> matches);
    }
}

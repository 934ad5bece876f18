/*
 * Background job that fetches one team's matches from fourteen days ago to two months ahead, sorts
 * them by date and caches them under "team_matches_" plus the team id. A caller enqueues an intent
 * carrying TEAM_ID. onHandleWork builds a query string, requests it through the shared Session and
 * offers each team in the response to each match. It then sorts the matches, stores them and sends
 * TEAM_MATCHES_UPDATE over the local broadcast manager. The broadcast carries no data, so
 * listeners read the cache after receiving it; nothing is cached or broadcast when the id is
 * missing, the request fails or no matches come back.
 */
package cy.axiasoft.android.football.pandahaus.service;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTeamMatchesByPeriodService extends TaggedJobIntentService {
    public final static String TAG = GetTeamMatchesByPeriodService.class.getSimpleName();

    /**
     * Derived from the class's simple name, so every enqueue of this service passes the same job
     * id, as JobIntentService expects for work of one service class.
     */
    private final static int jobId =
            GetTeamMatchesByPeriodService.class.getSimpleName().hashCode();

    /**
     * Formats both ends of the date window as day.month.four-digit year, so only the date part of
     * each Calendar reaches the query.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * The intent should carry TEAM_ID as a long; without it onHandleWork reads 0 and ends without
     * any request.
     */
    public static void enqueue(Context context, Intent work) {
        JobIntentService.enqueueWork(context, GetTeamMatchesByPeriodService.class, jobId,
                work);
    }

    /**
     * Only called after the matches were put in the cache, so a receiver that reads the cache on
     * this action finds the new list.
     */
    private void broadcastUpdate() {
        //broadcast result back
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(TEAM_MATCHES_UPDATE);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onHandleWork(final Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra yields the default 0, which is treated like no team and ends the job
        // before any request is built.
        Long teamId = null;

        try {
            teamId = intent.getLongExtra(TEAM_ID, 0);
        } catch (Exception ce) {
        }

        if (teamId != null && teamId != 0) {
            String viewMode = "l";

            final String gmtOffset = FormatUtils.getGmtOffset();

            final StringBuilder paramBuilder = new StringBuilder();
            final Calendar dateCal = Calendar.getInstance();
            dateCal.set(Calendar.HOUR_OF_DAY, 0);
            dateCal.set(Calendar.MINUTE, 0);
            dateCal.set(Calendar.SECOND, 0);

            // Start of the window: fourteen days before today, e.g. a run on day D asks from D
            // minus 14 days.
            dateCal.add(Calendar.DAY_OF_MONTH, -14);
            // ts carries System.nanoTime(), so each request URL differs from the previous one.
            paramBuilder.append("goalserve/matches?")
                    .append("ts=")
                    .append(System.nanoTime())
                    .append("&startDate=")
                    .append(dateFormat.format(dateCal.getTime()));

                final Calendar tillCal = Calendar.getInstance();
                tillCal.set(Calendar.HOUR_OF_DAY, 0);
                tillCal.set(Calendar.MINUTE, 0);
                tillCal.set(Calendar.SECOND, 0);

                // End of the window is two calendar months after today; Calendar clamps the day,
                // so starting on the 31st of a month lands on the last day of a shorter month.
                tillCal.add(Calendar.MONTH, 2);


                paramBuilder.append("&endDate=")
                        .append(dateFormat.format(tillCal.getTime()));


            paramBuilder.append("&includeImageContent=false")
                    .append("&includeLiveScoreEvents=true")
                    .append("&extendedHighlights=true")
                    .append("&viewMode=").append(viewMode);

            // timeOffset is only sent when FormatUtils returns a non-empty offset.
            if (gmtOffset != null && gmtOffset.length() > 0) {
                paramBuilder.append("&timeOffset=").append(gmtOffset);

            }

            // Only the first page of at most 50 matches is requested, so a team with more matches
            // in the window gets at most 50.
            paramBuilder.append("&pageNumber=1")
                    .append("&pageSize=50");
            paramBuilder.append("&teamId=").append(teamId);


            final Session client = ApiClientHolder.getClient(this.getApplicationContext());
            JSONObject response=null;
            try {
                // A NetworkException leaves response null, and the job then ends with no cache
                // update and no broadcast.
                response = client.getSessionObject(paramBuilder.toString(), false);
            } catch(NetworkException ne) {
            }
            List<FutbolMatch> matches = null;
            if (response != null) {
                if (response.has("matches")) {
                    JSONArray jsMatchArray = response.optJSONArray("matches");
                    matches = FutbolEntityFactory.createMatchesList(jsMatchArray);
                }
                if (response.has("teams")) {

                    // Every team is offered to every match through updateTeam, so T teams and M
                    // matches make T×M calls, e.g. 2 teams and 50 matches give 100.
                    JSONArray teamArray = response.optJSONArray("teams");
                    List<FutbolTeam> teams = FutbolEntityFactory.createFutbolTeamList(teamArray);
                    if (teams != null && teams.size() > 0 && matches != null && matches.size() > 0) {
                        //we get a reference of the teams
                        for (FutbolTeam futbolTeam : teams) {
                            for (FutbolMatch match : matches) {
                                match.updateTeam(futbolTeam);
                            }
                        }
                    }
                }
                if (matches != null && matches.size() > 0) {
                    // Sorts in ascending date order; matches without a date go last.
                    Collections.sort(matches, new Comparator<FutbolMatch>() {
                        @Override
                        public int compare(FutbolMatch futbolMatch, FutbolMatch otherMatch) {
                            if (futbolMatch.getDate() == null || otherMatch.getDate() == null) {
                                return futbolMatch.getDate() == null ? (otherMatch.getDate() == null ? 0 : 1) : -1;
                            }
                            return futbolMatch.getDate().compareTo(otherMatch.getDate());
                        }
                    });
                    // Cache key is "team_matches_" followed by the numeric id, e.g. team 42 gives
                    // "team_matches_42"; readers must build the same key.
                    R360Application.putCached("team_matches_"+teamId, matches);
                    broadcastUpdate();
                }


            }
        }
    }



    /**
     * Read with getLongExtra, so the caller must store the id as a long; an int or string extra
     * reads as 0.
     */
    public final static String TEAM_ID = "cy.axiasoft.android.football.pandahaus.service.GetTeamMatchesByPeriodService.TEAM_ID";

    /**
     * Action of the update broadcast; receivers must register for this exact string.
     */
    public final static String TEAM_MATCHES_UPDATE="cy.axiasoft.android.football.pandahaus.GetTeamMatchesByPeriodServiceservice."+"TEAM_MATCHES_UPDATE";


}

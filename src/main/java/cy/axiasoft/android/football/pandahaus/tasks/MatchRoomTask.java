/*
 * Finds the current user's strongest membership among the news rooms of a match's two teams.
 * runInBackground looks up each team locally by its external id and fetches the user's membership
 * for that team's news room in the app language. It keeps the role with the higher level in
 * bestRoom, and onSuccess hands it to the listener unless the task was cancelled. onPreExecute and
 * onComplete do nothing.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;

import org.json.JSONObject;

public class MatchRoomTask extends ApiTask {

    private MatchRoomListener listener;
    private FutbolMatch match;

    /**
     * Stays null when neither lookup yields a role, and null is then passed to the listener.
     */
    MemberRole bestRoom = null;

    public MatchRoomTask(AbstractActivity activity, FutbolMatch match, MatchRoomListener listener) {
        super(activity, false);
        this.match = match;
        this.listener = listener;
    }


    @Override
    protected void runInBackground() {


        BaseTeam home, away;

        // A team missing from the match or not found locally becomes null, and its membership
        // lookup is skipped.
        if (match.getHomeTeam() != null)
            home = AppPreferences.findTeamByExternalId(getActivity(), match.getHomeTeam().getId());
        else home = null;

        if(match.getAwayTeam() != null)
            away = AppPreferences.findTeamByExternalId(getActivity(), match.getAwayTeam().getId());
        else away = null;

        MemberRole roomA = null, roomB = null;

        if(home != null && home.getNewsRoom(R360Application.getLanguage()) != null){
            try {
                // The nanoTime value makes every request URL distinct. Any failure while fetching
                // or parsing leaves roomA null, so the away team alone decides.
                JSONObject roomObj = getService().getSessionObject("intranet/membership/?ts=" + System.nanoTime() + "&groupId=" + home.getNewsRoom(R360Application.getLanguage()).getId(), false);
                roomA = AppPreferences.parseRole(getActivity(), roomObj).getType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(away != null && away.getNewsRoom(R360Application.getLanguage()) != null){
            try {
                JSONObject roomObj = getService().getSessionObject("intranet/membership/?ts=" + System.nanoTime() + "&groupId=" + away.getNewsRoom(R360Application.getLanguage()).getId(), false);
                roomB = AppPreferences.parseRole(getActivity(), roomObj).getType();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // start with the home team's membership
        if(roomA != null){
            bestRoom = roomA;
        }
        // take the away team's membership if its level is higher
        if(roomB != null && (bestRoom == null || roomB.getLevel() > bestRoom.getLevel())){
            bestRoom = roomB;
        }
    }

    @Override
    protected void onSuccess() {
        if (listener != null && !isCancelled()) {
            listener.onBestRoomFound(bestRoom);
        }
    }

    @Override
    protected void onComplete() {

    }

    @Override
    protected void onPreExecute() {

    }

    public interface MatchRoomListener {
        void onBestRoomFound(MemberRole role);
    }

}

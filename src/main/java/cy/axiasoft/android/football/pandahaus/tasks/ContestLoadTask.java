/*
 * Loads, for one group, the points rule of the active game and at most one contest each of the MM
 * and TRIVIA kinds, then hands all four to a listener. runInBackground fills the fields, and
 * onSuccess passes them on. Each request fails on its own without any report, leaving its fields
 * null. A null group skips both requests. A quiet group skips the contest request.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.SyncConfig;
import cy.axiasoft.android.r360.core.model.Task2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContestLoadTask extends ApiTask<Void, Void, Void> {
    /**
     * The constructor sets this to UTC so the literal 'Z' suffix matches the zone it formats in.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    private SyncConfig activeGame = null;
    private Task2 mmContest = null;
    private Task2 triviaContest = null;
    private Room group = null;
    private ContestsListener listener;


    public ContestLoadTask(AbstractActivity activity, Room group, ContestsListener listener) {
        super(activity);
        this.listener = listener;
        this.group = group;
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static interface ContestsListener {
        void onContestsLoaded(Room group, SyncConfig activeGame, Task2 mmContest, Task2 triviaContest);
    }

    @Override
    protected void runInBackground() {
        // With no group nothing is fetched, so every value handed to the listener is null.
        if (group == null) {
            return;
        }

        try {
            // Errors are ignored here so the contest request below still runs without an active
            // game.
            JSONObject response = getService().getSessionObject("points/history?action=getActiveGame", false);
            activeGame = CoreEntityFactory.parsePointsRule(response);
        } catch (Exception e) {

        }

        if (group != null && !group.isQuiet()) {
            try {
                String sessionId = getService().getSessionId();
                // The contest request needs the session id in its query string, so without one it
                // is skipped and both contests stay null.
                if (sessionId != null) {
                    // Encoded because the id is placed directly into a URL query parameter.
                    sessionId = EntityCache.urlEncode(sessionId);
                    String path = "https://contests-api.sportsapp.example/contests/group/" + group.getId() + "?startIn=24h&xjsessionid=" + sessionId;
                    JSONArray contestsJSON = getService().getArrayFromUrl(path);
                    List<Task2> contests = CoreEntityFactory.parseContests(contestsJSON);

                    // The first contest of each kind is kept. A later one replaces it only if it
                    // is incomplete and created earlier. For example, A at 10:00, then incomplete
                    // B at 09:00, then completed C at 08:00: A is taken, B replaces A, and C is
                    // skipped. Other kinds are ignored.
                    for (Task2 t : contests) {
                        // We only want one of the same type, so try to get the oldest or most
                        // current incomplete one
                        if (Task2.Kind.MM.equals(t.getType())) {
                            if (mmContest == null) {
                                mmContest = t;
                            } else if (!t.isCompleted() && (t.getCreatedAt().before(mmContest.getCreatedAt()))) {
                                mmContest = t;
                            }
                        } else if (Task2.Kind.TRIVIA.equals(t.getType())) {
                            if (triviaContest == null) {
                                triviaContest = t;
                            } else if (!t.isCompleted() && (t.getCreatedAt().before(triviaContest.getCreatedAt()))) {
                                triviaContest = t;
                            }
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    }


    /**
     * Left empty, so this task adds no service-error handling of its own.
     */
    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onSuccess() {
        // Copies the listener into a local so the null check and the call use the same reference.
        ContestsListener tempListener = listener;
        if(tempListener != null){
            tempListener.onContestsLoaded(group, activeGame, mmContest, triviaContest);
        }
    }

    @Override
    protected void onComplete() {
    }

    /**
     * Empty and does not call super.onPreExecute(), so this task never shows a dialog.
     */
    @Override
    protected void onPreExecute() {
    }
}

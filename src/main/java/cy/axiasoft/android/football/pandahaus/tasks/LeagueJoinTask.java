/*
 * Joins a league competition on the server, optionally with a payment method, and passes the
 * outcome to a listener as an error string. Callers may chain withBamboo or withWtfc before the
 * task runs to set payWith, which is sent only when it is not blank. runInBackground posts the
 * join request and, on a ServiceException, derives one error message. onSuccess hands that message
 * to the listener, and null there means no ServiceException was caught. The loading dialog shown
 * in onPreExecute under TAG is hidden by the same tag in onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.futbol.LeagueCompetition;

import java.util.ArrayList;
import java.util.List;

public class LeagueJoinTask extends ApiTask {

    private static final String TAG = LeagueJoinTask.class.getSimpleName();

    /**
     * Must be non-null by the time runInBackground runs, because its id forms the request URL.
     */
    LeagueCompetition competition = null;

    private LeagueJoinListener listener;
    private String error = null;
    private boolean quiet = false;
    private String payWith = null;

    public LeagueJoinTask(AbstractActivity activity, LeagueCompetition team, LeagueJoinListener listener) {
        super(activity);

        this.competition = team;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() throws NetworkException {

        try {

            List<Pair<String, String>> params = new ArrayList<>();
            // A null, empty or whitespace-only payWith sends an empty parameter list.
            if (payWith!=null && payWith.trim().length()>0) {
                params.add(new Pair<String, String>("payWith", payWith));
            }
            getService().postFormObject("league/competition/joinavailable/" + competition.getId(), params, false);
        }
        catch (ServiceException e) {
            e.printStackTrace();
            // The message is chosen in order: the "error" entry of the error data, then the first
            // value in the map's iteration order, then the exception message. For example, error
            // data {code: "E12"} with no "error" key yields "E12".
            if (e.getErrorData() != null) {
                error = e.getErrorData().get("error");
            }

            if (error == null && e.getErrorData() != null && e.getErrorData().size() > 0) {
                for (String key : e.getErrorData().keySet()) {
                    error = e.getErrorData().get(key);
                    break;
                }
            }

            // error can still end up null here when getMessage itself returns null.
            if (error == null) {
                error = e.getMessage();
            }
        }

    }

    @Override
    protected void onComplete() {

        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {

        if (listener == null) {
            return;
        }

        // Called even when error is null. A NetworkException declared by runInBackground is not
        // caught there and never sets error.
        listener.onError(error);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (!quiet) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }

    /**
     * Both setters return this so they can be chained onto the constructor, and they must be
     * called before the task runs because runInBackground reads payWith.
     */
    public LeagueJoinTask withBamboo() {
        payWith = "bamboo";
        return this;
    }

    public LeagueJoinTask withWtfc() {
        payWith = "wtfc";
        return this;
    }

    public interface LeagueJoinListener {
        void onError(String error);
    }

}

/*
 * Posts a score to "points/history" with the action setScore, the points, the game's endpoint and
 * an optional ts. The response body is not read; the outcome is reduced to scoreError, which
 * onSuccess passes to SetScoreListener, with null meaning no error was caught. A processing dialog
 * is always shown in onPreExecute and hidden in onComplete under TAG.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.SyncConfig;

import java.util.ArrayList;
import java.util.List;

public class SetScoreTask extends ApiTask<Void, Void, Void> {
    public static final String TAG = SetScoreTask.class.getSimpleName();
    private SetScoreListener listener;
    private SyncConfig game;
    private Long points;
    private String ts = null;
    /**
     * Stays null unless the post throws, so null is the listener's success signal.
     */
    String scoreError = null;

    public SetScoreTask(AbstractActivity activity, SyncConfig game, Long points, String ts, SetScoreListener listener) {
        super(activity);
        this.game = game;
        this.ts = ts;
        this.points = points;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        List<androidx.core.util.Pair<String, String>> params = new ArrayList<>();
        params.add(new androidx.core.util.Pair<String, String>("action", "setScore"));
        // Concatenation sends a null points value as the text "null".
        params.add(new androidx.core.util.Pair<String, String>("points", "" + points));
        params.add(new androidx.core.util.Pair<String, String>("game", game.getEndpoint()));

        // ts is sent only when given; otherwise the form has three fields.
        if (ts != null) {
            params.add(new androidx.core.util.Pair<String, String>("ts", ts));
        }

        try {
            getService().postFormObject("points/history", params, false);
        } catch (ServiceException e) {
            if (e.getErrorData() != null) {
                // Prefers the "exception" entry from the error data.
                scoreError = e.getErrorData().get("exception");
            }

            if (scoreError == null) {
                // Without an activity there is no context for resources, so a hard-coded English
                // text is used; with an activity the localized something_went_wrong string is
                // used.
                if (getActivity() == null) {
                    scoreError = "Something went wrong…";
                } else {
                    scoreError = getActivity().getResources().getString(R.string.something_went_wrong);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getActivity() == null) {
                scoreError = "Something went wrong…";
            } else {
                scoreError = getActivity().getResources().getString(R.string.something_went_wrong);
            }
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);

    }

    @Override
    protected void onSuccess() {

        if (listener != null) {
            listener.onScoreSet(scoreError);
        }
    }


    @Override
    protected void onPreExecute() {
        presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);

    }

    @Override
    public boolean isAttached() {
        return false;
    }

    @Override
    protected void onServiceError() {
    }

    public interface SetScoreListener {
        void onScoreSet(String errorMessage);
    }

}

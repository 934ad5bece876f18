/*
 * Deletes one calendar event on the server by posting action=delete for its id. runInBackground
 * swallows every error into the failed field. onSuccess then reports the event on success, or null
 * on failure, to the listener, and onComplete dismisses any dialog. The loading dialog appears
 * only when quiet is false.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.Event2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteCalendarEventTask extends ApiTask {

    private static final String TAG = DeleteCalendarEventTask.class.getSimpleName();
    private boolean quiet = true;
    private int progressMessageId = R.string.processing_message;
    private Event2 calendarEvent;
    private DeleteListener listener;
    private boolean failed = false;

    public DeleteCalendarEventTask(AbstractActivity activity, Event2 calendarEvent, DeleteListener listener) {
        super(activity);
        this.calendarEvent = calendarEvent;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("action", "delete"));
        try {
            JSONObject response = getService().postFormObject("intranet/calendarevent/" + calendarEvent.getId(), params, false);
            // A missing success key makes getBoolean throw, and a null response causes a
            // NullPointerException; both are caught below and mark the task as failed.
            if (!response.getBoolean("success")) {
                failed = true;
            }
        } catch (Exception e) {
            failed = true;
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if (listener == null) return;
        if (failed) {
            listener.onDeleted(null);
        } else {
            listener.onDeleted(calendarEvent);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!quiet) {
            showLoadingDialog(progressMessageId, R.string.please_wait_message);
        }
    }

    public interface DeleteListener {

        public void onDeleted(Event2 deletedItem);
        
    }
}

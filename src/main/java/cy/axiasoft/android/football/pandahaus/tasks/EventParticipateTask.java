/*
 * Sends the user's participation answer for a calendar event, then reads the same event back so
 * the callback receives the server's updated copy. Both requests go to the same path built from
 * the event id, and the POST comes before the GET so the re-read reflects the new answer. A
 * processing dialog is shown before the work starts and dismissed on completion.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.Invitation2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventParticipateTask extends ApiTask {

	public interface ParticipateCallback {
		public void onParticipated(Event2 event);
	}
	
	ParticipateCallback callback;
	Event2 event;
	Invitation2.Response2 participation;
	Event2 result;
	
	public EventParticipateTask(AbstractActivity activity, Event2 event, Invitation2.Response2 participation, ParticipateCallback callback) {
		super(activity, true);
		this.event = event;
		this.participation = participation;
		this.callback = callback;
	}

	@Override
	protected void runInBackground() {
		try{
			List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
			params.add(new Pair<String, String>("action", "participate"));
			// The answer is sent as the string form of the Response2 value.
			params.add(new Pair<String, String>("participate", participation.toString()));
			
			final StringBuilder path = new StringBuilder("intranet/calendarevent/");
			path.append(event.getId());

			getService().postFormObject(path.toString(), params, false);

			// This re-read runs only after the POST returned without throwing. If either call
			// fails, result stays null and the callback receives null.
			JSONObject results = getService().getSessionObject(path.toString(), false);
			if(results != null){
				result = CoreEntityFactory.parseEvent(results);
			}
		}catch(Exception e){
		}
	}
	
	@Override
	public void start() {
		// Routes start() straight to executeTask on the superclass.
		super.executeTask();
	}
	
	@Override
	protected void onComplete() {
		dismissDialog();
	}
	
	@Override
	protected void onSuccess() {
		if(callback != null){
			callback.onParticipated(result);
		}
	}
	
	@Override
	protected void onPreExecute() {
		showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
	}

}

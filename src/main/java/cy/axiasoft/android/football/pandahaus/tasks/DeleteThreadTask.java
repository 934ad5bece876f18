/*
 * Deletes either a single message or a whole thread on the server with a form post carrying
 * action=delete, then notifies DeleteListener. When a Draft is given, the message endpoint is used
 * and threadDetails is not read. Otherwise the thread endpoint is used with threadDetails.
 * Failures are logged and recorded in failed, which onSuccess turns into a callback with null
 * details.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeleteThreadTask extends ApiTask {
	private final Post2 threadDetails;
	private final Room thread;
	private final Draft message;
	/**
	 * Written only in runInBackground and read in onSuccess to choose which details to report.
	 */
	private boolean failed=false;
	
	private final DeleteListener listener;
	
	public interface DeleteListener extends Serializable{
		void onDeleted(Room object, Post2 threadDetails, Draft message);
	}
	
	/**
	 * Defaults to false, so a deleting dialog appears unless setSilent(true) is called before the
	 * task starts.
	 */
	private boolean silent=false;

	public DeleteThreadTask(AbstractActivity context, Room thread, Post2 threadDetails, Draft message, DeleteListener listener) {
		super(context);
		this.listener = listener;
		this.thread = thread;
		this.threadDetails = threadDetails;
		this.message = message;
		
	}
	
	@Override
	protected void runInBackground() {
		List<Pair<String, String>> params = new ArrayList<>();
		params.add(new Pair<>("action","delete"));
		if(message!=null)
		{
			//get the post id and owner id and create properly for delete...
			try {
				Long id = message.getId();

				// A positive work item id takes precedence over the message's own id. For example,
				// id 10 with work item 55 posts to intranet/messages/55.
				if(this.message.getWorkItemId()>0l)
				{
					id = this.message.getWorkItemId();//real owner set in the main object..
				}

				getService().postFormObject("intranet/messages/"+id, params, false);
			} catch (Exception e) {
				Logger.logWarning("DeleteCloudThreadTask", "error", e);
				failed = true;
			}
		}
		else
		{
			try {
				//get the post id and owner id and create properly for delete...
				Long id = threadDetails.getId();

				// Threads follow the same rule. A null threadDetails throws inside the try and is
				// recorded as a failure.
				if(threadDetails.getWorkItemId()>0l)
				{
					id = threadDetails.getWorkItemId();//real owner set in the main object..
				}

				getService().postFormObject("intranet/threads/"+id, params, false);
			} catch (Exception e) {
				Logger.logWarning("DeleteCloudThreadTask", "error", e);
				failed = true;
			}
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		if(listener==null)
			return;
		
		// The room is always passed back; details and message are null only when the post failed.
		if(failed)
			listener.onDeleted(this.thread, null, null);
		else
			listener.onDeleted(this.thread, threadDetails, message);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(!silent)
			showLoadingDialog(R.string.deleting_message, R.string.please_wait_message);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

}

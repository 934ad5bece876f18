/*
 * Deletes a contact on the server and reports the result to a listener. Before the delete,
 * runInBackground broadcasts the contact's work item id to the conversation screen; when the
 * contact carries no work item, it first fetches the conversation to find one. It then posts the
 * delete and marks the people, groups and conversation lists for refresh. Finally it clears the
 * contact's work item and direct-contact flag. Any exception from that path sets failed, which
 * onSuccess turns into a null callback; otherwise the modified contact is passed on.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Intent;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeleteContactTask extends ApiTask {

	public DeleteContactTask(AbstractActivity activity, boolean silent, Member contact, OnContactDeletedListener listener) {
		super(activity);
		this.listener = listener;
		this.contact = contact;
		this.silent = silent;
	}
	
	private OnContactDeletedListener listener;
	private Member contact;
	private boolean failed = false;
	private int attempts = 0;
	/**
	 * silent suppresses the loading dialog shown in onPreExecute.
	 */
	private boolean silent = false;
	
	@Override
	protected void runInBackground() {
	 
		List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
		params.add(new Pair<>("action", "delete"));
		// The contact id is sent as a form field together with the delete action.
		params.add(new Pair<>("contactId", ""+contact.getId()));
		
		try {

			// When the contact already knows its work item, its id is broadcast directly without a
			// network call.
			if(contact.getWorkItem() != null) {
				//notify the conversation screen about the contact's work item
				Intent intent = new Intent();
				intent.setAction("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
				intent.putExtra("CLOUD_LEAVE_DELETE_EVENT", contact.getWorkItem().getId());
				getActivity().sendBroadcast(intent);
			} else {
				try {
					String convoId = String.valueOf(contact.getId());
					//fetch the conversation to find the contact's work item
					JSONObject convoResponse = getService().getSessionObject("intranet/conversations/?contactId="+convoId+"&viewMode=cg", false);
					if(convoResponse != null) {
						if(convoResponse.has("contact")) {

							Member m = CoreEntityFactory.fillContact(new Member(), convoResponse.getJSONObject("contact")); 
							if(m != null) {
								// When the parsed contact has no work item, one is built from the
								// response: a full group object if present, otherwise a bare Room
								// holding only groupId.
								if(m.getWorkItem() == null) {
									if(convoResponse.has("group")) {
										Room group = CoreEntityFactory.parseGroup(convoResponse.getJSONObject("group"));
										m.setWorkItem(group);
									} else if(convoResponse.has("groupId")) {
										Long gid = convoResponse.optLong("groupId");
										Room g = new Room();
										g.setId(gid);
										m.setWorkItem(g);
									}
								}
							}
							
							if(m.getWorkItem() != null) {
								Intent intent = new Intent();
								intent.setAction("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
								intent.putExtra("CLOUD_LEAVE_DELETE_EVENT", m.getWorkItem().getId());
								getActivity().sendBroadcast(intent);
							}
						}
					}
					
				} catch(Exception ex1) {
						
				}
			}	
								
			// The delete is posted only after the broadcast step. An exception here skips the
			// refresh flags and contact updates and sets failed instead.
			getService().postFormObject("contacts/", params, false);
 
			//mark the people lists for refresh
			RefreshFlags.markRefresh(getActivity(),
					"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
					"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
					"cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE");
			
			contact.setWorkItem(null);
			// failed is still false at this point, because any exception would have jumped to the
			// catch blocks, so the contact is marked not quiet.
			contact.setQuiet(failed);
			contact.setDirectContact(false);
				
	 	} catch (ServiceException ex) {  
			failed = true;
 		} catch (Exception ex) {
			failed = true;
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		if(listener == null) {
			return;
		}
		// null signals failure; on success the listener gets the same contact object with its work
		// item cleared.
		if(failed) {
			listener.onContactDeleted(null);
		} else {
			listener.onContactDeleted(contact);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!silent) {
			showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
		}
	}

	public interface OnContactDeletedListener {
		public void onContactDeleted(Member deleted);
	}
	
}

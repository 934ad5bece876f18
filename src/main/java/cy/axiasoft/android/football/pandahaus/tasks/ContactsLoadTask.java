/*
 * Fetches the first page of contacts for a room, optionally filtered by text, and hands them to
 * ContactsListener. When no room is given, it falls back to the current user's hub group and also
 * saves the loaded members as mentions for that user. runRequest fills the contacts field, which
 * onResult passes on, so a failed or empty load reaches the listener as null.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.util.url.UrlEncoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactsLoadTask extends BaseTask<Void, Void, Void> {
	private static final String TAG=ContactsLoadTask.class.getSimpleName();
	
	
	String filter;
	Room account;
	List<Entity> contacts=null;
    ContactsListener callback;
	/**
	 * The constructor fixes this at 20, and only page 1 is requested.
	 */
	private int pageSize = 20;

    public interface ContactsListener{
		void onContactsLoaded(List<Entity> contacts);
	}

	public ContactsLoadTask(AbstractActivity context, Room account, String filter, ContactsListener callback) {
		super(context);
		this.callback = callback;
		this.filter = filter;
		this.account = account;
		this.pageSize = 20;//default
	}
	
	@Override
	public void start()
	{
		super.startOnThreadPool();
	}

	@Override
	protected Void runRequest(Void... params) throws NetworkException {
		
		if(isCancelled())
			return null;
		
		Contact user = null;
		
		// user stays null when a room is passed in, so mentions are saved only on the hub-group
		// fallback.
		if(account==null)
		{
			user = AppPreferences.getCurrentUserFromContext(getActivity());
			account = AppPreferences.getHubGroup(getActivity());
		}

		// With no room given and no hub group stored, nothing is requested and the listener later
		// gets null.
		if(account==null)
			return null;
		
		// For example, room id 7 with filter "ann lee" gives
		// "intranet/contacts/7?viewMode=0&pageNumber=1&pageSize=20&filter=" followed by the
		// encoded filter. A blank or whitespace-only filter adds nothing.
		String url = "intranet/contacts/"+account.getId()+"?viewMode=0&pageNumber=1&pageSize="+this.pageSize;
		
		if(this.filter!=null && this.filter.trim().length()>0)
		{
			url+="&filter="+ UrlEncoder.encode(this.filter);
		}

		try	
		{
			JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(url, false);

            if(response!=null)
			{
				List<Member> localContacts = CoreEntityFactory.parseUsers(response.optJSONArray("objects"));
				
				// contacts stays null when parsing yields null or when a ServiceException is
				// swallowed below.
				if(localContacts!=null)
				{
					contacts = new ArrayList<Entity>();
					contacts.addAll(localContacts);
				}
				
				if(user!=null)
					AppPreferences.saveMentions(localContacts, user, getActivity());

			}
			
		}catch(ServiceException e)
		{

		}
		
		return null;
	}

	@Override
	protected void onResult(Void result) {
		 
		// Skipped when the task was cancelled.
		if(this.callback!=null && !isCancelled())
		{
			this.callback.onContactsLoaded(this.contacts);
		}
		
	}


}

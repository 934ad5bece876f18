/*
 * Asks the server to cancel a sell listing for one token and hands the parsed reply to a listener.
 * The background step posts a form to the token's sell-cancel path and stores either a ContactInfo
 * parsed from a successful reply or an error message. onSuccess then passes both to
 * CancelSellListener. The setters return the task for chaining and belong before it starts, since
 * silent is read at setup and completion and doCancel during the request.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.ContactInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CancelSellTask extends ApiTask<Void, Void, Void>{
	
	public final static String TAG = CancelSellTask.class.getSimpleName();
	
	private CancelSellListener listener;
	
	/**
	 * Stays null unless the request throws; a reply that is null or lacks success=true leaves both
	 * this and result null, so the listener then receives two nulls.
	 */
	private String cancelError = null;
	
	String tokenId;
	boolean doCancel = false;
	String hash;
	private boolean silent = false;
	ContactInfo result;

	public CancelSellTask(AbstractActivity activity, String tokenId, String hash, CancelSellListener listener) {
		super(activity);
		
		this.listener = listener;
		this.tokenId = tokenId;
		this.hash = hash;
	}
	

	@Override
	protected void runInBackground() {
		try {

			
			StringBuilder u = new StringBuilder("bsc/tokens/id/");
			u.append(tokenId);
			
			
			u.append("/sell");
			u.append("/cancel");
			
			// Appends the current time in milliseconds so each call's path differs.
			u.append("?ts=" + System.currentTimeMillis());
	
			List<Pair<String, String>> p = new ArrayList<Pair<String, String>>();

			if(hash != null){
				p.add(new Pair<String, String>("hash", hash));
			}
			if(doCancel){
				p.add(new Pair<String, String>("doCancel", "true"));
			}
			
			JSONObject json = ApiClientHolder.getClient(getActivity()).postFormObject(u.toString(), p, false);
			
			if(json != null){
				boolean success = json.optBoolean("success");
				if(success){
					result = CoreEntityFactory.parseSellInfo(json);
					
				}
			}
		} catch (ServiceException e){
			// The server's own exception text is preferred; the generic server_error string fills
			// in when the map is absent or has no exception entry.
			if(e.getErrorMap() != null){
				cancelError = e.getErrorMap().get("exception");
			}
			if(cancelError == null){
				cancelError = getActivity().getString(R.string.server_error);
			}
		} catch (Exception e) {
			cancelError = getActivity().getString(R.string.server_error);
		}
	}

	@Override
	protected void onComplete() {
		 if(!silent){
			 hideDialog(TAG);
		 }
	}

	@Override
	protected void onSuccess() {
		if(listener == null){
			return;
		}
		listener.onResult(result,cancelError);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(!silent){
			presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
		}
	}
	
	public CancelSellTask setDoCancel(boolean doCancel){
		this.doCancel = doCancel;
		return this;
	}


	public interface CancelSellListener {
		public void onResult(ContactInfo contact, String error);
	} 

	public CancelSellTask setSilent(boolean silent) {
		this.silent = silent;
		return this;
	}
}

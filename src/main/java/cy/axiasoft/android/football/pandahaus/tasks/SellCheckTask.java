/*
 * Asks the server whether a token sale can go ahead, building a sell-check query from a
 * Transaction2 and parsing the reply into a ContactInfo. The builder-style setters return this, so
 * the approval, sell-order and silent flags can be chained before the task starts. runInBackground
 * stores either sellResult or errorMessage, and onSuccess passes both to the listener. When the
 * server answers without success, both are null.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.ContactInfo;
import cy.axiasoft.android.r360.core.assets.Transaction2;

import org.json.JSONObject;

public class SellCheckTask extends ApiTask {
	private ContactInfo sellResult;
	private SellCheckListener listener; 
	private Transaction2 request;
	
	private boolean silent = false;
	public final static String TAG = SellCheckTask.class.getSimpleName();

	private String errorMessage = null;

	/**
	 * When set, approval and sellOrder add approval=true and doSellOrder=true to the query.
	 */
	boolean approval = false;
	boolean sellOrder = false;
	
	public interface SellCheckListener
	{
		public void onResult(ContactInfo sellResult, String errorMessage);
	}
	
	public SellCheckTask(AbstractActivity context, Transaction2 request, SellCheckListener listener) {
		super(context);
		this.listener = listener;
		
		this.request = request;
		
	}

	public SellCheckTask setApproval(boolean approval) {
		this.approval = approval;
		return this;
	}
	
	public SellCheckTask setSellOrder(boolean sellOrder)
	{
		this.sellOrder = sellOrder;
		return this;
	}

	@Override
	protected void runInBackground() {

		
		try{									
			// For example, txHash "abc", sender "A", receiver "B", block number 2 and amount 100
			// give
			// "bsc/tokens/id/abc/sell/check?assetClass=A&assetContractId=B&quantity=2&amountWEIEach=100".
			// The gas price is sent as hash only when it is non-null.
			StringBuilder builder = new StringBuilder();
			builder.append("bsc/tokens/id/");
			builder.append(this.request.getTxHash());
			builder.append("/sell/check");

			builder.append("?assetClass="+request.getSender());
			builder.append("&assetContractId="+request.getReceiver());
			builder.append("&quantity="+request.getBlockNumber());
			builder.append("&amountWEIEach="+request.getAmount());

			if(request.getGasPrice()!=null)
				builder.append("&hash="+request.getGasPrice());
			
			if(this.approval)
				builder.append("&approval=true");

			if(this.sellOrder)
				builder.append("&doSellOrder=true");

			JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(builder.toString(), false);
			// A missing "success" flag counts as false, which leaves sellResult null.
			if(response!=null && response.optBoolean("success"))
			{
				this.sellResult = CoreEntityFactory.parseSellInfo(response);
			}
		}
		catch(ServiceException e)
		{
			// The server's "exception" detail is preferred; otherwise the generic server error
			// string is used.
			this.errorMessage = null;
			if(e.getDetails()!=null)
			{
				this.errorMessage = e.getDetails().get("exception");
			}
			
			if(errorMessage==null)
			{
				errorMessage = getActivity().getString(R.string.server_error);
			}
		}
		catch(Exception e)
		{
			this.errorMessage = getActivity().getString(R.string.server_error);
		}

	}

	@Override
	protected void onComplete() {
		// silent gates both showing and hiding the dialog, so it must not change between start and
		// completion.
		if(!silent)
			hideDialog(TAG);
		
	}
	
	@Override
	protected void onSuccess() 
	{
		if(this.listener==null)
			return;

		this.listener.onResult(this.sellResult, this.errorMessage);	
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!silent)
			presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
	}

	public SellCheckTask setSilent(boolean silent) {
		this.silent = silent;
		return this;
	}

}

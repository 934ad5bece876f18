/*
 * Fetches one transfer by id from stellar/transfer, optionally under an account, parses it into a
 * Transaction and hands it to a TransferCallback. A null transaction stands for any failure.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.stellar.Transaction;

import org.json.JSONObject;

public class StellarTransferTask extends ApiTask {

	private static String tag = StellarTransferTask.class.getSimpleName();
	private TransferCallback callback;
	String transferId = null ;
	String accountId = null ;
	Transaction transfer = null ;

	public StellarTransferTask(AbstractActivity activity, String accountId, String transferId,  TransferCallback callback) {
		super(activity);
		this.transferId = transferId;
		this.callback = callback;
		this.accountId = accountId ;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void runInBackground() {

		// Without a transfer id no request is made, and the callback receives null.
		if (transferId == null) return ;

		try {
			String url = "stellar/transfer/" + transferId ;
			// Account "A1" with transfer "T9" gives "stellar/transfer/A1/T9"; without an account
			// the path is "stellar/transfer/T9".
			if (accountId != null) {
				url = "stellar/transfer/" + accountId + "/" + transferId ;
			}
			JSONObject response = this.getService().getSafeObject(url);
			if (response != null) {
				transfer = CoreEntityFactory.parseTransaction(response);
			}
		} catch(Exception e) {
			// ignored, the transfer stays null
		}

	}

	@Override
	protected void onServiceError() {

	}

	@Override
	protected void onNetworkError() {

	}

	@Override
	protected void onSuccess() {
		// A cancelled task does not call the callback.
		if (isCancelled()) return ;
		if (callback != null) {
			callback.onTransferLoaded(transfer);
		}
	}

	@Override
	protected void onComplete() {

	}

	public interface TransferCallback {
		public void onTransferLoaded(Transaction transfer) ;
	}


}

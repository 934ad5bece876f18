/*
 * Posts an amount to a token's transfer endpoint for a recipient type, adding doTransfer only when
 * requested, and returns the reply packed into a Metadata2. runInBackground fills result from the
 * reply, or fills error from a ServiceException. onSuccess passes both to the listener. The quiet
 * flag, set with setQuiet, controls both showing and hiding the tagged dialog.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.assets.Metadata2;

import java.util.ArrayList;

import org.json.JSONObject;

public class TokenTransferTask extends ApiTask {

	public static final String TAG = TokenTransferTask.class.getSimpleName();

	public interface TransferCallback {
		void onTransferResult(Metadata2 results, String error);
	}

	private TransferCallback listener;
	Long amount = 0l;
	boolean doTransfer = false;
	String recipient;
	private String tokenId;

	private Metadata2 result;
	private boolean quiet = false;
	private String error = null;

	public TokenTransferTask(final AbstractActivity activity, String tokenId, String recipientType, Long amount, boolean doTransfer, final TransferCallback listener) {
		super(activity);
		this.listener = listener;
		this.recipient = recipientType;
		this.amount = amount;
		this.tokenId = tokenId;
		this.doTransfer = doTransfer;
	}

	@Override
	protected void runInBackground() {
		try {
			StringBuilder argumentsStr = new StringBuilder();
			// The path has the form bsc/tokens/id/{tokenId}/transfer/{recipient}.
			argumentsStr.append("bsc/tokens/id/").append(tokenId).append("/transfer/" + recipient);
			JSONObject transfer = ApiClientHolder.getClient(getActivity()).postFormObject(argumentsStr.toString(), new ArrayList<Pair<String, String>>(0) //
					{
						{
							// Sent as the decimal text of amount, and a null amount becomes
							// "null".
							add(new Pair<String, String>("amount", "" + amount));
							// When doTransfer is false the field is left out entirely rather than
							// sent as "false".
							if (doTransfer) {
								add(new Pair<String, String>("doTransfer", "true"));
							}
						}
					}, false);//

			// A reply without toAddress leaves result null.
			if (transfer != null && transfer.has("toAddress")) {
				result = new Metadata2();
				// Metadata2 fields act as holders for the reply. name takes the recipient address
				// and tag the transaction hash. title and version take the two gas estimates, and
				// url the estimate error. category takes the username, author the thumbnail file
				// id, and owner the transfer error.
				result.setName(transfer.optString("toAddress"));
				if (transfer.has("trxHashKey")) {
					result.setTag(transfer.optString("trxHashKey"));
				}
				// Unlike the other keys, these two are read without a has check, so a missing key
				// gives an empty string.
				result.setTitle(transfer.optString("gasEstimateETH"));
				result.setVersion(transfer.optString("gasEstimateAsset"));
				if (transfer.has("gasEstimateError")) {
					result.setUrl(transfer.optString("gasEstimateError"));
				}
				if (transfer.has("toUsername")) {
					result.setCategory(transfer.optString("toUsername"));
				}
				if (transfer.has("toThumbnailFileId")) {
					result.setAuthor(transfer.optString("toThumbnailFileId"));
				}
				if (transfer.has("transferError")) {
					result.setOwner(transfer.optString("transferError"));
				}
			}
		} catch (final ServiceException e) {
			e.printStackTrace();
			if (e.getErrors() != null) {
				// The error text is chosen in this order: the "exception" entry, then the first
				// entry in the map's iteration order, then the exception message.
				error = e.getErrors().get("exception");
			}
			if (error == null) {
				if (e.getErrors() != null && e.getErrors().size() > 0) {
					for (final String key : e.getErrors().keySet()) {
						error = e.getErrors().get(key);
						break;
					}
				}
			}
			if (error == null) {
				error = e.getMessage();
			}
		} catch (final Exception e) {
			// Any other exception is only logged, which leaves both result and error null for the
			// listener.
			e.printStackTrace();
		}

	}

	@Override
	protected void onComplete() {
		if (!quiet) {
			hideDialog(TAG);
		}
	}

	@Override
	protected void onSuccess() {
		if (listener == null) {
			return;
		}
		listener.onTransferResult(result, error);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!quiet) {
			presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
		}
	}

	/**
	 * Call this before the task runs so onPreExecute and onComplete see the same value.
	 */
	public TokenTransferTask setQuiet(final boolean quiet) {
		this.quiet = quiet;
		return this;
	}

}

/*
 * Posts an acceptance of a token sale to the server and hands the parsed bid, or an error text,
 * back to a listener. The constructor fixes token id, quantity and hash, while the chainable
 * setters add the optional allowance and accept flags and decide whether a loading dialog is
 * shown. runInBackground builds the request and stores its outcome in fields, and onSuccess passes
 * both fields to the listener. onComplete closes the dialog that onPreExecute opened under the
 * same TAG.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.Bid;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AcceptSaleTask extends ApiTask {
	public static final String TAG = AcceptSaleTask.class.getSimpleName();

	public static interface SaleAcceptListener {
		public void onSaleAccepted(Bid result, String errorMessage);
	}

	// required properties
	String tokenId, hash;
	private Long quantity;

	boolean allowance = false;
	boolean accept = false;

	private SaleAcceptListener listener;
	private boolean silent = false;
	private Bid result;
	private String errorMessage = null;

	public AcceptSaleTask(AbstractActivity callback, String tokenId, Long quantity, String hash, SaleAcceptListener listener) {
		super(callback);

		this.listener = listener;
		this.tokenId = tokenId;
		this.hash = hash;
		this.quantity = quantity;
	}

	@Override
	protected void runInBackground() {
		try {
			StringBuilder sb = new StringBuilder();
			// The ts query value is the current time in milliseconds, so every call builds a
			// distinct URL.
			sb.append("bsc/tokens/id/").append(tokenId).append("/sell/accept").append("?ts=" + System.currentTimeMillis());

			List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

			params.add(new Pair<String, String>("hash", hash));
			// A null quantity is sent as the text "null" through string concatenation.
			params.add(new Pair<String, String>("quantity", quantity + ""));

			if (allowance)
				params.add(new Pair<String, String>("doAllowance", "true"));

			if (accept)
				params.add(new Pair<String, String>("doAccept", "true"));

			JSONObject response = ApiClientHolder.getClient(getActivity()).postFormObject(sb.toString(), params, false);

			// The bid is parsed only when the server reports success; otherwise result stays null,
			// and errorMessage also stays null unless an exception was caught.
			if (response != null && response.optBoolean("success")) {
				result = CoreEntityFactory.parseBidState(response);
			}
		} catch (ServiceException e) {
			e.printStackTrace();

			// The server's own "exception" detail is preferred; the generic server error text is
			// used when the details are missing or lack that key.
			String message = null;
			if (e.getDetails() != null)
				message = e.getDetails().get("exception");

			errorMessage = message;
			if (message == null)
				errorMessage = getActivity().getString(R.string.server_error);
		} catch (Exception e) {
			e.printStackTrace();
			errorMessage = getActivity().getString(R.string.server_error);
		}
	}

	@Override
	protected void onComplete() {
		// Mirrors onPreExecute: a silent task opened no dialog, so none is hidden.
		if (!silent)
			hideDialog(TAG);
	}

	@Override
	protected void onSuccess() {
		if (listener == null)
			return;

		listener.onSaleAccepted(result, errorMessage);
	}

	public AcceptSaleTask setAllowance(boolean allowance) {
		this.allowance = allowance;
		return this;
	}

	public AcceptSaleTask setAccept(boolean accept) {
		this.accept = accept;
		return this;
	}

	public AcceptSaleTask setSilent(boolean silent) {
		this.silent = silent;
		return this;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (!silent)
			presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
	}
}

/*
 * Posts a token swap, or asks only for its estimate, and reports the parsed amounts or an error
 * message to a listener. The constructor fixes the amount, action, auth code, token name and
 * estimate flag. runInBackground sends these as form fields to bscmatic/swap and parses a
 * swapEstimate object when present. On failure it stores the server's exception text, or else the
 * exception message, in estimateError. onSuccess passes both to the listener. An estimate shows no
 * dialog, while a real swap shows a processing dialog that onComplete hides.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.assets.ContactInfo;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SwapEstimateTask extends ApiTask {

	public interface OnSwapEstimateListener {
		public void onSwapEstimate(ContactInfo swapEstimate, String errorMessage);
	}

	public static final String TAG = SwapEstimateTask.class.getSimpleName();
	BigDecimal amount;
	String action, estimateError = null, authCode, swapTokenName;
	/**
	 * estimate is sent to the server as the string true or false and also suppresses the dialog.
	 */
	boolean estimate = false;
	OnSwapEstimateListener listener;
	String apiPrefix = "bscmatic";
	ContactInfo swapEstimate = null;

	public SwapEstimateTask(AbstractActivity activity, String swapTokenName, BigDecimal amount, String action, String authCode, boolean estimate, OnSwapEstimateListener listener) {
		super(activity, true);
		this.amount = amount;
		this.action = action;
		this.listener = listener;
		this.estimate = estimate;
		this.authCode = authCode;
		this.swapTokenName = swapTokenName;
	}

	@Override
	public void start() {
		super.executeTask();
	}

	@Override
	protected void onComplete() {
		hideDialog(TAG);
	}

	@Override
	protected void onSuccess() {
		if(listener != null) {
			listener.onSwapEstimate(swapEstimate, estimateError);
		}
	}

	@Override
	protected void onPreExecute() {
		if (estimate) {
			return;
		}

		presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
	}

	@Override
	protected void runInBackground() {
		try {
			List<Pair<String, String>> params = new ArrayList<>();
			params.add(new Pair<>("action", action));
			params.add(new Pair<>("estimate", "" + estimate));
			// Sends the amount without an exponent or trailing zeros: 1.500 becomes "1.5" and 1E+3
			// becomes "1000". A null amount fails here and is reported through estimateError.
			params.add(new Pair<>("amount", "" + amount.stripTrailingZeros().toPlainString()));

			// The auth code is trimmed, so surrounding whitespace is not sent; a null code is left
			// out.
			if(authCode != null) {
				params.add(new Pair<>("authCode", "" + authCode.trim()));
			}

			if(swapTokenName != null) {
				params.add(new Pair<>("swapTokenName", swapTokenName));
			}

			JSONObject result = getService().postFormObject(apiPrefix + "/swap", params, false);
			// Without a swapEstimate field, both swapEstimate and estimateError stay null and the
			// listener receives two nulls.
			if (result.has("swapEstimate")) {
				swapEstimate = CoreEntityFactory.parseTransactionAmounts(result.getJSONObject("swapEstimate"));
			}
		} catch (ServiceException ex) {
			// The server's exception text is preferred over the generic exception message.
			if(ex.getErrors() != null && ex.getErrors().containsKey("exception")) {
				estimateError = ex.getErrors().get("exception");
			} else {
				estimateError = ex.getMessage();
			}
		} catch (Exception ex) {
			estimateError = ex.getMessage();
		}
	}
}

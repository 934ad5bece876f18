/*
 * Requests a reservation offer for a merchant on behalf of an owner merchant and returns the
 * parsed offer or an error text. runInBackground posts doReserve, as a preview when requested, and
 * parses the "key" object into a Subscription. It records server error text from a
 * ServiceException. onSuccess passes both values to the listener, and either may be null. A tagged
 * loading dialog opens in onPreExecute unless quiet is set, and onComplete closes it by tag.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReservationOfferTask extends ApiTask {

	/**
	 * Used as the dialog tag, so onComplete hides the same dialog that onPreExecute presented.
	 */
	public static String TAG = ReservationOfferTask.class.getSimpleName();

	public interface ReservationCallback {
		void onOfferLoaded(Subscription offer, String errorMessage);
	}

	private ReservationCallback listener;
	private Long merchantId;
	Long ownerMerchantId;
	Subscription offer;
	boolean quiet = false;
	boolean preview = false;
	String errorMessage = null;

	public ReservationOfferTask(final AbstractActivity activity, final Long merchantId, final Long ownerMerchantId, final ReservationCallback listener) {
		super(activity);
		this.listener = listener;
		this.merchantId = merchantId;
		this.ownerMerchantId = ownerMerchantId;
	}

	@Override
	protected void runInBackground() throws NetworkException {
		final Session client = ApiClientHolder.getClient(getActivity());
		StringBuilder uri = new StringBuilder();
		JSONObject rsp = null;
		uri.append("stellar/btbmerchant/" + merchantId);
		final List<Pair<String, String>> arguments = new ArrayList<Pair<String, String>>();
		arguments.add(new Pair<String, String>("action", "doReserve"));
		// Sent as a string, so a null id becomes the text "null".
		arguments.add(new Pair<String, String>("ownerMerchantId", "" + ownerMerchantId));
		// onlyPreview is added only when setPreview was called before the task ran; otherwise the
		// field is absent.
		if (preview) {
			arguments.add(new Pair<String, String>("onlyPreview", "true"));
		}
		try {
			rsp = client.postFormObject(uri.toString(), arguments, false);
			if (rsp != null && rsp.has("key")) {
				try {
					// A parse failure leaves offer null with no error message, so the listener
					// receives two nulls.
					offer = CoreEntityFactory.parseVoucher(rsp.getJSONObject("key"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (final ServiceException e) {
			e.printStackTrace();
			if (e.getErrors() != null) {
				// The "exception" entry is preferred, and the exception message is the fallback
				// when it is missing.
				errorMessage = e.getErrors().get("exception");
			}
			if (errorMessage == null) {
				errorMessage = e.getMessage();
			}
		}
	}

	@Override
	protected void onComplete() {
		hideDialog(TAG);
	}

	@Override
	protected void onSuccess() {
		if (listener != null) {
			listener.onOfferLoaded(offer, errorMessage);
		}
	}

	@Override
	protected void onPreExecute() {
		if (!quiet) {
			presentLoadingDialog(R.string.getting_reservation_offer, R.string.please_wait_message, TAG);
		}
	}

	/**
	 * Returns this so the call can be chained after the constructor.
	 */
	public ReservationOfferTask setPreview() {
		this.preview = true;
		return this;
	}

}

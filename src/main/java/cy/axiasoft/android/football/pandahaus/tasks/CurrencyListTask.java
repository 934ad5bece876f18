/*
 * Loads the marketplace currency list from intranet/marketplace/currency on the background thread
 * and hands the parsed limits to a CurrencyCallback in onSuccess.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Limit;

import java.util.List;

import org.json.JSONArray;

public class CurrencyListTask extends ApiTask {

	private CurrencyCallback callback;
	/**
	 * Stays null when the request fails or returns no array, and the callback then receives null.
	 */
	List<Limit> currencies ;

	public CurrencyListTask(AbstractActivity activity, CurrencyCallback callback) {
		super(activity);
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void runInBackground() {

		try {

			JSONArray response = ApiClientHolder.getClient(getActivity()).getJsonArray("intranet/marketplace/currency");
			if (response != null) {
				currencies = CoreEntityFactory.parseTransactionLimits(response) ;
			}

		} catch(AuthenticationException e) {
			// Errors are only printed; currencies keeps whatever value it already had.
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSuccess() {
		if (callback != null) {
			callback.onCurrenciesLoaded(currencies);
		}
	}

	@Override
	protected void onComplete() {

	}

	public interface CurrencyCallback {
		public void onCurrenciesLoaded(List<Limit> t);
	}


}

/*
 * Fetches a merchant's balances, splits them into all-time sales and spending on ads, each a list
 * of currency amounts, and gives both lists to a listener. No dialog is shown, since onPreExecute
 * and onComplete are empty.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.model.Amount;
import cy.axiasoft.android.r360.core.model.Post;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceLoadTask extends ApiTask {
	public static interface BalanceListener {
		public void onBalancesLoaded(List<Amount> allTimeSales, List<Amount> spentOnAds);
	}

	private BalanceListener listener;
	Post merchant;

	List<Amount> allTimeSales = new ArrayList<Amount>();
	List<Amount> spentOnAds = new ArrayList<Amount>();

	public BalanceLoadTask(AbstractActivity activity, Post merchant, BalanceListener listener) {
		super(activity);
		this.listener = listener;
		this.merchant = merchant;
	}

	@Override
	protected void runInBackground() {
		// The merchant must not be null; its id is the only varying part of the URL.
		StringBuilder sb = new StringBuilder("stellar/merchants/myBalanceNew/?withManaged=true&withTicketStats=true&merchantId=" + merchant.getId());

		try {
			JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(sb.toString(), false);
			// A missing key leaves its list empty; an entry without a numeric value throws, and
			// the catch below keeps whatever amounts were added before it.
			if (response != null) {
				if (response.has("allTimeSales")) {
					JSONArray list = response.getJSONArray("allTimeSales");

					for (int i = 0; i < list.length(); i++) {
						JSONObject balanceObj = list.getJSONObject(i);

						allTimeSales.add(new Amount(balanceObj.optString("crcy"), balanceObj.getDouble("value")));
					}
				}

				if (response.has("spentOnAds")) {
					JSONArray list = response.getJSONArray("spentOnAds");

					for (int i = 0; i < list.length(); i++) {
						JSONObject balanceObj = list.getJSONObject(i);

						spentOnAds.add(new Amount(balanceObj.optString("crcy"), balanceObj.getDouble("value")));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onComplete() {
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onSuccess() {
		// The lists reach the listener even after a failure, so empty lists can also mean an
		// error.
		if (listener != null)
			listener.onBalancesLoaded(allTimeSales, spentOnAds);
	}
}

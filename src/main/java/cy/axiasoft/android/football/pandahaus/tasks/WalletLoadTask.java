/*
 * Produces a wallet and, depending on a target string, a related object for a listener. When no
 * wallet is passed in, it loads the account, builds the wallet and registers each asset holding
 * with CurrencyRates. Only if a wallet exists does it resolve the target, either to a merchant
 * fetched by id or to the target string itself. onSuccess delivers both values unless the task was
 * cancelled.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.Wallet;

import org.json.JSONObject;

public class WalletLoadTask extends ApiTask {
	public static interface WalletListener {
		public void onWalletLoaded(Wallet wallet, Object result);
	}

	private static String TAG = WalletLoadTask.class.getSimpleName();
	private WalletListener listener;

	private Object result;
	boolean silent = false;
	private Wallet wallet = null;

	/**
	 * A savings wallet is built only when this equals the SAVINGS name, ignoring case; null and
	 * other values give a spending wallet.
	 */
	String walletType = null;
	// a merchant id prefixed with merchant_, rebate_m_ or item_bonus_m_, or any other value passed through as is
	String target;

	public WalletLoadTask(AbstractActivity callback, Wallet wallet, String target, WalletListener listener) {
		super(callback);

		this.target = target;
		this.listener = listener;
		this.wallet = wallet;
	}

	@Override
	protected void runInBackground() {
		// the wallet is only loaded when none was passed in
		if (wallet == null) {
			// Any failure here is swallowed and leaves the wallet null, so the listener receives
			// null for both values.
			try {
				JSONObject response = getService().getSessionObject("stellar/account", false);

				// Without an accountId the wallet stays null, which also skips the target lookup
				// below.
				if (response.has("accountId")) {
					if (Wallet.WalletType.SAVINGS.toString().equalsIgnoreCase(walletType)) {
						wallet = CoreEntityFactory.parseWallet(response, Wallet.WalletType.SAVINGS);
					} else {
						wallet = CoreEntityFactory.parseWallet(response, Wallet.WalletType.SPENDING);
					}

					if (wallet != null && Wallet.WalletType.SAVINGS.toString().equalsIgnoreCase(walletType)) {
						wallet.setType(Wallet.WalletType.SAVINGS);
					}

					if (wallet != null && wallet.getEntries() != null) {
						 // Each holding is registered under the wallet id and its asset code.
						 for (final AssetHolding asset : wallet.getEntries()) {
							CurrencyRates.getOrCreateAccount(wallet.getWalletId(), asset.getAsset().getCode(), asset);
						 }
					}
				}
			} catch (Exception e) {

			}
		}

		if (wallet != null && target != null) {
			if (target.startsWith("merchant_")) {
				// The prefix is stripped from the field itself, so target holds only the id
				// afterwards; for example merchant_42 becomes 42 and fetches stellar/merchant/42.
				target = target.replace("merchant_", "");
				Long id;

				try {
					// A non-numeric id throws, is printed, and leaves result null.
					id = Long.valueOf(target);

					StringBuilder sb = new StringBuilder("stellar/merchant/" + id);
					JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(sb.toString(), false);

					if (response != null) {
						result = CoreEntityFactory.parseMerchant(response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (target.startsWith("rebate_m_")) {
				// This prefix and item_bonus_m_ resolve the same way as merchant_, to a merchant
				// fetched by id.
				target = target.replace("rebate_m_", "");
				Long id;

				try {
					id = Long.valueOf(target);
					StringBuilder sb = new StringBuilder("stellar/merchant/" + id);
					JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(sb.toString(), false);

					if (response != null) {
						result = CoreEntityFactory.parseMerchant(response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (target.startsWith("item_bonus_m_")) {
				target = target.replace("item_bonus_m_", "");
				Long id;

				try {
					id = Long.valueOf(target);
					StringBuilder sb = new StringBuilder("stellar/merchant/" + id);
					JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(sb.toString(), false);

					if (response != null) {
						result = CoreEntityFactory.parseMerchant(response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Any other target reaches the listener unchanged, as a string.
				result = target;
			}
		}
	}

	@Override
	protected void onNetworkError() {
	}

	@Override
	protected void onServiceError() {
	}

	@Override
	protected void onComplete() {
		hideDialog(TAG);
	}

	@Override
	protected void onSuccess() {
		if (isCancelled()) {
			return;
		}

		if (listener != null)
			listener.onWalletLoaded(wallet, result);
	}

	@Override
	protected void onPreExecute() {
		if (!silent)
			presentLoadingDialog(R.string.checking_your_wallet, R.string.please_wait_message, TAG);
	}

}

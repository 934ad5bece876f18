/*
 * Loads one page of Stellar transfers for a wallet, and on the first page also the wallet's
 * spending account. runRequest takes a start cursor. With no cursor, it first reads the account
 * and registers its asset holdings with CurrencyRates. It then reads a page of transfers and saves
 * the server's next cursor. onResult passes the spending account, the has-more flag with the list,
 * and the cursor to the listener, or calls onLoadFailed.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.util.CurrencyRates;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StellarTransferTask2 extends BaseTask<String, Void, Pair<Boolean, List<Transaction>>> {
	@SuppressWarnings("unused")
	private static final String TAG = StellarTransferTask2.class.getSimpleName();
	private OnTransfersLoadedListener listener;
	/**
	 * Keeps the value from the last response that carried nextCursor; a response without it leaves
	 * the earlier value in place.
	 */
	String nextCursor = null;
	private int pageSize = 20;
	private String sortDirection = "DESC";
	private Wallet account = null;
	private Wallet spendingAccount = null;

	public StellarTransferTask2(AbstractActivity activity, Wallet plAccount, OnTransfersLoadedListener toNotify) {
		super(activity);
		listener = toNotify;
		account = plAccount;
	}

	@Override
	protected Pair<Boolean, List<Transaction>> runRequest(String... params) {
		String startCursor = params[0];
		Session session = ApiClientHolder.getClient(getActivity());
		String path;
		JSONObject result;
		if (startCursor == null) {
			try {
				// ts takes System.nanoTime, so each account request has a different URL.
				path = "stellar/account?ts=" + System.nanoTime();
				path += "&accountId=" + account.getWalletId();
				path += "&type=" + account.getType().toString();
				result = session.getSessionObject(path, false);
				if (result.has("accountId")) {
					spendingAccount = CoreEntityFactory.parseWallet(result, Wallet.WalletType.SPENDING);
					if (spendingAccount != null && spendingAccount.getEntries() != null) {
						for (AssetHolding entry : spendingAccount.getEntries()) {
							// Each holding is registered under the spending wallet id and its
							// asset code.
							CurrencyRates.getOrCreateAccount(spendingAccount.getWalletId(), entry.getAsset().getCode(), entry);
						}
					}
				}
			} catch (Exception e) {
				// A failed account request returns null, which onResult turns into onLoadFailed.
				return null;
			}
		}
		List<Transaction> transactions = new ArrayList<Transaction>();
		// On a first page whose account response had no accountId, no transfers are requested. The
		// listener gets false with an empty list and a null account.
		if (startCursor == null && spendingAccount == null) {
			return new Pair<Boolean, List<Transaction>>(false, transactions);
		}
		path = "stellar/transfer?pageSize=" + pageSize + "&sortDirection=" + sortDirection;
		path += "&type=" + account.getType().toString();
		path += "&accountId=" + account.getWalletId();
		if (startCursor != null) {
			path += "&cursor=" + startCursor;
		}
		try {
			result = session.getSessionObject(path, false);
			if (result.has("nextCursor")) {
				nextCursor = result.optString("nextCursor");
			}
			if (result.has("transactions")) {
				try {
					JSONArray transArray = result.getJSONArray("transactions");
					// A JSONException here leaves transactions empty, which still reaches the
					// listener as a normal page.
					transactions = CoreEntityFactory.parseTransactions(transArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			boolean hasMore = false;
			// A full page means more may follow: 20 transactions gives true, 19 gives false.
			if (transactions.size() >= pageSize) {
				hasMore = true;
			}
			return new Pair<Boolean, List<Transaction>>(hasMore, transactions);
		} catch (Exception e) {
			// Errors while fetching transfers return null, which onResult reports through
			// onLoadFailed.
			return null;
		}
	}

	@Override
	protected void onResult(Pair<Boolean, List<Transaction>> result) {
		if (isCancelled()) {
			listener.onLoadFailed();
		} else if (result != null && result.second != null) {
			// With a cursor the account request is skipped, so spendingAccount is whatever this
			// instance already holds, which is null for a new one.
			listener.onTransfersLoaded(spendingAccount, result, nextCursor);
		} else {
			listener.onLoadFailed();
		}
	}

	public interface OnTransfersLoadedListener {
		void onTransfersLoaded(Wallet account, Pair<Boolean, List<Transaction>> result, String nextCursor);

		void onLoadFailed();
	}
}

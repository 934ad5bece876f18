/*
 * Loads the user's spending and savings Stellar wallets with two requests and passes them to a
 * listener. runRequest fetches the default account and then the SAVINGS account. Each reply that
 * holds an accountId is parsed into a Wallet tagged with its type, its asset holdings are
 * registered in CurrencyRates, and the wallet is added to the shared accounts list. Every pair
 * runRequest returns carries false as its first element. onResult calls onAccountsLoaded with that
 * pair and the requested page, and calls onAccountsFailed on cancellation or a null result.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.stellar.Wallet.WalletType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StellarAccountsTask extends BaseTask<Integer, Void, Pair<Boolean, List<Wallet>>> {

    private static final String TAG = StellarAccountsTask.class.getSimpleName();

    private AccountsListener callback;
    /**
     * Kept as a field, so the wallets from one run collect here in order: spending first, then
     * savings.
     */
    List<Wallet> accounts = new ArrayList<>();
    private int pageSize = 20;
    private String sortOrder = "DESC";
    /**
     * Set to params[0] only when runRequest finishes both requests without an exception.
     */
    int page;

    public StellarAccountsTask(AbstractActivity activity, AccountsListener callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected Pair<Boolean, List<Wallet>> runRequest(Integer... params) {

        // Callers must pass the page number as the first parameter, or this throws. The number is
        // not used in either URL and is only echoed back as page.
        int pageNumber = params[0];

        if (isCancelled()) {
            return new Pair(false, new ArrayList<Wallet>());
        }

        Session client = ApiClientHolder.getClient(getActivity());


        try {
            // The nanoTime ts value makes each request URL differ.
            JSONObject json = client.getSessionObject("stellar/account?ts=" + System.nanoTime(), false);

            // A reply without accountId adds no wallet, but the savings request still runs.
            if (json.has("accountId")) {
                Wallet wallet = CoreEntityFactory.parseWallet(json, Wallet.WalletType.SPENDING);
                if (wallet != null) {
                    wallet.setType(WalletType.SPENDING);
                }

                if (wallet != null && wallet.getEntries() != null) {
                    for (AssetHolding entry : wallet.getEntries()) {
                        // Each holding is registered under its wallet id and asset code.
                        CurrencyRates.getOrCreateAccount(wallet.getWalletId(), entry.getAsset().getCode(), entry);
                    }
                }
                if (wallet!=null) {
                    accounts.add(wallet);
                }
            }
        }
        catch (Exception ex) {
            // Any exception, including a null reply, returns null so onResult reports failure, and
            // the savings request is skipped.
            return null;
        }

        try {
            // type=SAVINGS selects the savings account; the first request sent no type.
            String url = "stellar/account?ts=" + System.nanoTime() + "&type=SAVINGS";

            JSONObject json = client.getSessionObject(url, false);

            if (json.has("accountId")) {
                Wallet wallet = CoreEntityFactory.parseWallet(json, WalletType.SAVINGS);
                if (wallet != null) {
                    wallet.setType(WalletType.SAVINGS);
                }

                if (wallet != null && wallet.getEntries() != null) {
                    for (AssetHolding entry : wallet.getEntries()) {
                        CurrencyRates.getOrCreateAccount(wallet.getWalletId(), entry.getAsset().getCode(), entry);
                    }
                }
                if (wallet!=null) {
                    accounts.add(wallet);
                }
            }
        }
        catch (Exception ex) {
            return null;
        }

        // Both wallets may be absent, leaving an empty list that onResult still reports as loaded.
        Pair<Boolean, List<Wallet>> results = new Pair(false, accounts);
        this.page = pageNumber;

        return results;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Wallet>> result) {

        // The callback is used without a null check, so it must be non-null.
        if (isCancelled())
            callback.onAccountsFailed();
        else if (result != null && result.second != null) {

            callback.onAccountsLoaded(result, page);
        }
        else {
            callback.onAccountsFailed();
        }
    }

    public interface AccountsListener  {

        void onAccountsLoaded(Pair<Boolean, List<Wallet>> result, int page);

        void onAccountsFailed();

    }

}

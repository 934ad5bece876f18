/*
 * Fetches one wallet from the stellar/account endpoint and hands it to an AccountCallback.
 * runInBackground builds the URL from the optional accountType and accountId set by the
 * with-methods. It parses the response into the account field and copies each asset holding into
 * CurrencyRates. onSuccess passes that same field to the callback, so the with-methods must be
 * called before the task runs. A loading dialog is shown in onPreExecute unless setSilent(true)
 * was called, and onComplete hides it by the same tag.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;

import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.Wallet;

import org.json.JSONObject;

public class AccountLoadTask extends ApiTask {
   private static String logTag = AccountLoadTask.class.getSimpleName();
   private AccountCallback callback;
   boolean    silent = false;
   private Wallet account= null;
   private Wallet fallbackAccount= null;
   String accountType=null;
   String accountId=null;
   public AccountLoadTask(AbstractActivity context, AccountCallback callback) {
      super(context);
      this.callback=callback;
   }

   public interface AccountCallback {
      void onAccountLoaded(Wallet  wallet);
   }

   @Override
   protected void runInBackground() {
      try {
         // The current time in milliseconds makes every request URL distinct.
         String url = "stellar/account?ts=" + System.currentTimeMillis();
         // An empty accountType is still sent as an empty type parameter, while an accountId made
         // only of blanks is left out.
         if(accountType != null) {
            url += "&type="+accountType;
         }
         if(accountId != null && accountId.trim().length() > 0) {
            url += "&accountId="+accountId;
         }
         JSONObject response = getService().getSessionObject(url, false);
         // Without an accountId key nothing is parsed and account stays null, which the callback
         // then receives.
         if(response.has("accountId")) {
            Wallet.WalletType walletType=Wallet.WalletType.SPENDING;
            // A null accountType never matches here and falls to SPENDING; any letter case of the
            // SAVINGS string form selects SAVINGS.
            if (Wallet.WalletType.SAVINGS.toString().equalsIgnoreCase(accountType)) {
               account = CoreEntityFactory.parseWallet(response, Wallet.WalletType.SAVINGS);
               walletType=Wallet.WalletType.SAVINGS;
            } else {
               account = CoreEntityFactory.parseWallet(response, Wallet.WalletType.SPENDING);
            }
            if (account != null ) {
               if (Wallet.WalletType.SAVINGS.toString().equalsIgnoreCase(accountType)) {
                  account.setType(walletType);
               }
            }
            if(account != null && account.getEntries() != null) {
               for(AssetHolding h : account.getEntries()) {
                  // put it in the cache
                  CurrencyRates.getOrCreateAccount(account.getWalletId(), h.getAsset().getCode(), h);
               }
            }
         }
      } catch (Exception e) {
      }
   }

   @Override
   protected void onComplete() {
      hideDialog(logTag);
   }

   @Override
   protected void onServiceError() {

   }

   @Override
   protected void onNetworkError() {

   }

   @Override
   protected void onSuccess() {
      // A cancelled task or a missing callback delivers nothing; otherwise the callback may
      // receive null.
      if(!isCancelled() && callback != null) {
         callback.onAccountLoaded(account);
      }
   }

   @Override
   protected void onPreExecute() {
      if(!silent) {
         presentLoadingDialog(R.string.checking_your_wallet, R.string.please_wait_message, logTag);
      }
   }

   public AccountLoadTask withAccountId(String accountId) {
      this.accountId = accountId;
      return this;
   }

   public void setSilent(boolean silent) {
      this.silent = silent;
   }
   public AccountLoadTask withAccountType(String accountType) {
      this.accountType = accountType;
      return this;
   }
}

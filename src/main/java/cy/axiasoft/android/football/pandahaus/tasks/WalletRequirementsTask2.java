/*
 * Loads what the user needs to obtain a wallet from tfawallet/requirements and packs those flags
 * and amounts into a Payment object. A progress dialog is shown unless skipProgressDialog was
 * called before execution, and onComplete hides it by tag. The callback receives null when the
 * response lacks a true success flag or an error occurs before the object is created.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.Payment;

import java.math.BigDecimal;

import org.json.JSONObject;

public class WalletRequirementsTask2
        extends
        ApiTask<Void, Void, Void> {

    private RequirementsCallback callback;
    private static final String tag = WalletRequirementsTask2.class.getSimpleName() ;
    private Payment requirements = null ;
    /**
     * Read in onPreExecute, so it must be set before the task runs.
     */
    boolean skipProgress = false ;

    public WalletRequirementsTask2(AbstractActivity activity, RequirementsCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {

        try {

            JSONObject response = this.getService().getApiObject("tfawallet/requirements");
            // A null response throws here and is caught below, which leaves requirements null.
            if (response.optBoolean("success")) {

                // Payment fields carry unrelated values: paid is canRequestWallet, cancelled is
                // canPayForWallet, verified is canPayForWalletKYC, amount is walletCost, fee is
                // payForWalletBambooSave, discount is availableBalance and valid is hasBalance.
                // Readers must use the same mapping.
                requirements = new Payment() ;
                requirements.setPaid(response.optBoolean("canRequestWallet"));
                requirements.setCancelled(response.optBoolean("canPayForWallet"));
                requirements.setVerified(response.optBoolean("canPayForWalletKYC"));
                requirements.setCurrency(response.optString("payForWalletCrcy"));
                // Missing amounts default to "0". A non-numeric value throws after requirements
                // was created, so the callback gets a partly filled object.
                requirements.setAmount(new BigDecimal(response.optString("walletCost", "0")));
                requirements.setFee(new BigDecimal(response.optString("payForWalletBambooSave", "0")));
                if (response.has("message")) {
                    requirements.setMemo(response.optString("message"));
                }
                requirements.setDiscount(new BigDecimal(response.optString("availableBalance", "0")));
                requirements.setValid(response.optBoolean("hasBalance"));

            }
        } catch(AuthenticationException e) {
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onComplete() {
        hideDialog(tag) ;
    }

    @Override
    protected void onSuccess() {
        if (callback != null) {
            callback.onRequirementsLoaded(requirements);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!skipProgress)
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, tag);
    }

    public interface RequirementsCallback {
        public void onRequirementsLoaded(Payment requirements);
    }

    /**
     * Returns this so it can be chained between construction and execution.
     */
    public WalletRequirementsTask2 skipProgressDialog() {

        skipProgress = true ;
        return this ;
    }


}

/*
 * Submits a Stellar transfer to the stellar/transfer form endpoint and reports the resulting
 * Transaction and an error message to a TransferListener. runInBackground reads the options once
 * to build the form, so the chainable setters must be called before execution. If the server's
 * error body describes an unprocessed transaction, the task polls
 * stellar/transfer/internal/<sequence> until it is processed or the attempt limit is reached. A
 * transaction that still has a sequence and is unprocessed at the end is stored through
 * PendingTransactions together with its JSON.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.PendingTransactions;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.Operation;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.stellar.Wallet;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StellarTransferTask3 extends ApiTask {
    private static String TAG = StellarTransferTask3.class.getSimpleName();
    /**
     * Sent as the authCode field only when it is non-null.
     */
    String authCode = null;
    /**
     * Stays null when nothing failed. Otherwise it holds the server's exception detail or the
     * localized failure text.
     */
    String transferError = null;
    /**
     * Set from a successful response, or from polling once the server reports the transaction as
     * processed.
     */
    Transaction transaction = null;
    Post merchant;
    String originalCurrency;
    String message = null;
    String sourceType = null;
    String destinationType = null;
    /**
     * -1 means unset; only values above 0 are sent as partialPaymentPercent.
     */
    int partialPaymentPercent = -1;
    /**
     * save, breakHodl and a merchant are checked in that order when choosing the action, so an
     * earlier flag wins.
     */
    boolean save = false;
    boolean breakHodl = false;
    boolean marketPrice = false;
    boolean submitAndReturn;
    /**
     * Used only when the transfer targets a Stellar account, and only if it is positive.
     */
    Long withdrawalId = null;
    Operation transferRequest;
    private TransferListener listener;


    /**
     * Without a merchant, the action comes from save, breakHodl, the destination account or the
     * username fallback.
     */
    public StellarTransferTask3(AbstractActivity activity, String authCode, Operation conversionTransaction, boolean submitAndReturn,
                                TransferListener listener) {
        super(activity);
        this.authCode = authCode;
        this.transferRequest = conversionTransaction;
        this.listener = listener;
        this.submitAndReturn = submitAndReturn;
    }

    /**
     * With a non-null merchant, and neither save nor breakHodl requested, the action becomes
     * payMerchant or payMerchantMarketPrice, and merchantId and originalCrcyCode are sent.
     */
    public StellarTransferTask3(AbstractActivity activity, String authCode, Operation conversionTransaction, boolean submitAndReturn, Post merchant,
                                String originalCurrency, int partialPaymentPercent, TransferListener listener) {
        super(activity);
        this.authCode = authCode;
        this.transferRequest = conversionTransaction;
        this.listener = listener;
        this.merchant = merchant;
        this.originalCurrency = originalCurrency;
        this.submitAndReturn = submitAndReturn;
        this.partialPaymentPercent = partialPaymentPercent;
    }


    public StellarTransferTask3 setMessage(String message) {
        this.message = message;
        return this;
    }

    public StellarTransferTask3 setMarketPrice(boolean marketPrice) {
        this.marketPrice = marketPrice;
        return this;
    }

    public void setWithdrawalId(Long withdrawalId) {
        this.withdrawalId = withdrawalId;
    }

    @Override
    protected void onNetworkError() {

    }

    @Override
    protected void runInBackground() {
        // Keeps the JSON that produced the current transaction, so the finally block can store it
        // with PendingTransactions.
        JSONObject txJsonEncoded = null;
        JSONObject response = null;
        try {
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            // Form fields are collected in order; v=2 is always sent first.
            params.add(new Pair<String, String>("v", "2"));
            if (authCode != null) {
                params.add(new Pair<String, String>("authCode", authCode));
            }
            Asset asset = transferRequest.getAsset();
            if (asset.getCode() != null) {
                params.add(new Pair<String, String>("assetCode", asset.getCode()));
            }
            params.add(new Pair<String, String>("assetType", asset.getAssetType()));
            params.add(new Pair<String, String>("amount", transferRequest.getSourceAccount()));

            // Worked example: requestSave() on a merchant task posts action=save and sends no
            // merchantId.
            if (this.save) {
                params.add(new Pair<String, String>("action", "save"));
            } else if (this.breakHodl) {
                params.add(new Pair<String, String>("action", "breakHodl"));
            } else if (this.merchant != null) {

                if (this.marketPrice) {
                    params.add(new Pair<String, String>("action", "payMerchantMarketPrice"));
                } else {
                    params.add(new Pair<String, String>("action", "payMerchant"));
                }
                params.add(new Pair<String, String>("merchantId", "" + merchant.getId()));
                params.add(new Pair<String, String>("originalCrcyCode", originalCurrency));

            } else if (transferRequest.getDestination() != null) {
                params.add(new Pair<String, String>("targetStellarAccount", transferRequest.getDestination()));
                if (withdrawalId != null && withdrawalId > 0) {
                    params.add(new Pair<String, String>("action", "usewithdrawl"));
                    params.add(new Pair<String, String>("withdrawalId", "" + withdrawalId));
                } else {
                    params.add(new Pair<String, String>("action", "transfer"));
                }
            } else {
                // Fallback when there is no destination account: the target is given as a
                // username.
                params.add(new Pair<String, String>("action", "transfer"));
                params.add(new Pair<String, String>("targetUsername", transferRequest.getAmount().getUsername()));
            }

            if (sourceType != null) {
                params.add(new Pair<String, String>("sourceType", sourceType));
            }

            if (destinationType != null) {
                params.add(new Pair<String, String>("destinationType", destinationType));
            }
            if (partialPaymentPercent > 0) {
                params.add(new Pair<String, String>("partialPaymentPercent", "" + partialPaymentPercent));
            }
            if (message != null) {
                params.add(new Pair<String, String>("message", message));
            }

            if (this.submitAndReturn) {
                params.add(new Pair<String, String>("submitAndReturn", "true"));
            }
            // A null response leaves both transaction and transferError null, so the listener
            // receives (null, null).
            response = getService().postForm("stellar/transfer", params);

            if (response != null) {
                txJsonEncoded = response;
                transaction = CoreEntityFactory.parseTransaction(response);
            }
        } catch (ServiceException ex) {
            // Error text containing txEnvelope is treated as a transaction JSON body. The
            // exception class prefix is stripped first so it parses as JSON.
            String tx = ex.getMessage();
            if (tx != null && tx.contains("txEnvelope")) {
                tx = tx.replace("cy.axiasoft.android.r360.core.ServiceException: ", "");
                final Transaction st;
                try {
                    JSONObject errorJson = new JSONObject(tx);
                    txJsonEncoded = errorJson;
                    st = CoreEntityFactory.parseTransaction(errorJson);
                    // Polling starts only for an unprocessed transaction with a positive sequence.
                    // transferError is not set on this path, so an unfinished poll reports (null,
                    // null).
                    if (st != null && !st.isProcessed() && st.getSequence() != null &&
                            st.getSequence() != null && st.getSequence() > 0) {
                        String path = "stellar/transfer/internal/" + st.getSequence();
                        // intVal starts at 0 and is incremented at the end of each pass. The loop
                        // therefore makes one status request, followed by a 1500 ms sleep if the
                        // transaction is not yet processed.
                        int intVal = 0;
                        while (intVal <= 0) {
                            try {
                                Transaction updatedTransaction = CoreEntityFactory.parseTransaction(getService().getSessionObject(path, false));
                                if (updatedTransaction != null && updatedTransaction.isProcessed()) {
                                    transaction = updatedTransaction;
                                    break;
                                }

                                try {
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } catch (ServiceException ex2) {
                                // The status request can itself fail with a txEnvelope body. That
                                // body is parsed the same way and accepted if it is processed.
                                tx = ex2.getMessage();
                                if (tx != null && tx.contains("txEnvelope")) {
                                    tx = tx.replace("cy.axiasoft.android.r360.core.ServiceException: ", "");
                                    try {
                                        Transaction updatedTransaction = CoreEntityFactory.parseTransaction(new JSONObject(tx));
                                        if (updatedTransaction != null && updatedTransaction.isProcessed()) {
                                            transaction = updatedTransaction;
                                            break;
                                        }

                                        try {
                                            Thread.sleep(1500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            intVal++;
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // For other errors, the message comes from the details map's exception entry, with
                // the localized failure text as fallback.
                String err = null;
                if (ex.getDetails() != null) {
                    err = ex.getDetails().get("exception");
                }

                transferError = err;
                if (transferError == null) {
                    transferError = getActivity().getResources().getString(R.string.stellar_transaction_failed);
                }

                // The error body may describe a pending transaction; poll until it is processed
                Transaction pending;
                // The error text is tried as JSON too. If it is not JSON, pending is null, no
                // polling happens and the error stands.
                try {
                    JSONObject errorJson = new JSONObject(tx);
                    txJsonEncoded = errorJson;
                    pending = CoreEntityFactory.parseTransaction(errorJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    pending = null;
                }
                if (pending != null && !pending.isProcessed() && pending.getSequence() != null) {
                    int attempts = 0;
                    // Each pass checks pending, counts an attempt, re-reads the status and sleeps
                    // 1000 ms. The loop continues while attempts <= 40, so there are at most 41
                    // requests, about 41 seconds. Success clears transferError and sets
                    // transaction.
                    do {
                        if (pending.isProcessed()) {
                            break;
                        }
                        attempts++;
                        try {
                            JSONObject updated = getService().getSessionObject("stellar/transfer/internal/" + pending.getSequence(), false);
                            if (updated != null) {
                                pending = CoreEntityFactory.parseTransaction(updated);
                            }
                            if (pending.isProcessed()) {
                                transferError = null;
                                transaction = pending;
                                break;
                            }
                        } catch (Exception e) {
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    } while (attempts <= 40);
                }
            }


        } catch (Exception ex) {
            // Any other failure gets the generic localized message.
            transferError = getActivity().getResources().getString(R.string.stellar_transaction_failed);
        } finally {
            // Only a transaction that is unprocessed, has a sequence and has its source JSON is
            // stored. For example, a success response whose transaction is still pending.
            if (transaction != null && !transaction.isProcessed() && txJsonEncoded != null && transaction.getSequence() != null) {
                PendingTransactions.addPendingTransaction(getActivity(), txJsonEncoded);
            }
        }
    }


    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onSuccess() {
        // A cancelled task reports nothing to the listener.
        if (isCancelled()) {
            return;
        }
        if (listener != null) {
            listener.onTransferResult(transaction, transferError);
        }
    }

    @Override
    protected void onComplete() {
    }

    @Override
    protected void onPreExecute() {

    }

    public interface TransferListener {
        void onTransferResult(Transaction tx, String err);
    }

    /**
     * Makes the action breakHodl unless requestSave() was also called.
     */
    public StellarTransferTask3 requestBreakHodl() {
        this.breakHodl = true;
        return this;
    }

    /**
     * Makes the action save, overriding every other action choice.
     */
    public StellarTransferTask3 requestSave() {
        this.save = true;
        return this;
    }

    /**
     * Sends the SPENDING and SAVINGS wallet type names as sourceType and destinationType.
     */
    public StellarTransferTask3 useSpendingAndSavings() {
        sourceType = Wallet.WalletType.SPENDING.toString();
        destinationType = Wallet.WalletType.SAVINGS.toString();
        return this;
    }
}

/*
 * Posts a merchant-to-merchant payment to stellar/btbpay and hands the resulting transaction, or
 * an error text, to the listener. On a ServiceException whose message holds transaction JSON, it
 * parses that transaction and re-checks it by sequence on the internal transfer endpoint. For
 * other service errors it polls the same endpoint for up to 41 rounds. In finally, a payment that
 * is still unprocessed from the initial post is saved through PendingTransactions. The error,
 * network, completion and pre-execute hooks are empty, so no dialog is shown and the listener
 * hears only through onSuccess.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.PendingTransactions;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.Operation;
import cy.axiasoft.android.r360.core.stellar.Transaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMerchantTask extends ApiTask {

  private static String TAG = PayMerchantTask.class.getSimpleName();

  public interface PaymentListener {
    void onPaymentResult(Transaction payment, String errorMessage);
  }

  private PaymentListener listener;
  String authCode = null;
  String error = null;
  Operation request;
  Transaction payment = null;
  boolean submitAndReturn;
  Post fromMerchant;
  Post toMerchant;
  String currencyCode;
  /**
   * -1, or any value up to 0, means a full payment; only a positive percent is sent.
   */
  int partialPercent = -1;

  public PayMerchantTask(AbstractActivity activity, String authCode, Operation request, boolean submitAndReturn, Post fromMerchant, Post toMerchant, String currencyCode, int partialPercent, PaymentListener listener) {
    super(activity);
    this.authCode = authCode;
    this.request = request;
    this.listener = listener;
    this.fromMerchant = fromMerchant;
    this.toMerchant = toMerchant;
    this.currencyCode = currencyCode;
    this.submitAndReturn = submitAndReturn;
    this.partialPercent = partialPercent;
  }

  @Override
  protected void runInBackground() {
    JSONObject result = null;
    List<Pair<String, String>> params = null;
    try {
      params = new ArrayList<Pair<String, String>>();
      params.add(new Pair<String, String>("v", "2"));
      if (authCode != null) params.add(new Pair<String, String>("authCode", authCode));
      Asset asset = request.getAsset();
      // assetCode is sent only when the asset has one, while assetType is always sent.
      if (asset.getCode() != null)
        params.add(new Pair<String, String>("assetCode", asset.getCode()));
      params.add(new Pair<String, String>("assetType", asset.getAssetType()));
      params.add(new Pair<String, String>("amount", request.getSourceAccount()));
      params.add(new Pair<String, String>("action", "payMerchant"));
      params.add(new Pair<String, String>("merchantId", fromMerchant.getId() + ""));
      params.add(new Pair<String, String>("senderMerchantId", toMerchant.getId() + ""));
      params.add(new Pair<String, String>("originalCrcyCode", currencyCode));
      if (partialPercent > 0) {
        params.add(new Pair<String, String>("partialPaymentPercent", partialPercent + ""));
      }

      if (submitAndReturn) {
        params.add(new Pair<String, String>("submitAndReturn", "true"));
      }
      result = getService().postFormObject("stellar/btbpay", params, false);
      if (result != null) {
        // The parsed transaction may still be unprocessed, which is the case the finally block
        // stores as pending.
        payment = CoreEntityFactory.parseTransaction(result);
      }
    } catch (ServiceException ex) {
      String errorMessage = ex.getMessage();
      // A message containing "txEnvelope" carries the transaction JSON after the exception class
      // prefix, which is stripped before parsing.
      if (errorMessage != null && errorMessage.contains("txEnvelope")) {
        errorMessage = errorMessage.replace("cy.axiasoft.android.r360.core.ServiceException: ", "");
        try {
          result = new JSONObject(errorMessage);
          Transaction pending = CoreEntityFactory.parseTransaction(result);
          // Only an unprocessed transaction with a positive sequence is re-checked.
          if (pending != null && !pending.isProcessed() && pending.getSequence() != null && pending.getSequence() > 0L) {
            String url = "stellar/transfer/internal/" + pending.getSequence();
            // a single follow-up check of the submitted transaction
            for (int i = 0; i <= 0; i++) {
              try {
                Transaction updated = CoreEntityFactory.parseTransaction(getService().getSessionObject(url, false));
                if (updated != null && updated.isProcessed()) {
                  payment = updated;
                  // If no check finds it processed, both payment and error stay null on this path.
                  break;
                }
                try {
                  Thread.sleep(1500);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
              } catch (ServiceException ex2) {
                // The check can itself fail with a txEnvelope error whose body holds the
                // transaction, so that body is parsed the same way.
                String message = ex2.getMessage();
                if (message != null && message.contains("txEnvelope")) {
                  message = message.replace("cy.axiasoft.android.r360.core.ServiceException: ", "");
                  try {
                    Transaction updated = CoreEntityFactory.parseTransaction(new JSONObject(message));
                    if (updated != null && updated.isProcessed()) {
                      payment = updated;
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
              } catch (Exception ex3) {
                ex3.printStackTrace();
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        // Prefers the server's "exception" detail as the user-facing error and falls back to a
        // generic localized message.
        error = ex.getDetails() == null ? null : ex.getDetails().get("exception");
        if (error == null) {
          error = getActivity().getResources().getString(R.string.stellar_transaction_failed);
        }

        Transaction pending = null;
        try {
          result = new JSONObject(errorMessage);
          pending = CoreEntityFactory.parseTransaction(result);
        } catch (JSONException e1) {
          e1.printStackTrace();
        }
        if (pending != null && !pending.isProcessed() && pending.getSequence() != null) {
          // Polls up to 41 times (i from 0 to 40), with a one-second sleep after each unsuccessful
          // round, so it waits about 41 seconds at most. Failed polls are ignored.
          for (int i = 0; i <= 40 && !pending.isProcessed(); i++) {
            try {
              JSONObject updatedPayment = getService().getSessionObject("stellar/transfer/internal/" + pending.getSequence(), false);
              if (updatedPayment != null) {
                Transaction updated = CoreEntityFactory.parseTransaction(updatedPayment);
                // Keeps the latest parsed snapshot, so a failed parse does not discard the
                // previous one.
                if (updated != null) pending = updated;
              }
              if (pending.isProcessed()) {
                // Once the transaction is processed, the earlier error is cleared so the listener
                // sees success.
                error = null;
                payment = pending;
                break;
              }

            } catch (Exception ex4) {
            }
            try {
              Thread.sleep(1000);
            } catch (InterruptedException e2) {
            }
          }
        }
      }
    } catch (Exception ex) {
      error = getActivity().getResources().getString(R.string.stellar_transaction_failed);
    } finally {
      // Payment is only set to a processed transaction outside the initial post. So in practice
      // this stores the raw response when that post returned an unprocessed transaction with a
      // sequence.
      if (payment != null && !payment.isProcessed() && result != null && payment.getSequence() != null) {
        PendingTransactions.addPendingTransaction(getActivity(), result);
      }
    }
  }

  /**
   * Empty, so no message or callback comes from here on network errors.
   */
  @Override
  protected void onNetworkError() {

  }

  @Override
  protected void onServiceError() {

  }

  @Override
  protected void onSuccess() {
    // A cancelled task never calls the listener.
    if (isCancelled()) return;
    if (listener != null)
      listener.onPaymentResult(payment, error);
  }

  @Override
  protected void onComplete() {

  }

  /**
   * Empty and without a super call, so no loading dialog is shown for payments.
   */
  @Override
  protected void onPreExecute() {

  }

}
